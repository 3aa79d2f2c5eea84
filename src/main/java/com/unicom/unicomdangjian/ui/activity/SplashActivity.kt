/*
 * Runs the launch screen. It exits on API level 17 or lower, on a signing fingerprint mismatch or
 * when a debugger is attached, then asks for missing runtime permissions one at a time before
 * starting the update check. A background runnable fetches a JSON version record, stores the
 * download path and force flag in shared fields, and posts a message to handler2, which opens the
 * main screen or shows an update dialog. Accepting the update downloads an APK with a progress
 * dialog, checks its signing and opens the installer. If install permission is missing, the
 * settings screen opens first and onActivityResult resumes with the stored download result.
 */
package com.unicom.unicomdangjian.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Toast

import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import cn.brivara.global.core.util.PackageInfoUtils
import cn.brivara.global.core.util.StreamTools
import com.orhanobut.logger.Logger
import com.unicom.unicomdangjian.R
import com.unicom.unicomdangjian.cordovaplugin.UpdateService
import com.unicom.unicomdangjian.ui.application.UMAPApp
import com.unicom.unicomdangjian.utils.AppSigning

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import org.json.JSONObject

@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.M)
class SplashActivity : Activity() {
    val TAG = "WelcomeActivity"
    /**
     * Message codes shared by both handlers; CheckVersionTask2 sets msg.what to one of them, and a
     * message whose what is neither is ignored.
     */
    val SHOW_UPDATE_DIALOG: Int = 1
    val ERROR: Int = 2

    /**
     * Each code is both the queued marker and the requestCode passed to requestPermissions, so the
     * four values must stay distinct.
     */
    private val READ_PHONE_STATE: Int = 1001 // 手机状态权限
    private val WRITE_EXTERNAL_STORAGE = 1003 // 读取SD卡权限
    private val CAMERA = 1004 //相机
    private val READ_EXTERNAL_STORAGE = 1005 // 内存卡读取权限

    /**
     * Written by the background check before its message is posted and read on the main thread by
     * the dialog builders, where it decides whether a negative button is added.
     */
    private var isForceUpdate: Boolean = false

    companion object {
        /**
         * Assigned from the version JSON before SHOW_UPDATE_DIALOG is posted; reading it earlier
         * throws because it is lateinit.
         */
        lateinit var downloadpath:String
        var urldown: String = "https://update.example/apk/app.json"
    }

    /**
     * Keeps the last successful download so openAPKFile can be retried from onActivityResult after
     * install permission is granted.
     */
    var fileinfo1: ResponseInfo<File>? = null

    /**
     * Created only when the upgrade button in showUpdateDialog2 is tapped; the download callbacks
     * use it afterwards.
     */
    lateinit var pd: ProgressDialog;
    /**
     * Created during activity construction, so it is bound to the main looper; on ERROR it shows
     * msg.obj as a toast before opening the main screen.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_UPDATE_DIALOG -> showUpdateDialog(msg.obj as String)
                ERROR -> {
                    Toast.makeText(applicationContext, msg.obj as String, Toast.LENGTH_SHORT).show()
                    loadMainUI()
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler2 = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_UPDATE_DIALOG -> {
                    val obj = msg.obj as String
                    showUpdateDialog2(obj)
                }
                ERROR -> {
                    loadMainUI()
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Lets the layout draw behind the status bar while keeping insets stable.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        setContentView(R.layout.activity_splash)
        //区块--检查手机系统版本
        if (Build.VERSION.SDK_INT <= 17) {
            Toast.makeText(UMAPApp.getContext(), "当前手机版本过底，存在安全风险，请使用更高版本手机运行此程序！", Toast.LENGTH_SHORT).show()
            System.exit(1)
        }
        //区块2--校验数字证书MD5指纹前32位值
        val MD5Result = AppSigning.getSingInfo(this, this.packageName, "MD5")
        // The fingerprint string from AppSigning must match exactly; any difference ends the
        // process right after the toast is queued.
        if (!MD5Result.equals("FE69B4E1590343658069104492D9901E")) {
            Toast.makeText(UMAPApp.getContext(), "签名校验未通过!!!退出程序!!", Toast.LENGTH_SHORT).show()
            System.exit(1)
        }
        //区块--检测程序是否被动态调试
        detectedDynamicDebug()

        /** -----Android手机权限判断部分-----*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // checkPermission fills the queue, the first missing permission is requested here, and
            // onRequestPermissionsResult requests the rest, one per round trip. Example: phone
            // state and camera missing gives [1001, 1004]; 1001 is asked now, 1004 after its
            // answer.
            checkPermission()
            if (notGranted.size == 0) {
                loadMainLogic()
            } else {
                requestPermission(notGranted.poll())
            }
        } else {
            // Below M, permissions are granted at install time, so the update check starts at
            // once.
            loadMainLogic()
        }
    }
    //初始化权限队列
    internal var notGranted: Queue<Int> = ConcurrentLinkedQueue()

    /**
     * The order of these checks sets the order of the prompts. The method only appends, so calling
     * it twice would queue duplicates.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            notGranted.offer(READ_PHONE_STATE)
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            notGranted.offer(WRITE_EXTERNAL_STORAGE)
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            notGranted.offer(CAMERA)
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            notGranted.offer(READ_EXTERNAL_STORAGE)
        }

    }

    /**
     * Maps a queued code back to its manifest permission and reuses the code as requestCode; an
     * unknown code requests nothing.
     */
    private fun requestPermission(tag: Int) {
        when (tag) {
            READ_PHONE_STATE -> ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_PHONE_STATE), READ_PHONE_STATE)

            WRITE_EXTERNAL_STORAGE -> ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE)

            CAMERA -> ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), CAMERA)

            READ_EXTERNAL_STORAGE -> ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.i("", "已授权顺序：$requestCode;permissions:$permissions")
        // Only the first result is read because each request carries one permission. A denial
        // finishes the activity; an empty result array falls through to the next queued permission
        // or to loadMainLogic.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "由于您没授权，app即将关闭", Toast.LENGTH_SHORT).show()
            finish()
        } else if (notGranted.size > 0) {//未授权完全
            requestPermission(notGranted.poll())
        } else {
            loadMainLogic()
        }
    }
/**-----Android手机权限判断部分-----*/


    private fun loadMainLogic() {
        //检查更新，使用了HttpUrlConnect
        Thread(CheckVersionTask2()).start()

        //判断版本是否支持安装App
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager = packageManager
            val b = packageManager.canRequestPackageInstalls()
            // The settings screen opens while the version check keeps running; its request code 1
            // gets no special handling in onActivityResult.
            if (!b) {
                startInstallPermissionSettingActivity()
            }
        }
    }

    //打开允许安装未知来源应用的设置界面
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        // The package URI narrows the settings screen to this app.
        val uri = Uri.parse("package:$packageName")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        startActivityForResult(intent, 1)
    }

    fun detectedDynamicDebug() {
        if (Debug.isDebuggerConnected()) {
            Toast.makeText(UMAPApp.getContext(), "程序有被动态调试风险!退出程序!!!", Toast.LENGTH_SHORT).show()
            // The process is killed, and System.exit follows as a second way out.
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }

    internal fun loadMainUI() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Calling overridePendingTransition(0, 0) after both startActivity and finish suppresses
        // the open and close animations.
        overridePendingTransition(0, 0)
        this.finish()
        overridePendingTransition(0, 0)
    }

    private fun startServices() {
        // Hands the update to UpdateService; this dialog's upgrade button downloads nothing
        // itself.
        val i = Intent(this, UpdateService::class.java)
        startService(i)
    }

    protected fun showUpdateDialog(desc: String) {
        val builder = AlertDialog.Builder(applicationContext)
        builder.setCancelable(false)// 不响应back按钮
        builder.setInverseBackgroundForced(true)
        builder.setTitle("升级提醒")
        builder.setMessage(desc)
        builder.setPositiveButton("立刻升级") { _, _ -> startServices() }
        // Without the negative button the only choice left is to upgrade; "later" finishes the
        // activity without opening the main screen.
        if (!isForceUpdate) {
            builder.setNegativeButton("下次再说") { _, _ ->
                Logger.t(TAG).d("点击下次再说")
                finish()
            }
        }
        builder.show()
    }

    protected fun showUpdateDialog2(desc: String) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)// 不响应back按钮
        builder.setInverseBackgroundForced(true)
        builder.setTitle("升级提醒")
        builder.setMessage(desc)
        builder.setPositiveButton("立刻升级") { _, _ ->
            pd = ProgressDialog(this)
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平
            pd.setCancelable(false);// 设置是否可以通过点击Back键取消
            pd.setInverseBackgroundForced(true)
            pd.show()
            val utils = HttpUtils();
            val externalStorageDirectory = Environment.getExternalStorageDirectory();
            // Naming by uptime gives each download a new file in the external storage root.
            val file = File(externalStorageDirectory, "${SystemClock.uptimeMillis()}.apk")
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // downloadpath was set by the version check before the dialog was posted.
                utils.download(downloadpath, file.absolutePath, object : RequestCallBack<File>() {
                    override fun onFailure(error: HttpException, msg: String) {
                        Toast.makeText(applicationContext, "下载失败", Toast.LENGTH_SHORT).show();
                        // A failed download moves on to the main screen and then closes the
                        // progress dialog.
                        loadMainUI()
                        pd.dismiss()
                    }

                    override fun onLoading(total: Long, current: Long, isUploading: Boolean) {
                        // Long byte counts are converted to Int, and the bar's maximum is
                        // refreshed on every callback.
                        pd.max = total.toInt()
                        pd.progress = current.toInt()
                        super.onLoading(total, current, isUploading);
                    }

                    override fun onSuccess(fileinfo: ResponseInfo<File>) {
                        pd.dismiss();
                        Toast.makeText(applicationContext, "下载成功", Toast.LENGTH_SHORT).show();
                        // Stored so onActivityResult can call openAPKFile again after the user
                        // allows installs.
                        fileinfo1 = fileinfo
                        openAPKFile(fileinfo)
                        // The process is ended right after the installer intent is started, so the
                        // splash never continues to the main UI on this path. Without the right to
                        // install, the settings screen opens instead and the install resumes from
                        // onActivityResult once the user allows it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()) {
                            Process.killProcess(Process.myPid())
                        }
                    }
                });
            } else {
                Toast.makeText(applicationContext, "sd卡不可用,无法自动更新", Toast.LENGTH_SHORT).show();
                loadMainUI()
            }
        }
        // When the flag is true, a negative button is added that ends the process; when false, no
        // negative button exists, so the dialog can only be left through upgrade, and a toast is
        // shown.
        if (isForceUpdate) {
            builder.setNegativeButton("下次再说") { _, _ ->
                finish()
                Process.killProcess(Process.myPid())
            }
        } else {
            Toast.makeText(applicationContext, "版本过低,需更新后使用", Toast.LENGTH_SHORT).show();
        }

        builder.show()
    }

    private fun installAPK(file: File) {
        if (!AppSigning.isSignedLikeThisApp(this, file)) return
        val intent = Intent()
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            val apkUri: Uri = FileProvider.getUriForFile(this, "cn.brivara.global.eltetro.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    internal fun openAPKFile(fileinfo: ResponseInfo<File>?) {
        //版本大于o时，去获取安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager = packageManager
            val b = packageManager.canRequestPackageInstalls()
            if (!b) {
                val uri = Uri.parse("package:" + packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                startActivityForResult(intent, 10086)
                return
            }
        }

        var file: File? = null
        if (fileinfo != null) {
            // Passes the downloaded file's path through a file URI and back into a File.
            file = File(Uri.parse(Uri.fromFile(fileinfo.result).path).toString())
        }
        if (file == null)
            return

        try {
            // A file that AppSigning does not accept is logged and left uninstalled.
            if (!AppSigning.isSignedLikeThisApp(this, file)) {
                Log.e(TAG, "apk package or signature does not match")
                return
            }
            //定义Intent对象
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //定义类别
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // 定义数据和类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority is packageName + ".fileprovider", so a provider with that
                // authority must be declared for the app; the grant flag lets the installer read
                // the content URI.
                val apkUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive")
            }
            //启动
            var resolveInfoList = packageManager.queryIntentActivities(intent, 0)
            // The installer starts only if some activity resolves the intent; otherwise nothing
            // happens.
            if (resolveInfoList.isNotEmpty()) {
                startActivityForResult(intent, 2)
            }
        } catch (e: Throwable) {
            // Any throwable, such as FileProvider rejecting the path, is printed and swallowed.
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 10086 with RESULT_OK retries the install; request codes 1 and 2 are ignored
        // here.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            if (fileinfo1 != null) {
                openAPKFile(fileinfo1)
            }
        }
    }

    private inner class CheckVersionTask2 : Runnable {
        override fun run() {
            // Holds the splash for two seconds before any network request is made.
            SystemClock.sleep(2000)//启动闪屏界面2秒

            val msg = Message.obtain()
            // Taken after the first sleep, so the check in finally measures only the request and
            // its parsing.
            val startTime = System.currentTimeMillis()
            try {
                val url = URL(urldown)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                // The connect phase and each read are limited to 2000 ms. Any exception, including
                // a timeout or malformed JSON, becomes an ERROR message.
                conn.connectTimeout = 2000
                conn.readTimeout = 2000
                val code = conn.responseCode
                // Any status other than 200 becomes an ERROR message.
                if (code == 200) {
                    val `is` = conn.inputStream
                    val result = StreamTools.readStream(`is`)
                    val json = JSONObject(result)
                    val versionObj = json.getJSONObject("AndroidClientApp")
                    val versionCode = versionObj.getInt("versionCode")

                    val description = versionObj.getString("description")
                    downloadpath = versionObj.getString("downloadpath")
                    isForceUpdate = versionObj.getBoolean("isForceUpdate")
                    val currentVersionCode = PackageInfoUtils.getPackageVersionCode(this@SplashActivity)

                    // Example: installed 5, remote 7 gives a difference of 2, so the flag is
                    // cleared and fixed text is shown; remote 6 shows the description and keeps
                    // the JSON flag; remote 5 or lower opens the main screen.
                    if (versionCode > currentVersionCode && (versionCode - currentVersionCode) >= 2) {
                        //版本过低,需更新后使用
                        isForceUpdate = false //需要更新
                        msg.what = SHOW_UPDATE_DIALOG //消息--显示升级对话框
                        msg.obj = "版本过低,需升级后使用"
                    } else if (versionCode > currentVersionCode) {
                        //比对版本号大于
                        msg.what = SHOW_UPDATE_DIALOG //消息--显示升级对话框
                        msg.obj = description
                    } else {
                        //比对版本号不大于
                        loadMainUI()
                    }
                } else {
                    msg.what = ERROR //消息--显示错误
                    msg.obj = "code:404"
                }
            } catch (e: Exception) {
                msg.what = ERROR //消息--显示错误
                msg.obj = "code:405"
                e.printStackTrace()
                e.printStackTrace()
                Log.e("!!!!!!!!!!!!!", "${Unit}")
            } finally {
                val endTime = System.currentTimeMillis()
                //保持加载界面2秒，然后直接进入主界面
                if (endTime - startTime <= 2000) {
                    SystemClock.sleep(2000)
                }
                // Posting in finally means every outcome reaches the main thread, including
                // exceptions.
                handler2.sendMessage(msg)
            }
        }
    }
}
