/* Stand-in for the glnk camera SDK's MotionDetectInfo (not served). */
package com.glnk.utils;

public class MotionDetectInfo {
}
