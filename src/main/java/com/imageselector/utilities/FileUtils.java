package com.imageselector.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files for pictures taken with the camera.
 */
public class FileUtils {

	/** A new empty JPEG file in the app's pictures folder (the cache folder when that is absent). */
	public static File createTmpFile(Context context) throws IOException {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		if (!file.createNewFile() && !file.exists()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}
}
