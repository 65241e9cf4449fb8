/* Stand-in for the glnk camera SDK's VideoInfo (not served): a camera's image settings. */
package com.glnk.utils;

public class VideoInfo {
    private int color;
    private int contrast;
    private int lightness;
    private int saturation;
    private String infrared;
    private String sceneMode;
    private boolean horizontalRotation;
    private boolean verticalRotation;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getLightness() {
        return lightness;
    }

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public String getInfrared() {
        return infrared;
    }

    public void setInfrared(String infrared) {
        this.infrared = infrared;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public boolean isHorizontalRotation() {
        return horizontalRotation;
    }

    public void setHorizontalRotation(boolean horizontalRotation) {
        this.horizontalRotation = horizontalRotation;
    }

    public boolean isVerticalRotation() {
        return verticalRotation;
    }

    public void setVerticalRotation(boolean verticalRotation) {
        this.verticalRotation = verticalRotation;
    }
}
