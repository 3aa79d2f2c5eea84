/*
 * Bridges calls from the web page to native Android features. A single execute dispatcher maps
 * each action string to a task: push-alias setup, stored key/value pages, HTTP GET and POST,
 * multipart uploads, audio recording and playback, photo capture, gallery selection and cropping,
 * social sharing, video-platform login and launching other activities. Results reach the page
 * through the two echo helpers, which report a null or empty string as an error, not a success.
 * Camera and gallery flows span two calls: execute stores the callback in mCallbackContext and
 * opens a picker, then onActivityResult replies using the path kept in fileName or picture.
 * Several background threads pass results back through Handler instances instead of touching the
 * UI directly.
 */
package cn.brivara.global.umap39.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.Gravity;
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
import cn.brivara.global.umap39.Html5Activity;
import cn.brivara.global.umap39.HuMaLvYouActivity;
import cn.brivara.global.umap39.HuMaNongYeActivity;
import cn.brivara.global.umap39.HuMaTuZhiActivity;
import cn.brivara.global.umap39.HuMaZhengWuActivity;
import cn.brivara.global.umap39.TaxiActivity;
import cn.brivara.global.umap39.ZhuanjiaActivity;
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

import com.unicom.unicomdangjian.cordovaplugin.UMAPlugin;
import com.unicom.unicomdangjian.cordovaplugin.WebActivity;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.cordovaplugin.mp3recorder.MP3Recorder;
import com.unicom.unicomdangjian.ui.application.UMAPApp;
import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.data.TempData;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.demo.sdk6x.utils.UIUtil;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.apache.cordova.filetransfer.FileTransfer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDVDeviceInfo extends UMAPlugin implements PlatformActionListener {

	/**
	 * Action names the page sends as the first argument of execute; each one selects exactly one
	 * branch of the dispatcher, and url5, url6, url7, url2 and url all end in the same
	 * WebActivity.
	 */
	private static final String ACTION_URL5="url5";
	private static final String ACTION_URL6="url6";
	private static final String ACTION_URL7="url7";
	private static final String ACTION_URL="url";


	private static final String ACTION_JPUSH_ALIAS = "jPush";
	
	private static final String ACTION_JPUSHREGISTRATIONID_INFO = "getDeviceAndJPushRegistrationIDInfo";
	

	private static final String ACTION_POST = "post";


	private static final String ACTION_LOADPAGE = "loadPage";
	private static final String ACTION_JUMPPAGE = "jumpPage";
	
	private static final String ACTION_PIC_SELECT = "picker";
	private static final String ACTION_ZJ = "getZhuanjia";
	private static final String ACTION_ZJLOGIN = "getZhuanjiaLogin";
	private static final String ACTION_NONGYE = "getWotudi";
	private static final String ACTION_NONGYELOGIN = "getWotudiLogin";
	private static final String ACTION_LVYOU = "gethmLvyou";
	private static final String ACTION_LVYOULOGIN = "gethmLvyouLogin";
	private static final String ACTION_HMTXXI = "gethmTaxi";
	private static final String ACTION_TUZHI = "gethmTuZhi";
	private static final String ACTION_ZHENGWU = "gethmZhengWu";
	
	
	
	private static final String ACTION_VERSIONNAME = "versionname";
	private static final String ACTION_SHARE = "share";
	private static final String ACTION_TAKE_PHOTO = "getPhoto";
	private static final String ACTION_RECORD_START = "recordStart";
	private static final String ACTION_RECORD_STOP = "recordEnd";
	private static final String ACTION_RECORD_PLAY = "rec_play";
	private static final String ACTION_RECORD_PSTOP = "rec_playstop";
	private static final String ACTION_RECORD_UPLOAD = "rec_upload";
	private static final String ACTION_UPLOAD = "uploadAudio";

	private static final String ACTION_POSTFILE = "postFile";
	private static final String ACTION_VIDEO = "showVideo";
	
	private static final String ACTION_JPUSH_NOTIFICATION = "jpush_notification";
	private static final String ACTION_JPUSH_NOTIFICATION_CLS = "jpush_notification_cls";
	private static final String ACTION_UUID = "getUUID";
	private static final String ACTION_URL2 = "url2";
	
	
	/**
	 * Request codes for the report-camera and gallery flows; they must stay distinct from NONE,
	 * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT (0 to 3), because onActivityResult tells every flow
	 * apart by request code alone.
	 */
	private static final int REQUESTCODE_XIANGJI = 24577;
	private static final int REQUESTCODE_XIANGCE = 24578;
	/**
	 * Full path of the most recent report-camera photo. It is set before the camera starts and
	 * read back in onActivityResult and getZoomScale. It is also saved in onSaveInstanceState, so
	 * the path survives the activity being recreated while the camera is open.
	 */
	private String fileName;

	/** 压缩图片的最大宽度 */
	private final int IMAGE_MAX_WIDTH = 540;
	/** 压缩图片的最大高度 */
	private final int IMAGE_MAX_HEIGHT = 960;
	/**
	 * The last recording file; recordStart replaces it, while recordEnd, rec_play and rec_upload
	 * all act on whatever it currently points to.
	 */
	private File file_mp3 = null;
	private MP3Recorder mRecorder = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Only one picker popup is tracked; popupWindow_Show overwrites this reference, so
	 * popupWindow_Dismiss can close only the most recent one.
	 */
	private PopupWindow popupWindow = null;
	public static final String sImgSeparator = "/";
	public String sImgname = "";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Capture target for the crop flow (camera in non-report mode); onActivityResult passes it to
	 * the cropper when the PHOTOHRAPH result arrives, and it is saved and restored with the
	 * instance state.
	 */
	private File picture = null;
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public final static File sImgPath = Environment
			.getExternalStorageDirectory();
	public static final int PHOTORESOULT = 3;// 结果
	private File imageFile = null;
	/**
	 * Callback kept across the asynchronous picker flows. getPhoto and picker set it,
	 * onRestoreStateForActivityResult rebinds it, and every reply from onActivityResult goes to
	 * it. A newer picker call therefore replaces the callback of an unfinished one.
	 */
	private CallbackContext mCallbackContext;
	private AsyncTask asyncTask;

	private Platform platform_qzone;
	private Platform platform_qqFriend;
	private Platform platform_sina;
	private Platform platform_circle;
	private Platform platform_wxFriend;
	private Platform platform_shortMessage;

	private Handler photoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 相机
			case 0:
				@SuppressWarnings("deprecation")
				String imgname = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".png";
				fileName = Environment.getExternalStorageDirectory().toString()
						+ "/Xiong_PIC/";
				File out = new File(fileName);
				if (!out.exists()) {
					out.mkdirs();
				}
				File out1 = new File(fileName, imgname);
				fileName += imgname;
				Uri uri = Uri.fromFile(out1);
				Intent intent_Camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent_Camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent_Camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				cordova.startActivityForResult(CDVDeviceInfo.this,
						intent_Camera, REQUESTCODE_XIANGJI);
				break;

			// 相册
			case 1:
				Intent intent_Content = new Intent();
				intent_Content.setType("image/*");
				intent_Content.setAction(Intent.ACTION_GET_CONTENT);
				cordova.startActivityForResult(CDVDeviceInfo.this,
						intent_Content, REQUESTCODE_XIANGJI);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Target address of the post action; the AsyncTask branch copies it into its own field when
	 * the task is created, so a later post call changing this field does not alter a request
	 * already queued.
	 */
	private String myurl = null;

	//post请求
	private Map<String, String> params;
	/**
	 * Upload parts for postFile, rebuilt on each call and read by the worker thread: eventId is
	 * sent as a text field and the image under the key "file".
	 */
	private Map<String, File> files;
	private String image_address;

	private String url = null;

	private void delfilemp3(JSONArray arr_mp3) {
		int ilen = arr_mp3.length();
		for (int i = 0; i < ilen; i++) {
			try {
				File file = new File(arr_mp3.optString(i));
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Delivers alias requests to JPush; setAlias and the retry path in mAliasCallback both post
	 * MSG_SET_ALIAS with the alias string as msg.obj, so a retry takes exactly the same route as
	 * the first attempt.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d("zhy", "Set alias in handler.");
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplication()
						.getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;

			default:
				Log.i("zhy", "Unhandled msg - " + msg.what);
				break;
			}
		}
	};
	/**
	 * Handles the result of setting the alias. Code 0 only logs success. Code 6002 reposts the
	 * same alias after 60 × 1000 = 60,000 ms, but only when a network connection is present. Any
	 * other code is logged as an error without a retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置别名成功";
				Log.i("zhy", logs);
				break;

			case 6002:
				logs = "设置别名失败，60S后再进行设置操作";
				Log.i("zhy", logs);
				if (ExampleUtil.isConnected(getApplication()
						.getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							60 * 1000);
				} else {
					Log.i("zhy", "No network");
				}
				break;

			default:
				logs = "设置别名错误码:" + code;
				Log.e("zhy", logs);
				break;
			}
		}

	};

	/**
	 * Posts to mHandler rather than calling JPush directly, so the first attempt and the delayed
	 * retries share one entry point.
	 */
	private void setAlias(String str_alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, str_alias));
	}

	/**
	 * Returns Settings.Secure.ANDROID_ID; the same value is echoed by getUUID and used as the push
	 * alias by jPush, so both always agree.
	 */
	private String getUuid() {
		String uuid = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i("zhy", "[uuid]=="+uuid);
		return uuid;
	}

	/***
	 * 判断assets目录下的文件是否存在
	 */
	private boolean bAssetsFile(String sPath, String SFile) {
		// Lists the asset directory and compares each entry with the trimmed file name, so
		// "index.html " matches "index.html"; a missing directory or a listing error falls through
		// to false.
		AssetManager am = cordova.getActivity().getAssets();
		try {
			String str[] = am.list(sPath);
			for (int i = 0; i < str.length; i++) {
				Log.d("FILES", str[i]);
				if (str[i].equals(SFile.trim())) {
					Log.i("zhy", SFile + "文件存在！！！！");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("zhy", SFile + "不存在啦！！！！");
		return false;
	}

	/**
	 * 
	 * @param action
	 *            Key value
	 * @param args
	 *            receive extra information
	 * @param callbackContext
	 *            canllback id
	 * @return true: success; else faild
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
		// Every call is logged with its action and arguments; an action that matches no branch
		// reaches the final else and returns false, which Cordova treats as an invalid action.
		Log.e("UMAPClient", "action==>" + action);
		try {
			args.toString();
			Log.e("UMAPClient", "args.toString()==>" + args.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (action.equals(ACTION_JPUSH_NOTIFICATION_CLS)) {
			// Clears the stored notification by writing an empty string and reads it back only for
			// the log; a later jpush_notification call then answers through the error callback,
			// because echo treats "" as failure.
			SharedPreferences preferences = cordova.getActivity()
					.getSharedPreferences("zhihuichengshi_huma",
							cordova.getActivity().MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("jpush_notification", "");
			editor.commit();
			String sjpush_notification = preferences.getString(
					"jpush_notification", "");
			Log.i("zhy", "[sjpush_notification-cls]" + sjpush_notification);

		} else if (action.equals(ACTION_POSTFILE)) {
			Log.e("ACTION_POSTFILE", args.get(0).toString());
			// Maps are rebuilt on each call. The upload runs on a new thread and reports back
			// through UIHandler messages 4, 5 or 6. Each message's obj carries this call's
			// callback, so the reply reaches the right page request.
			params = new HashMap<String, String>();
			files = new HashMap<String, File>();
			try {
				image_address = args.getJSONObject(0).getString("data");
				Log.e("image_address", "image_address : " + image_address);
				Log.e("fileName", "fileName : " + fileName);
				this.url = args.getJSONObject(0).getString("url");
				imageFile = new File(image_address);
				params.put("eventId", args.getJSONObject(0).getString("eventId"));
				files.put("file", imageFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This read of eventId sits outside the try, so a missing eventId makes execute throw
			// JSONException before the upload thread is started.
			Log.e("eventId  ", "eventId : " + args.getJSONObject(0).getString("eventId"));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// UploadImage.post returning "ok" posts code 4, which echoes "ok". Any
						// other text posts 5, and an IOException posts 6. Both 5 and 6 echo
						// "faild", so the page gets the same reply for a server rejection and a
						// network error.
						String msg = UploadImage.post(url, params, files);
						Log.e("return_result", msg + "----");
						if (msg.equals("ok")) {
							UIHandler.obtainMessage(4, callbackContext).sendToTarget();
							Log.e("return_result", msg + "----");
						} else {
							UIHandler.obtainMessage(5, callbackContext).sendToTarget();
						}
					} catch (IOException e) {
						UIHandler.obtainMessage(6, callbackContext).sendToTarget();
						e.printStackTrace();
					}
				}
			}).start();

		} else if (action.equals(ACTION_JPUSH_NOTIFICATION)) {
			// 通知
			SharedPreferences preferences = cordova.getActivity()
					.getSharedPreferences("zhihuichengshi_huma",
							cordova.getActivity().MODE_PRIVATE);
			// Returns whatever text is stored under "jpush_notification"; when nothing is stored,
			// the empty default makes echo call the error callback.
			String sjpush_notification = preferences.getString(
					"jpush_notification", "");
			Log.i("zhy", "[sjpush_notification]" + sjpush_notification);
			echo(sjpush_notification, callbackContext);

			// 版本号
		} else if (action.equals(ACTION_VERSIONNAME)) {
			String vname = PackageInfoUtils
					.getPackageVersionName(cordova.getActivity()
							.getApplicationContext());
			Log.i("zhy", "版本号:" + vname);
			echo(vname, callbackContext);

		} else if (action.equals(ACTION_LOADPAGE)) {
			SharedPreferences preferences = cordova.getActivity()
					.getSharedPreferences("zhihuichengshi_huma",
							cordova.getActivity().MODE_PRIVATE);
			// args[0] is the preference key. A stored literal "null" is treated like a missing
			// value, so both reach the page the same way: as "", which echo turns into an error.
			String sKey = (String) args.get(0);
			String strEcho = preferences.getString(sKey, "");
			Log.i("zhy", "key=" + sKey + ";value=" + strEcho);
			if (strEcho.equals("")
					|| strEcho.equalsIgnoreCase("null")) {
				echo("", callbackContext);
			} else {
				echo(strEcho, callbackContext);
			}

		} else if (action.equals(ACTION_JUMPPAGE)) {

			// jumpPage takes [folder, file, data]. The page opens only when the file name contains
			// and ends with ".html" and bAssetsFile finds it in that asset folder. Otherwise
			// nothing happens and no callback is sent.
			String sHtml=".html";
			String sPath = (String) args.get(0);
			String sIndex = (String) args.get(1);
			JSONObject sData = (JSONObject) args.get(2);
			String assetUrl = "file:///android_asset/" + sPath + "/" + sIndex;
			boolean bfile = bAssetsFile(sPath, sIndex);
			int ishtmlIndex=sIndex.indexOf(sHtml);
			Log.i("zhy", "sPath=" +sPath +";sIndex="+sIndex+";sData="+sData+";"+sIndex+".indexOf("+sHtml+")="+ishtmlIndex+";"+sIndex+".endsWith("+sHtml+")="+sIndex.endsWith(sHtml)
					+"; bAssetsFile(" + sPath
					+ "," + sIndex + ")=" + bfile);
			//检验html文件
			if (ishtmlIndex != -1 && sIndex.endsWith(sHtml) && bfile) {
				JSONObject json = (JSONObject) args.get(2);
				if (json.length() > 0) {
					SharedPreferences preferences = cordova.getActivity()
							.getSharedPreferences("zhihuichengshi_huma",
									cordova.getActivity().MODE_PRIVATE);

					Iterator<String> iterator = json.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = json.optString(key);
						Log.i("zqy", "key=" + key + ";value=" + value);
						// Only pairs whose key and value are both non-empty and not the text
						// "null" are stored. For example, {"a":"1","b":"null"} saves just a=1 and
						// leaves any earlier value of b untouched. These stored values are what
						// loadPage later returns.
						if (!TextUtils.equals(key, "null")
								&& !TextUtils.isEmpty(key)
								&& !TextUtils.equals(value, "null")
								&& !TextUtils.isEmpty(value)) {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(key, value);
							editor.commit();
						}

					}
				}
				// 页面跳转
				Intent intent = new Intent(cordova.getActivity(),
						Html5Activity.class);
				intent.putExtra("sPath", sPath);
				intent.putExtra("sIndex", sIndex);
				intent.putExtra("bfrom", false);
				cordova.getActivity().startActivity(intent);

			}

		} else if (action.equals(ACTION_UUID)) {
			String uuid = getUuid();
			if (TextUtils.isEmpty(uuid)) {
				echo("", callbackContext);
			} else {
				echo(uuid, callbackContext);
			}

		} else if (action.equals(ACTION_JPUSH_ALIAS)) {
			String text = getUuid();
			setAlias(text);

		} else if (action.equals(ACTION_JPUSHREGISTRATIONID_INFO)) {
			// JPush的RegistrationID获取
			JSONObject object = new JSONObject();
			// Answers with a JSON object holding platform, registrationID and version; the
			// JSONObject overload of echo succeeds even when the registration ID is empty.
			object.put("platform", "android");
			String rid = JPushInterface.getRegistrationID(cordova.getActivity()
					.getApplicationContext());
			object.put("registrationID", rid);
			String vname = PackageInfoUtils
					.getPackageVersionName(cordova.getActivity()
							.getApplicationContext());
			object.put("version", vname);
			Log.e("registrationID", rid);
			echo(object, callbackContext);
		} else if (action.equals(ACTION_POST)) {
			Log.e("action", action);
			Log.e("args", args.toString());
			// post takes one object with url and data. An empty or "null" data string selects a
			// plain OkHttp GET. Otherwise data is parsed as a JSON object and sent as query
			// parameters on an HTTP POST with no body.
			JSONObject object = (JSONObject) args.get(0);
			LOG.e("url", object.getString("url") + "");
			Log.e("data", object.getString("data") + "");
			Log.e("post", "post");
			if(TextUtils.equals(object.getString("data"), "null")||TextUtils.isEmpty(object.getString("data"))){
				Log.e("else url", "else url--------------------");
				myurl = object.getString("url") + "";
				OkHttpClient mOkHttpClient = new OkHttpClient();
				Request request = new Request.Builder()
						.url(myurl)
						.build();
				Call call = mOkHttpClient.newCall(request);
				// OkHttp runs these callbacks on its own background thread. A failure answers "",
				// which becomes the error reply. A response returns its body with the line breaks
				// removed by parseResponseResult.
				call.enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						echo("", callbackContext);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String result=parseResponseResult(response.body().string());
						echo(result, callbackContext);
					}
				});
			}else {
				Log.e("object", "object");
				String url = "";
				int i = 0;
				// Builds the query by putting each later pair in front: keys a, b, c with values
				// 1, 2, 3 give "a=1", then "b=2&a=1", then "c=3&b=2&a=1". Values are
				// percent-encoded with Uri.encode but keys are not, and the order follows HashMap
				// iteration. Data that is not a JSON object gives an empty map and a URL ending in
				// "?".
				for (String key : parserToMap(object.getString("data")).keySet()) {
					if (i == 0) {
						url = url + key + "=" + Uri.encode(parserToMap(object.getString("data")).get(key));
					} else {
						url = key + "=" + Uri.encode(parserToMap(object.getString("data")).get(key)) + "&" + url;
					}
					i++;
				}
				myurl = object.getString("url") + "?" + url;
				Log.e("myurl", myurl);
				if (myurl != null) {
					new AsyncTask<Void, Void, String>() {
						// Copies the outer field, so this task keeps its own URL even if another
						// post call changes CDVDeviceInfo.this.myurl before the task runs.
						private String myurl = CDVDeviceInfo.this.myurl;

						@Override
						protected String doInBackground(Void... params) {
							Log.e("AsyncTask", "AsyncTask");
							// Spaces and newlines are both replaced with %20 before HttpPost
							// receives the address, so "a b\nc" becomes "a%20b%20c"; no other
							// characters are escaped here.
							if (myurl.contains(" ")) {
								myurl = myurl.replace(" ", "%20");
							}
							if (myurl.contains("\n")) {
								myurl = myurl.replace("\n", "%20");
							}

							HttpPost post = new HttpPost(myurl);
							post.addHeader("Content-Type",
									"application/json;charset=UTF-8");
							HttpClient client = new DefaultHttpClient();
							try {
								HttpResponse response = client.execute(post);
								// Only status 200 returns a body; any other status, or an
								// IOException, returns null, which onPostExecute turns into the
								// error reply. The finally block shuts the connection manager down
								// on every path, so each task's client is released.
								if (response.getStatusLine().getStatusCode() == 200) {
									return parseResponseResult(response);
								}
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								client.getConnectionManager().shutdown();
							}
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							Log.e("result", result + "result");
							if (TextUtils.isEmpty(result)) {
								echo("", callbackContext);
							} else {
								echo(result, callbackContext);
							}
						}

					}.execute();
				}
			}
			Log.e("myurl", myurl);
		} else if (TextUtils.equals(action, ACTION_TAKE_PHOTO)) {// 照相
			Log.e("loading", "chixu");
			// Stores the callback for onActivityResult and opens the picker in report mode. With
			// isReport true, the camera button takes the full-size path that ends in
			// REQUESTCODE_XIANGJI. The number 1 matters only if the album button is chosen.
			mCallbackContext = callbackContext;
			popupWindow_Show(1,true);

		} else if (TextUtils.equals(action, ACTION_VIDEO)) {// 显示视频
			login();
		} else if (TextUtils.equals(action, ACTION_RECORD_START)) {// 录音开始
			// A recording still running is stopped first, so at most one MP3Recorder writes at a
			// time; the new file goes in the external storage root as test<current
			// milliseconds>.mp3.
			if (mRecorder != null && mRecorder.isRecording()) {
				mRecorder.stop();
			}
			try {
				file_mp3 = new File(Environment.getExternalStorageDirectory(),
						"test" +  System.currentTimeMillis()+ ".mp3");
				Log.i("UMAPClient", "record_start>>>>>>>>>"
						+ file_mp3.toString());
				mRecorder = new MP3Recorder(file_mp3);
				mRecorder.start();
				Log.i("UMAPClient", "[mRecorder.start()]");
			} catch (Exception e) {
				// On failure mRecorder is cleared, so a following recordEnd answers with the error
				// reply instead of stopping a recorder that never started.
				mRecorder = null;
				e.printStackTrace();
				Log.i("UMAPClient", "[mRecorder.start()]err");
			}

		} else if (TextUtils.equals(action, ACTION_RECORD_STOP)) {// 录音停止
			// recordEnd succeeds with the file path only when a recording is in progress and the
			// file exists with a length above zero; every other case answers "", which echo turns
			// into the error callback.
			if (mRecorder != null && mRecorder.isRecording()) {
				mRecorder.stop();
				if (file_mp3 != null && file_mp3.exists()) {
					Log.i("UMAPClient", "record_stop>>>>>>>>>"
							+ file_mp3.toString());
					if (file_mp3.length() > 0) {
						echo(file_mp3.toString(), callbackContext);
					} else {
						echo("", callbackContext);
					}

				} else {
					echo("", callbackContext);
				}
			} else {
				echo("", callbackContext);
			}
			Log.i("UMAPClient", "[mRecorder.stop()]");

		} else if (TextUtils.equals(action, ACTION_RECORD_PLAY)) {// 录音播放
			// Stops any recorder before playing, so the file being read is not still being
			// written; any previous MediaPlayer is released first, so only one player holds media
			// resources.
			if (mRecorder != null) {
				mRecorder.stop();
			}
			if (file_mp3 != null && file_mp3.exists()) {
				Log.i("UMAPClient", "record_play>>>>>>>>>"
						+ file_mp3.toString());
				try {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(file_mp3.getAbsolutePath());
					// prepare() blocks until the file is ready, then start() begins playback;
					// errors are only logged, and this action never sends a reply to the page.
					mediaPlayer.prepare();
					mediaPlayer.start();

					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i("UMAPClient", "[mRecorder.play]play completion");
							Toast.makeText(cordova.getActivity()
									.getApplicationContext(), "录音播放完毕",
									Toast.LENGTH_SHORT).show();
						}
					});
					Log.i("UMAPClient", "[mRecorder.play]");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("UMAPClient", "[mRecorder.play]err");
				}
			}

		} else if (TextUtils.equals(action, ACTION_RECORD_PSTOP)) {// 录音播放停止
			// Stops playback without releasing the player; release happens on the next rec_play or
			// in onDestroy.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				Log.i("UMAPClient", "[mRecorder.playToStop]");
			}

		} else if (TextUtils.equals(action, ACTION_RECORD_UPLOAD)) {// 上传录音
			// Uploads only when a recording file exists; with no file the action returns true
			// without replying.
			if (file_mp3 != null && file_mp3.exists()) {
				Log.i("UMAPClient", "record_play>>>>>>>>>"
						+ file_mp3.toString());
				mp3load(args, callbackContext);
				Log.i("UMAPClient", "[mRecorder.upload");
			}

		} else if (TextUtils.equals(action, ACTION_PIC_SELECT)) {
			// picker passes args[0] as the maximum number of images to the album screen; in this
			// mode isReport is false, so the camera button goes through the 300 × 300 crop flow
			// instead.
			mCallbackContext = callbackContext;
			int iselnum = args.getInt(0);
			popupWindow_Show(iselnum,false);

		} else if (TextUtils.equals(action, ACTION_UPLOAD)) {
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>uploadAudio");
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + args.toString());
			// uploadAudio expects args as [[audioPaths, imagePaths, fields], type]; fields must
			// contain "url", and type is the string the page gets back on success.
			JSONArray arr1 = (JSONArray) args.get(0);
			JSONArray arr_mp3 = (JSONArray) arr1.get(0);
			JSONArray arr_pic = (JSONArray) arr1.get(1);
			JSONObject arr_obj = (JSONObject) arr1.get(2);
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_mp3.toString());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_pic.toString());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_obj.toString());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr1.length());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_mp3.length());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_pic.length());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_obj.length());
			Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + (String)args.get(1));
			final String type = (String)args.get(1);
			final String URLKEY = "url";
			final String urlStr = arr_obj.optString(URLKEY);
			Map<String, String> fileMap = new HashMap<String, String>();
			final Map<String, String> textMap = new HashMap<String, String>();

			// A missing or "null" url answers with the error reply at once and skips the upload
			// entirely.
			if (TextUtils.equals(urlStr, "null") || TextUtils.isEmpty(urlStr)) {
				echo("", callbackContext);
				return true;
			}

			if (arr_mp3.length() > 0) {
				int ilen = arr_mp3.length();
				// At most three audio files and three images are attached, as audio0 to audio2 and
				// upLoadImage0 to upLoadImage2; entries past the third are ignored.
				if (ilen > 3) {
					ilen = 3;
				}
				for (int i = 0; i < ilen; i++) {
					Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_mp3.get(i).toString());
					fileMap.put("audio" + i, arr_mp3.get(i).toString());
				}
			}
			if (arr_pic.length() > 0) {
				int ilen = arr_pic.length();
				if (ilen > 3) {
					ilen = 3;
				}
				for (int i = 0; i < ilen; i++) {
					Log.i("UMAPClient", "ACTION_UPLOAD>>>>>>>>>" + arr_pic.get(i).toString());
					fileMap.put("upLoadImage"+i, arr_pic.get(i).toString());
				}
			}
			if (arr_obj.length() > 0) {
				Iterator<String> iterator = arr_obj.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = arr_obj.optString(key);
					Log.i("zqy", "key=" + key + ";value=" + value);
					// Every other field becomes a text form field, skipping the url key (matched
					// here regardless of case) and values equal to "null". For example,
					// {"url":"u","name":"x","tag":"null"} sends only name=x.
					if (!TextUtils.equals(value, "null")
							&& !key.equalsIgnoreCase(URLKEY)) {
						textMap.put(key, value);
					}
				}
			}
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					Log.i("UMAPClient", "AsyncTask");
					// formUpload runs on the AsyncTask worker thread, and its response text is
					// passed to onPostExecute for parsing.
					return HttpUploadFile.formUpload(urlStr, textMap,
							fileMap, "");

				}
				@Override
				protected void onPostExecute(String result) {
					Log.i("UMAPClient", "result===" + result);
					try {
						// Success needs a JSON body with code 200 and success true, and then
						// echoes type. Anything else answers "", including unparseable text or a
						// body with code 200 but success false.
						JSONObject json = new JSONObject(result);
						int icode = json.getInt("code");
						boolean success = json.getBoolean("success");
						if (icode == 200 && success) {

							echo(type, callbackContext);

						} else {
							echo("", callbackContext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						echo("", callbackContext);
					}

				}
			}.execute();

		} else if (TextUtils.equals(action, ACTION_ZJ)) {
			// getZhuanjia passes args[0] to the activity as the token extra, with bfrom false.
			final String token = (String) args.get(0);

			Intent intent = new Intent(cordova.getActivity(),
					ZhuanjiaActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("bfrom", false);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_ZJLOGIN)) {

			// Reads the current user name from the app-wide UMAPApp token; an empty name makes
			// echo send the error reply.
			String uname = UMAPApp.getIns().getUserToken().getUname();
			echo(uname, callbackContext);

		} else if (TextUtils.equals(action, ACTION_SHARE)) {//分享
			Log.i("UMAPClient", "ACTION_SHARE===share");
			// share takes [code, url, title]; a code outside the five listed below does nothing
			// and sends no reply.
			final String share_code = (String)args.get(0);
			final String share_URL = (String)args.get(1);
			final String share_Title = (String)args.get(2);
			Log.i("zhy", "share_code="+share_code+";share_URL="+share_URL+";share_Title="+share_Title);
			// 1: SinaWeibo, 24: QQFriend, 6: QZone, 22: WxFriend, 23: FriendsCircle
			if (share_code.equals("1")) {
				share_SinaWeibo(share_Title,share_URL);
			} else if (share_code.equals("24")){
				share_QQFriend(share_Title,share_URL);
			} else if (share_code.equals("6")) {
				share_Qzone(share_Title,share_URL);
			} else if (share_code.equals("22")) {
				share_WxFriend(share_Title,share_URL);
			} else if (share_code.equals("23")) {
				share_CircleFriend(share_Title,share_URL);
			}

		} else if (TextUtils.equals(action, ACTION_NONGYE)) {
			String uname = (String) args.get(0);
			String token = (String) args.get(1);

			// 页面跳转
			Intent intent = new Intent(cordova.getActivity(),
					HuMaNongYeActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("uname", uname);
			intent.putExtra("bfrom", false);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_NONGYELOGIN)) {

			// Answers "uname;token", for example "u1;t1", which is the same order getWotudi
			// accepts its two arguments in.
			String uname = UMAPApp.getIns().getUserToken().getUname();
			String token = UMAPApp.getIns().getUserToken().getToken();
			Log.i("zhy", uname);
			echo(uname + ";" + token, callbackContext);

		} else if (TextUtils.equals(action, ACTION_LVYOU)) {
			// 页面跳转
			Intent intent = new Intent(cordova.getActivity(),
					HuMaLvYouActivity.class);
			intent.putExtra("bfrom", false);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_HMTXXI)) {
			// 页面跳转
			Intent intent = new Intent(cordova.getActivity(),
					TaxiActivity.class);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_LVYOULOGIN)) {

		} else if (TextUtils.equals(action, ACTION_URL5)) {
			// url5, url6, url2, url7 and url all open WebActivity with args [url, title]. They
			// differ only in the flag extra: "5", "6", "2", "2" (url7 shares url2's flag) and
			// "url". The intent is built and started from a task on Cordova's thread pool.
			final String url = (String) args.get(0);
			final String str_title = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", "5");
					intent.putExtra("title", str_title);
					cordova.getActivity().startActivity(intent);
				}
			});
		} else if (TextUtils.equals(action, ACTION_URL6)) {
			final String url = (String) args.get(0);
			final String str_title = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", "6");
					intent.putExtra("title", str_title);
					// 页面跳转
					cordova.getActivity().startActivity(intent);
				}
			});
		} else if (TextUtils.equals(action, ACTION_URL2)) {
			final String url = (String) args.get(0);
			final String str_title = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					// 页面跳转
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", "2");
					intent.putExtra("title", str_title);
					cordova.getActivity().startActivity(intent);
				}
			});
		} else if (TextUtils.equals(action, ACTION_TUZHI)) {
			// 图治
			// 页面跳转
			Intent intent = new Intent(cordova.getActivity(),
					HuMaTuZhiActivity.class);
			intent.putExtra("bfrom", false);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_ZHENGWU)) {
			// 页面跳转
			Intent intent = new Intent(cordova.getActivity(),
					HuMaZhengWuActivity.class);
			intent.putExtra("bfrom", false);
			cordova.getActivity().startActivity(intent);

		} else if (TextUtils.equals(action, ACTION_URL7)) {
			final String url = (String) args.get(0);
			final String str_title = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					// 页面跳转
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", "2");
					intent.putExtra("title", str_title);
					cordova.getActivity().startActivity(intent);
				}
			});

		} else if (TextUtils.equals(action, ACTION_URL)) {
			final String url = (String) args.get(0);
			final String str_title = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", "url");
					intent.putExtra("title", str_title);
					cordova.getActivity().startActivity(intent);
				}
			});
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Builds the bottom picker from act_pump with cancel, album and camera buttons. The album and
	 * camera handlers start the chosen flow first and dismiss afterwards. Both capture iselnum and
	 * isReport, so the flow started later knows which path was chosen.
	 */
	private void popupWindow_Show(final int iselnum, final boolean isReport) {
		View contentView = LayoutInflater.from(cordova.getActivity())
				.inflate(R.layout.act_pump, null);
		TextView tv_cancel = (TextView)contentView.findViewById(R.id.tv_cancel);
		TextView tv_xiangce = (TextView)contentView.findViewById(R.id.tv_xiangce);
		TextView tv_xiangji = (TextView)contentView.findViewById(R.id.tv_xiangji);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("zqy", "[Click]popupWindow_Dismiss");
				popupWindow_Dismiss();
			}
		});
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("zqy", "[Click]xiangce");
				popupWindow_xiangce(iselnum);
				popupWindow_Dismiss();
			}
		});
		tv_xiangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("zqy", "[Click]xiangji");
				popupWindow_xiangji(iselnum,isReport);
				popupWindow_Dismiss();
			}
		});
		popupWindow = null;
		popupWindow =  new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable, outside-touchable and a background drawable together let a tap outside the
		// sheet close it without choosing anything.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation1);
		// Shown at the bottom edge, full width and only as tall as its content.
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 文件上传
	 */
	private void initTask() {
		asyncTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				File file = new File("/storage/emulated/0/GoStore/icon/2137923823.jpg");
				String response = UploadImage.uploadFile(file,"");
				return response;
			}
			/**
			 * 回调方法，最开始执行，UI线程
			 * 不能做耗时操作
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			/**
			 * 这是回调方法，在doInBackground执行完成之后调用，UI线程
			 */
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

			}
		};
	}
	/**
	 * The isShowing check lets every button call this even after an outside tap has already closed
	 * the popup.
	 */
	private void popupWindow_Dismiss() {
		if (popupWindow!=null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	/**
	 * ImgSelectActivity receives the limit as "selnum"; its reply comes back with
	 * REQUESTCODE_XIANGCE and is read in onActivityResult as a list of ImageModel under
	 * "imgselect".
	 */
	private void popupWindow_xiangce(int iselnum) {
		Log.i("zqy", "popupWindow_xiangce");
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(),
				ImgSelectActivity.class);
		intent.putExtra("selnum", iselnum);
		cordova.startActivityForResult(CDVDeviceInfo.this, intent, REQUESTCODE_XIANGCE);
	}
	private void popupWindow_xiangji(int iselnum,boolean isReport) {
		Log.i("zqy", "popupWindow_xiangji");
		// Report mode saves into the Xiong_PIC folder on external storage, created if absent, with
		// a date-time file name. fileName is set to the full path before the camera starts,
		// because onActivityResult reads that field, not the result intent, to find the photo.
		if (isReport) {
			@SuppressWarnings("deprecation")
			String imgname = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".png";
			fileName = Environment.getExternalStorageDirectory().toString()
					+ "/Xiong_PIC/";
			File out = new File(fileName);
			if (!out.exists()) {
				out.mkdirs();
			}
			File out1 = new File(fileName, imgname);
			fileName += imgname;
			Uri uri = Uri.fromFile(out1);
			Intent intent_Camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent_Camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent_Camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			cordova.startActivityForResult(CDVDeviceInfo.this,
					intent_Camera, REQUESTCODE_XIANGJI);
		} else {
			// Crop mode: the camera writes temp<current milliseconds>.jpg in the external storage
			// root, and its PHOTOHRAPH result is passed to startPhotoZoom.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			picture = new File(sImgPath, "temp" + System.currentTimeMillis()
					+ ".jpg");

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));

			cordova.startActivityForResult(CDVDeviceInfo.this, intent, PHOTOHRAPH);
		}

	}
	private void mp3load(JSONArray args, CallbackContext callbackContext) {
		final String urlStr="";
		try {

			FileTransfer ft = new FileTransfer();
			ft.upload_mp3(file_mp3.toString(), urlStr, args, callbackContext);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 上传函数
	 */
	private void audioUpLoad(final File audioFile) {
		new Thread() {
			@Override
			public void run() {
				String surl = "http://localhost:8080/action.jsp";
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost post = new HttpPost(surl);
				FileBody fileBody = new FileBody(audioFile);
				try {
					StringBody stringBody = new StringBody("文件的描述");
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("file", fileBody);
					entity.addPart("desc", stringBody);
					post.setEntity(entity);

					HttpResponse response = httpclient.execute(post);
					if (200 == response.getStatusLine().getStatusCode()) {
						HttpEntity entity2 = response.getEntity();
						if (entity != null) {
							System.out.println(entity.getContentLength());
							System.out.println(EntityUtils.toString(entity2));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
			};
		}.start();

	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putString("picture", picture == null ? null : picture.getPath());
		state.putString("fileName", fileName);
		return state;
	}

	@Override
	public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
		// Rebinds both paths and the new callback, so the pending onActivityResult can still find
		// the file and reply.
		picture = state.getString("picture") == null ? null : new File(state.getString("picture"));
		fileName = state.getString("fileName");
		mCallbackContext = callbackContext;
	}

	@Override
	public void onDestroy() {
		// Stops the recorder and player and stops ShareSDK when the plugin is destroyed, so
		// neither the microphone nor playback keeps running afterwards.
		super.onDestroy();
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		ShareSDK.stopSDK(getAppContext());
	}

	protected String parseResponseResult(HttpResponse response)
			throws IOException {
		// Reads the entity line by line with the default charset and joins the lines without
		// separators, so a body "a\nb" is returned as "ab".
		InputStream input = response.getEntity().getContent();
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
	protected String parseResponseResult(String str) throws IOException {
		// Applies the same joining to a string already in memory: "x\r\ny" becomes "xy".
		InputStream input = new ByteArrayInputStream(str.getBytes());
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

	public static HashMap<String, String> parserToMap(String s) {
		// Turns a JSON object into a string map using each value's toString(). For example,
		// {"n":1,"o":{"a":2}} gives n as "1" and o as "{"a":2}". Invalid JSON is logged and yields
		// an empty map rather than an exception.
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject json = null;
		try {
			json = new JSONObject(s);
			Log.e("parsertomap", json.toString());
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String o = (String) keys.next();
				String m = (String) json.get(o).toString();
				map.put(o, m);
				JSONObject object = new JSONObject(map);
				Log.e("mytry", object.toString());
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return map;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branches below are separate if statements, not one chain; they are kept apart only
		// by their distinct request codes.
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("onactivityresult","onactivityresult");
		// Report camera: the full-size file at fileName is decoded at 1/scale size and written
		// back over itself as PNG, so the page gets the same path pointing to a smaller image.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUESTCODE_XIANGJI) {
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage it returns without replying, leaving the stored
			// callback unanswered.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.e("sd卡不可用", "sd卡不可用");
				return;
			}
			imageFile = new File(fileName);
			int scale = getZoomScale(imageFile);
			Log.i("缩放倍数", "scale = " + scale);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			FileOutputStream fos;
			try {
				Log.e("fileName", "fileName"+fileName);
				fos = new FileOutputStream(fileName);
				// A failed decode leaves bitmap null and sends the failure message instead.
				// Because that message is non-empty, it arrives through the success callback, not
				// the error one.
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					echo(fileName, mCallbackContext);
				} else {
					echo("文件存储失败", mCallbackContext);
				}
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else if (requestCode == REQUESTCODE_XIANGCE
				&& resultCode == Activity.RESULT_OK) {
			if (intent == null) {
				return;
			}

			// Joins the selected paths with commas and drops the trailing comma: "/a.png" and
			// "/b.png" give "/a.png,/b.png," and then "/a.png,/b.png". An empty selection answers
			// "", which is the error reply.
			Bundle bundle = intent.getExtras();
			boolean isfinish = bundle.getBoolean("op", false);
			int imgnum = bundle.getInt("imgnum", 0);
			ArrayList<ImageModel> arrmodel = new ArrayList<ImageModel>();
			List<ImageModel> list = (List<ImageModel>) bundle
					.getSerializable("imgselect");
			String strpath = "";
			for (ImageModel bean : list) {
				strpath += bean.getPath() + ",";
			}
			if (!strpath.equals("") && strpath.length() > 0) {
				Log.i("zqy", "imgpath==" + strpath);
				echo(strpath.substring(0, strpath.length() - 1).toString(),
						mCallbackContext);
			} else {
				echo("", mCallbackContext);
			}
		}
		// Request code 0 never has work to do and returns before the crop branches.
		if(requestCode == NONE){
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH && resultCode == Activity.RESULT_OK) {
			// Crop step one: the full photo written to picture is handed to the system cropper.
			Log.i("zqy", "picture==>"+picture.toString());
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (requestCode == PHOTOZOOM) {
			if (intent == null) {
				return;
			}
			startPhotoZoom(intent.getData());
		}
		// The cropper returns the bitmap itself in the "data" extra, because startPhotoZoom asks
		// for return-data. It is saved as JPEG at quality 75 in a new temp file, and that path is
		// echoed, or "" if writing failed.
		if (requestCode == PHOTORESOULT) {
			if (intent == null) {
				return;
			}
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				boolean bSave = false;
				File pictures = new File(sImgPath, "temp"
						+ System.currentTimeMillis() + ".jpg");
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(pictures));
					photo.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					bos.flush();
					bos.close();
					bSave = true;
				} catch (Exception e) {
					e.printStackTrace();
					bSave = false;
				}
				if (bSave) {
					echo(pictures.toString(), mCallbackContext);
				} else {
					echo("", mCallbackContext);
				}
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 300 × 300, with the pixels
	 * returned in the result intent under request code PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		int iImgwidth = 300;
		int iImgheight = 300;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片的宽高
		intent.putExtra("outputX", iImgwidth);
		intent.putExtra("outputY", iImgheight);
		// 返回数据
		intent.putExtra("return-data", true);
		cordova.startActivityForResult(this, intent, PHOTORESOULT);
	}

	/**
	 * Any non-empty string goes to success; null or "" goes to error with a fixed message. Callers
	 * therefore reply "" to signal failure, while failure text such as "faild" still arrives as a
	 * success.
	 */
	private void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	/**
	 * The JSON overload fails only on null, so any object, even an empty one, is reported as
	 * success.
	 */
	private void echo(JSONObject message, CallbackContext callbackContext) {
		if (message != null) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	/**
	 * 获取缩放比例
	 *
	 * @return
	 */
	private int getZoomScale(File imageFile) {
		// Doubles the sample size until both dimensions fall below the limits. A 3000 × 4000 image
		// goes 1, 2, 4, 8, since 3000/8 = 375 < 540 and 4000/8 = 500 < 960. inJustDecodeBounds
		// reads only the size, so no pixels are loaded. If the file cannot be read, outWidth and
		// outHeight are -1 and the scale stays 1.
		int scale = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置为true,表示解析Bitmap对象，该对象不占内存
		options.inJustDecodeBounds = true;
		// 解析文件计算出缩放比例
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
		while (options.outWidth / scale >= IMAGE_MAX_WIDTH
				|| options.outHeight / scale >= IMAGE_MAX_HEIGHT) {
			scale *= 2;
		}
		return scale;
	}

	/**
	 * Turns the login thread's message codes into UI actions: 2 shows the progress dialog, 3 hides
	 * it, 4 opens the resource list and 5 shows the failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private final class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					showLoginProgress();
					break;
				case 3:
					cancelProgress();
					break;
				case 4:
					onLoginSuccess();
					break;
				case 5:
					onLoginFailed();
					break;
			}
		}
	}

	protected void login() {
		// The worker thread never touches the UI itself; it only posts codes 2, 4 or 5 to this
		// handler.
		final Handler handler = new MsgHandler();
		final ServInfo servInfo = new ServInfo();
		String macAddress = getMacAddr();
		// An empty MAC address (getMacAddr maps null to "") ends the attempt with a toast before
		// any network call is made.
		if (macAddress.length() == 0) {
			UIUtil.showToast(getAppContext(), "MacAddress is empty !");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
					// On success the server details filled into servInfo are stored in TempData
					// before code 4 is posted.
					boolean ret = VMSNetSDK.getInstance().login(Constants.ADDR, "admin", "YOUR_PASSWORD", macAddress, servInfo);
					if (ret) {
						TempData.getInstance().setLoginData(servInfo);
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}).start();
		}
	}

	/**
	 * 获取MAC地址
	 */
	protected String getMacAddr() {
		// Reads the MAC address from the current Wi-Fi connection info, returning "" instead of
		// null so login can test its length.
		WifiManager wm = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		if (mac == null) {
			mac = "";
		}
		return mac;
	}

	private void showLoginProgress() {
		UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
	}

	private void cancelProgress() {
		UIUtil.cancelProgressDialog();
	}

	public void onLoginFailed() {
		UIUtil.cancelProgressDialog();
		UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed, UIUtil.getErrorDesc()));
	}

	public void onLoginSuccess() {
		UIUtil.cancelProgressDialog();
		Intent intent = new Intent(cordova.getActivity(), ResourceListActivity.class);
		cordova.getActivity().startActivity(intent);
	}
	/**
	 * Moments sharing first checks that WeChat is installed; without it, a toast is shown and
	 * nothing is shared. The share is a web page with the title used as both title and text, plus
	 * the bundled image when saveDrawableById succeeded.
	 */
	private void share_CircleFriend(String share_title,String share_url) {
		if (!isWeixinAvilible(cordova.getActivity())) {
			Toast.makeText(cordova.getActivity().getApplicationContext(),
					"请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(share_title);
			sp.setText(share_title);
			String imagePath = saveDrawableById(R.drawable.zhihuichengshi3,
					"p4.jpg", Bitmap.CompressFormat.JPEG);
			if (!imagePath.equals("")) {
				sp.setImagePath(imagePath);
			}
			sp.setUrl(share_url);
			// This per-share listener reports success, failure or cancellation of this one share
			// as a short toast.
			platform_circle.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
									Throwable t) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform platform, int action,
									   HashMap<String, Object> res) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			platform_circle.share(sp);
		}
	}
	/**
	 * Friend sharing needs WeChat too and sends the same web-page fields and image as the Moments
	 * share.
	 */
	private void share_WxFriend(String share_title, String share_url) {
		if (!isWeixinAvilible(cordova.getActivity())) {
			Toast.makeText(cordova.getActivity().getApplicationContext(),
					"请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(share_title);
			sp.setText(share_title);
			sp.setUrl(share_url);
			String imagePath = saveDrawableById(R.drawable.zhihuichengshi3,
					"p4.jpg", Bitmap.CompressFormat.JPEG);
			if (!imagePath.equals("")) {
				sp.setImagePath(imagePath);
			}
			platform_wxFriend.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
									Throwable t) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform platform, int action,
									   HashMap<String, Object> res) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			platform_wxFriend.share(sp);
		}
	}
	/**
	 * No install check here; the share link goes into titleUrl and siteUrl, and the site name
	 * comes from app_name.
	 */
	private void share_Qzone(String share_title, String share_url) {
		platform_qzone = ShareSDK.getPlatform(QZone.NAME);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(share_title);
		sp.setText(share_title);
		sp.setTitleUrl(share_url);
		String imagePath = saveDrawableById(R.drawable.zhihuichengshi3,
				"p4.jpg", Bitmap.CompressFormat.JPEG);
		if (!imagePath.equals("")) {
			sp.setImagePath(imagePath);
		}
		sp.setSite(cordova.getActivity().getResources().getString(R.string.app_name));
		sp.setSiteUrl(share_url);
		platform_qzone.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action,
								Throwable t) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> res) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"取消分享", Toast.LENGTH_SHORT).show();
			}
		});
		platform_qzone.share(sp);
	}
	/**
	 * Writes the bundled drawable to a file in the external storage root and returns its path, or
	 * "" when writing fails; every share passes "p4.jpg", so each share overwrites the same file.
	 */
	public String saveDrawableById(int id, String fileName,
								   Bitmap.CompressFormat format) {
		Drawable drawable = idToDrawable(id);
		Bitmap bitmap = drawableToBitmap(drawable);
		return saveBitmap(bitmap, fileName, format);
	}
	public Drawable idToDrawable(int id) {
		@SuppressWarnings("deprecation")
		final Drawable icon = cordova.getActivity().getResources()
				.getDrawable(R.drawable.zhihuichengshi3);
		return icon;
	}
	/**
	 * Null passes through; any other drawable must be a BitmapDrawable, or the cast throws
	 * ClassCastException.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap;
	}
	/**
	 * Writes at quality 100 and fills in the path only after the stream closes; on IOException the
	 * path stays "", and the share methods then skip setImagePath.
	 */
	public String saveBitmap(Bitmap bitmap, String fileName,
							 Bitmap.CompressFormat format) {
		File file = new File(Environment.getExternalStorageDirectory(),
				fileName);
		String path = "";
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.close();
			path = file.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	/**
	 * QQ sharing has no install check and sends a web page with title, text and a link on the
	 * title.
	 */
	private void share_QQFriend(String share_title, String share_url) {
		platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setTitleUrl(share_url);

		sp.setText(share_title);

		String imagePath = saveDrawableById(R.drawable.zhihuichengshi3,"p4.jpg", Bitmap.CompressFormat.JPEG);
		if(!imagePath.equals("")){
			sp.setImagePath(imagePath);
		}

		platform_qqFriend.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action,
								Throwable t) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> res) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"取消分享", Toast.LENGTH_SHORT).show();
			}
		});

		platform_qqFriend.share(sp);
	}
	/**
	 * Weibo text is the title and URL joined with no separator, so title "T" and URL "U" give
	 * "TU".
	 */
	private void share_SinaWeibo(String share_title,String share_url) {
		platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		System.out.println("platform_sina.isValid()----"+platform_sina.isValid());
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_title+share_url);
		sp.setUrl(share_url);

		String imagePath = saveDrawableById(R.drawable.zhihuichengshi3,"p4.jpg", Bitmap.CompressFormat.JPEG);
		if(!imagePath.equals("")){
			sp.setImagePath(imagePath);
		}

		platform_sina.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action,
								Throwable t) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> res) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),
						"取消分享", Toast.LENGTH_SHORT).show();
			}
		});

		platform_sina.share(sp);
	}

	private void deletePic() {
		if (!TextUtils.isEmpty(fileName)) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(fileName);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			cordova.getActivity().sendBroadcast(intent);
			file.delete();
		}
	}
	/**
	 * Searches the full installed-package list for the WeChat client's package name; a null list
	 * counts as not installed.
	 */
	public static boolean isWeixinAvilible(Context context){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equals("com.tencent.mm")){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isQQClientAvailable(Context context) {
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

	private boolean isAppInstalled(String packagename,Context context) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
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
	 * A Weibo completion is dropped when platform_sina reports it is not valid. Otherwise the
	 * outcome is posted to UIHandler with arg1 = 1 and the action in arg2. onError and onCancel do
	 * the same with arg1 = 2 and 3.
	 */
	@Override
	public void onComplete(Platform plat, int action,
						   HashMap<String, Object> res) {
		System.out.println("plat.getName()--->"+plat.getName()+"    :"+SinaWeibo.NAME);
		if (plat.getName().equals(SinaWeibo.NAME)
				&& !platform_sina.isValid()) {
			return;
		}
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);
	}

	/**
	 * Codes 1 to 3 show share toasts. Codes 4 to 6 come from the postFile thread with the call's
	 * CallbackContext in obj, and answer "ok" or "faild". Both answers go through echo's success
	 * path because both strings are non-empty.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享成功", Toast.LENGTH_SHORT).show();
				}
				break;
				case 2: {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"分享失败", Toast.LENGTH_SHORT).show();
				}
				break;
				case 3: {
					Toast.makeText(cordova.getActivity().getApplicationContext(),
							"取消分享", Toast.LENGTH_SHORT).show();
				}
				break;
				case 4:{
					echo("ok", (CallbackContext) msg.obj);
				}
				break;
				case 5:{
					echo("faild",(CallbackContext) msg.obj);
				}
				break;
				case 6:{
					echo("faild",(CallbackContext) msg.obj);
				}
				break;
			}
		}
	};
}
