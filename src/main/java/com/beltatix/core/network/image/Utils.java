package com.beltatix.core.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Utils {

    private Utils() { }

    /**
     * Returns null when the file is missing or is not an image.
     */
    public static Bitmap decodeFile(File f) {
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }
}
