/*
 * Stand-in for the glnk camera SDK's player (not served). It joins a data source to a renderer and
 * opens the source on start(); the decoder is not rebuilt, so it never has a frame (getFrame() is null).
 */
package glnk.media;

import android.graphics.Bitmap;

public class GlnkPlayer {
    private GlnkDataSource dataSource;
    private VideoRenderer display;
    private boolean microphoneMute = true;
    private boolean speakerMute;

    public void prepare() {
    }

    public void setDataSource(GlnkDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public GlnkDataSource getDataSource() {
        return dataSource;
    }

    public void setDisplay(VideoRenderer display) {
        this.display = display;
    }

    public void start() {
        if (dataSource != null) {
            dataSource.open();
        }
    }

    public void stop() {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    public void release() {
        stop();
        dataSource = null;
        display = null;
    }

    public Bitmap getFrame() {
        return null;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
