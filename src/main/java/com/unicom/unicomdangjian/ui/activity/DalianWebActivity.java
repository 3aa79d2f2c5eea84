/*
 * Hosts a progress-bar web view that loads the page address passed in the launching intent, and
 * lets that page call named native handlers through a JavaScript bridge. Page calls fan out to
 * video playback, link and app launching, map navigation, image picking, image upload and share
 * popups. Picked or captured images go through Luban compression, base64 encoding on a worker
 * thread and the main-thread handler, which waits until passJsCount results have arrived and then
 * hands them to the page's getImages handler. Upload replies, good or failed, reach the page's
 * upImages handler through the same handler. The picture file, the counters and the popupWindow
 * field are state shared across these steps.
 */
package com.unicom.unicomdangjian.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tamic.jswebview.browse.BridgeWebView;
import com.tamic.jswebview.browse.CallBackFunction;
import com.tamic.jswebview.browse.JsWeb.JavaCallHandler;
import com.tamic.jswebview.browse.JsWeb.JsHandler;
import com.tamic.jswebview.view.ProgressBarWebView;
import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.utils.PhotoBitmapUtils;
import com.unicom.unicomdangjian.utils.WxShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * A plain Activity, not the Cordova base, so the tamic bridge is the only channel between the page
 * and native code.
 */
public class DalianWebActivity extends Activity {

    private ProgressBarWebView pbwv;
    private BridgeWebView webView;
    /**
     * Page address read from the launching intent's url extra in initWebviewSettings.
     */
    private String url = null;
    /**
     * Request code for camera capture; onActivityResult matches it before it looks at the result
     * code.
     */
    public static final int PHOTOHRAPH = 1;
    private PopupWindow popupWindow = null;
    /**
     * Base directory for camera output files, fixed once when the class loads.
     */
    public static final File sImgPath = Environment.getExternalStorageDirectory();
    private static final int REQUESTCODE_XIANGCE = 0x6002;
    /**
     * Camera output file, kept in the saved instance state so onActivityResult can still read it
     * when the camera returns to a recreated activity.
     */
    private File picture = null;
    Context mContext;
    /**
     * Handler names registered with the bridge; the page can only invoke names in this list, and
     * the switch in the JsHandler decides what each one does.
     */
    private ArrayList<String> mHandlers = new ArrayList<>();
    private static CallBackFunction mfunction;
    private boolean mIsPageLoading;

    /**
     * Restores the pending camera file before building the web view, since the camera result may
     * be delivered to a recreated instance.
     */
    @SuppressLint({"JavascriptInterface", "JavascriptInterface"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_dalian);
        mContext = DalianWebActivity.this;
        if (savedInstanceState != null) {
            picture = (File) savedInstanceState.getSerializable("picture");
        }
        initWebviewSettings();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending capture path survives recreation and is read back
        // in onCreate.
        outState.putSerializable("picture", picture);
    }

    /**
     * Finds the web view inside the progress-bar wrapper, applies settings, loads the page and
     * then registers the bridge handlers.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebviewSettings() {
        pbwv = (ProgressBarWebView) findViewById(R.id.webv);
        webView = pbwv.getWebView();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // showVideo12, callJs and open are registered but have no case in the switch below, so
        // calls to them do nothing.
        mHandlers.add("showVideo");
        mHandlers.add("showVideo12");
        mHandlers.add("callJs");
        mHandlers.add("open");
        mHandlers.add("back");
        mHandlers.add("getPhoto");
        mHandlers.add("uploadImg");
        mHandlers.add("getLocation");
        mHandlers.add("jumpUrl");
        mHandlers.add("shareWeChat");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setDisplayZoomControls(false); // 隐藏缩放按钮
        settings.setAllowFileAccess(true);// 允许访问文件
        settings.setBuiltInZoomControls(true);//设置缩放控件 - 可以通过修改这个参数控制页面的缩放
        settings.setSupportZoom(true);//设置是否支持缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存,总是加载原始网页资源
        settings.setLoadWithOverviewMode(true);//许webview支持图片适应手机屏幕
        // Lets media start without a user tap; the setter exists only from API 17, hence the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // From Lollipop on, HTTP resources are never loaded into an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);

        // Every page call arrives here with its handler name, the raw argument string and a
        // callback; the callback is not used, so replies go back to the page through
        // pbwv.callHandler instead.
        pbwv.registerHandlers(mHandlers, new JsHandler() {
            @Override
            public void OnHandler(final String key, String values, CallBackFunction function) {
                Log.d("ZCD", "" + key);
                switch (key) {
                    case "showVideo":
                        //视频播放
                        JSONObject newobject = null;
                        try {
                            // The argument must be a JSON object; any parse failure is printed and
                            // no player starts. The object is re-serialized and passed as the json
                            // extra.
                            newobject = new JSONObject(values);
                            Intent c2 = new Intent(DalianWebActivity.this, PlayPLDActivityForDalian.class);
                            c2.putExtra("json", newobject.toString());
                            startActivity(c2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "jumpUrl":
                        // Any argument containing the text app, anywhere in it, takes the
                        // external-app branch and leaves the switch there.
                        if (values.indexOf("app") != -1) {

                            PackageManager packageManager1 = getApplication().getPackageManager();
                            Intent intent1 = new Intent();
                            try {
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed, which sends control to the download page below.
                                intent1 = packageManager1.getLaunchIntentForPackage("cn.xuexi.android");
                            } catch (Exception e) {
                            }

                            if (intent1 == null) {
                                // 未安装学习强国时打开下载页面
                                intent1 = new Intent();
                                intent1.setData(Uri.parse("https://h5.xuexi.cn/page/download.html"));
                                intent1.setAction(Intent.ACTION_VIEW);
                                startActivity(intent1);

                            } else {
                                startActivity(intent1);
                            }
                            break;
                        }
                        if (values.length() > 1) {
                            String substring = values.substring(9);
                            String url11 = substring.substring(0, substring.lastIndexOf("\""));
                            Intent intent = new Intent(DalianWebActivity.this, DangyuanActivity.class);
                            intent.putExtra("url", url11.replaceAll("\\\\", ""));
                            intent.putExtra("title", "");
                            startActivity(intent);
                        }
                        break;
                    case "back":
                        finish();
                        break;
                    case "getLocation":
                        JSONArray newObjectone = null;
                        try {
                            newObjectone = new JSONArray(values);
                            JSONObject jsonObject = newObjectone.getJSONObject(0);
                            invokingGD(jsonObject.optString("url"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case "getPhoto":
                        if (values.length() > 1) {
                            String substring = values.substring(1);
                            String value = substring.substring(0, substring.lastIndexOf("]"));
                            // Expects a bracketed number: [3] becomes 3] after the first cut, then
                            // 3, which is the selection limit shown in the picker sheet.
                            int value2 = Integer.parseInt(value);
                            popupWindowShow(value2, false);
                        }
                        break;

                    case "uploadImg":
                    try {
                        // Expects an array whose first object holds url and params, where
                        // params.file is a data URL. Any exception before the send, including a
                        // missing params object, is printed and no request is made.
                        JSONArray newdata = new JSONArray(values);
                        JSONObject json = newdata.getJSONObject(0);
                        String url = (String)json.opt("url");
                        JSONObject bodyParams = json.optJSONObject("params");
                        String file64 = (String) bodyParams.opt("file");
                        // Drops a 22-character prefix, which is exactly the length of
                        // data:image/png;base64, leaving the raw base64 body.
                        String dataString = file64.substring(22);
                        // File name is the current time in yyyy_MM_dd_HH_mm_ss form, an underscore
                        // and a random number from 0 to 9999, under the app's uploadImages
                        // external directory.
                        String fileName = getExternalFilesDir("uploadImages") + "/" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + "_" + new Random().nextInt(10000) + ".jpg";
                        decoderBase64File(dataString, fileName);
                        File file_ooo = new File(fileName);
                        System.out.println("oout file 64 transform to file length:" + file_ooo.length());

                        HttpUtils httpUtilsoo = new HttpUtils();
                        RequestParams params = new RequestParams();
                        // The decoded file goes as multipart field file, with type, fileDir and
                        // scale copied from params; optString gives an empty string for absent
                        // keys.
                        params.addBodyParameter("file", file_ooo);
                        params.addBodyParameter("type", bodyParams.optString("type"));
                        params.addBodyParameter("fileDir", bodyParams.optString("fileDir"));
                        params.addBodyParameter("scale", bodyParams.optString("scale"));

                        // Each outcome ends in a what=2 message: a JSON reply is forwarded as-is,
                        // while a request failure or a non-JSON body goes through upImagesFailed.
                        httpUtilsoo.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                error.printStackTrace();
                                upImagesFailed(msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    new JSONObject(responseInfo.result);//成功与否都把应答交给页面，不是 JSON 时按失败处理
                                    Message message = handler.obtainMessage();
                                    message.obj = responseInfo.result;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    upImagesFailed(responseInfo.result);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        break;


                    case "shareWeChat"://分享
                        try {
                            // get throws when any of the four keys is missing; that is caught and
                            // no popup appears. An empty link also shows nothing, and the
                            // description passed on is always empty.
                            JSONObject object = new JSONObject(values);
                            String urls = object.get("URLlink").toString();
                            String titles = object.get("title").toString();//标题
                            String text = object.get("text").toString();
                            String imgUrl = object.get("imgUrl").toString();
                            if (!urls.equals("")) {
                                popupWindow_Show1(urls, titles, "", imgUrl);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        break;

                }
            }

        });


    }

    // 上传失败时也通知页面
    private void upImagesFailed(String msg) {
        // Builds the failure reply by hand; JSONObject.quote escapes the message, so a"b becomes
        // "a\"b" and the reply stays valid JSON for the page's upImages handler.
        handler.obtainMessage(2, "{\"success\":false,\"msg\":" + JSONObject.quote(msg) + "}").sendToTarget();
    }

    /**
     * 将base64字符解码保存文件
     */
    public static void decoderBase64File(String base64Code, String targetPath) throws Exception {
        // Decodes without line-wrap handling; malformed input throws IllegalArgumentException,
        // which the uploadImg caller catches along with IO errors.
        byte[] buffer = Base64.decode(base64Code, Base64.NO_WRAP);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
    }

    public void invokingGD(String urls) {
        if (isInstallByread("com.autonavi.minimap")) {//判断是否安装高德地图
            StringBuffer stringBuffer = new StringBuffer()
                    .append("androidamap://navi?sourceApplication=").append("amap").append("&").append(urls);
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent1.setPackage("com.autonavi.minimap");
            mContext.startActivity(intent1);
        } else {
            Toast.makeText(mContext, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void popupWindow_xiangji(int i, boolean b) {//打开相机拍照
        // The VM policy is set from a fresh builder before a file URI is handed to the camera app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named with the current millisecond time and assigned before launch, so onActivityResult
        // and onSaveInstanceState refer to the same file.
        picture = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    // 打开图片选择页
    private void popupWindow_xiangce(int i) {
        // selnum carries the selection limit the page asked for in getPhoto.
        Intent intent = new Intent();
        intent.setClass(mContext, ImgSelectActivity.class);
        intent.putExtra("selnum", i);
        startActivityForResult(intent, REQUESTCODE_XIANGCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the picker returns its choices under the imgselect extra as a serializable
        // list of ImageModel.
        if (requestCode == REQUESTCODE_XIANGCE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            } else {
                Bundle bundle = data.getExtras();
                String choose = "";
                List<ImageModel> data_list = new ArrayList<>();
                List<ImageModel> thelist = (List<ImageModel>) bundle.getSerializable("imgselect");
                data_list = thelist;
                // The expected count and the result list are reset before compression starts,
                // because the handler compares base64List.size() with passJsCount on every result.
                passJsCount = data_list.size();
                base64List.clear();
                for (int i = 0; i < data_list.size(); i++) {
                    // Paths are joined with *, e.g. a.jpg and b.jpg give a.jpg*b.jpg*, and the
                    // trailing * is cut below; picCompress splits on the same character. An empty
                    // selection compresses nothing.
                    choose += data_list.get(i).getPath() + "*";
                }

                if (choose.length() > 0) {
                    picCompress(choose.substring(0, choose.length() - 1));
                }
            }
        } else if (requestCode == PHOTOHRAPH) {
            if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
                passJsCount = 1;
                base64List.clear();
                // The captured file goes through amendRotatePhoto, and the path it returns is
                // compressed as a single image.
                String sendFilePath = PhotoBitmapUtils.amendRotatePhoto(picture.toString(), mContext);
                picCompress(sendFilePath);

            }
        }
    }

    /**
     * Splits the *-joined list and hands every path to Luban; each success or failure leads to one
     * what=1 message, which is how the count reaches passJsCount.
     */
    public void picCompress(String picpath) {
        String[] aries = picpath.split("\\*");
        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < aries.length; i++) {
            stringList.add(aries[i]);
        }
        Luban.with(this)
                .load(stringList)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        System.out.println("oout file length: " + file.length() + "; ");
                        System.out.println("oout file Path: " + file.getPath() + "; ");
                        imageToBase64(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("oout error");
                        // A failed image lowers the expected total and sends an empty what=1
                        // message so the completeness check runs again; e.g. three chosen with one
                        // failing completes after two encodings.
                        passJsCount--;
                        handler.sendEmptyMessage(1);
                    }
                }).launch();
    }

    /**
     * Number of base64 results the page waits for; set by onActivityResult and lowered by
     * compression errors.
     */
    int passJsCount = 0;
    /**
     * Data URLs collected for the current selection; cleared whenever a new album or camera result
     * arrives.
     */
    List<String> base64List = new ArrayList<String>();

    /**
     * Reads the whole file on a new thread and posts its base64 text as a what=1 message; an empty
     * path returns without posting. Results arrive in completion order, which is the order the
     * page receives them.
     */
    public void imageToBase64(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                InputStream is = null;
                byte[] data = null;
                String result = null;
                try {
                    is = new FileInputStream(path);
                    //创建一个字符流大小的数组。
                    data = new byte[is.available()];
                    //读入数组
                    is.read(data);
                    //Base64编码（不换行）
                    result = Base64.encodeToString(data, Base64.NO_WRAP);
                    Message message = handler.obtainMessage();
                    message.obj = result;
                    message.what = 1;
                    handler.sendMessage(message);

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

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; worker threads and upload callbacks post here to reach the bridge.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A null obj comes from a compression error and adds nothing, but the size check
                // still runs; == means the page is called exactly once, when the count matches.
                case 1:
                    //加入集合
                    if (msg.obj != null) {
                        // Every image gets the same png data-URL prefix whatever its actual
                        // format.
                        base64List.add("data:image/png;base64," + (String) msg.obj);
                    }
                    //判断图片集合是否完整
                    if (base64List.size() == passJsCount) {
                        //拼接成分隔符的字符串
                        StringBuilder stringBuilder = new StringBuilder();
                        // Joins with *, e.g. two results give
                        // data:image/png;base64,AAA*data:image/png;base64,BBB.
                        for (int i = 0; i < base64List.size(); i++) {
                            if (i == 0) {
                                stringBuilder.append(base64List.get(i));
                            } else {
                                stringBuilder.append("*" + base64List.get(i));
                            }
                        }
                        // Any reply from the page's getImages handler is ignored.
                        pbwv.callHandler("getImages", stringBuilder.toString(), new JavaCallHandler() {
                            @Override
                            public void OnHandler(String handlerName, String data) {

                            }
                        });
                    }
                    break;
                case 2:
                    // Upload reply, success or failure JSON, forwarded unchanged to the page's
                    // upImages handler.
                    String result = (String) msg.obj;
                    pbwv.callHandler("upImages", result, new JavaCallHandler() {
                        @Override
                        public void OnHandler(String handlerName, String data) {

                        }
                    });
                    break;
            }


        }
    };

    /**
     * Bottom sheet offering album, camera or cancel; each choice closes the sheet. selNum goes to
     * the album picker, isReport to the camera method.
     */
    private void popupWindowShow(int selNum, boolean isReport) {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.act_pump, null);
        TextView cancleClick = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView xiangce = (TextView) contentView.findViewById(R.id.tv_xiangce);
        TextView xiangji = (TextView) contentView.findViewById(R.id.tv_xiangji);

        cancleClick.setOnClickListener(new View.OnClickListener() {  // 取消
            @Override
            public void onClick(View v) {
                popupWindowDismiss();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {  // 相册

            @Override
            public void onClick(View v) {
                popupWindow_xiangce(selNum);
                popupWindowDismiss();
            }
        });
        xiangji.setOnClickListener(new View.OnClickListener() { //相机
            @Override
            public void onClick(View v) {
                popupWindow_xiangji(selNum, isReport);
                popupWindowDismiss();
            }
        });

        // popupWindow is shared with the share sheet; replacing it means the dismiss helpers act
        // only on the most recently shown popup.
        popupWindow = null;
        // 初始化popWindow
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background, together with outside touch, lets a tap outside the sheet dismiss
        // it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置popWindow出现和退出效果
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // 显示popWindow
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }

    private void popupWindowDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Steps back through the web view's history and closes the screen only when no earlier page is
     * left.
     */
    private void goback() {//WebView方法回退还是关闭页面
        if (webView.canGoBack()) {//此方法用来判断webview是否可以后退
            webView.goBack();//goBack()表示返回webView的上一页面
        } else {
            finish();
        }
    }

    /**
     * The back key never reaches super; goback decides between web history and finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume
            // must resume them.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    /**
     * 微信分享弹窗
     */
    private void popupWindow_Show1(final String urls, final String newTitles, String desc, String imgUrl) {
        // Share sheet; both share buttons call WxShareUtils.shareWeb with the same page data and
        // differ only in the final flag, 1 for tv_xiangji and 0 for tv_xiangce.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.act_pump2, null);
        LinearLayout cancleClick = (LinearLayout) contentView.findViewById(R.id.tv_cancel);
        LinearLayout xiangce = (LinearLayout) contentView.findViewById(R.id.tv_xiangce);
        LinearLayout xiangji = (LinearLayout) contentView.findViewById(R.id.tv_xiangji);

        cancleClick.setOnClickListener(new View.OnClickListener() {  // 取消
            @Override
            public void onClick(View v) {
                popupWindow_Dismiss();
            }
        });
        xiangji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WxShareUtils.shareWeb(DalianWebActivity.this, "YOUR_WECHAT_APP_ID",
                        urls, newTitles, desc, imgUrl, "1");

                popupWindow_Dismiss();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WxShareUtils.shareWeb(DalianWebActivity.this, "YOUR_WECHAT_APP_ID",
                        urls, newTitles, desc, imgUrl, "0");
                popupWindow_Dismiss();
            }
        });

        popupWindow = null;
        // 初始化popWindow
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置popWindow出现和退出效果
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // 显示popWindow
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same check as popupWindowDismiss; it closes only the popup currently held in popupWindow.
     */
    private void popupWindow_Dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
