/*
 * Builds one ACTION_VIEW intent for a local file and hands it to whichever installed app claims
 * it.
 */
package cn.brivara.global.umap39;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FilesUtils {

    /**
     * Opens a downloaded file in another app by the MIME type of its extension; says so and
     * answers false when there is no file or no app for it.
     */
    public static boolean show(Context context, String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        // The URI comes from the FileProvider registered as <package>.fileprovider. The read grant
        // lets the other app open it, and NEW_TASK allows starting from a context that isn't an
        // Activity.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both checks run before startActivity, which would otherwise throw when no app matches.
        if (!file.exists() || context.getPackageManager().resolveActivity(view, 0) == null) {
            Toast.makeText(context, "没有可以打开此文档的应用", Toast.LENGTH_LONG).show();
            return false;
        }
        context.startActivity(view);
        return true;
    }
}
