package com.branenia.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Caches serializable objects (such as reply texts) as files in a folder. */
public class FileCacheUtils {

    public static boolean writeObject(String directory, String fileName, Object object) {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The cached object, or null when there is none or it does not read. */
    public static Object readObject(String directory, String fileName) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(new File(directory, fileName)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 1 when the file exists and can be read, 0 when it is missing, -1 when it is empty or unreadable. */
    public static int checkFileStatus(String directory, String fileName) {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return 0;
        }
        return file.isFile() && file.canRead() && file.length() > 0 ? 1 : -1;
    }
}
