/*
 * Bridges named actions from a Cordova web page to native Android features. These include HTTP
 * get, post and file upload, last-known location, camera, gallery and crop flows returned as
 * base64 or file paths, MP3 recording and playback, ShareSDK sharing, SharedPreferences storage,
 * and the launch of many activities and external apps. execute() walks one long if/else chain over
 * the action string and replies through the CallbackContext by way of the echo overloads.
 * Background work (threads, AsyncTask, xUtils callbacks) either calls echo directly or posts to
 * UIHandler with the CallbackContext in msg.obj. Flows that leave for another activity keep the
 * callback in the static mCallbackContext until onActivityResult matches the request code and
 * answers it. Fields such as fileName, picture, file_mp3 and mRecorder carry state from a starting
 * action to its finishing action, so the web page must call recordStart before recordEnd, rec_play
 * or rec_upload.
 */
package cn.brivara.global.umap39.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.core.util.PackageInfoUtils;
import cn.brivara.global.eltetro.R;
import cn.brivara.global.httpclients.HttpUploadFile;
import cn.brivara.global.umap39.FilesUtils;
import cn.brivara.global.umap39.GansuActivity;
import cn.brivara.global.umap39.Html5Activity;
import cn.brivara.global.umap39.HuMaLvYouActivity;
import cn.brivara.global.umap39.HuMaNongYeActivity;
import cn.brivara.global.umap39.HuMaTuZhiActivity;
import cn.brivara.global.umap39.HuMaZhengWuActivity;
import cn.brivara.global.umap39.JiaoyuVideoActivity;
import cn.brivara.global.umap39.TaxiActivity;
import cn.brivara.global.umap39.VideoPlActivity;
import cn.brivara.global.umap39.ZhuanjiaActivity;
import cn.brivara.global.umap39.imgselect.Constant;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;
import cn.brivara.global.umap39.jpush.ExampleUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eltetro.activity.PlayVideoActivity;
import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.data.TempData;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.demo.sdk6x.utils.UIUtil;
import com.google.gson.Gson;
import com.google.zxing.zxing.activity.MipcaActivityCapture;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unicom.unicomdangjian.cordovaplugin.UMAPlugin;
import com.unicom.unicomdangjian.cordovaplugin.WebActivity;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.cordovaplugin.mp3recorder.MP3Recorder;
import com.unicom.unicomdangjian.ui.activity.DangyuanActivity;
import com.unicom.unicomdangjian.ui.application.UMAPApp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.filetransfer.FileTransfer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets cordova, getApplication() and getAppContext() by inheritance, since none of them is
 * declared in this class. As a PlatformActionListener it also receives share outcomes in
 * onComplete, onError and onCancel near the end of the class, and forwards each one to UIHandler
 * as a Message.
 */
public class UMAPClient extends UMAPlugin implements PlatformActionListener {

    /**
     * Action names that the web side must pass exactly as written. execute() compares them with
     * equals or TextUtils.equals, so the match is case-sensitive, and an unknown name falls
     * through to return false.
     */
    private static final String ACTION_POSTFILE= "postFile";
    private static final String ACTION_POSTFILE_OLD= "postFile_old";
    private static final String ACTION_GET = "get";
    private static final String ACTION_POST = "post";

    private static final String ACTION_LOCATION = "getLocation";
    private static final String ACTION_TAKE_PHOTO = "getPhoto";
    private static final String ACTION_VIDEO = "showVideo";
    /**
     * setUserInfo is the one action whose arguments are never written to the log, because
     * execute() compares against this constant before it logs the args.
     */
    public  static final String ACTION_GET_USERINFO = "getUserInfo";
    public  static final String ACTION_SET_USERINFO = "setUserInfo";
    private static final String ACTION_UPLOAD = "uploadAudio";
    private static final String ACTION_ZJ = "getZhuanjia";
    private static final String ACTION_ZJLOGIN = "getZhuanjiaLogin";
    private static final String ACTION_UUID = "getUUID";
    private static final String ACTION_JPUSH_ALIAS = "jPush";
    private static final String ACTION_NONGYE = "getWotudi";
    private static final String ACTION_NONGYELOGIN = "getWotudiLogin";
    private static final String ACTION_LVYOU = "gethmLvyou";
    private static final String ACTION_HMTXXI = "gethmTaxi";
    private static final String ACTION_LVYOULOGIN = "gethmLvyouLogin";
    private static final String ACTION_URL5 = "url5";
    private static final String ACTION_URL6 = "url6";
    private static final String ACTION_URL2 = "url2";
    private static final String ACTION_TUZHI = "gethmTuZhi";
    private static final String ACTION_ZHENGWU = "gethmZhengWu";
    private static final String ACTION_URL7 = "url7";
    private static final String ACTION_URL = "url";
    private static final String ACTION_PLAYVIDEO = "playVideo";
    private static final String ACTION_PIC_SELECT = "picker";
    private static final String ACTION_SHARE = "share";
    private static final String ACTION_WEBGANSUURL="getWebGanSuURL";
    private static final String ACTION_WEBURL="getWebUrl";
    private static final String ACTION_VERSIONNAME="versionname";
    private static final String ACTION_DOWNLOAD="down";

    /**
     * Both notification actions work on the key "jpush_notification" in the "zhihuichengshi_huma"
     * preferences. One reads the value and the other overwrites it with an empty string.
     */
    private static final String ACTION_GET_JPUSH_NOTIFICATION = "jpush_notification";
    private static final String ACTION_GET_JPUSH_NOTIFICATION_CLS = "jpush_notification_cls";

    /**
     * The do-not-disturb settings are stored as five strings in the "eltetro_dnd" preferences
     * file. The two notification-time action pairs share that same file.
     */
    private static final String ACTION_SETTINGINF0 = "set_settingInfo";
    private static final String ACTION_GETTINGINFO = "get_settingInfo";

    private static final String ACTION_GETWEBGANSUJY = "getWebGanSujyURL";
    private static final String ACTION_STARTZXCGB = "startZXCGB";
    private static final String ACTION_LOADPAGE = "loadPage";
    private static final String ACTION_JUMPPAGE = "jumpPage";
    private static final String ACTION_SCAN = "getScan";
    private static final String ACTION_RECORD_START = "recordStart";
    private static final String ACTION_RECORD_STOP= "recordEnd";
    private static final String ACTION_RECORD_PLAY= "rec_play";
    private static final String ACTION_RECORD_PSTOP= "rec_playstop";
    private static final String ACTION_RECORD_UPLOAD= "rec_upload";

    /**
     * These two actions use the preference key "tsTime". The
     * setNotificationTime/getNotificationTime pair uses "time" instead, so the two pairs keep
     * independent values in the same file.
     */
    private static final String SETNOTICETIME = "setNotice_Time";
    private static final String GETNOTICETIME = "getNotice_Time";
    private static final String ACTION_TODDING="todding";
    private static final String ACTION_GETROUTINE="getRoutine";
    private static final String ACTION_GETREGISTID="getregistid";
    private static final String ACTION_GETZHOUZHUAN="getWebGanSujyVideoURL";

    public static final String PUTEXTRA_QRCODE = "qrcode";

    /**
     * Request codes that onActivityResult uses to tell results apart. XIANGCE is the multi-image
     * picker, XIANGJI is the camera writing to fileName, and SCAN reads the "qrcode" extra. They
     * sit well above NONE..PHOTORESOULT (0..3), so the crop chain cannot collide with them.
     */
    private static final int REQUESTCODE_XIANGCE = 0x6002;  //相册request
    private static final int REQUESTCODE_XIANGJI = 0x6001;  //相机request
    public  static final int REQUESTCODE__SCAN = 0x6003;  //二维码扫描

    private static final String ACTION_TODDING_SETNOTICETIME = "setNotificationTime";
    private static final String ACTION_TODDNG_GETNOTICETIME = "getNotificationTime";
    /**
     * The static field is shared by every instance and survives between calls. Starting a new
     * photo, picker or scan request overwrites it, so only the most recent request is answered by
     * onActivityResult or imageToBase64.
     */
    private static CallbackContext mCallbackContext;
    /**
     * Message.what codes for UIHandler used by the postFile threads. Each is distinct from the 1–3
     * codes that handler uses for share toasts.
     */
    private static final int UPLOADFILE_SUCCESS = 99;

    // 文件上传结果
    private static final int Request_Succeed = 4;
    /**
     * Request_Faild and Request_Error both end as the text "faild" in UIHandler. The web side
     * cannot tell a rejected upload from a connection error.
     */
    private static final int Request_Faild = 5;
    private static final int Request_Error = 6;

    private String myurl = null;
    /**
     * Set by recordStart to a new timestamped file. It is then read by recordEnd, rec_play,
     * rec_upload and mp3load, so all of them act on the most recent recording only.
     */
    private File file_mp3 = null;

    /**
     * Both objects outlive a single action call. onDestroy stops the recorder, and it stops and
     * releases the player, so neither keeps running after the plugin is torn down.
     */
    private MP3Recorder mRecorder = null;
    private MediaPlayer mediaPlayer = null;

    private AsyncTask asyncTask;
    /**
     * Holds the full path of the report-mode camera image: the directory is stored first and then
     * the generated name is appended. onActivityResult reads it for REQUESTCODE_XIANGJI, and
     * deletePic also reads it.
     */
    private String fileName;
    /**
     * Only one chooser popup is tracked. popupWindow_Show replaces the reference each time, and
     * popupWindow_Dismiss acts on whichever popup was created last.
     */
    private PopupWindow popupWindow = null;

    /**
     * Each share_* method fills its own field from ShareSDK.getPlatform. onComplete later reads
     * platform_sina to check isValid() when a completion comes from SinaWeibo.
     */
    private Platform platform_shortMessage;
    private Platform platform_sina;
    private Platform platform_qqFriend;
    private Platform platform_qzone;
    private Platform platform_wxFriend;
    private Platform platform_circle;


    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Evaluated once when the class loads. The non-report camera flow places its temp JPEG
     * directly in this directory.
     */
    public static final File sImgPath = Environment.getExternalStorageDirectory();
    public static final String sImgSeparator = "/";
    public String sImgname = "";

    /**
     * The temp JPEG for the non-report camera flow. The crop step writes its output back to this
     * same file, and the PHOTORESOULT result echoes its absolute path.
     */
    private File picture = null;
    private File imageFile = null;

    /**
     * Limits for getZoomScale. The scale keeps doubling until both image dimensions divided by it
     * fall below these values.
     */
    private final int IMAGE_MAX_WIDTH = 540;
    private final int IMAGE_MAX_HEIGHT = 960;

    /**
     * Instance fields that postFile and postFile_old overwrite on every call. The upload Runnable
     * copies them into its own final fields when it is constructed, so a later call that replaces
     * them cannot change an upload already in flight.
     */
    private Map<String, File> files;
    private Map<String, String> params;
    private String image_address ;
    private String url = null;
    private static final String TAG =null ;


    /**
     * Request codes for the camera, crop and result chain in onActivityResult. PHOTOHRAPH starts a
     * crop of the new photo, PHOTOZOOM crops a returned content uri, and PHOTORESOULT echoes the
     * cropped file's path.
     */
    public static final int NONE = 0;    //   什么都不做
    public static final int PHOTOHRAPH = 1;   //  拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;     // 剪切

    /**
     * what 0 starts the camera with a timestamped PNG under the Xiong_PIC directory. what 1 opens
     * the system content picker. Both use REQUESTCODE_XIANGJI, so both results go through the
     * branch that re-encodes the file at fileName.
     */
    private Handler photoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:  //相机
                    // 生成文件名，文件名以时间为格式
                    DateFormat format = new DateFormat();
                    // The name is the date formatted as eight digits, an underscore and six
                    // digits, followed by ".png". The hh field is the 12-hour clock.
                    String name = format.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".png";
                    // The directory is created with mkdirs if it is missing, so the camera app has
                    // somewhere to write the output file.
                    fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";
                    File out = new File(fileName);
                    if (!out.exists()) {
                        out.mkdirs();
                    }
                    File outFile = new File(fileName, name);
                    // After this append fileName is the full file path, which is what
                    // onActivityResult opens when the camera returns.
                    fileName += name;
                    Uri uri = Uri.fromFile(outFile);
                    Intent xj = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    xj.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    xj.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    cordova.startActivityForResult(UMAPClient.this, xj, REQUESTCODE_XIANGJI);
                    break;
                case 1:  // 相册
                    // The picker result uses the camera request code. onActivityResult handles it
                    // by re-reading fileName, not the uri that the picker returns.
                    Intent Xc = new Intent();
                    Xc.setType("image/*");
                    Xc.setAction(Intent.ACTION_GET_CONTENT);
                    cordova.startActivityForResult(UMAPClient.this, Xc,REQUESTCODE_XIANGJI);
                    break;
            }
        }
    };


    /**
     * Runs alias registration on the handler's thread. setAlias and the delayed retry in
     * mAliasCallback both send MSG_SET_ALIAS here, with the alias in msg.obj and no tags.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("zhy", "Set alias in handler.");
                    // msg.obj must be the alias String. Both senders pass one, and any other what
                    // value is only logged.
                    JPushInterface.setAliasAndTags(getApplication().getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("zhy", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * A single code used both for the immediate alias request and for the 60-second retry. Any
     * change here has to keep the two in step.
     */
    private final static int MSG_SET_ALIAS = 1001;

    /**
     * Called with the ANDROID_ID by the jPush action and with the stored username by setUserInfo,
     * so whichever call comes last sets the alias.
     */
    private void setAlias(String str_alias){
        //Set alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, str_alias));
    }

    /**
     * Callback with the alias result. Code 0 logs success, code 6002 schedules a retry when the
     * network is connected, and any other code is only logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "设置别名成功";
                    Log.i("zhy", logs);
                    break;
                // The retry delay is 1000 * 60 = 60000 ms. With no connection nothing is
                // rescheduled, so the alias stays unset until the next setAlias call.
                case 6002:
                    logs = "设置别名失败，60S后再进行设置操作";
                    Log.i("zhy", logs);
                    if (ExampleUtil.isConnected(getApplication()
                            .getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("zhy", "No network");
                    }
                    break;
                default:
                    logs = "设置别名错误码:" + code;
                    Log.e("zhy", logs);
            }
        }
    };

    /**
     * Returns Settings.Secure.ANDROID_ID for the app's content resolver. getUUID turns an empty
     * value into an error callback, while jPush passes the value on unchanged.
     */
    private String getUuid(){
        String uuid = Settings.Secure.getString(cordova.getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i("zhy","[uuid]=="+uuid);
        return uuid;
    }


    /**
     * Checks whether an asset directory contains a file. It lists sPath and compares each entry
     * with SFile after trimming SFile only, so ("www", " a.html ") matches an entry "a.html". The
     * match is case-sensitive, and a listing failure is treated as "not found".
     */
    private boolean bAssetsFile(String sPath, String SFile){
        AssetManager am = cordova.getActivity().getAssets();
        try {
            String[] names = am.list(sPath);
            for(int i=0;i<names.length;i++) {
                Log.d("FILES",names[i]);
                if(names[i].equals(SFile.trim())){
                    Log.i("zhy",SFile+"文件存在！！！！");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("zhy",SFile+"不存在啦！！！！");
        return false;
    }


    /**
     * Dispatches one call from the web page. It returns true for every recognised action, even
     * when the branch sends no callback, and false for unknown names. JSONException from argument
     * reads outside a try block propagates to Cordova. Many branches cast args entries directly,
     * so the web side must send the exact JSON types each branch expects.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean execute(String action,JSONArray args,CallbackContext callbackContext) throws JSONException {

        // Argument logging sits in its own try block so that a failure while logging cannot stop
        // the dispatch below. The result of the first toString call is discarded.
        try{
            args.toString();
            // 用户信息中含有密码，不写入日志
            if (!TextUtils.equals(action, ACTION_SET_USERINFO)) {
                Log.e("UMAPClient", "args.toString()==>"+args.toString());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Clears the stored notification by writing an empty string. It reads the value back only
        // for the log, and it sends no callback to the web side.
        if(action.equals(ACTION_GET_JPUSH_NOTIFICATION_CLS)){
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma",cordova.getActivity().MODE_PRIVATE);
            SharedPreferences.Editor vEditor = vPrefs.edit();
            vEditor.putString("jpush_notification","");
            vEditor.commit();
            String sjpush_notification = vPrefs.getString("jpush_notification","");
            Log.i("zhy", "[sjpush_notification-cls]"+sjpush_notification);
            return true;
        }
        else if(action.equals(ACTION_POSTFILE)) {
            //{"url":"xxxxxx","data":"路径","eventId":"xxxxx"}
            Log.e("ACTION_POSTFILE_2", args.get(0).toString());
            // Expects {"url","data","eventId"}, where data is a local file path. The file is put
            // in the map keyed by its own path, and eventId is the only text field. A parse error
            // is only printed, and the upload still starts with whatever fields were already set.
            params = new HashMap<String, String>();
            files = new HashMap<String, File>();
            try {
                image_address = args.getJSONObject(0).getString("data");
                Log.e("image_address", "image_address : "+image_address);
                Log.e("fileName", "fileName : "+fileName);
                url = args.getJSONObject(0).getString("url");
                imageFile = new File(image_address);
                params.put("eventId", args.getJSONObject(0).getString("eventId"));
                files.put(image_address, imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This second read of eventId is outside the try block, so a missing eventId throws
            // JSONException out of execute. That happens before the thread starts and before any
            // callback.
            Log.e("eventId  ", "eventId : "+args.getJSONObject(0).getString("eventId").toString());

            // The upload runs on a plain thread. Results go to UIHandler because echo is called
            // from that handler's looper, not from this worker.
            new Thread(new Runnable() {
                private final String url = UMAPClient.this.url;
                private final Map<String, String> params = UMAPClient.this.params;
                private final Map<String, File> files = UMAPClient.this.files;

                @Override
                public void run() {
                    try {
                        // Any response that contains "SUCCESS" anywhere counts as success, and the
                        // whole body is echoed back. A null response throws inside the try block,
                        // is caught by the generic catch, and ends as Request_Error.
                        String return_result = UploadImage.sendFile(url, params, files);
                        Log.e("return_result", return_result + "----");
                        if (return_result.indexOf("SUCCESS") >= 0) {
                            // The CallbackContext goes in msg.obj because UIHandler is shared by
                            // all calls. The response body goes in the message's data Bundle under
                            // "response".
                            Message msg = UIHandler.obtainMessage(UPLOADFILE_SUCCESS, callbackContext);
                            msg.getData().putString("response", return_result);
                            UIHandler.sendMessage(msg);
                            Log.e("return_result", return_result + "----");
                        } else {
                            UIHandler.obtainMessage(Request_Faild, callbackContext).sendToTarget();
                        }
                    } catch (IOException e) {
                        UIHandler.obtainMessage(Request_Error, callbackContext).sendToTarget();            // 服务器连接失败或者参数上传错误
                        e.printStackTrace();
                    }catch (Exception e){
                        UIHandler.obtainMessage(Request_Error, callbackContext).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }).start();
            return true;

        } else if(action.equals(ACTION_POSTFILE_OLD)) {
            //{"url":"xxxxxx","data":"路径","eventId":"xxxxx"}
            Log.e("ACTION_POSTFILE", args.get(0).toString());
            // Same argument format as postFile. Here the file is keyed "file" and sent with
            // UploadImage.post, and success requires the body to equal exactly "ok", which is then
            // echoed as "ok".
            params = new HashMap<String, String>();
            files = new HashMap<String, File>();
            try {
                image_address = args.getJSONObject(0).getString("data");
                Log.e("image_address", "image_address : "+image_address);
                Log.e("fileName", "fileName : "+fileName);
                url = args.getJSONObject(0).getString("url");
                imageFile = new File(image_address);
                params.put("eventId", args.getJSONObject(0).getString("eventId"));
                // Only the field name differs from postFile, where the path itself is the key. The
                // server side decides which key it reads.
                files.put("file", imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("eventId  ", "eventId : "+args.getJSONObject(0).getString("eventId").toString());

            new Thread(new Runnable() {
                private final String url = UMAPClient.this.url;
                private final Map<String, String> params = UMAPClient.this.params;
                private final Map<String, File> files = UMAPClient.this.files;

                @Override
                public void run() {
                    try {
                        String return_result = UploadImage.post(url, params, files);
                        Log.e("return_result", return_result + "----");
                        // An exact comparison, so "ok " or "OK" counts as a failure and UIHandler
                        // echoes "faild".
                        if (return_result.equals("ok")) {
                            UIHandler.obtainMessage(Request_Succeed, callbackContext).sendToTarget();
                            Log.e("return_result", return_result + "----");
                        } else {
                            UIHandler.obtainMessage(Request_Faild, callbackContext).sendToTarget();
                        }
                    } catch (IOException e) {
                        UIHandler.obtainMessage(Request_Error, callbackContext).sendToTarget();            // 服务器连接失败或者参数上传错误
                        e.printStackTrace();
                    }
                }
            }).start();
            return true;

        } else if(action.equals(ACTION_GET_JPUSH_NOTIFICATION)){
            // Returns the stored notification text. When nothing is stored the value is an empty
            // string, and echo turns that into an error callback.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma",cordova.getActivity().MODE_PRIVATE);
            final String sjpush_notification = vPrefs.getString("jpush_notification","");
            Log.i("zhy","[sjpush_notification]"+sjpush_notification);

            echo(sjpush_notification, callbackContext);

            return true;
        } else if(action.equals(ACTION_VERSIONNAME)){
            // The version name comes from PackageInfoUtils for the application context. An empty
            // result would reach the web side as an error callback through echo.
            String vname = PackageInfoUtils.getPackageVersionName(cordova.getActivity().getApplicationContext());
            Log.i("zhy","版本号:"+vname);
            echo(vname, callbackContext);
            return true;
        } else if (action.equals(ACTION_LOADPAGE)) {
            // args[0] must be a String key into the "zhihuichengshi_huma" preferences. These are
            // often keys that jumpPage saved earlier.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma",cordova.getActivity().MODE_PRIVATE);
            String sKey = (String) args.get(0);
            String strEcho = vPrefs.getString(sKey, "");
            Log.i("zhy", "key="+sKey+";value="+strEcho);
            // A missing key and the stored text "null" (in any case) are treated alike. Both echo
            // an empty string, which echo reports as an error.
            if(strEcho.equals("") || strEcho.equalsIgnoreCase("null")){
                echo("", callbackContext);
            }else{
                echo(strEcho, callbackContext);
            }
            return true;
        } else if (action.equals(ACTION_SCAN)) {
            // The result comes back under Constant.REQ_QR_CODE and is read from
            // Constant.INTENT_EXTRA_KEY_QR_SCAN. The reply is {"code": "..."}, sent to
            // mCallbackContext.
            mCallbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
            cordova.startActivityForResult(this, intent, Constant.REQ_QR_CODE);
            return true;
        } else if (action.equals(ACTION_JUMPPAGE)) {
            // args must be [directory, file name, JSON object]. The page opens only when the name
            // ends in ".html" and the asset exists, so ("www","a.html",{}) opens and
            // ("www","a.htm",{}) does nothing. Either way no callback is sent.
            String sHtml = ".html";
            String sPath = (String) args.get(0);
            String sIndex = (String) args.get(1);
            JSONObject sData = (JSONObject) args.get(2);
            String assetUrl = "file:///android_asset/"+ sPath+ "/" + sIndex;
            boolean bfile = bAssetsFile(sPath,sIndex);
            int ishtmlIndex = sIndex.indexOf(sHtml);
            Log.i("zhy", "sPath="+sPath+";sIndex="+sIndex+";sData="+sData+";"+sIndex+".indexOf("+sHtml+")="+ishtmlIndex+";"+sIndex+".endsWith("+sHtml+")="+sIndex.endsWith(sHtml)+"; bAssetsFile("+sPath+","+sIndex+")="+bfile);
            if(ishtmlIndex != -1 && sIndex.endsWith(sHtml) && bfile){

                // Each entry of the data object is saved as a preference string before the
                // activity starts, so the new page can read it through loadPage. Entries whose key
                // or value is empty or the text "null" are skipped.
                JSONObject json = (JSONObject) args.get(2);
                if(json.length()>0){
                    SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma",cordova.getActivity().MODE_PRIVATE);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = json.optString(key);
                        Log.i("zqy", "key="+key+";value="+value);
                        // The empty branch is intentional skipping. Only keys and values that are
                        // both non-empty and not "null" reach the editor.
                        if(TextUtils.equals(key,"null") || TextUtils.isEmpty(key) ||
                                TextUtils.equals(value,"null") || TextUtils.isEmpty(value)){

                        }else{
                            SharedPreferences.Editor vEditor = vPrefs.edit();
                            vEditor.putString(key, value);
                            vEditor.commit();
                        }
                    }
                }

                Intent intent = new Intent(cordova.getActivity(),Html5Activity.class);
                intent.putExtra("sPath", sPath);
                intent.putExtra("sIndex", sIndex);
                intent.putExtra("bfrom", false);
                cordova.getActivity().startActivity(intent);
            }
            return true;
        } else if (action.equals(ACTION_UUID)) {
            // An empty or null id echoes an empty string, which reaches the web side as an error
            // callback.
            String uuid = getUuid();
            if(TextUtils.isEmpty(uuid)){
                echo("", callbackContext);
            }else{
                echo(uuid, callbackContext);
            }
            return true;
        } else if (action.equals(ACTION_JPUSH_ALIAS)) {
            // The ANDROID_ID is passed to setAlias as-is. No callback is sent, and the outcome
            // appears only in logs through mAliasCallback.
            String text = getUuid();
            setAlias(text);
            return true;
        } else if(action.equals(ACTION_GET)){
            // args[0] must be a JSONObject with "url". An empty url returns true without starting
            // a request or sending any callback.
            JSONObject object = (JSONObject) args.get(0);
            url = object.getString("url");
            if(!TextUtils.isEmpty(url)){
                // The task copies the url when it is constructed, so a later get call that
                // overwrites the url field does not affect this request.
                new AsyncTask<Void, Void, String>() {
                    private String url = UMAPClient.this.url;

                    @Override
                    protected String doInBackground(Void... params) {
                        Log.e("AsyncTask", "AsyncTask");
                        if (url.contains(" ")) {
                            url = url.replace(" ", "%20");
                        }
                        if (url.contains("\n")) {
                            url = url.replace("\n","%20");
                        }
                        HttpGet request_Get = new HttpGet(url);
                        request_Get.addHeader("Content-Type","application/json;charset=UTF-8");
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpResponse httpResponse;
                        try {
                            httpResponse = httpClient.execute(request_Get);
                            // Only status 200 yields a body. Any other status, or an IOException,
                            // returns null, which onPostExecute turns into an error callback.
                            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                return parseResponseResult(httpResponse);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        Log.e("result", result + "result");
                        // An empty body and a failed request look the same to the web side, since
                        // both become echo("") and therefore an error callback.
                        if (TextUtils.isEmpty(result)) {
                            echo("", callbackContext);
                        } else {
                            echo(result, callbackContext);
                        }
                    }

                }.execute();
            }
            return true;
        } else if (action.equals(ACTION_GETREGISTID)) {
            // Echoes the value from UMAPApp.getRegistId. An empty or null value becomes an error
            // callback.
            String registId = UMAPApp.getRegistId();
            echo(registId, callbackContext);
            return true;
        } else if(action.equals(ACTION_POST)){
            Log.wtf("ERRORRR!!!!!!!!!!!!!", "POST!!!!!!!!!!!!!!!!!!");
            // args[0] must carry "url" and "data", where data is a JSON string of form fields. If
            // reading them throws, the url stays "" and the params stay null, and the request is
            // still sent.
            JSONObject object = (JSONObject) args.get(0);
            String url = "";
            RequestParams params = null;
            try {
                url = object.getString("url");
                // Every top-level key of data becomes one body parameter, and its value is
                // converted to text.
                params = parserToRequest(object.getString("data"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.wtf("ERRORRR!!!!!!!!!!!!!", "EEEEEEEEEEEE");
            }
            HttpUtils utils_Post = new HttpUtils();
            // xUtils delivers onSuccess or onFailure as callbacks, so execute returns true before
            // the POST finishes.
            utils_Post.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.wtf("result:", responseInfo.result + "__");
                            try {
                                // Re-reading the body line by line drops the line breaks, so
                                // "a\nb" is echoed as "ab".
                                String result = parseResponseResult(responseInfo.result + "");
                                if(TextUtils.isEmpty(result)){
                                    echo("", callbackContext);
                                }else{
                                    echo(result, callbackContext);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.wtf("ERRORRR!!!!!!!!!!!!!", "sssssssssssssss");
                            // Any xUtils failure reaches the web side as the standard error
                            // message from echo, without the status code or error text.
                            echo("", callbackContext);
                        }
                    });
            return true;
        } else if(action.equals(ACTION_LOCATION)){
            // Uses the GPS provider when it is enabled, otherwise the network provider. With
            // neither enabled it only shows a toast, and the last known location is still looked
            // up with whatever the provider field holds.
            try{

                // 取得LocationManager
                locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
                // 获取provider
                List<String> providerList = locationManager.getProviders(true);
                if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                } else {
                    // 当没有可用的位置服务时，提示用户打开定位
                    Toast.makeText(cordova.getActivity(), "请打开GPS或者网络来确定你的位置",
                            Toast.LENGTH_LONG).show();
                }
                // 获取Location
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // 显示当前设备的位置信息
                    showLocation(location);
                } else {
                    Toast.makeText(cordova.getActivity(), "当前无法完成定位", Toast.LENGTH_SHORT)
                            .show();
                }
                // Updates are requested every 5000 ms or 1 m. The listener only logs, and
                // onDestroy removes it. The reply below is always built from the last known
                // location, not from these updates.
                locationManager.requestLocationUpdates(provider, 5000, 1,
                        locationListener);
                // Coordinates are sent as strings. With no last known location both default to 0d,
                // which becomes "0.0". Any exception in the branch becomes an error callback.
                JSONObject obj = new JSONObject();
                double longitude = 0d;
                double latitude = 0d;
                if(location!=null){
                    longitude=location.getLongitude();
                    latitude=location.getLatitude();
                }
                obj.put("longitude",longitude+"");
                obj.put("latitude",latitude+"");

                echo(obj, callbackContext);

            }catch(Exception e){
                e.printStackTrace();
                echo("", callbackContext);
            }
            return true;
        }else if(TextUtils.equals(action, ACTION_TAKE_PHOTO)){
            // Opens the photo chooser for a single image (iselnum 1) in non-report mode. The reply
            // comes later through mCallbackContext.
            mCallbackContext = callbackContext;
            popupWindow_Show(1,false);
            return true;
        } else if(TextUtils.equals(action, ACTION_VIDEO)){
            // args[0].data supplies the fields for PlayVideoActivity. optString turns a missing
            // field into "" and optInt turns it into 0, so missing fields do not throw. Other
            // errors are printed, and no callback is sent in any case.
            try {
                JSONObject object = (JSONObject) args.get(0);
                JSONObject jsonobject = (JSONObject) object.get("data");
                final String accessToken = jsonobject.optString("access_token");
                final String poolId = jsonobject.optString("poolId");
                final String infoid = jsonobject.optString("infoId");
                final String score = jsonobject.optString("score");
                final String createdate = jsonobject.optString("createdate");
                final String title = jsonobject.optString("title");
                final String flashUrl = jsonobject.optString("flashUrl");
                final String videotime = jsonobject.optString("videotime");
                final String imageUrl = jsonobject.optString("imageUrl");
                final String content = jsonobject.optString("content");
                final String classify = jsonobject.optString("classify");
                final String collective = jsonobject.optString("collective");
                final String type = jsonobject.optString("type");
                final String isSave = jsonobject.optString("isSave");
                // progress is the only numeric extra. Every other field travels as a String extra
                // under the key shown, with infoId read from "infoId".
                final int progress = jsonobject.optInt("progress");

                Intent intent = new Intent(cordova.getActivity(), PlayVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("poolId", poolId);
                intent.putExtra("score", score);
                intent.putExtra("createdate", createdate);
                intent.putExtra("title", title);
                intent.putExtra("flashUrl", flashUrl);
                intent.putExtra("videotime", videotime);
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("content", content);
                intent.putExtra("classify", classify);
                intent.putExtra("collective", collective);
                intent.putExtra("type", type);
                intent.putExtra("isSave", isSave);
                intent.putExtra("progress", progress);
                intent.putExtra("infoId", infoid);
                cordova.getActivity().startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_RECORD_START)){ //开始录音
            // Stops a recorder that is still running first, so only one MP3Recorder writes at a
            // time. The old file is kept but is no longer referenced.
            if(mRecorder != null && mRecorder.isRecording()){
                mRecorder.stop();
            }

            try{
                // The file name is "test" plus the current milliseconds plus ".mp3", placed in the
                // external storage root. It replaces file_mp3 even if starting fails later.
                file_mp3 = new File(android.os.Environment.getExternalStorageDirectory(), "test"+System.currentTimeMillis() + ".mp3");
                Log.i("UMAPClient", "record_start>>>>>>>>>"+file_mp3.toString());
                mRecorder = new MP3Recorder(file_mp3);
                mRecorder.start();
                Log.i("UMAPClient", "[mRecorder.start()]");
            }catch(Exception e){
                // On failure the recorder is cleared, so a later recordEnd sees no recorder and
                // echoes an error.
                mRecorder = null;
                e.printStackTrace();
                Log.i("UMAPClient", "[mRecorder.start()]err");
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_RECORD_STOP)){ //停止录音

            // Replies with the file path only when a recording was running and the file exists
            // with non-zero length. Every other case echoes "", which is an error callback.
            if(mRecorder != null && mRecorder.isRecording()){
                mRecorder.stop();
                if(file_mp3 !=null && file_mp3.exists()){
                    Log.i("UMAPClient", "record_stop>>>>>>>>>"+file_mp3.toString());
                    if(file_mp3.length()>0){
                        echo(file_mp3.toString(), callbackContext);
                    }else{
                        echo("", callbackContext);
                    }
                }else{
                    echo("", callbackContext);
                }
            }else{
                echo("", callbackContext);
            }
            Log.i("UMAPClient", "[mRecorder.stop()]");
            return true;
        } else if(TextUtils.equals(action, ACTION_RECORD_PLAY)){ //播放录音

            // The recorder is stopped even when it is not recording, so playback never reads a
            // file that is still being written.
            if(mRecorder != null){
                mRecorder.stop();
            }

            if(file_mp3 !=null && file_mp3.exists()){
                Log.i("UMAPClient", "record_play>>>>>>>>>"+file_mp3.toString());
                try{
                    // Any previous player is released before a new one is made, so repeated
                    // rec_play calls do not pile up MediaPlayer instances. No callback is sent,
                    // and completion only shows a toast.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    // prepare() is synchronous, so this runs on the calling thread until the file
                    // is ready. Errors are only logged.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file_mp3.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.i("UMAPClient", "[mRecorder.play]play completion");
                            Toast.makeText(cordova.getActivity().getApplicationContext(), "录音播放完毕", Toast.LENGTH_SHORT).show();
                        }
                    });

                    Log.i("UMAPClient", "[mRecorder.play]");

                }catch(Exception e){
                    e.printStackTrace();
                    Log.i("UMAPClient", "[mRecorder.play]err");
                }
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_RECORD_PSTOP)){ //停止播放录音

            // Stops without releasing. The player is released on the next rec_play or in
            // onDestroy.
            if(mediaPlayer != null){
                mediaPlayer.stop();
                Log.i("UMAPClient", "[mRecorder.playToStop]");
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_RECORD_UPLOAD)){ //上传录音

            // Does nothing and sends no callback when there is no recorded file. Otherwise mp3load
            // receives the callback and becomes responsible for answering it.
            if(file_mp3 !=null && file_mp3.exists()){
                Log.i("UMAPClient", "record_play>>>>>>>>>"+file_mp3.toString());

                mp3load(args, callbackContext);

                Log.i("UMAPClient", "[mRecorder.upload");
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_PIC_SELECT)){  //图片选择
            // args[0] is the maximum number of images the gallery picker may return. The reply
            // comes later through mCallbackContext.
            mCallbackContext = callbackContext;
            int iselnum = args.getInt(0);
            popupWindow_Show(iselnum,false);
            return true;
        } else if(TextUtils.equals(action, ACTION_UPLOAD)){
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>uploadAudio");
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+args.toString());
            // args[0] is [array of audio paths, array of image paths, object of form fields that
            // includes "url"]. args[1] is a type string, which is echoed back when the upload
            // succeeds.
            JSONArray arr1= (JSONArray) args.get(0);
            JSONArray arr_mp3 = (JSONArray) arr1.get(0);
            JSONArray arr_pic = (JSONArray) arr1.get(1);
            JSONObject arr_obj = (JSONObject) arr1.get(2);
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_mp3.toString());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_pic.toString());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_obj.toString());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr1.length());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_mp3.length());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_pic.length());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_obj.length());
            Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+(String)args.get(1));
            // type is echoed unchanged on success. An empty type would therefore reach the web
            // side as an error even when the upload worked.
            final String type = (String)args.get(1);
            final String sURLKey = "url";
            final String urlStr = arr_obj.optString(sURLKey);
            final Map<String,String> fileMap = new HashMap<String, String>();
            final Map<String,String> textMap = new HashMap<String, String>();
            // Without a url, or with the text "null", the call ends at once with an error callback
            // and nothing is sent.
            if(TextUtils.equals(urlStr,"null") || TextUtils.isEmpty(urlStr)){
                echo("", callbackContext);
                return true;
            }
            // At most three files of each kind are sent, under the names audio0..audio2 and
            // upLoadImage0..upLoadImage2. Five images yield only upLoadImage0, 1 and 2.
            if(arr_mp3.length()>0){
                int ilen = arr_mp3.length();
                if(ilen>3){
                    ilen=3;
                }
                for(int i=0;i<ilen;i++){
                    Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_mp3.get(i).toString());
                    fileMap.put("audio"+i, arr_mp3.get(i).toString());
                }
            }
            if(arr_pic.length()>0){
                int ilen = arr_pic.length();
                if(ilen>3){
                    ilen=3;
                }
                for(int i=0;i<ilen;i++){
                    Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>"+arr_pic.get(i).toString());
                    fileMap.put("upLoadImage"+i, arr_pic.get(i).toString());
                }
            }
            // Every field except "url" (compared ignoring case) is sent as a text part. Values
            // equal to the text "null" are dropped.
            if(arr_obj.length()>0){
                Iterator<String> iterator = arr_obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = arr_obj.optString(key);
                    Log.i("zqy", "key="+key+";value="+value);
                    if(TextUtils.equals(value,"null") || key.equalsIgnoreCase(sURLKey)){
                    }else{
                        textMap.put(key, value);
                    }
                }
            }

            // formUpload runs in doInBackground, and the callback is answered on the main thread
            // in onPostExecute.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    Log.i("UMAPClient", "AsyncTask");
                    String res = "";
                    res = HttpUploadFile.formUpload(urlStr, textMap, fileMap,"");
                    return res;
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.i("UMAPClient", "result===" + result);
                    JSONObject js_result;
                    try {
                        // A reply that is not JSON, or that lacks "code" or "success", lands in
                        // the catch block and becomes an error callback.
                        js_result = new JSONObject(result);
                        int icode = js_result.getInt("code");
                        Boolean bsuccess = js_result.getBoolean("success");
                        // Both conditions are required: {"code":200,"success":false} is still
                        // treated as a failure.
                        if(icode==200 && bsuccess){
                            echo(type, callbackContext);
                        }else{
                            echo("", callbackContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        echo("", callbackContext);
                    }
                }
            }.execute();
            return true;
        } else if(TextUtils.equals(action, ACTION_ZJ)){
            // args[0] is a token passed as an extra. bfrom false is set the same way as in the
            // other module launches.
            String token = (String) args.get(0);
            Intent intent = new Intent(cordova.getActivity(),ZhuanjiaActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("bfrom", false);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action, ACTION_ZJLOGIN)){
            // Echoes only the user name from UMAPApp's user token. An empty name becomes an error
            // callback.
            String uname  = UMAPApp.getIns().getUserToken().getUname();
            echo(uname, callbackContext);
            return true;
        } else if(TextUtils.equals(action, ACTION_SHARE)){
            Log.i("UMAPClient", "ACTION_SHARE===share");
            // args are [code, url, title]. Codes "1", "24", "6", "22" and "23" call
            // share_SinaWeibo, share_QQFriend, share_Qzone, share_WxFriend and share_CircleFriend
            // in that order. Any other code does nothing.
            String share_code = (String) args.get(0);
            String share_URL = (String) args.get(1);
            String share_Title = (String) args.get(2);

            Log.i("zhy", "share_code="+share_code+";share_URL="+share_URL+";share_Title="+share_Title);

            // No callback is sent for any share. Results appear only as toasts from each
            // platform's listener.
            if (share_code.equals("1")) {
                share_SinaWeibo(share_Title,share_URL);
            }else if (share_code.equals("24")) {
                share_QQFriend(share_Title,share_URL);
            }
            else if (share_code.equals("6")) {
                share_Qzone(share_Title,share_URL);
            } else if (share_code.equals("22")) {
                share_WxFriend(share_Title,share_URL);
            } else if (share_code.equals("23")) {
                share_CircleFriend(share_Title,share_URL);
            }
            return true;
        } else if(TextUtils.equals(action, ACTION_NONGYE)){
            // args are [uname, token], in that order, which is the reverse of the order the extras
            // are put.
            String uname = (String) args.get(0);
            String token = (String) args.get(1);
            Intent intent = new Intent(cordova.getActivity(),HuMaNongYeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("uname", uname);
            intent.putExtra("bfrom", false);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action, ACTION_NONGYELOGIN)){
            String uname  = UMAPApp.getIns().getUserToken().getUname();
            String token  = UMAPApp.getIns().getUserToken().getToken();
            Log.i("zhy", uname);
            // The reply joins the two values with a semicolon, so user "u" with token "t" is
            // echoed as "u;t". The web side must split on the first semicolon.
            echo(uname + ";" + token, callbackContext);
            return true;
        } else if(TextUtils.equals(action, ACTION_LVYOU)){
            // Starts the activity with bfrom false and sends no callback, like the other module
            // launches.
            Intent intent = new Intent(cordova.getActivity(),HuMaLvYouActivity.class);
            intent.putExtra("bfrom", false);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action, ACTION_HMTXXI)){
            // Unlike the other module launches, this intent carries no bfrom extra.
            Intent intent = new Intent(cordova.getActivity(),TaxiActivity.class);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action, ACTION_LVYOULOGIN)){
            // Returns true without a callback, so the web side's success and error handlers are
            // never called for this action.
            return true;
        } else if(TextUtils.equals(action,ACTION_URL5)){
            // args are [url, title]. The intent is built on Cordova's thread pool, and WebActivity
            // gets flag "5".
            final String targetUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("flag", "5");
                    intent.putExtra("title", str_title);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        } else if(TextUtils.equals(action,ACTION_URL6)){
            // Same as url5, except that WebActivity gets flag "6".
            final String targetUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("flag", "6");
                    intent.putExtra("title", str_title);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }else if(TextUtils.equals(action,ACTION_URL2)){
            // Same pattern, with flag "2". url7 below sends the same flag value.
            final String targetUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("flag", "2");
                    intent.putExtra("title", str_title);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }else if(TextUtils.equals(action, ACTION_TUZHI)){
            // Starts the module activity with bfrom false. No arguments are read and no callback
            // is sent.
            Intent intent = new Intent(cordova.getActivity(),HuMaTuZhiActivity.class);
            intent.putExtra("bfrom", false);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action, ACTION_ZHENGWU)){
            Intent intent = new Intent(cordova.getActivity(),HuMaZhengWuActivity.class);
            intent.putExtra("bfrom", false);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(TextUtils.equals(action,ACTION_URL7)){
            // Same as url2, including flag "2", so WebActivity receives identical extras from both
            // actions.
            final String targetUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("flag", "2");
                    intent.putExtra("title", str_title);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }else if(TextUtils.equals(action,ACTION_URL)){
            // Same pattern, with the flag set to the text "url".
            final String targetUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("flag", "url");
                    intent.putExtra("title", str_title);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }else if(TextUtils.equals(action, ACTION_PLAYVIDEO)){
            // args[0].flashurl must be a String, because the cast fails on any other type and a
            // missing key throws JSONException.
            JSONObject object= (JSONObject) args.get(0);
            final String flashurl = (String) object.get("flashurl");

            Log.i("wwq", flashurl);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(), VideoPlActivity.class);
                    intent.putExtra("flashurl", flashurl);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }else if(TextUtils.equals(action, ACTION_SETTINGINF0)){
            // args[0].data supplies five fields that are stored as strings, with "" for missing
            // ones. They are committed together in one edit and then passed to getDnd. No callback
            // is sent.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            String ringDown = data.optString("ringDown");
            String vibrate = data.optString("vibrate");
            String dnd = data.optString("dnd");
            String starttime = data.optString("starttime");
            String endtime = data.optString("endtime");
            SharedPreferences vPrefs =cordova.getActivity().getSharedPreferences("eltetro_dnd", cordova.getActivity().MODE_PRIVATE);
            SharedPreferences.Editor vEditor = vPrefs.edit();
            vEditor.putString("ringDown", ringDown);
            vEditor.putString("vibrate", vibrate);
            vEditor.putString("dnd", dnd);
            vEditor.putString("starttime", starttime);
            vEditor.putString("endtime", endtime);
            vEditor.commit();
            getDnd(ringDown, vibrate, dnd, starttime,
                    endtime);
            return true;
        }else if(TextUtils.equals(action, ACTION_GETTINGINFO)){
            // Returns all five stored values, and any that were never set come back as "". This is
            // always a JSONObject, so echo never reports an error here.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("eltetro_dnd",cordova.getActivity().MODE_PRIVATE);

            String ringDown = vPrefs.getString("ringDown", "");
            String vibrate = vPrefs.getString("vibrate", "");
            String dnd = vPrefs.getString("dnd", "");
            String starttime = vPrefs.getString("starttime", "");
            String endtime = vPrefs.getString("endtime", "");
            try{
                JSONObject settings = new JSONObject();
                settings.put("ringDown", ringDown);
                settings.put("vibrate", vibrate);
                settings.put("dnd", dnd);
                settings.put("starttime", starttime);
                settings.put("endtime", endtime);
                echo(settings, callbackContext);

            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }else if(TextUtils.equals(action,ACTION_STARTZXCGB)){

            // Starts the named package when it has a launch intent. getLaunchIntentForPackage
            // returns null for an app that is not installed, and then the fallback link opens in a
            // viewer instead.
            PackageManager packageManager = getApplication().getPackageManager();
            Intent intent= new Intent();
            try {

                intent = packageManager
                        .getLaunchIntentForPackage("com.taihe.zcgbim");
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            // The intent also stays null when the lookup throws, because the assignment never
            // completes. Both cases take the fallback path.
            if (intent == null) {
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://portal.example"));
                intent1.setAction(Intent.ACTION_VIEW);
                cordova.getActivity().startActivity(intent1);
            } else {
                cordova.getActivity().startActivity(intent) ;
            }
            return true;
        }else if(TextUtils.equals(action,ACTION_WEBURL)){
            // Opens args[0].data.url with ACTION_VIEW, so the system picks the handling app. No
            // callback is sent.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            String url = data.optString("url");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            cordova.getActivity().startActivity(intent);
            return true;

        }else if(TextUtils.equals(action,ACTION_TODDING_SETNOTICETIME)){
            // Stores args[0].data.time under the key "time". A missing field is stored as "".
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            String time = data.optString("time");

            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("eltetro_dnd", cordova.getActivity().MODE_PRIVATE);
            SharedPreferences.Editor vEditor = vPrefs.edit();
            vEditor.putString("time", time);
            vEditor.commit();
            return true;

        }else if(TextUtils.equals(action,ACTION_TODDNG_GETNOTICETIME)){
            // An unset time is replied as the number 0, while a stored time is replied as a
            // string. A JS caller may therefore see {"time":0} or {"time":"15"}.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("eltetro_dnd", cordova.getActivity().MODE_PRIVATE);
            String time = vPrefs.getString("time", "");
            if(time.equals("")){
                try {
                    JSONObject jsonobject=new JSONObject();
                    jsonobject.put("time",0);
                    echo(jsonobject,callbackContext);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                try {
                    JSONObject jsonobject=new JSONObject();
                    jsonobject.put("time",time);
                    echo(jsonobject,callbackContext);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }else if(TextUtils.equals(action,ACTION_SET_USERINFO)){
            // args[0] and its "data" field are each parsed from their text form, so both may
            // arrive as JSON strings. A missing username or password throws JSONException out of
            // execute.
            JSONObject jsonObject = new JSONObject(args.getString(0));
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("sp", cordova.getActivity().MODE_PRIVATE);

            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            String username = jsonObjectdata.getString("username");
            String password = jsonObjectdata.getString("password");
            // The two values are committed in separate edits to the "sp" preferences, which
            // getUserInfo reads back.
            vPrefs.edit().putString("username",username).commit();
            vPrefs.edit().putString("password",password).commit();
            // The username becomes the push alias through mHandler, and it replaces any alias set
            // earlier by the jPush action.
            setAlias(username);
            return true;
        }else if(TextUtils.equals(action,ACTION_GET_USERINFO)){
            // Missing values come back as "". The reply is always an object, so it always goes
            // through the success path.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("sp", cordova.getActivity().MODE_PRIVATE);

            JSONObject ret = new JSONObject();
            ret.put("username",vPrefs.getString("username",""));
            ret.put("password",vPrefs.getString("password",""));

            echo(ret, callbackContext);

            return true;

        }else if(action.equals(ACTION_SCAN)){
            mCallbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
            cordova.startActivityForResult(this, intent, REQUESTCODE__SCAN);
            return true;
        }else if(action.equals(SETNOTICETIME)){
            // Stores the value under "tsTime", separately from the "time" key used by
            // setNotificationTime.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            String tstime = data.optString("time");

            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("eltetro_dnd", cordova.getActivity().MODE_PRIVATE);
            SharedPreferences.Editor vEditor = vPrefs.edit();
            vEditor.putString("tsTime", tstime);
            vEditor.commit();
            return true;

        }else if(action.equals(GETNOTICETIME)){
            // Same reply shape as getNotificationTime: the number 0 when unset, otherwise the
            // stored string.
            SharedPreferences vPrefs = cordova.getActivity().getSharedPreferences("eltetro_dnd", cordova.getActivity().MODE_PRIVATE);

            String times = vPrefs.getString("tsTime", "");
            if(times.equals("")){
                try {
                    JSONObject jsonobject=new JSONObject();
                    jsonobject.put("time",0);
                    echo(jsonobject,callbackContext);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                try {
                    JSONObject jsonobject=new JSONObject();
                    jsonobject.put("time",times);
                    echo(jsonobject,callbackContext);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        } else if(action.equals(ACTION_TODDING)){
            // Same launch-or-fallback pattern as startZXCGB, using a different package and a
            // different fallback link.
            PackageManager packageManager = getApplication().getPackageManager();
            Intent intent= new Intent();
            try {
                intent = packageManager
                        .getLaunchIntentForPackage("com.alibaba.android.rimet");
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            if (intent == null) {
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://download.alicdn.com/wireless/dingtalk/latest/rimet_700219.apk"));
                intent1.setAction(Intent.ACTION_VIEW);
                cordova.getActivity().startActivity(intent1);
            } else {
                cordova.getActivity().startActivity(intent);
            }
            return true;
        } else if(action.equals(ACTION_WEBGANSUURL)){
            // data.url and data.name must both exist and be strings. get throws JSONException when
            // a key is missing, and the cast fails on any other type.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            final String url=(String)data.get("url");
            final String titlename =(String)data.get("name");

            Intent intent = new Intent(cordova.getActivity(), GansuActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("name",titlename);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if(action.equals(ACTION_GETWEBGANSUJY)){
            // Same arguments and checks as getWebGanSuURL, but the values are passed to
            // DangyuanActivity.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            final String url=(String)data.get("url");
            final String name =(String)data.get("name");

            Intent intent = new Intent(cordova.getActivity(), DangyuanActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("name",name);
            cordova.getActivity().startActivity(intent);
            return true;
        }else  if(action.equals(ACTION_GETZHOUZHUAN)){
            // Same arguments and checks, passed to JiaoyuVideoActivity.
            JSONObject object = (JSONObject) args.get(0);
            JSONObject data = (JSONObject) object.get("data");
            final String url=(String)data.get("url");
            final String name =(String)data.get("name");

            Intent intent = new Intent(cordova.getActivity(), JiaoyuVideoActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("name",name);
            cordova.getActivity().startActivity(intent);
            return true;
        } else  if(action.equals(ACTION_DOWNLOAD)){

            // args are [url, extra], and both must be strings. The dialog is shown and execute
            // returns before any download starts, and no callback is ever sent.
            final String url=(String)args.get(0);
            final String extra=(String)args.get(1);

            String name=url.substring(url.lastIndexOf("/")+1);

            Log.i("UMAPClient","filename:"+name);

            // The download starts only from the positive button. The negative button just
            // dismisses the dialog.
            new AlertDialog.Builder(cordova.getActivity()).setTitle("提示")
                    .setMessage("您是否要下载此文件？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downoad(url,name);
                }
            }).create().show();

            return true;
        }else if(action.equals(ACTION_GETROUTINE)){
            // Builds a WXAPI for the app id and asks it to open the mini program with an empty
            // path and type 0. No callback is sent.
            final String APP_ID = "YOUR_WECHAT_APP_ID";
            final IWXAPI api = WXAPIFactory.createWXAPI(cordova.getActivity(), APP_ID);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINIPROGRAM_ID";
            req.path = "";
            req.miniprogramType = 0; // 正式版
            api.sendReq(req);
            return true;
        }

        // Returning false lets Cordova report an invalid action back to the web page.
        return false;
    }

    /**
     * Only responses of type 19 are cast to WXLaunchMiniProgram.Resp, so their extMsg can be read.
     * Other response types are left untouched.
     */
    public void onResp(BaseResp resp) {
        // 19：拉起小程序的回调
        if (resp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg;
        }
    }
    /**
     * Saves the file into the external storage root under name. The target must resolve inside
     * that directory, so a name of ".." or "" is refused with a failure toast before any request
     * is made.
     */
    private  void downoad(String url,String name) {
        File downloadDir = android.os.Environment.getExternalStorageDirectory();
        File target = new File(downloadDir, name);
        if (!isInsideDir(downloadDir, target)) {
            Toast.makeText(cordova.getActivity(), "下载失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A back press can cancel the spinner, but outside touches cannot. The download continues
        // either way, and the spinner is also dismissed on success or failure.
        final ProgressDialog pd;
        pd = new ProgressDialog(cordova.getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);// 设置是否可以通过点击Back键取消
        pd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // 设置取消的监听
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }

        });
        pd.setMessage("下载中,请稍后...");
        pd.show();
        HttpUtils httpUtils = new HttpUtils();
        // xUtils writes straight to the target path and calls back on completion. On success it
        // opens the file through FilesUtils.show.
        httpUtils.download(url, target.getPath(), new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The percentage uses long integer arithmetic, so 512 of 2048 bytes logs 25%, and
                // 2047 of 2048 logs 99%.
                Log.i("UMAPClient", "进度:" + current * 100 / total + "%");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                pd.dismiss();
                Toast.makeText(cordova.getActivity(), "下载成功！", Toast.LENGTH_SHORT).show();
                FilesUtils.show(cordova.getActivity(), responseInfo.result.getPath());

            }
            @Override

            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                Toast.makeText(cordova.getActivity(), "下载失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Receives the five do-not-disturb values right after set_settingInfo commits them.
     */
    private void getDnd(String ringDown, String vibrate, String dnd, String starttime, String endtime) {
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved and symbolic links are followed
     * before the check. A separator is appended so that "/sd" does not count as containing
     * "/sdcard". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // A target equal to the directory itself fails, because its path has no trailing
            // separator. That is why an empty file name is rejected in downoad.
            return targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 拍照选择器
     * @param iselnum
     */
    private void popupWindow_Show(int iselnum, boolean isReport){

        //使用contentView引入布局文件
        View contentView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.act_pump, null);

        // The three views act as cancel, gallery and camera buttons. The two action buttons start
        // their activity first and then dismiss the popup.
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_xiangce = (TextView) contentView.findViewById(R.id.tv_xiangce);
        TextView tv_xiangji = (TextView) contentView.findViewById(R.id.tv_xiangji);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zqy", "[Click]popupWindow_Dismiss");
                popupWindow_Dismiss();
            }
        });

        // The gallery option passes iselnum as the selection limit. isReport does not affect it.
        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zqy", "[Click]xiangce");
                popupWindow_xiangce(iselnum);
                popupWindow_Dismiss();
            }
        });
        // isReport decides whether the camera writes to fileName or to a temp file that is then
        // cropped.
        tv_xiangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zqy", "[Click]xiangji");
                popupWindow_xiangji(iselnum,isReport);
                popupWindow_Dismiss();
            }
        });

        //设置弹窗宽高
        popupWindow = null;
        // A full-width popup sized to its content. Focusable, outside-touchable and a background
        // drawable together let a tap outside it close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        //设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);
        // Shown anchored to the bottom of the screen with no offset.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 模拟提交地址
     */
    private void initTask(){
        asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                File file = new File("/storage/emulated/0/GoStore/icon/2137923823.jpg");
                String response = UploadImage.uploadFile(file, "");
                return response;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);


            }
        };
    }
    /**
     * 取消窗口
     */
    private void popupWindow_Dismiss(){
        // Checks for null and for showing, so a repeated dismissal or one made before any popup
        // exists does nothing.
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * 打开相册
     */
    private void popupWindow_xiangce(int iselnum){

        Log.i("zqy", "popupWindow_xiangce");
        // ImgSelectActivity receives the limit as "selnum". Its result returns under
        // REQUESTCODE_XIANGCE as an "imgselect" list of ImageModel.
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), ImgSelectActivity.class);
        intent.putExtra("selnum", iselnum);
        cordova.startActivityForResult(UMAPClient.this, intent, REQUESTCODE_XIANGCE);

    }
    /**
     * 打开相机
     */
    private void popupWindow_xiangji(int iselnum,boolean isReport){

        Log.i("zqy", "popupWindow_xiangji");

        // Report mode repeats photoHandler's case 0: it makes a timestamped PNG path in fileName
        // and goes through the re-encode and base64 branch.
        if(isReport){
            // 生成文件名
            DateFormat format = new DateFormat();
            String name =  format.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".png";
            fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";
            File out = new File(fileName);
            if (!out.exists()) {
                out.mkdirs();
            }
            File outFile = new File(fileName, name);
            fileName += name;
            Uri uri = Uri.fromFile(outFile);
            Intent xj = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            xj.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            xj.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            cordova.startActivityForResult(UMAPClient.this, xj, REQUESTCODE_XIANGJI);
        }else{
            // Non-report mode writes a "temp"+millis JPEG under sImgPath and uses PHOTOHRAPH, so
            // onActivityResult goes on to crop that file.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            picture = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));

            cordova.startActivityForResult(UMAPClient.this, openCameraIntent, PHOTOHRAPH);
        }
    }

    //------------------------------------mp3--------------------

    /**
     * 上传录音文件
     * @param args
     * @param callbackContext
     */
    private void mp3load(JSONArray args, CallbackContext callbackContext) {

        String url = "";

        try {
            // The recording path, the raw args and the callback all go to FileTransfer.upload_mp3,
            // which answers the web side. Here exceptions are only printed.
            FileTransfer fileTransfer = new FileTransfer();
            fileTransfer.upload_mp3(file_mp3.toString(), url,
                    args,callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 录音文件上传
     * @param audioFile
     */
    private void audioUpLoad(final File audioFile) {
        // Sends the file as a multipart "file" part with a "desc" text part. On status 200 it
        // prints the response, and the connection manager is shut down whether or not the post
        // succeeds.
        new Thread() {
            public void run() {
                String surl = "http://localhost:8080/action.jsp";
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost post = new HttpPost(surl);
                FileBody fileBody = new FileBody(audioFile);
                StringBody stringBody;
                try {
                    stringBody = new StringBody("文件的描述");
                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart("file", fileBody);
                    entity.addPart("desc", stringBody);
                    post.setEntity(entity);
                    HttpResponse response = httpclient.execute(post);
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        HttpEntity r_entity = response.getEntity();
                        if (entity != null) {
                            System.out.println(entity.getContentLength());
                            System.out.println(EntityUtils.toString(r_entity));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpclient.getConnectionManager().shutdown(); // 关闭连接
            }
        }.start();
    }

    /**
     * Releases what the actions acquired: location updates, the recorder, the player, and finally
     * ShareSDK for the application context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }

        if(mRecorder != null){
            mRecorder.stop();
            mRecorder = null;
        }

        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        ShareSDK.stopSDK(getAppContext());
    }

    /**
     * Joins the response lines with no separator, using the default charset, so "a\r\nb" comes
     * back as "ab".
     */
    protected String parseResponseResult(HttpResponse response) throws IOException {
        InputStream input = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringWriter writer = new StringWriter();
        String line = reader.readLine();
        while (line != null) {
            writer.write(line);
            line = reader.readLine();
        }
        return writer.toString();
    }

    /**
     * Round-trips the string through bytes in the default charset and drops the line breaks in the
     * same way. Used by the post action's onSuccess.
     */
    protected String parseResponseResult(String body) throws IOException {
        InputStream input = new ByteArrayInputStream(body.getBytes());
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringWriter writer = new StringWriter();
        String line = reader.readLine();
        while (line != null) {
            writer.write(line);
            line = reader.readLine();
        }
        Log.e("BaseService", writer.toString());
        return writer.toString();
    }

    /**
     * String json字符串转化为键值对
     * @param jsonText
     * @return
     */
    public static HashMap<String,String> parserToMap(String jsonText){
        // Each top-level value is turned into text: nested objects become their JSON text and
        // numbers their digits. Invalid JSON yields an empty map instead of an exception.
        HashMap<String, String> map=new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String  key=keys.next();
                String value=json.get(key).toString();
                map.put(key, value);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return map;
    }

    public static List<NameValuePair> parse (String jsonText)
    {
        // Builds the same key and value text pairs as NameValuePair entries, in the order keys()
        // returns them. Invalid JSON yields an empty list.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> keys = json.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                String value = json.get(key).toString();
                nvps.add(new BasicNameValuePair(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nvps;
    }
    /**
     * String json字符串转化为键值对
     * @param jsonText
     * @return
     */
    public static RequestParams parserToRequest(String jsonText){
        // Adds each top-level key and value as an xUtils body parameter. Invalid JSON returns
        // empty params, and post still sends the request.
        RequestParams params = new RequestParams();
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.get(key).toString();
                params.addBodyParameter(key,value);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 扫描、拍照、选图等页面的返回回调
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // The checks below are separate ifs, not one else chain, so one result can be examined by
        // more than one block. Each block answers mCallbackContext, either directly or through
        // imageToBase64.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("onactivityresult", "onactivityresult");
        // JSONObject.quote escapes the scan text, so a result of He said "hi" is sent as
        // {"code":"He said \"hi\""}.
        if (requestCode==Constant.REQ_QR_CODE && resultCode==Activity.RESULT_OK) {
            Bundle bundle=intent.getExtras();
            String scanResult = bundle.getString(Constant.INTENT_EXTRA_KEY_QR_SCAN);
            Log.i("----------------------", scanResult);
            echo("{\"code\":" + JSONObject.quote(scanResult) + "}", mCallbackContext);
        }
        // Without mounted external storage the call returns and sends no callback. Otherwise the
        // file at fileName is decoded and written back over itself as PNG at quality 100.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_XIANGJI) {
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                Log.e("sd卡不可用","sd卡不可用");
                return;
            }
            imageFile = new File(fileName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
            try {
                Log.e("fileName","fileName"+fileName);
                FileOutputStream fos = new FileOutputStream(fileName);
                // The base64 reply comes from imageToBase64 on its own thread. Only a failed
                // compress answers directly here, with a success message text.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)){     // 以PNG格式重新写入
                    Log.wtf("UMAP_ECHO_FILE_NAME", fileName +"_____________________");

                    imageToBase64(fileName);

                } else {
                    echo("文件存储失败", mCallbackContext);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUESTCODE_XIANGCE && resultCode == Activity.RESULT_OK) {
            if (null == intent) {
                return;
            }
            Bundle b = intent.getExtras();
            boolean isSelAll = b.getBoolean("op",false);
            int selnum = b.getInt("imgnum",0);
            List<ImageModel> imageModelList = new ArrayList<ImageModel>();
            // The picker returns its choices as a serialized ImageModel list. The "op" and
            // "imgnum" extras are read, but the reply is built only from the paths.
            List<ImageModel> mImageModelList = (List<ImageModel>) b.getSerializable("imgselect");
            String strpath="";
            // Paths are joined with a comma after each one, and the last comma is cut off below,
            // so "/a.jpg,/b.jpg," becomes "/a.jpg,/b.jpg".
            for (ImageModel imgBean: mImageModelList){
                strpath +=imgBean.getPath()+",";
            }
            // An empty selection echoes "", which reaches the web side as an error callback.
            if(strpath.equals("") || strpath.length()<=0){
                echo("", mCallbackContext);
            }else{
                Log.i("zqy", "imgpath=="+strpath);
                imageToBase64(strpath.substring(0, strpath.length()-1));
            }
        }else if(requestCode==REQUESTCODE__SCAN && resultCode==Activity.RESULT_OK){
            // Reads the "qrcode" extra, with "" when it is absent, and wraps it as {"code": ...}
            // in the same way as the REQ_QR_CODE branch.
            if (null == intent) {
                return;
            }
            Bundle b = intent.getExtras();

            String qrcode = b.getString(PUTEXTRA_QRCODE,"");

            qrcode = "{\"code\":"+ JSONObject.quote(qrcode)+"}";
            echo(qrcode, mCallbackContext);
        }

        //跳转选择图片
        if (requestCode != NONE ) {
            // After a successful photo the same file is handed to the crop activity. The chain
            // ends in the PHOTORESOULT block.
            if (requestCode== PHOTOHRAPH && resultCode == Activity.RESULT_OK) {         //拍照完成回调
                Log.i("zqy", "picture==>"+picture.toString());
                startPhotoZoom(Uri.fromFile(picture));
            }

            // PHOTOZOOM crops the uri that the returned intent carries. It does not check
            // resultCode, only that an intent is present.
            if (requestCode == PHOTOZOOM) {
                if (null == intent) {
                    return;
                }
                startPhotoZoom(intent.getData());
            }

            // Replies with picture's path whenever an intent comes back, whatever the resultCode
            // is, because the crop writes into that file.
            if (requestCode== PHOTORESOULT) {
                if (intent != null)
                    echo(picture.getAbsolutePath(), mCallbackContext);
            }
        }
    }

    /**
     * Starts the system crop activity. "output" is the input uri itself, so the crop overwrites
     * the source file, and "return-data" false keeps the image out of the result intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.putExtra("scale", true);
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        cordova.startActivityForResult(UMAPClient.this, intent, PHOTORESOULT);

    }

    /**
     * The one rule behind every string reply: a null or empty message becomes
     * callbackContext.error with a fixed text. Every echo("") in this class is therefore an error
     * on the JS side.
     */
    private static void echo(String message, CallbackContext callbackContext) {

        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Only type 1 replies. It sends the File serialized by Gson. Any other type sends nothing.
     */
    private static void echo(File file, CallbackContext callbackContext , int type) {

        if(type == 1){
            Gson gson = new Gson();
            String resultjson = gson.toJson(file);
            Log.e("UMAP",  resultjson+ "___________________________________");
            callbackContext.success(resultjson);
        }
    }

    /**
     * Measures the image at fileName with a bounds-only decode. The scale doubles while either
     * side divided by it is still at or above its limit, so 2160x3840 passes 1, 2 and 4 and stops
     * at 8, giving 270x480.
     */
    private int getZoomScale(File file){
        int scale = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
        int max_w = IMAGE_MAX_WIDTH;
        int max_h = IMAGE_MAX_HEIGHT;
        while ((opts.outWidth / scale >= max_w)
                || (opts.outHeight / scale >= max_h)) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * An empty MAC address only shows a toast. Otherwise a worker thread sends 2 (progress), logs
     * in, stores the ServInfo in TempData on success, and then sends 4 or 5 to MsgHandler.
     */
    protected void login() {
        Handler loginHandler = new MsgHandler();
        final ServInfo servInfo = new ServInfo();
        final String macAddress = getMacAddr();
        if(macAddress.length() == 0)
        {
            UIUtil.showToast(getAppContext(), "MacAddress is empty !");
        }
        else
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loginHandler.sendEmptyMessage(2);
                    boolean ret = VMSNetSDK.getInstance().login(Constants.ADDR, "admin", "YOUR_VMS_PASSWORD", macAddress, servInfo);
                    if(ret) {
                        TempData.getInstance().setLoginData(servInfo);
                        loginHandler.sendEmptyMessage(4);
                    } else {
                        loginHandler.sendEmptyMessage(5);
                    }
                }
            }).start();
        }
    }

    /**
     * 获取wifi的mac地址
     */
    protected String getMacAddr() {
        // A null MAC from the Wi-Fi connection info becomes "", which login treats as the empty
        // case.
        WifiManager wm = (WifiManager)cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wm.getConnectionInfo().getMacAddress();
        if(mac == null) mac = "";

        return mac;
    }

    /**
     * Shown when MsgHandler receives code 2 at the start of the login thread.
     */
    private void showLoginProgress(){
        UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
    }

    private void cancelProgress(){
        UIUtil.cancelProgressDialog();
    }

    /**
     * The failure toast includes the description from UIUtil.getErrorDesc.
     */
    public void onLoginFailed(){
        UIUtil.cancelProgressDialog();
        //登录失败显示错误原因
        UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed, UIUtil.getErrorDesc()));
    }

    /**
     * After a successful login the progress dialog is closed and ResourceListActivity is opened.
     */
    public void onLoginSuccess(){
        UIUtil.cancelProgressDialog();
        Intent intent = new Intent(cordova.getActivity(), ResourceListActivity.class);
        cordova.getActivity().startActivity(intent);
    }

    // ----------------------------分享方法----------------

    private void share_CircleFriend(String share_title,String share_url) {
        // The install check runs first, and without the app only a toast is shown. The share is a
        // web page with the same text used as title and body.
        if (! isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(cordova.getActivity().getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型为网页链接
            sp.setTitle(share_title);
            sp.setText(share_title);
            // The shared image is a bundled drawable saved as p4.jpg. An empty path from
            // saveBitmap means saving failed, and the share then goes out without an image.
            String imagePath = saveDrawableById(R.drawable.zhihuichengshi3, "p4.jpg", Bitmap.CompressFormat.JPEG);
            if(!imagePath.equals("")){
                sp.setImagePath(imagePath);
            }
            sp.setUrl(share_url);
            // The listener only shows toasts, so the web side learns nothing about the outcome.
            platform_circle.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
            // 执行图文分享
            platform_circle.share(sp);
        }
    }

    /**
     * Same flow as share_CircleFriend but for the Wechat platform with the base ShareParams, and
     * the url is set before the image.
     */
    private void share_WxFriend(String share_title,String share_url) {
        if (! isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(cordova.getActivity().getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型为网页链接
            sp.setTitle(share_title);
            sp.setText(share_title);
            sp.setUrl(share_url);
            String imagePath = saveDrawableById(R.drawable.zhihuichengshi3, "p4.jpg", Bitmap.CompressFormat.JPEG);
            if(!imagePath.equals("")){
                sp.setImagePath(imagePath);
            }
            platform_wxFriend.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // 分享失败的回调
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // 分享成功的回调
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    // 分享取消的回调
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
            // 执行图文分享
            platform_wxFriend.share(sp);
        }
    }

    /**
     * There is no install check here. share_url is used as both the title link and the site link,
     * and the site name is the app name string.
     */
    private void share_Qzone(String share_title,String share_url) {
        platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(share_title);
        sp.setText(share_title);
        sp.setTitleUrl(share_url);
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if(!imagePath.equals("")){
            sp.setImagePath(imagePath);
        }
        sp.setSite(cordova.getActivity().getResources().getString(R.string.app_name));
        sp.setSiteUrl(share_url);


        platform_qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 取消分享的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qzone.share(sp);
    }
    /**
     * Turns a drawable into a Bitmap and then into a file in the storage root, returning its path
     * or "" on failure.
     */
    public String saveDrawableById(int drawableId, String fileName,
                                   Bitmap.CompressFormat format) {
        Drawable drawable = idToDrawable(drawableId);
        Bitmap bitmap = drawableToBitmap(drawable);
        return saveBitmap(bitmap, fileName, format);
    }

    public Drawable idToDrawable(int id) {
        return  cordova.getActivity().getResources().getDrawable(R.drawable.zhihuichengshi3);
    }

    /**
     * A null drawable gives null. Any other drawable must be a BitmapDrawable for the cast to
     * succeed.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Overwrites the named file in the external storage root on every call, so each share rewrites
     * p4.jpg. Returns "" when writing throws IOException.
     */
    public String saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        String filepath = "";
        File file = new File(android.os.Environment
                .getExternalStorageDirectory(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.close();
            // The path is set only after compress and close complete, so "" always means the write
            // did not finish.
            filepath = file.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * No install check, as with share_Qzone. The title links to share_url through setTitleUrl.
     */
    private void share_QQFriend(String share_title,String share_url) {
        platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setTitleUrl(share_url); // 标题的超链接
        sp.setText(share_title);
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if(!imagePath.equals("")){
            sp.setImagePath(imagePath);
        }

        platform_qqFriend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 取消分享的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qqFriend.share(sp);
    }

    /**
     * The body text is the title immediately followed by the url, with no separator. The url is
     * also set separately.
     */
    private void share_SinaWeibo(String share_title,String share_url) {
        platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        System.out.println("platform_sina.isValid()----"+platform_sina.isValid());
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型为网页链接
        sp.setTitle(share_title);
        sp.setText(share_title + share_url);
        sp.setUrl(share_url);
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if(!imagePath.equals("")){
            sp.setImagePath(imagePath);
        }
        platform_sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 取消分享的回调
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });

        platform_sina.share(sp);
    }

    /**
     * Broadcasts a media scan for fileName and then deletes the file. It does nothing when
     * fileName is empty.
     */
    private void deletePic() {
        if (!TextUtils.isEmpty(fileName)) {
            // 通知媒体库扫描该文件，再删除文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(fileName);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            cordova.getActivity().sendBroadcast(intent);
            file.delete();
        }
    }


    /**
     * 判断微信客户端是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package looking for an exact package-name match. A null list
        // counts as not installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断QQ客户端是否安装
     */
    public static boolean isQQClientAvailable(Context context) {
        // The same linear scan as isWeixinAvilible, looking for a different package name.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws when the package is absent. The catch turns that into a null, and the
     * null into false.
     */
    private boolean isAppInstalled(String packagename, Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Completions from SinaWeibo are ignored while platform_sina is not valid. All others are
     * posted with arg1 = 1, arg2 = action and obj = platform.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {

        System.out.println("plat.getName()--->" + plat.getName() + "    :"
                + SinaWeibo.NAME);

        if (plat.getName().equals(SinaWeibo.NAME) && (!platform_sina.isValid())) {

        } else {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            UIHandler.sendMessage(msg);
        }
    }

    /**
     * Posts arg1 = 2 with the action and platform, the same layout onComplete uses.
     */
    @Override
    public void onError(Platform plat, int action, Throwable t) {

        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg);
    }

    /**
     * Posts arg1 = 3 with the action and platform.
     */
    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg);
    }


    /**
     * Dispatches on msg.what. Codes 1–3 show share toasts. The upload codes answer the
     * CallbackContext carried in msg.obj with the response body, "ok" or "faild".
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                // The server response is read from the message data Bundle, not from obj, which
                // holds the callback.
                case UPLOADFILE_SUCCESS:
                    echo(msg.getData().getString("response"), (CallbackContext) msg.obj);
                    break;
                case Request_Succeed:  //文件传输
                    echo("ok",(CallbackContext) msg.obj);
                    break;
                case Request_Faild:
                    echo("faild",(CallbackContext) msg.obj);
                    break;
                case Request_Error:
                    echo("faild",(CallbackContext) msg.obj);
                    break;
            }
        }
    };

    /**
     * 传递json参数
     * @param message
     * @param callbackContext
     */
    private void echo(JSONObject message, CallbackContext callbackContext) {

        // A non-null object is always a success reply. Unlike the String echo, an empty object
        // still counts as success.
        if (message != null) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * 本地图片转base64传输
     *
     * @param path
     */
    public static void imageToBase64(final String path) {
        // Reads the whole file on a new thread, Base64-encodes it and answers mCallbackContext
        // with a "data:image/png;base64," prefix. An empty path returns without any callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Because the thread reads the static mCallbackContext when it replies, a request
                // started in the meantime would receive this image.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                InputStream is = null;
                byte[] data;
                String result;
                try {

                    is = new FileInputStream(path);
                    //创建一个字符流大小的数组。
                    data = new byte[is.available()];
                    //写入数组
                    is.read(data);
                    //用默认的编码格式进行编码
                    result = Base64.encodeToString(data, Base64.DEFAULT);
                    Log.i("base64", result);
                    // Base64.DEFAULT inserts line breaks into the encoded text, and those breaks
                    // are kept in the data URL sent back.
                    echo("data:image/png;base64," + result, mCallbackContext);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }


    // 位置监听事件
    private LocationManager locationManager;
    /**
     * Set by getLocation to the chosen provider name. It keeps its previous value when no provider
     * is enabled.
     */
    private String provider;

    /**
     * Only writes the coordinates to the log. Nothing here reaches the web side.
     */
    private void showLocation(Location location) {
        String locationStr = "维度：" + location.getLatitude() + "\n" + "经度："
                + location.getLongitude();
        Log.wtf("xxx", locationStr +"__");
    }

    /**
     * Only location changes are handled, and they are logged through showLocation. Provider state
     * changes are ignored.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // 显示新的位置信息
            showLocation(location);
        }
    };


    /**
     * Receives the login thread's codes: 2 shows progress, 3 cancels it, 4 handles success and 5
     * handles failure, all on the thread that created the handler.
     */
    @SuppressLint("HandlerLeak")
    private final class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    onLoginSuccess();
                    break;
                case 5:
                    onLoginFailed();
                    break;
                case 2:
                    showLoginProgress();
                    break;
                case 3:
                    cancelProgress();
                    break;
            }
        }
    }
}
