/*
 * Runs a page update as an AsyncTask. onPreExecute shows a progress dialog on the main thread,
 * doInBackground downloads the zip over HTTP and unpacks it entry by entry while publishing
 * percent progress, and onPostExecute closes the dialog. On success it then records the version
 * through the plugin and sends message 2 to the handler; otherwise it shows a failure toast. The
 * dialog field is created in onPreExecute and used by the later callbacks, so the task has to be
 * started with execute.
 */
package cn.brivara.global.httpclients;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import cn.brivara.global.umap39.plugin.TestPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip of pages with a progress dialog and unzips it into outDir; then records the
 * version and tells the handler to open the page (message 2).
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {

    private final String url;
    private final File outDir;
    private final Context context;
    private final TestPlugin plugin;
    private final int version;
    private final Handler handler;
    private ProgressDialog dialog;

    public DownLoaderTask(String url, String outDir, Context context, TestPlugin plugin, int version, Handler handler) {
        this.url = url;
        this.outDir = new File(outDir);
        this.context = context;
        this.plugin = plugin;
        this.version = version;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("下载中,请稍后...");
        // The dialog can't be dismissed, so the user waits until unpacking ends.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is the size of the compressed download, or -1 when the server sends none;
            // progress is published only when the size is known.
            long total = conn.getContentLengthLong();
            long read = 0;
            byte[] buffer = new byte[8192];
            // The archive is unpacked as it streams in, so it is never stored whole on disk.
            try (ZipInputStream zip = new ZipInputStream(conn.getInputStream())) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Entry names are paths under outDir, e.g. "js/app.js" becomes
                    // outDir/js/app.js.
                    File target = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Parent folders are created even when the archive lists no directory entry
                    // for them.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // zip.read returns bytes of the current entry only and -1 at that entry's
                        // end.
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    read += entry.getCompressedSize();
                    if (total > 0) {
                        // Progress is the share of compressed bytes handled so far: with total
                        // 2,000,000 and read 500,000 it publishes 25.
                        publishProgress((int) (read * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure, including one partway through unpacking, ends as false; files
            // already written stay on disk.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        dialog.dismiss();
        // The version is recorded only after a full unpack, so a failed download is never saved as
        // the current version.
        if (done) {
            plugin.SaveDataBySyVersion(version);
            handler.sendEmptyMessage(2);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
