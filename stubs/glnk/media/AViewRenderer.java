/*
 * Stand-in for the glnk camera SDK's renderer (not served). The video decoder and renderer are not
 * rebuilt: it keeps its view, listener and display matrix; with no frames, no size change is reported.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Matrix;

public class AViewRenderer implements VideoRenderer {
    private final AView view;
    private final Matrix matrix = new Matrix();
    private OnVideoSizeChangedListener listener;

    public AViewRenderer(Context context, AView view) {
        this.view = view;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.listener = listener;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
