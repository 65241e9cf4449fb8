/* Stand-in for the glnk camera SDK's JsonGenerator_setting (not served). */
package com.glnk.utils;

public class JsonGenerator_setting {
}
