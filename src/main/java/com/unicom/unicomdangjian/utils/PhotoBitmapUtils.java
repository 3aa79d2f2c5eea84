/*
 * Rewrites a photo whose EXIF tag asks for rotation as a new upright JPEG in the external cache
 * directory, and leaves the file untouched in every other case.
 */
package com.unicom.unicomdangjian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBitmapUtils {

    /**
     * Turns a camera photo upright by its EXIF orientation; answers the path of the upright
     * picture (the original path when it already stands upright or cannot be read).
     */
    public static String amendRotatePhoto(String originalPath, Context context) {
        int degree;
        try {
            switch (new ExifInterface(originalPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
                // Normal, undefined and mirrored orientations all keep the original file.
                default: return originalPath;
            }
        } catch (IOException e) {
            return originalPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) {
            return originalPath;
        }
        Matrix matrix = new Matrix();
        // A ROTATE_90 picture of 4000x3000 comes out at 3000x4000; filtering is on for smoother
        // edges.
        matrix.postRotate(degree);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The name is the source's with a prefix, so a later photo of the same name overwrites
        // this copy.
        File out = new File(context.getExternalCacheDir(), "upright_" + new File(originalPath).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The written JPEG carries no EXIF orientation, so viewers show it as rotated here.
            upright.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return originalPath;
        }
        return out.getPath();
    }
}
