/*
 * The work runs on a plain thread so the download never blocks the main thread. The file is then
 * passed back to the main thread, where FilesUtils.show starts the viewer and the activity
 * finishes with the result.
 */
package cn.brivara.global.umap39.plugin.filebrowser;

import android.app.Activity;
import android.os.Bundle;

import cn.brivara.global.umap39.FilesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Opens the document at the "url" extra in another app, by the MIME type of its extension; a web
 * address is downloaded first. Finishes with RESULT_OK when an app took it.
 */
public class OpenFileThirdPartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        new Thread(() -> {
            // The "http" prefix also matches https; anything else is taken as a local path.
            File file = url.startsWith("http") ? download(url) : new File(url);
            runOnUiThread(() -> {
                setResult(file != null && FilesUtils.show(this, file.getPath()) ? RESULT_OK : RESULT_CANCELED);
                finish();
            });
        }).start();
    }

    private File download(String url) {
        File file = new File(getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // Any failure gives null, which becomes RESULT_CANCELED.
            return null;
        }
    }
}
