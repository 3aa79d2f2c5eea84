/*
 * Lists the device's gallery images through the MediaStore and checks the platform level.
 */
package cn.brivara.global.umap39.imgselect;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /** The device's images, newest first. */
    public static List<ImageModel> getImages(Context context) {
        List<ImageModel> images = new ArrayList<ImageModel>();
        // Only the DATA column, the file path, is fetched, and rows are sorted by DATE_ADDED
        // descending.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor, e.g. when the provider is unavailable, yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new ImageModel(cursor.getString(0)));
            }
            cursor.close();
        }
        return images;
    }

    /**
     * True on API level 11 and later.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
