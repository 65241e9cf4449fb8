// Stand-in for AndroidAutoSize: keeps the app's settings; this stand-in leaves every screen at the
// system's density, so it adapts nothing and never calls the listener.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private onAdaptListener mOnAdaptListener;
    private boolean mBaseOnWidth = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        mOnAdaptListener = listener;
        return this;
    }

    /** Whether sizes would be adapted to the screen's width (true) or height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        mBaseOnWidth = baseOnWidth;
        return this;
    }
}
