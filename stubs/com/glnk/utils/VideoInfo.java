/* Stand-in for the glnk camera SDK's VideoInfo (not served). */
package com.glnk.utils;

public class VideoInfo {
}
