package app.platform.feature.feedback.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/** Shrinks a picked picture to a JPEG of at most 1280 px a side; returns the written path, "" on failure. */
public final class ImageCompressor {
    public static String compress(String src, String dst) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return dst;
        } catch (Exception e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
