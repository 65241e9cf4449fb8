/* Stand-in for the glnk camera SDK's video renderer type (not served). */
package glnk.media;

public interface VideoRenderer {
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoRenderer renderer, int width, int height);
    }

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
}
