package cn.brivara.global.umap39.plugin.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
            File file = url.startsWith("http") ? download(url) : new File(url);
            runOnUiThread(() -> open(file, url));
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
            return null;
        }
    }

    private void open(File file, String url) {
        String extension = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent view = new Intent(Intent.ACTION_VIEW);
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            view.setDataAndType(uri, type == null ? "*/*" : type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (view.getData() == null || getPackageManager().resolveActivity(view, 0) == null) {
            Toast.makeText(this, "没有可以打开此文档的应用", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        } else {
            startActivity(view);
            setResult(RESULT_OK);
        }
        finish();
    }
}
