package com.beltatix.core.network.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images in the app's cache folder, one file per URL, named by the URL's hashCode.
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getCacheDir();
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    /**
     * Copies the stream into the file and closes both; returns the file's absolute path.
     */
    public String saveFile(File file, InputStream is) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            os.close();
            is.close();
        }
        return file.getAbsolutePath();
    }
}
