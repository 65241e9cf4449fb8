/* Stand-in for the Polyv video SDK's uploader interface (not served). */
package com.easefun.polyvsdk.upload;

public interface IPolyvUploader {
    void setUploadListener(PolyvUploader.UploadListener listener);

    void start();
}
