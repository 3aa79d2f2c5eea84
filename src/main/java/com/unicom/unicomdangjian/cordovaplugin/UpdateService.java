/*
 * The service is started, not bound. Each start downloads the APK from SplashActivity.downloadpath
 * into a new file with xUtils HttpUtils. On success the file goes to install, and on failure a
 * toast appears; either way the service then stops itself.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.unicom.unicomdangjian.ui.activity.SplashActivity;
import com.unicom.unicomdangjian.utils.AppSigning;

import java.io.File;

/** Downloads the new version in the background and offers it to the installer. */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The name is the uptime in milliseconds, e.g. 5230417.apk, so each start writes a new
        // file in the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), SystemClock.uptimeMillis() + ".apk");
        new HttpUtils().download(SplashActivity.downloadpath, file.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                install(responseInfo.result);
                stopSelf();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        });
        // If the process is killed mid-download, the service isn't recreated.
        return START_NOT_STICKY;
    }

    /** Offers the APK to the installer when it is this app, signed as this app. */
    private void install(File apk) {
        if (!AppSigning.isSignedLikeThisApp(this, apk)) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the FileProvider URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no activity handles the intent, the APK stays on disk and nothing is shown.
        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            startActivity(intent);
        }
    }
}
