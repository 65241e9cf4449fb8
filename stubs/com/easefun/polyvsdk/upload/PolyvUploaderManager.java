/* Stand-in for the Polyv video SDK's PolyvUploaderManager (not served): hands out an uploader per file. */
package com.easefun.polyvsdk.upload;

public class PolyvUploaderManager {
    public static IPolyvUploader getPolyvUploader(String filePath, String title, String desc) {
        return new PolyvUploader(filePath, title, desc);
    }
}
