/*
 * Serves as a Cordova plugin: execute takes an action name and a JSON argument array from
 * JavaScript and runs one branch for it. A branch may open an activity, read or write
 * SharedPreferences, start an upload or GET request, record and play audio, or begin a photo flow.
 * Results go back through the CallbackContext via the echo helpers, which report an empty string
 * as an error. Background uploads answer through UIHandler messages that carry their callback,
 * while the photo flows answer later through the static mCallbackContext, which getPhoto must set
 * first. recordStart must run before recordEnd and rec_play, since all three share file_mp3 and
 * mRecorder.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.core.util.PackageInfoUtils;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.cordovaplugin.mp3recorder.MP3Recorder;
import com.unicom.unicomdangjian.ui.activity.DalianWebActivity;
import com.unicom.unicomdangjian.ui.activity.DangyuanActivity;
import com.unicom.unicomdangjian.ui.activity.PlayPLDActivity;
import com.unicom.unicomdangjian.utils.WxShareUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMAPClient extends UMAPlugin {
    /**
     * These strings are compared against the action name passed to execute, and each one selects
     * one branch there; the "javaToJs" notes mark actions that answer through the callback.
     */
    private static final String ACTION_GET = "get";//javaToJs
    private static final String ACTION_POSTFILE = "postFile";//javaToJs
    private static final String ACTION_VIDEO = "showVideo";//javaToJs
    private static final String ACTION_POSTFILE_OLD = "postFile_old";//javaToJs
    private static final String ACTION_WEBURL = "getWebUrl";
    private static final String ACTION_TODDING = "todding";
    private static final String ACTION_GETGANSUJYVIDEO = "getWebGanSujyVideoURL";
    private static final String ACTION_STARTZXCGB = "startZXCGB";
    private static final String ACTION_GETWEBGANSUJY = "getWebGanSujyURL";
    private static final String ACTION_DOWNLOAD = "down";
    private static final String ACTION_GOTOMEETING = "gotoMeeting";
    private static final String ACTION_NARBAR = "setNavBar";
    private static final String ACTION_SHARE_WECHAT = "shareWeChat";
    private static final String ACTION_GETTINGINFO = "get_settingInfo";
    private static final String ACTION_SETTINGINF0 = "set_settingInfo";
    private static final String ACTION_SETTIME = "setNotificationTime";
    private static final String ACTION_GETTIME = "getNotificationTime";
    public static final String ACTION_GET_USERINFO ="getUserInfo";
    public static final String ACTION_SET_USERINFO ="setUserInfo";

    private static final String GETNOTICETIME="getNotice_Time";
    private static final String SETNOTICETIME="setNotice_Time";
    private static final String ACTION_UUID = "getUUID";

    private static final String ACTION_URL = "url";
    private static final String ACTION_URL5 = "url5";
    private static final String ACTION_URL6 = "url6";
    private static final String ACTION_URL7 = "url7";
    private static final String ACTION_URL2 = "url2";
    private static final String ACTION_GOWEBVIEW = "goWebView";
    private static final String ACTION_GET_JPUSH_NOTIFICATION = "jpush_notification";//获取 通知消息
    private static final String ACTION_GET_JPUSH_NOTIFICATION_CLS = "jpush_notification_cls";//清空 通知消息
    private static final String ACTION_PIC_SELECT = "picker";//  参2选择相册
    private static final String ACTION_SHARE = "shareNews";//分享
    private static final String ACTION_XUEXI = "getXueXi";//学习强国
    private static final String ACTION_LOADPAGE ="loadPage";
    private static final String ACTION_VERSIONNAME = "versionname";
    private static final String ACTION_LVYOULOGIN = "gethmLvyouLogin";//旅游登录
    private static final String ACTION_TAKE_PHOTO = "getPhoto";// 参1 拍照
    /**
     * Time of the last isFastClick call that was let through; it is static, so every instance
     * shares one debounce window.
     */
    private static long lastClickTime ;

    /**
     * Recording file of the latest recordStart; recordEnd and rec_play both read it, so a new
     * recordStart replaces what they see.
     */
    private File file_mp3 = null;
    private MP3Recorder mRecorder = null;
    /**
     * Only one player exists at a time, because rec_play releases the old one before it creates a
     * new one.
     */
    private  MediaPlayer mediaPlayer = null;
    /**
     * Both popups use this field, so popupWindow_Dismiss always closes whichever popup was built
     * last.
     */
    private  PopupWindow popupWindow = null;
    /**
     * Temp file the camera writes into on the crop path; onActivityResult reads it again for
     * PHOTOHRAPH, so it must still be set when the camera returns.
     */
    private File picture = null;

    private static final String ACTION_RECORD_START = "recordStart";//录音开始
    private static final String ACTION_RECORD_STOP = "recordEnd";//录音停止返回路径
    private static final String ACTION_RECORD_PLAY = "rec_play";//录音播放
    private static final String ACTION_RECORD_PSTOP = "rec_playstop";//录音播放停止
    private static final String ACTION_RECORD_UPLOAD = "rec_upload";//录音上传
    /**
     * Static callback for the photo flows: getPhoto sets it, and onActivityResult and the static
     * imageToBase64 answer it later, since the latter has no instance field to reach.
     */
    private static CallbackContext mCallbackContext;
    private File imageFile = null;
    /**
     * Scratch state for the two upload actions; each call rebuilds the maps, and the upload thread
     * copies them into its own final fields before a later call can overwrite them.
     */
    private Map<String, String> params;
    private String image_address;
    private Map<String, File> files;
    private String url =null;
    /**
     * Message code for a successful upload that carries the server reply; it is distinct from the
     * literal codes 1 to 6 that UIHandler also handles.
     */
    private static final int UPLOADFILE_SUCCESS = 99;
    /**
     * Full path of the photo for the REQUESTCODE_XIANGJI flow; it is set before the camera starts
     * and read back in onActivityResult.
     */
    private String fileName;
    /**
     * Request codes passed to cordova.startActivityForResult, so onActivityResult can tell which
     * screen returned.
     */
    private static final int REQUESTCODE_XIANGJI = 0x6001;//相机
    private static final int REQUESTCODE_XIANGCE = 0x6002;//相册
    public static final int REQUESTCODE__SCAN = 0x6003;//二维码扫描
    public static final String PUTEXTRA_QRCODE = "qrcode";//二维码扫描


    /**
     * Request codes for the camera-then-crop chain: NONE makes onActivityResult stop early,
     * PHOTOHRAPH leads to startPhotoZoom, and the crop result comes back as PHOTORESOULT.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;     // 拍照
    public static final int PHOTOZOOM = 2;      // 缩放
    public static final int PHOTORESOULT = 3;   // 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Read once when the class loads; camera temp files and cropped JPEGs are written directly
     * under this directory.
     */
    public static final File sImgPath = Environment.getExternalStorageDirectory();
    /**
     * Reads Settings.Secure.ANDROID_ID through the activity's content resolver; getUUID turns an
     * empty result into the error callback.
     */
    private String getUuid(){
        String uuid = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        return  uuid;
    }
    /**
     * Dispatches one call from JavaScript. A recognized action returns true, including branches
     * that fall through to the final return, and an unknown one returns false, which Cordova
     * reports as an invalid action. Many branches answer through echo, while some never answer the
     * callback at all.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // args.get(0) throws JSONException on an empty array, so every action needs at least one
        // argument to get past this line, even one that reads none.
        System.out.println("oout action:" + action + "; args:" + args.get(0));
        Log.d("ZCD","action"+action);

        try {
            String arg = args.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //金普智慧党建-跳转
        if ("goToJinPuElteTro".equals(action)) {
            // Opens DalianWebActivity with the first argument as url and a fixed title; no
            // callback is answered.
            Intent intent = new Intent(cordova.getActivity(), DalianWebActivity.class);
            intent.putExtra("url", args.getString(0));
            intent.putExtra("title", "金普党建");
            cordova.getActivity().startActivity(intent);
            return true;
        }
        //播放视频
        else if (action.equals(ACTION_VIDEO)) {
            try {
                // The whole first argument object is passed on as JSON text; any failure is only
                // printed, and the action still returns true without a callback.
                JSONObject arg_object = args.getJSONObject(0);
                Log.d("ZCD",""+arg_object.toString());
                Intent intent = new Intent(cordova.getActivity(), PlayPLDActivity.class);
                intent.putExtra("json",arg_object.toString());
                cordova.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        //清空 通知消息
        else if (action.equals(ACTION_GET_JPUSH_NOTIFICATION_CLS)) {
            // Writes an empty string under the key jpush_notification reads, so a later read
            // answers with the error callback.
            SharedPreferences pref = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(ACTION_GET_JPUSH_NOTIFICATION, "");
            editor.commit();
            return true;
        }
        else if (action.equals(ACTION_POSTFILE)) {
            // New maps on each call, so the previous upload's thread keeps its own copies.
            params = new HashMap();
            files = new HashMap();
            try {
                // If data, url or eventId is missing, the exception is swallowed, and the thread
                // below still starts with whatever fields were set before the failure.
                image_address = args.getJSONObject(0).getString("data");//获取图片地址
                url = args.getJSONObject(0).getString("url");//获取上传地址
                imageFile = new File(image_address);
                params.put("eventId", args.getJSONObject(0).getString("eventId"));//接口参数
                // Here the file part is keyed by its own path, while postFile_old keys it by
                // "file".
                files.put(image_address, imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {
                // These copies are made when the Runnable is built on the calling thread, so a
                // later postFile call that reassigns the outer fields cannot change this upload.
                private final String url = UMAPClient.this.url;
                private final Map<String, String> params = UMAPClient.this.params;
                private final Map<String, File> files = UMAPClient.this.files;

                @Override
                public void run() {
                    try {
                        String response = UploadImage.sendFile(url, params, files);
                        // Any reply containing "SUCCESS" counts as success and is sent back whole;
                        // any other reply, or any exception, yields "faild" through UIHandler.
                        if (response.indexOf("SUCCESS") >= 0) {
                            // The callback travels as msg.obj, so UIHandler answers the right
                            // caller even when several uploads overlap.
                            Message msg = UIHandler.obtainMessage(UPLOADFILE_SUCCESS, callbackContext);
                            msg.getData().putString("response", response);
                            UIHandler.sendMessage(msg);
                        } else {
                            UIHandler.obtainMessage(5, callbackContext).sendToTarget();
                        }
                    } catch (IOException e) {
                        UIHandler.obtainMessage(6, callbackContext).sendToTarget();
                        e.printStackTrace();
                    } catch (Exception e) {
                        UIHandler.obtainMessage(6, callbackContext).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }).start();
            return true;
        }
        else if (action.equals(ACTION_POSTFILE_OLD)) {
            params = new HashMap();
            files = new HashMap();
            try {
                image_address = args.getJSONObject(0).getString("data");//获取图片地址
                url = args.getJSONObject(0).getString("url");//获取上传地址
                imageFile = new File(image_address);
                params.put("eventId", args.getJSONObject(0).getString("eventId"));//接口参数
                files.put("file", imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {
                private final String url = UMAPClient.this.url;
                private final Map<String, String> params = UMAPClient.this.params;
                private final Map<String, File> files = UMAPClient.this.files;

                @Override
                public void run() {
                    try {
                        // Uses UploadImage.post, where only a reply equal to "ok" counts as
                        // success (code 4); other replies give code 5 and IOException gives 6, and
                        // both end as "faild".
                        String response = UploadImage.post(url, params, files);
                        if (response.equals("ok")) {
                            UIHandler.obtainMessage(4, callbackContext).sendToTarget();
                        } else {
                            UIHandler.obtainMessage(5, callbackContext).sendToTarget();
                        }
                    } catch (IOException e) {
                        UIHandler.obtainMessage(6, callbackContext).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }).start();
            return true;
        }
        // 获取 通知消息内容
        else if (action.equals(ACTION_GET_JPUSH_NOTIFICATION)) {
            SharedPreferences pref = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
            // Returns the stored notification text; when nothing is stored, the empty default
            // makes echo call error.
            String obje = pref.getString(ACTION_GET_JPUSH_NOTIFICATION,"");
            echo(obje, callbackContext);
            return true;
        }
        else if (action.equals(ACTION_VERSIONNAME)) {
            // An empty version name from PackageInfoUtils also ends in the error callback.
            String obje = PackageInfoUtils.getPackageVersionName(cordova.getActivity().getApplicationContext());
            echo(obje, callbackContext);
            return true;
        }
        else if (action.equals(ACTION_LOADPAGE)) {
            SharedPreferences preferences = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
            // The first argument is used directly as a key into the same preference file; a
            // missing value, an empty string, or the text "null" in any letter case all get the
            // error callback.
            String obj = preferences.getString((String) args.get(0),"");
            if(obj.equals("")|| obj.equalsIgnoreCase("null")){
                echo("",callbackContext);
            }else {
                echo(obj,callbackContext);
            }
            return true;
        }
        //获取设备唯一id
        else if (action.equals(ACTION_UUID)) {
            String uuid =getUuid();
            if(TextUtils.isEmpty(uuid)){
                echo("",callbackContext);
            }else {
                echo(uuid, callbackContext);
            }
            return true;
        }
        //打开网页
        else if (action.equals(ACTION_GOWEBVIEW)) {
            // The first argument must be a JSONObject for this cast to succeed; url and title are
            // read with get, which throws JSONException when a key is missing.
            JSONObject data = (JSONObject)args.get(0);
            String url = (String)data.get("url");
            String title = (String)data.get("title");
            // The title is forwarded under the extra name "name", not "title".
            Intent intent = new Intent(cordova.getActivity(),DangyuanActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("name", title);
            cordova.getActivity().startActivity(intent);
            return true;

        }
        //带参数的 get 请求
        else if (action.equals(ACTION_GET)) {
            // Assigns the outer url field inside the test; a missing url key throws JSONException
            // out of execute, and an empty url returns true without an answer.
            if (!TextUtils.isEmpty(url = ((JSONObject) args.get(0)).getString("url"))) {
                new AsyncTask<Void, Void, String>() {
                    // Copies the field just assigned, so the background work keeps this URL even
                    // if another get call changes the field.
                    private String url = UMAPClient.this.url;

                    @Override
                    protected String doInBackground(Void... params) {
                        // Spaces and newlines both become %20 before HttpGet parses the URL, so "a
                        // b\nc" becomes "a%20b%20c"; all other characters are left as they are.
                        if(url.contains(" ")){
                            url= url.replace(" ", "%20");//将空格转换成%20
                        }
                        if(url.contains("\n")){
                            url=url.replace("\n", "%20");//将换行符转换成%20
                        }
                        HttpGet httpGet = new HttpGet(url);
                        httpGet.addHeader("Content-Type", "application/json;charset=UTF-8");
                        HttpClient httpclient = new DefaultHttpClient();
                        try {
                            HttpResponse httpResponse = httpclient.execute(httpGet);
                            // Only status 200 reads the body; any other status, and any
                            // IOException, falls through to return null, which onPostExecute turns
                            // into the error callback.
                            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                return parseResponseResult(httpResponse);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Shuts down this request's own client on every path, including after
                            // a return from the try block.
                            httpclient.getConnectionManager().shutdown();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String o) {
                        if (TextUtils.isEmpty(o)) {
                            echo("", callbackContext);
                        } else {
                            echo(o, callbackContext);
                        }
                    }
                }.execute();
            }
            return true;
        }
        //start 拍照 picture
        else if (TextUtils.equals(action, ACTION_TAKE_PHOTO)){
            // Saved statically because the answer comes later, from onActivityResult or
            // imageToBase64, not from this call.
            mCallbackContext = callbackContext;
            // Passes a selection count of 1 and isReport false, so the camera option takes the
            // PHOTOHRAPH and crop path, not REQUESTCODE_XIANGJI.
            popupWindow_Show(1,false);
            return true;
        }
        //参1 开始录音
        else if (TextUtils.equals(action,ACTION_RECORD_START)){
            // Any recording still running is stopped first, so only one recorder writes at a time.
            if (mRecorder != null && mRecorder.isRecording()){mRecorder.stop();}
            try {
                // Each start gets a new name, "test" plus the millisecond clock plus ".mp3",
                // directly under external storage.
                String mm = "test" + System.currentTimeMillis()+".mp3";
                file_mp3 = new File(Environment.getExternalStorageDirectory(), mm);
                mRecorder = new MP3Recorder(file_mp3);
                mRecorder.start();
            }catch (Exception e){
                // On failure mRecorder is cleared, so recordEnd sees no recording and answers with
                // the error callback; recordStart itself never answers.
                mRecorder = null;
                e.printStackTrace();
            }
            return true;
        }
        //参1 结束录音//返回路径
        else if (TextUtils.equals(action,ACTION_RECORD_STOP)){
             // The path is returned only if a recording was running, the file exists and it holds
             // at least one byte; every other case gives the error callback.
             if (mRecorder != null && mRecorder.isRecording()){mRecorder.stop();
            if (file_mp3 != null && file_mp3.exists()){
                if (file_mp3.length() > 0){
                    echo(file_mp3.toString(),callbackContext);
                }else {
                    echo("",callbackContext);
                }
            }else {
                echo("",callbackContext);
            }
            }else {
                echo("",callbackContext);
            }
            return true;
        }
        //参1 播放录音
        else if (TextUtils.equals(action,ACTION_RECORD_PLAY)){
            // Stops the recorder before playing so the file is complete; this runs even when
            // recording has already ended.
            if (mRecorder != null){mRecorder.stop();}
            if (file_mp3 != null && file_mp3.exists()){
                try {
                    // The previous player is released before a new one is made, so its native
                    // resources are freed.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file_mp3.getAbsolutePath());
                    // prepare() is synchronous on the calling thread; errors here are only
                    // printed, and no callback is answered.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Toast.makeText(cordova.getActivity().getApplicationContext(),"录音播放完毕",Toast.LENGTH_SHORT).show();
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }
        //参1 停止播放
        else if (TextUtils.equals(action,ACTION_RECORD_PSTOP)){
            // Stops playback but keeps the player object, which the next rec_play releases.
            if (mediaPlayer != null){mediaPlayer.stop();}
            return true;
        }
        //参1 上传录音
        else if (TextUtils.equals(action,ACTION_RECORD_UPLOAD)){
            if (file_mp3 != null){
                if (file_mp3.exists()){

                }
            }
            return true;
        }
        //参2 选择照片
        else if (TextUtils.equals(action,ACTION_PIC_SELECT)){
            return true;
        }
        //分享消息
        else if (TextUtils.equals(action,ACTION_SHARE)){
            JSONObject arg_object = (JSONObject) args.get(0);
            JSONObject jsonObject = (JSONObject) arg_object.get("data");
            String title = (String)jsonObject.get("title");
            String url = (String)jsonObject.get("id");
            return true;
        }
        //旅游的登录
        else if (TextUtils.equals(action,ACTION_LVYOULOGIN)) {
            return true;
        }
        else if (TextUtils.equals(action,ACTION_URL5)) {
            // Needs two arguments, url and title; WebActivity is started from Cordova's thread
            // pool with the flag extra "5".
            final String  pageUrl = (String)args.get(0);
            final String  pageTitle = (String)args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url",pageUrl);
                    intent.putExtra("flag","5");
                    intent.putExtra("title", pageTitle);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }
        else if (TextUtils.equals(action,ACTION_URL6)) {
            final String  pageUrl = (String)args.get(0);
            final String  pageTitle = (String)args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url",pageUrl);
                    intent.putExtra("flag","6");
                    intent.putExtra("title", pageTitle);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }
        else if (TextUtils.equals(action,ACTION_URL2)) {
            final String  pageUrl = (String)args.get(0);
            final String  pageTitle = (String)args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url",pageUrl);
                    intent.putExtra("flag","2");
                    intent.putExtra("title",pageTitle);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }
        else if (TextUtils.equals(action,ACTION_URL7)) {
            final String  pageUrl = (String)args.get(0);
            final String  pageTitle = (String)args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url",pageUrl);
                    // Sends flag "2", the same value url2 sends.
                    intent.putExtra("flag","2");
                    intent.putExtra("title",pageTitle);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }
        else if (TextUtils.equals(action,ACTION_URL)) {
            final String  pageUrl = (String)args.get(0);
            final String  pageTitle = (String)args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(cordova.getActivity(),WebActivity.class);
                    intent.putExtra("url",pageUrl);
                    // Here the flag extra is the text "url".
                    intent.putExtra("flag","url");
                    intent.putExtra("title",pageTitle);
                    cordova.getActivity().startActivity(intent);
                }
            });
            return true;
        }
        //保存通知设置
        else if (TextUtils.equals(action,ACTION_SETTINGINF0)) {
            // Settings arrive in the "data" object of the first argument; optString stores a
            // missing field as an empty string.
            JSONObject arg_object = (JSONObject) args.get(0);
            JSONObject jsonObject = (JSONObject) arg_object.get("data");

            String ringDown = jsonObject.optString("ringDown");
            String vibrate = jsonObject.optString("vibrate");
            String dnd = jsonObject.optString("dnd");
            String starttime = jsonObject.optString("starttime");
            String endtime = jsonObject.optString("endtime");

            // Stored in "eltetro_dnd", the same file get_settingInfo and the notification time
            // actions use; this branch answers no callback and returns true from the end of
            // execute.
            SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ringDown", ringDown);
            editor.putString("vibrate", vibrate);
            editor.putString("dnd", dnd);
            editor.putString("starttime", starttime);
            editor.putString("endtime", endtime);
            editor.commit();
            getDnd(ringDown,vibrate,dnd,starttime,endtime);
        }else if (TextUtils.equals(action,ACTION_GETTINGINFO)) {
            SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
            // Missing values read back as empty strings, so the reply always has all five keys.
            String ringDown = sharedPreferences.getString("ringDown","");
            String vibrate = sharedPreferences.getString("vibrate","");
            String dnd = sharedPreferences.getString("dnd","");
            String starttime = sharedPreferences.getString("starttime","");
            String endtime = sharedPreferences.getString("endtime","");
            try{
                JSONObject json = new JSONObject();
                json.put("ringDown",ringDown);
                json.put("vibrate",vibrate);
                json.put("dnd",dnd);
                json.put("starttime",starttime);
                json.put("endtime",endtime);
                echo(json,callbackContext);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
        //启动 com.taihe.zcgbim 应用
        else if (TextUtils.equals(action,ACTION_STARTZXCGB)) {
            PackageManager packageManager = getApplication().getPackageManager();
            Intent it = new Intent();
            try {
                // getLaunchIntentForPackage returns null when the package is not installed; in
                // that case a download page opens through ACTION_VIEW instead of the app.
                it = packageManager.getLaunchIntentForPackage("com.taihe.zcgbim");
            } catch (Exception e) {

            }

            ////如果查询不到应用

            if (it == null) {

                ////就打开下载页面

                Intent intent = new Intent();

                intent.setData(Uri.parse("http://download.example"));

                intent.setAction(android.content.Intent.ACTION_VIEW);

                cordova.getActivity().startActivity(intent);

            } else {

                cordova.getActivity().startActivity(it);
            }
        }
        //用浏览器打开网址
        else if (TextUtils.equals(action,ACTION_WEBURL)) {
            // The URL comes from data.url of the first argument and goes to whatever app handles
            // ACTION_VIEW for it; no callback is answered.
            JSONObject arg_object = (JSONObject) args.get(0);
            JSONObject jsonObject = (JSONObject) arg_object.get("data");

            String url = jsonObject.optString("url");
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            cordova.getActivity().startActivity(intent);
        }
        else if (TextUtils.equals(action,SETNOTICETIME)) {
            JSONObject arg_object = (JSONObject) args.get(0);
            JSONObject jsonObject = (JSONObject) arg_object.get("data");
            // Stored under "tsTime", the key getNotice_Time reads.
            String time = jsonObject.optString("time");

             SharedPreferences preferences=cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
             SharedPreferences.Editor editor = preferences.edit();
             editor.putString("tsTime",time);
             editor.commit();
        }
        //获取通知时间
        else if (action.equals(GETNOTICETIME)) {
           SharedPreferences sp= cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
            // With nothing stored, the reply is {"time":0} as a number; otherwise it is the stored
            // string, so the JavaScript side can get either type.
            String time = sp.getString("tsTime","");
             if(time.equals("")){
                 try {
                     JSONObject jsonObject = new JSONObject();
                     jsonObject.put("time",0);
                     echo(jsonObject,callbackContext);
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }else {
                 try {
                     JSONObject jsonObject2 = new JSONObject();
                     jsonObject2.put("time",time);
                     echo(jsonObject2,callbackContext);
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
            return true;

        }
        //设置通知时间
        else if (TextUtils.equals(action,ACTION_SETTIME)) {
            JSONObject arg_object = (JSONObject) args.get(0);
            JSONObject jsonObject = (JSONObject) arg_object.get("data");
            // Stored under "time", a separate key from the "tsTime" that setNotice_Time uses.
            String time = jsonObject.optString("time");
             SharedPreferences preferences=cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
             SharedPreferences.Editor editor = preferences.edit();
             editor.putString("time",time);
             editor.commit();

        }
        //获取通知时间
        else if (action.equals(ACTION_GETTIME)) {
           SharedPreferences sp= cordova.getActivity().getSharedPreferences("eltetro_dnd",
                    Context.MODE_PRIVATE);
            // Same reply rule as getNotice_Time, but read from the key "time".
            String time = sp.getString("time","");
             if(time.equals("")){
                 try {
                    JSONObject jsonObject = new JSONObject();
                     jsonObject.put("time",0);
                     echo(jsonObject,callbackContext);
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }else {
                 try {
                     JSONObject jsonObject2 = new JSONObject();
                     jsonObject2.put("time",time);
                     echo(jsonObject2,callbackContext);
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }

            return true;
        }
        else if (action.equals(ACTION_GET_USERINFO)){
            // Reads the two values setUserInfo writes to the "sp" preference file; missing values
            // come back as empty strings.
            SharedPreferences sp = cordova.getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
            JSONObject data = new JSONObject();
            data.put("username",sp.getString("username",""));
            data.put("password",sp.getString("password",""));
            echo(data,callbackContext);

        }
        else if (action.equals(ACTION_SET_USERINFO)){
           // The first argument is turned back into text and parsed, and its "data" field is
           // itself JSON text that is parsed a second time; a missing key throws JSONException out
           // of execute.
           JSONObject jsonObject = new JSONObject(args.getString(0));
            SharedPreferences sp = cordova.getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
            JSONObject info =  new JSONObject(jsonObject.getString("data"));

            String userName = info.getString("username");
            String password = info.getString("password");

            // Each edit() opens a new editor, so the two values are written in two separate
            // commits.
            sp.edit().putString("username",userName).commit();
            sp.edit().putString("password",password).commit();

        }
        // 启动钉钉
        else if (TextUtils.equals(action,ACTION_TODDING)) {
            PackageManager packageManager = getApplication().getPackageManager();
            Intent it = new Intent();
            try {
                // Same launch-or-download pattern as startZXCGB, with another package.
                it = packageManager.getLaunchIntentForPackage("com.alibaba.android.rimet");
            } catch (Exception e) {

            }

            ////如果查询不到应用

            if (it == null) {

                ////就打开下载地址

                Intent intent = new Intent();

                intent.setData(Uri.parse("http://download.alicdn.com/wireless/dingtalk/latest/rimet_700219.apk"));

                intent.setAction(android.content.Intent.ACTION_VIEW);

                cordova.getActivity().startActivity(intent);

            } else {

                cordova.getActivity().startActivity(it);
            }
        }
        else  if (action.equals(ACTION_GETWEBGANSUJY)) {
            return true;
        }
        else  if (action.equals(ACTION_GETGANSUJYVIDEO)) {
            return true;
        }
        else  if (action.equals(ACTION_DOWNLOAD)) {
            final String downLoadUrl = (String) args.get(0);
             String downLoadTitle = (String) args.get(1);
            // Keeps the text after the last slash, so "dir/a.pdf" gives "a.pdf"; with no slash,
            // lastIndexOf returns -1 and the whole string is kept.
            String urlPath = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
             // Asks for confirmation in a dialog whose negative button only dismisses it; the
             // action returns true at once without answering the callback.
             new AlertDialog.Builder(cordova.getActivity())
                    .setTitle("提示").setMessage("您是否要下载此文件？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();

            return true ;
        }
        //视频会议
        else  if (action.equals(ACTION_GOTOMEETING)) {
            // Only shows a short toast.
            Toast.makeText(cordova.getActivity(),"视频会议",Toast.LENGTH_SHORT).show();
            return true;
        }
        //微信分享
        else  if (action.equals(ACTION_SHARE_WECHAT)) {
            // The first argument must be an object with URLlink, title, text and imgUrl, because
            // get throws JSONException for a missing key; the share popup appears only for a
            // non-empty URLlink, and no callback is answered.
            String data = args.getString(0);
            JSONObject object = (JSONObject)args.get(0);
            final String URLlink = object.get("URLlink").toString();
            String title = object.get("title").toString();
            String text = object.get("text").toString();

            String imgUrl = object.get("imgUrl").toString();
            if (!URLlink.equals("")){
                popupWindow_Show1(URLlink,title,text,imgUrl);
            }
             Log.d("ZCD","shareWeChat"+data);
        }
        else if (action.equals(ACTION_XUEXI)){
           PackageManager packageManager = getApplication().getPackageManager();
           Intent it = new Intent();
           try {
               // Same launch-or-download pattern as startZXCGB.
               it = packageManager.getLaunchIntentForPackage("cn.xuexi.android");
           } catch (Exception e) {

           }

           ////如果查询不到应用

           if (it == null) {

               ////就打开下载页面

               Intent intent = new Intent();

               intent.setData(Uri.parse("https://h5.xuexi.cn/page/download.html"));//学习强国下载地址。

               intent.setAction(android.content.Intent.ACTION_VIEW);

               cordova.getActivity().startActivity(intent);

           } else {

               cordova.getActivity().startActivity(it);
           }
        }
        else  if (action.equals(ACTION_NARBAR)){
            int statusBarHeight = -1;//状态栏高度
            // Looks up the platform's status_bar_height dimension; if it is not found, resourceId
            // is 0 and no callback is answered.
            int resourceId = cordova.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = cordova.getActivity().getResources().getDimensionPixelSize(resourceId);
                ///生成一个唯一的id
                String uId=  UUID.randomUUID().toString().replace("-", "");
                Log.d("ZCD","uId"+uId);
                //状态栏高度由 px 换算成 dp
                String nType = (int) (statusBarHeight
                        / cordova.getActivity().getResources().getDisplayMetrics().density + 0.5F)+"";
                JSONObject data = new JSONObject();
                data.put("phoneID",uId);
                data.put("navBar",nType);
                // Sent as JSON text through the string echo, not as a JSON object.
                echo(data.toString(),callbackContext);
            }
            return  true;
        }
        else{
            return false;
        }
        return true;
    }
    //弹框
    private void popupWindow_Show(final int iselnum,final boolean isReport) {
        // Inflates act_pump, shown from the bottom with cancel, album and camera views; each
        // choice starts the next screen first and then dismisses the popup.
        View contentView = LayoutInflater.from(cordova.getActivity()).inflate(
                R.layout.act_pump, null);
        TextView tv_q = (TextView)contentView.findViewById(R.id.tv_cancel);
        TextView tv_x = (TextView)contentView.findViewById(R.id.tv_xiangce);
        TextView tv_z = (TextView)contentView.findViewById(R.id.tv_xiangji);

        //取消
        tv_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_Dismiss();
            }
        });
        //相册
        tv_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_xiangce(iselnum);
                popupWindow_Dismiss();
            }
        });
        //照相机
        tv_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_xiangji(iselnum,isReport);
                popupWindow_Dismiss();
            }
        });
        // Replaces the shared field, so popupWindow_Dismiss acts on this popup.
        popupWindow = null;
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //添加弹出、弹入的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);
        //从底部弹出
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    //取消
    private void popupWindow_Dismiss(){
        // Does nothing if no popup was built or it is already closed, so repeated calls are
        // harmless.
        if(popupWindow != null){
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
    //相册
    private void popupWindow_xiangce(int iselnum){
        // Opens ImgSelectActivity with selnum as its selection count; the chosen paths come back
        // in onActivityResult under REQUESTCODE_XIANGCE.
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), ImgSelectActivity.class);
        intent.putExtra("selnum", iselnum);
        cordova.startActivityForResult(this, intent, REQUESTCODE_XIANGCE);
    }
    //相机
    private void popupWindow_xiangji(int iselnum,boolean isReport) {
        // With isReport, the photo goes to a time-named PNG in Xiong_PIC and returns as
        // REQUESTCODE_XIANGJI; otherwise it goes to a temp JPEG and returns as PHOTOHRAPH for
        // cropping.
        if (isReport) {
            new DateFormat();
            // The name is built from the current time as year, month and day, an underscore, then
            // hh, mm and ss, followed by ".png".
            String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
            fileName = Environment.getExternalStorageDirectory().toString()
                    + "/Xiong_PIC/";
            File dir = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(fileName, filename);
            // fileName now holds the full path that onActivityResult reopens.
            fileName += filename;
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri cameraFile = FileProvider.getUriForFile(cordova.getActivity(),"cn.brivara.global.eltetro.fileprovider",file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFile);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            cordova.startActivityForResult(this, intent, REQUESTCODE_XIANGJI);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Kept in the picture field, so onActivityResult can build the same content URI for
            // cropping.
            picture = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");
            Uri file = FileProvider.getUriForFile(
                    cordova.getActivity(),
                    "cn.brivara.global.eltetro.fileprovider",
                     picture);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    file);
            cordova.startActivityForResult(this, intent, PHOTOHRAPH);
        }
    }

    /**
     * Reads the body line by line with the platform default charset; readLine drops line breaks,
     * so "a\nb" comes back as "ab".
     */
    protected String parseResponseResult(HttpResponse response) throws IOException {
        String responseString;
        InputStream bufferedInputStream = response.getEntity().getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));

        StringWriter stringWriter = new StringWriter();

        while ((responseString = bufferedReader.readLine()) != null) {
            stringWriter.write(responseString);
        }
        bufferedReader.close();

        return stringWriter.toString();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the plugin, and upload threads post here so echo runs on that thread. Codes 99,
     * 4, 5 and 6 answer the callback in msg.obj; codes 1 to 3 only show a toast.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADFILE_SUCCESS:
                    echo(msg.getData().getString("response"), (CallbackContext) msg.obj);
                    break;
                case 4:
                    echo("ok", (CallbackContext) msg.obj);
                    break;
                case 5:
                    echo("faild", (CallbackContext) msg.obj);
                    break;
                case 6:
                    echo("faild", (CallbackContext) msg.obj);
                    break;
                case 1:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Turns each top-level key of a JSON object into a NameValuePair with the value's toString, so
     * {"a":1,"b":"x"} gives a=1 and b=x, and nested objects become JSON text; malformed input is
     * printed and yields an empty list.
     */
    public static List<NameValuePair> parse(String jsonString) {
        List<NameValuePair> pairs = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(jsonString);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.get(key).toString();
                pairs.add(new BasicNameValuePair(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pairs;
    }

    /**
     * 处理拍照、相册、扫码和裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("ZCD","intent0000"+intent);
        // For REQUESTCODE_XIANGJI, the photo is read back from fileName, rewritten as PNG and sent
        // as Base64 through imageToBase64.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_XIANGJI) {
            final String path = fileName;
            // If external storage is not mounted, it returns without answering.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            imageFile = new File(path);
            FileOutputStream fos = null;
            Bitmap bitmap;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The file is decoded before the FileOutputStream below is opened, because opening
            // that stream truncates the same file.
            bitmap = BitmapFactory.decodeFile(path, options);
            try {
                fos = new FileOutputStream(path);
                if (null != fos) {
                    // 生成图片文件
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        // The Base64 reply is sent from a new thread, so it can arrive after this
                        // method returns; PNG is lossless, so the quality value 100 has no effect.
                        imageToBase64(fileName);
                    } else {
                        echo("文件存储失败",mCallbackContext);
                    }
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else if (requestCode == REQUESTCODE_XIANGCE
                && resultCode == Activity.RESULT_OK) {
            // A result without an intent is ignored without answering.
            if(intent == null){return;}
            Bundle bundle = intent.getExtras();
            boolean uphead = bundle.getBoolean("op", false);// 是否是上传头像
            int nowsel = bundle.getInt("imgnum", 0);// 获取当前选中数
            List<ImageModel> listsel = new ArrayList<ImageModel>();
             listsel = (List<ImageModel>) bundle.getSerializable("imgselect");
            String patilis = "";
            // Joins the paths with commas and drops the trailing one, so "/a.jpg" and "/b.jpg"
            // give "/a.jpg,/b.jpg"; an empty selection gives the error callback.
            for (int i = 0; i < listsel.size(); i++) {
                patilis=patilis+listsel.get(i).getPath()+",";
            }
            if (!patilis.equals("") && patilis.length() > 0 ){
                echo(patilis.substring(0,patilis.length()-1).toString(),mCallbackContext);
            }else {
                echo("",mCallbackContext);
            }
        }else if(requestCode == REQUESTCODE__SCAN && resultCode == Activity.RESULT_OK){
            if(intent == null){return;}
            Bundle bundle=intent.getExtras();
            // Replies with JSON text of the form {"code":"..."}, with the scanned text inserted by
            // string concatenation.
            String str = bundle.getString(PUTEXTRA_QRCODE, "");
            echo("{\"code\":\""+str+"\"}",mCallbackContext);
        }

        // Request code 0 ends handling here.
        if (NONE == requestCode) return;
        // The camera wrote into picture, and the same file is handed to the crop screen through a
        // fresh content URI.
        if (PHOTOHRAPH == requestCode && resultCode == Activity.RESULT_OK) {
                    startPhotoZoom(FileProvider.getUriForFile(
                    cordova.getActivity(),
                    "cn.brivara.global.eltetro.fileprovider",
                    picture));
        }
        // PHOTOZOOM and PHOTORESOULT do not check resultCode; a null intent is their only stop.
        if (PHOTOZOOM == requestCode) {
            if(intent == null){ return; }
            startPhotoZoom(intent.getData());
        }
        if (PHOTORESOULT == requestCode) {
            if(intent == null){return; }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Because startPhotoZoom sets return-data, the crop screen returns the bitmap
                // itself in the "data" extra.
                Bitmap photo = extras.getParcelable("data");
                boolean sign = true;
                // A new timestamped temp file under sImgPath each time; its path is sent back, or
                // the error callback is used if writing failed.
                File pic = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pic));
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, bos); //将图片以75%质量输出到文件中
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    sign = false;
                }

                if (sign) {
                    echo(pic.getAbsolutePath(), mCallbackContext);
                } else {
                    echo("", mCallbackContext);
                }
            }
        }
    }
    /**
     * Builds the crop intent for a 1:1 square scaled to 100 by 100 px and asks for the bitmap in
     * the result. Read and write grants let the crop app open a FileProvider content URI, and the
     * result returns as PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The output target is the same URI as the input.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setDataAndType(uri,"image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        // set crop properties
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection",true);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        Log.d("ZCD","intentintentintent"+intent);
        cordova.startActivityForResult(this, intent, PHOTORESOULT);
    }

    /**
     * Non-empty text goes to success, anything else to error with a fixed message; many callers
     * pass "" to report a failure this way.
     */
    private static void echo(String msg, CallbackContext callbackContext) {

        if (msg != null && msg.length() > 0) {
            callbackContext.success(msg);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    /**
     * In the JSON variant only null is an error; an empty object is still a success.
     */
    private void echo(JSONObject jsn, CallbackContext callbackContext) {

        if (jsn != null) {
            callbackContext.success(jsn);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    /**
     * 图片转成base64字符串并回传
     */
    public static void imageToBase64(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty path ends the thread without answering the callback.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                InputStream is = null;
                byte[] data = null;
                // The buffer is sized by available(), which for a local file is its remaining
                // length, and one read fills it; Base64.DEFAULT breaks the output into lines, and
                // the result goes to mCallbackContext from this background thread as a PNG data
                // URL.
                try {
                    is = new FileInputStream(path);
                    //创建一个字符流大小的数组。
                    data = new byte[is.available()];
                    //写入数组
                    is.read(data);
                    //用默认的编码格式进行编码
                    echo("data:image/png;base64," + Base64.encodeToString(data,
                            Base64.DEFAULT), mCallbackContext);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                            is = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }
    /**
     * Share popup built from act_pump2: cancel dismisses it, and the other two views call
     * WxShareUtils.shareWeb with the same page data, passing "1" from tv_xiangji and "0" from
     * tv_xiangce.
     */
    private void popupWindow_Show1(final String urls,final String newTitles,final String desc,final  String imgUlr) {
        View contentView = LayoutInflater.from(cordova.getActivity()).inflate(
                R.layout.act_pump2, null);
        LinearLayout tv_q = (LinearLayout)contentView.findViewById(R.id.tv_cancel);
        LinearLayout tv_x = (LinearLayout)contentView.findViewById(R.id.tv_xiangce);
        LinearLayout tv_z = (LinearLayout)contentView.findViewById(R.id.tv_xiangji);
        //取消
        tv_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_Dismiss();
            }
        });
        //分享
        tv_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.shareWeb(cordova.getActivity(),"WECHAT_APP_ID_PLACEHOLDER",urls,newTitles,desc,imgUlr,"1");
                popupWindow_Dismiss();
            }
        });
        //分享
        tv_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.shareWeb(cordova.getActivity(),"WECHAT_APP_ID_PLACEHOLDER",urls,newTitles,desc,imgUlr,"0");
                popupWindow_Dismiss();
            }
        });
        // Replaces the shared field, so popupWindow_Dismiss closes this popup.
        popupWindow = null;
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //添加弹出、弹入的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);
        //从底部弹出
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    private void getDnd(String ringDown, String vibrate, String dnd, String starttime,
                        String endtime){
    }
    /**
     * 500 ms, the same value as the literal used in isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returns true when called less than 500 ms after the last call that returned false, and only
     * false results move lastClickTime, so calls at 1000, 1300 and 1600 ms give false, true,
     * false. It is synchronized on the class because the timestamp is static.
     */
    public static synchronized boolean isFastClick() {
        long curClickMillis = System.currentTimeMillis();
        if (curClickMillis - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = curClickMillis;
        return false;
    }
}
