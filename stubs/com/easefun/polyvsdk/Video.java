/* Stand-in for the Polyv video SDK's Video (not served): only its HLS playback-speed type. */
package com.easefun.polyvsdk;

public class Video {
    public enum HlsSpeedType {
        SPEED_1X("1x"), SPEED_1_5X("15x");

        private final String name;

        HlsSpeedType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The type with this name, or null. */
        public static HlsSpeedType getHlsSpeedType(String name) {
            for (HlsSpeedType t : values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }
}
