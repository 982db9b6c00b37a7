package com.melrario.forum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrario.forum.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtil {

    /**
     * A JPEG copy of the picture at quality rate in the app's cache dir, scaled down so that its
     * longer side is at most size pixels; a GIF is sent as it is. Returns the path to upload.
     */
    public static String dealUplaodPath(String path, int size, int rate) {
        Bitmap bitmap = path.endsWith(".gif") ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > size) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * size / longer),
                    Math.max(1, bitmap.getHeight() * size / longer), true);
        }
        try {
            File file = File.createTempFile("upload", ".jpg", MyApplication.getInstance().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, rate, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
