/* Stand-in for the glnk camera SDK's JsonGenerator_setting (not served): the JSON bodies of the image-settings requests. */
package com.glnk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonGenerator_setting {
    private static final JsonGenerator_setting INSTANCE = new JsonGenerator_setting();

    public static JsonGenerator_setting getInstance() {
        return INSTANCE;
    }

    /** Asks a camera for its image settings. */
    public String getVideoPhotoJson(String deviceId, String cmd) {
        try {
            return new JSONObject().put("DeviceID", deviceId).put("Cmd", cmd).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a camera's image settings, under the keys the app reads back. */
    public String setVideoPhotoJson(String deviceId, VideoInfo info) {
        try {
            return new JSONObject().put("DeviceID", deviceId)
                    .put("Color", info.getColor()).put("Contrast", info.getContrast())
                    .put("Lightness", info.getLightness()).put("Saturation", info.getSaturation())
                    .put("Infrared", info.getInfrared()).put("SceneMode", info.getSceneMode())
                    .put("HorizontalRotation", info.isHorizontalRotation())
                    .put("VerticalRotation", info.isVerticalRotation()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
