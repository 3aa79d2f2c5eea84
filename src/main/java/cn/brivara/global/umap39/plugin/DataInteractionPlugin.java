/*
 * Cordova plugin whose execute method serves four JavaScript actions: reading and saving login
 * fields in SharedPreferences, reading and clearing a one-time region user name, and launching
 * another installed app with credentials in an extra. The rest of the class runs asynchronous
 * flows that report back later. A bottom popup opens the album picker or the camera;
 * onActivityResult then downsamples, crops or collects the images and returns their paths through
 * mCallbackContext by way of echo. Other flows share pages through ShareSDK, register a JPush
 * alias through mHandler, and run a VMSNetSDK login on a worker thread that reports to MsgHandler.
 * Two pieces of state tie these flows together. mCallbackContext is replaced on each execute call,
 * and fileName links the moment a capture starts to the moment its result is read.
 */
package cn.brivara.global.umap39.plugin;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.eltetro.R;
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
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.cordovaplugin.mp3recorder.MP3Recorder;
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
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.filetransfer.FileTransfer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * Implements PlatformActionListener so the plugin itself can receive share callbacks. Those
 * callbacks only post codes to UIHandler, and UIHandler turns them into toasts.
 */
public class DataInteractionPlugin extends UMAPlugin implements PlatformActionListener {
    /**
     * Action names compared with the action argument of execute. ACTION_STARTAPP is matched
     * ignoring case; the others must match exactly.
     */
    private final static String ACTION_READUSER="readUser";
    private final static String ACTION_SAVEUSER="saveUser";
    private final static String ACTION_READBREGIONUSER="readBRegionUser";
    private static final String ACTION_STARTAPP="startAPP";
    /**
     * Keys read from the first JSON object argument of startAPP. Only the package-name key is
     * needed for a launch attempt; the other three are optional.
     */
    private static final String ANDROID_PACK_NAME="androidPackName";
    private static final String ANDROID_CLASS_NAME="androidClassName";
    private static final String ANDROID_USER_NAME="userName";
    private static final String ANDROID_PASSWORD="password";
    /**
     * Custom request codes passed to cordova.startActivityForResult. onActivityResult picks its
     * branch by comparing requestCode against them.
     */
    private static final int REQUESTCODE_XIANGJI =24577;
    private static final int REQUESTCODE_XIANGCE =24578;

    /**
     * Value of msg.what for messages on mHandler whose obj carries the alias string.
     */
    private static final int MSG_SET_ALIAS=1001;


 	/**
 	 * Replaced at the start of every execute call. Camera, album, crop and UIHandler results
 	 * report to whichever context was stored last, so a newer call takes over any result that is
 	 * still pending.
 	 */
 	private CallbackContext mCallbackContext;  	
     /**
      * Recording file passed to mp3load. mp3load calls toString on it with no null check, so it
      * must be set before that call.
      */
     private File file_mp3 = null;//录音
    private MP3Recorder mRecorder = null;//录音
    private MediaPlayer mediaPlayer = null;//播放
  //相机
    public static final int NONE = 0;
    /**
     * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT also serve as request codes for the capture-and-crop
     * chain handled in the second half of onActivityResult.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private PopupWindow popupWindow = null;
    public String sImgname = "";                            //图片名称
    /**
     * Evaluated once, when the class is initialised. Both the temporary camera file and the
     * cropped output are written straight into this directory.
     */
    public static final File sImgPath = Environment.getExternalStorageDirectory();         //图片根目录
    public static final String sImgSeparator = "/";                                         //图片分隔符
    /**
     * picture is the camera output of the non-report path; the PHOTOHRAPH result reads it back for
     * cropping. imageFile holds the last report-path image.
     */
    private File picture = null;
    private File imageFile = null;

	/**
	 * Limits used by getZoomScale: the sample size doubles until both image dimensions divided by
	 * it drop below these values.
	 */
	private final int IMAGE_MAX_WIDTH=540;
	private final int IMAGE_MAX_HEIGHT=960;

    /**
     * Deletes each path in the array. Per-entry exceptions are logged and the loop continues, so
     * one bad entry does not stop the rest.
     */
    private void delfilemp3(JSONArray arr_mp3) {
        int count = arr_mp3.length();
        for (int i = 0; i < count; i++) {
            try {
                File file = new File(arr_mp3.optString(i));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getUuid() {
        // Returns the ANDROID_ID secure setting unchanged, with no null check.
        String uuid = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("zhy", "[uuid]==" + uuid);
        return uuid;
    }

    // 判断assets目录下是否存在指定文件
    private boolean bAssetsFile(String sPath, String sFile) {
        // Only sFile is trimmed before comparing; the listed entry names are compared as returned.
        // Any exception from list ends the search with false.
        AssetManager assetManager = cordova.getActivity().getAssets();
        try {
            String[] files = assetManager.list(sPath);
            for (int i = 0; i < files.length; i++) {
                Log.d("FILES", files[i]);
                if (files[i].equals(sFile.trim())) {
                    Log.i("zhy", sFile + "文件存在！！！！");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("zhy", sFile + "不存在啦！！！！");
        return false;
    }

    private void mp3load(JSONArray args,CallbackContext callbackContext){
        // Hands the recorded file, the JavaScript args and the callback context to
        // FileTransfer.upload_mp3 with an empty target URL. Exceptions are only logged here.
        FileTransfer fileTransfer = new FileTransfer();
        String url="";
        try {
            fileTransfer.upload_mp3(file_mp3.toString(),url,args,callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传音频文件到服务器上，使用多线程
     */

    private void audioUpLoad(final File audioFile){
        // Runs on a new thread because HttpClient.execute blocks. The multipart body has two
        // parts: the audio file under "file" and a text part under "desc".
        new Thread(){
            @Override
            public void run(){
                String surl = "http://localhost:8080/action.jsp";
                HttpClient httpclient=new DefaultHttpClient();
                HttpPost post = new HttpPost(surl);
                FileBody fileBody = new FileBody(audioFile);
                try {
                    StringBody stringBody = new StringBody("文件的描述");
                    MultipartEntity entity=new MultipartEntity();
                    entity.addPart("file", fileBody);
                    entity.addPart("desc", stringBody);
                    post.setEntity(entity);
                    HttpResponse response = httpclient.execute(post);//调用httpclient.execute发送请求，并返回服务器的响应response。
                    // Only a 200 status prints the response body; any other status is dropped
                    // without output.
                    if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){//请求成功
                        HttpEntity responseEntity = response.getEntity();
                        if (entity != null) {
                            System.out.println(entity.getContentLength());
                            System.out.println(EntityUtils.toString(responseEntity));
                        }
                    }
                    }catch (Exception e) {
                        e.printStackTrace();
                }
                    // Runs after both success and a caught exception, releasing the client's
                    // connections either way.
                    httpclient.getConnectionManager().shutdown();
            }

        }.start();
    }





    @Override
    public void onDestroy() {
    	// The base plugin's onDestroy runs first. After it, the recorder is stopped, the player is
    	// stopped and released, and ShareSDK is shut down.
    	super.onDestroy();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
    	if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
    	ShareSDK.stopSDK(getAppContext());//关闭分享
    }
    
   	/**
   	 * Reads the whole entity line by line and joins the lines without their line breaks.
   	 * InputStreamReader decodes with the platform default charset.
   	 */
   	protected String parseResponseResult(HttpResponse response) throws IOException{
		InputStream inStream= response.getEntity().getContent();        
   		BufferedReader reader =new BufferedReader(new InputStreamReader(inStream));
   		StringWriter writer =new StringWriter();
   		String line = reader.readLine();
   		while( line != null){
   			writer.write(line);
   			line = reader.readLine();
   		}
   		Log.e("BaseService", writer.toString());
   		return writer.toString();
   	}
    
   	/**
   	 * Same joining as the overload above, applied to a string, so its effect is to strip line
   	 * breaks. For example, "a\nb" comes back as "ab".
   	 */
   	protected String parseResponseResult(String outString) throws IOException{
		InputStream inStream= new ByteArrayInputStream(outString.getBytes());
   		BufferedReader reader =new BufferedReader(new InputStreamReader(inStream));
   		StringWriter writer =new StringWriter();
   		String line = reader.readLine();
   		while( line != null){
   			writer.write(line);
   			line = reader.readLine();
   		}
   		Log.e("BaseService", writer.toString());
   		return writer.toString();
   	}
    /**
     * Turns the top-level keys of a JSON object into strings. Nested values become their JSON
     * text: {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}". If the input can't be parsed, the
     * constructor throws before the loop and an empty map is returned.
     */
    public static HashMap<String,String> parserToMap(String str)
	{
		HashMap<String,String> result=new HashMap<String,String>();
		try{
		JSONObject jsonObject=new JSONObject(str);
		Log.e("parsertomap",jsonObject.toString());
		Iterator it=jsonObject.keys();
		while(it.hasNext()){
			String key=(String)it.next();
			String value=jsonObject.get(key).toString();
			result.put(key, value);
			// Logs the whole map on every iteration, so n keys produce n growing log lines.
			Log.e("mytry", new JSONObject(result).toString());
		}}catch(JSONException e){
		e.printStackTrace();
	}
	return result;
	}
       
    
/**
 * 拍照
 */
 private Handler photoHandler=new Handler(){

	    @SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
		    switch (msg.what) {
		        case 0:
		            // hh is the 12-hour field, so a capture at 14:05:09 gets the suffix _020509.
		            // Two captures within the same second produce the same name.
		            DateFormat dateFormat = new DateFormat();
		            String filename = dateFormat.format("yyyyMMdd_hhmmss",
		                    Calendar.getInstance(Locale.CHINA)) + ".png";
					// fileName first holds the directory and then has the file name appended,
					// ending as the full path that onActivityResult reads after the camera
					// returns.
					fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";
		            //获取扩展存储设备的文件目录
					File path = new File(fileName);
		            if (!path.exists()) {
		                path.mkdirs();
		            }
					File fileT = new File(fileName, filename);
					fileName += filename;
		            Uri imageUri = Uri.fromFile(fileT);
		            Intent intentxj = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the camera writes the full image to this file instead
					// of returning a bitmap in the result intent. That is why the result branch
					// opens fileName rather than reading data.
					intentxj.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intentxj.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					cordova.startActivityForResult(DataInteractionPlugin.this,
							intentxj, REQUESTCODE_XIANGJI);

		            break;
		        case 1:
					Intent intent = new Intent(); // 开启Pictures画面Type设定为image
					intent.setType("image/*"); // 使用intent调用系统提供的相册功能,使用startActivityForResult可以返回结果
					intent.setAction(Intent.ACTION_GET_CONTENT);
					cordova.startActivityForResult(DataInteractionPlugin.this,
							intent, REQUESTCODE_XIANGJI);
		            break;
		    }
    	};
	};
    /**
     * 调用相机、相册
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		Log.e("onactivityresult","onactivityresult");

        // Report-path camera result: the image at fileName is decoded with a power-of-two sample
        // size and written back over the same file as PNG.
        if (resultCode == cordova.getActivity().RESULT_OK && requestCode == REQUESTCODE_XIANGJI) {

			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用

				Log.e("sd卡不可用", "sd卡不可用");
				return;
			}
			imageFile=new File(fileName);
			// With a 3000x4000 capture, getZoomScale returns 8, so the decoded bitmap is 375x500.
			int scale=getZoomScale(imageFile);
			Log.i("缩放倍数","scale = "+scale);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap zoomBitmap = BitmapFactory.decodeFile(fileName, options);
			try {

				Log.e("fileName","fileName"+fileName);
				FileOutputStream fos = new FileOutputStream(fileName);
				if (zoomBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					// The failure text is non-empty, so echo delivers it through success, not
					// error. JavaScript has to compare the string to tell the two outcomes apart.
					echo(fileName, mCallbackContext);

				} else {
					echo("文件存储失败", mCallbackContext);
				}
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (requestCode == REQUESTCODE_XIANGCE && resultCode == cordova.getActivity().RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			boolean bFlag = bundle.getBoolean("op", false);
			int iselnum = bundle.getInt("imgnum", 0);
			List<ImageModel> listSelect=new ArrayList<ImageModel>();
			listSelect = (List<ImageModel>) bundle.getSerializable("imgselect");
			String strpath="";
			// Paths are joined with a trailing comma, which is removed below. /a.jpg and /b.jpg
			// become "/a.jpg,/b.jpg,", then "/a.jpg,/b.jpg".
			for(ImageModel bean:listSelect){
				strpath=strpath+bean.getPath()+",";
			}
			if (!strpath.equals("") && strpath.length() > 0) {
				Log.i("zqy", "imgpath==" + strpath);
				echo(strpath.substring(0,strpath.length()-1).toString(), mCallbackContext);
			} else {
				// An empty selection passes an empty string to echo, which turns it into an error
				// callback.
				echo("", mCallbackContext);
			}
		}
        // Second chain, checked after the branches above. Its codes 1 to 3 differ from the two
        // custom request codes, so at most one chain matches any given result.
        if (requestCode != 0) {
			// Camera result from the non-report path: the full image in picture is passed on to
			// the crop activity.
			if (requestCode == PHOTOHRAPH) {
				Log.i("zqy", "picture==>" + picture.toString());
				startPhotoZoom(Uri.fromFile(picture));// 拍照后裁剪
			}

			// Picker result: the content URI from data is cropped the same way.
			if (requestCode == PHOTOZOOM) {
				if (data == null) {
			     	return;
			      }
			     startPhotoZoom(data.getData());// 读取相册缩放图片
			}

			// Crop result: because return-data is set, the cropped 300x300 bitmap arrives inline
			// under the "data" extra. It is saved as JPEG at quality 75 in the storage root and
			// its path is returned, or an empty string (an error callback) if writing fails.
			if (requestCode == PHOTORESOULT) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						File pictures = new File(sImgPath, "temp"+ System.currentTimeMillis() + ".jpg");
						boolean bFlag = false;
						try {
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictures));
							photo.compress(Bitmap.CompressFormat.JPEG, 75, bos); // 把数据写入文件
							bos.flush();
							bos.close();
							bFlag = true;
						} catch (Exception e1) {
							e1.printStackTrace();
							bFlag = false;
						}
						if(bFlag){
							echo(pictures.toString(), mCallbackContext);
						}else{
							echo("", mCallbackContext);
						}
					}
				}
			}
		}
	}

    /**
     * 裁剪函数
     * @param uri
     */
     public void startPhotoZoom(Uri uri) {
	    	// Asks for a square 1:1 crop scaled to 300x300 and returned inline rather than as a
	    	// file. The result comes back with request code PHOTORESOULT.
	    	// com.android.camera.action.CROP is not a public SDK action, so this works only if
	    	// some activity on the device handles it.
	    	int iImgwidth = 300;
	    	int iImgheight = 300;
		    Intent intent = new Intent("com.android.camera.action.CROP");
		    intent.setDataAndType(uri, "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    intent.putExtra("outputX", iImgwidth); // 值是自己定的
		    intent.putExtra("outputY", iImgheight); // 值是自己定的
		    intent.putExtra("return-data", true);
		    cordova.startActivityForResult(DataInteractionPlugin.this,
		    		intent, PHOTORESOULT);
		    }
   
	    
     /**
      * Full path of the report-path capture. It is set before the camera launches and read
      * afterwards by onActivityResult, getZoomScale and deletePic.
      */
     private String fileName;
     private AsyncTask asyncTask;
     /**
      * Each share method stores the platform it used here. onComplete reads platform_sina, so
      * share_SinaWeibo must have run before a Weibo completion reaches it.
      */
     private Platform platform_circle;
     private Platform platform_wxFriend;
     private Platform platform_sina;
     private Platform platform_qzone;
     private Platform platform_qqFriend;

	/**
	 * Runs alias registration on this handler's thread. When mAliasCallback reports 6002 and the
	 * device is connected, the handler requeues the same alias 60 s later, so retries continue
	 * until another result code arrives.
	 */
	private final  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d("zhy", "Set alias in handler.");
					// 调用 JPush 接口来设置别名。
					JPushInterface.setAliasAndTags(getApplication().getApplicationContext(),
							(String) msg.obj,
							null,
							mAliasCallback);
					break;
				default:
					Log.i("zhy", "Unhandled msg - " + msg.what);
			}
		}
	};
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
					if (ExampleUtil.isConnected(getApplication().getApplicationContext())) {
						// The alias travels back in msg.obj; the delay is 1000 * 60 ms, which is
						// 60 s.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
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
	private void setAlias(String strAlias) {
		// Posts a message instead of calling JPush directly, so registration always runs on
		// mHandler's thread, whichever thread calls setAlias.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, strAlias));
	}


    @Override
 	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException { 
 		mCallbackContext = callbackContext;
	  	 Log.e(DataInteractionPlugin.class.getSimpleName(), "action==>" + action);
	     	  try {  
	              String.valueOf(args.toString());  
	              Log.e(DataInteractionPlugin.class.getSimpleName(), "args.length()==>" + args.length());  
	      	  } catch (Exception e) {  
	           e.printStackTrace();  
	       }

		// With nothing saved, this returns an empty user name and password, and "1" for both
		// remeberInfo and loginType.
		if(action.equals(ACTION_READUSER)){
			JSONObject arr=new JSONObject();
			//读取本地账户密码信息
			SharedPreferences sharedPreferences=cordova.getActivity().getSharedPreferences("daosanjiao",cordova.getActivity().MODE_PRIVATE);
			String userName = sharedPreferences.getString("userName", "");
			String password = sharedPreferences.getString("password", "");
			String remeberInfo = sharedPreferences.getString("remeberInfo", "1");
			String loginType = sharedPreferences.getString("loginType", "1");
			arr.put("userName", userName);
			arr.put("password", password);
			arr.put("remeberInfo", remeberInfo);
			arr.put("loginType", loginType);
			echo(arr, callbackContext);
			return true;
		}
		else if(action.equals(ACTION_SAVEUSER)){
			JSONObject arr=new JSONObject();
			//写入登陆信息到本地
			String userName=args.get(0).toString();
			String password=args.get(1).toString();
			String remeberInfo=args.get(2).toString();
			String loginType= String.valueOf(args.get(3));
			SharedPreferences sharedPreferences=cordova.getActivity().getSharedPreferences("daosanjiao",cordova.getActivity().MODE_PRIVATE);
			SharedPreferences.Editor edit=sharedPreferences.edit();
			edit.putString("userName", userName);
			edit.putString("password", password);
			edit.putString("remeberInfo", remeberInfo);
			edit.putString("loginType", loginType);
			// commit writes synchronously, so a readUser call made right after this sees the new
			// values.
			edit.commit();
			arr.put("status","success");
			echo(arr, callbackContext);
			return true;
		}
		else if(action.equals(ACTION_READBREGIONUSER)){
			JSONObject arr=new JSONObject();
			//读取本地账户密码信息
			SharedPreferences sharedPreferences=cordova.getActivity().getSharedPreferences("daosanjiao",cordova.getActivity().MODE_PRIVATE);
			String userName = sharedPreferences.getString("userBRegionName", "");
			String password = "";
			String remeberInfo = "";
			String loginType = "";
			arr.put("userName", userName);
			arr.put("password", password);
			arr.put("remeberInfo", remeberInfo);
			arr.put("loginType", loginType);
			SharedPreferences.Editor edit=sharedPreferences.edit();
			edit.putString("userBRegionName", "");
			edit.commit();
			echo(arr, callbackContext);
			return true;
		}else if (action.equalsIgnoreCase(ACTION_STARTAPP)) {

			JSONObject obj=new JSONObject();
			try {
				// The first argument must be a JSON object. If it isn't, getJSONObject throws, and
				// the catch below returns the exception message under "msg".
				JSONObject arg_object = args.getJSONObject(0);
				if (arg_object.has(ANDROID_PACK_NAME)) {
					String packName=arg_object.getString(ANDROID_PACK_NAME);
					if (TextUtils.isEmpty(packName)){
						obj.put("msg","参数不能为空");
						echo(obj, callbackContext);
					}
					String className  = null;
					String username=null;
					String password=null;
					if(arg_object.has(ANDROID_CLASS_NAME)){
						className=arg_object.getString(ANDROID_CLASS_NAME);
					}
					if(arg_object.has(ANDROID_USER_NAME)){
						username=arg_object.getString(ANDROID_USER_NAME);
					}
					if(arg_object.has(ANDROID_PASSWORD)){
						password=arg_object.getString(ANDROID_PASSWORD);
					}
					try{//防止启动的应用程序不存在
						// getLaunchIntentForPackage returns null for a package that is not
						// installed or has no launcher entry, which leads to the else branch.
						Intent  mIntent = getApplication().getPackageManager().getLaunchIntentForPackage(packName);
						if (mIntent!=null) {
							// setFlags replaces the flags already on the launch intent rather than
							// adding to them.
							mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND
									| Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
							// Values are not URL-encoded, and an absent value is concatenated as
							// the text "null". A user name "u" with no password gives
							// "userName=u&password=null".
							String param="userName="+username+"&password="+password;
							mIntent.putExtra("data",param);//传递用户参数

							getMainActivity().startActivity(mIntent);
						} else {
							String msg="系统尚未安装该应用程序，请安装后再试";
							obj.put("msg",msg);
							echo(obj, callbackContext);
						}
					}catch (ActivityNotFoundException e) {
						String msg="系统尚未安装该应用程序，请安装后再试";
						obj.put("msg",msg);
						echo(obj, callbackContext);
					}
				}
				// Only the error branches set "msg", so reaching this point without it reports
				// SUCCESS. That includes an argument with no package-name key at all.
				if (!obj.has("msg")) {
					obj.put("msg","SUCCESS");
					echo(obj, callbackContext);
				}

			} catch (JSONException ex) {
				obj.put("msg",ex.getMessage());
				echo(obj, callbackContext);
			} catch (Exception e) {
				obj.put("msg",e.getMessage());
				echo(obj, callbackContext);
			}

			return true;
        }
 		// Unknown actions return false, which Cordova reports to JavaScript as an invalid action.
 		return false;
 	}

/**
 * 上传选择图片	
 * @param iselnum
 */
private void popupWindow_Show(final int iselnum, final boolean isReport) {
	        // 添加弹出窗口
	  View contentView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.act_pump, null);
	        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
			TextView tv_xiangce = (TextView) contentView.findViewById(R.id.tv_xiangce);
			TextView tv_xiangji = (TextView) contentView.findViewById(R.id.tv_xiangji);

			// 监听关闭事件
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("zqy", "[Click]popupWindow_Dismiss");
					popupWindow_Dismiss();
				}
			});
			// 监听相册事件
			tv_xiangce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("zqy", "[Click]xiangce");
					popupWindow_xiangce(iselnum);
					popupWindow_Dismiss();
				}
			});

			// 监听拍照事件
			tv_xiangji.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("zqy", "[Click]xiangji");
					popupWindow_xiangji(iselnum, isReport);
					popupWindow_Dismiss();
				}
			});

	        // 设置popupWindow宽和高
	        popupWindow = null;
	        popupWindow = new PopupWindow(contentView,
	                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	        // 使其聚集
	        popupWindow.setFocusable(true);
	        // 设置允许在外点击消失
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setTouchable(true);
	        // 设置动画效果
			popupWindow.setAnimationStyle(R.style.PopupAnimation1);
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
}

		/**
		 * 模拟异步上传
		 */
		private void initTask() {
			// Builds the task but does not start it; execute has to be called on asyncTask
			// afterwards. The background step uploads a fixed file to an empty URL and returns the
			// server response.
			asyncTask = new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					String url="";
					String response=UploadImage.uploadFile(new File("/storage/emulated/0/GoStore/icon/2137923823.jpg"),url);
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
 * Does nothing when no popup has been built or when it is already hidden.
 */
private void popupWindow_Dismiss() {
    if (popupWindow != null) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

/**
 * ImgSelectActivity gets the selection limit under "selnum". Its result is handled by the
 * REQUESTCODE_XIANGCE branch.
 */
private void popupWindow_xiangce(int iselnum) {
    Log.i("zqy", "popupWindow_xiangce");
    Intent intent = new Intent();
    intent.setClass(cordova.getActivity(), ImgSelectActivity.class);
    intent.putExtra("selnum", iselnum);
    cordova.startActivityForResult(DataInteractionPlugin.this,
            intent, REQUESTCODE_XIANGCE);
}

/**
 * Report path: the camera writes a full-size image to a timestamped path in fileName, and the
 * downscaling branch handles the result. Other path: a temporary JPEG in the storage root, later
 * cropped to 300x300.
 */
private void popupWindow_xiangji(final int iselnum, boolean isReport) {
    Log.i("zqy", "popupWindow_xiangji");

    if (isReport) {//如果是举报
        DateFormat dateFormat = new DateFormat();
        String filename = dateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".png";
        //存储路径
        fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";
        //获取扩展存储设备的文件目录
        File path = new File(fileName);
        if (!path.exists()) {
            path.mkdirs();
        }
        File fileT = new File(fileName, filename);
        fileName += filename;
        Uri imageUri = Uri.fromFile(fileT);
        Intent intentxj = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intentxj.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intentxj.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        cordova.startActivityForResult(DataInteractionPlugin.this,
                intentxj, REQUESTCODE_XIANGJI);

    } else {//如果不是举报
        // 激活相机
        Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is "temp" followed by the current time in milliseconds, so captures started in
        // different milliseconds get distinct files.
        picture = new File(sImgPath, "temp"+ System.currentTimeMillis() + ".jpg");
        intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        cordova.startActivityForResult(DataInteractionPlugin.this,
                intents, PHOTOHRAPH);
    }
}

/**
 * Requests a media scan for the path and then deletes the file. Nothing happens when fileName is
 * null or empty.
 */
private void deletePic() {
    //在视图中删除指定的图片
	if (!TextUtils.isEmpty(fileName)) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		cordova.getActivity().sendBroadcast(intent);
	//在SD卡中删除指定的图片
		file.delete();
	}
}

/**
 * A null or empty string goes to the error callback with a fixed message, so callers pass an empty
 * string to signal failure.
 */
private void echo(String echo, CallbackContext callbackContext) {
    if (echo != null && echo.length() > 0) {

        callbackContext.success(echo);
    } else {
        callbackContext.error("Expected one non-empty string argument.");
    }
}

 /**
  * Non-null objects always go to success, even when they carry an error text in "msg".
  */
 private void echo(JSONObject echo, CallbackContext callbackContext) {
        if (echo != null) {
            callbackContext.success(echo);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
//这里为拍照后的图片设置缩放倍数
// 算法思想：就是不断的对Bitmap进行2倍的压缩
	private int getZoomScale(File imageFile) {
		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		while ((opts.outWidth / scale >= IMAGE_MAX_WIDTH)
				|| (opts.outHeight / scale >= IMAGE_MAX_HEIGHT)) {
			scale = scale * 2;
		}
		return scale;
	}

/*
name:login
descript:登陆
return:
*/
protected void login(){
	// The handler is created on the calling thread, so login must run on a thread with a Looper.
	// An empty MAC address shows a toast and no thread starts. Otherwise the blocking SDK login
	// runs on a new thread and posts 2, then 4 on success or 5 on failure.
	final Handler handler=new MsgHandler();
		final ServInfo servInfo=new ServInfo();
		final String macAddress=getMacAddr();
		if (macAddress.length()==0) {
			UIUtil.showToast(getAppContext(),"MacAddress is empty !");
		}else{
				new Thread(new Runnable(){
							@Override
							public void run(){
								handler.sendEmptyMessage(2);
								boolean ret=VMSNetSDK.getInstance().login(Constants.ADDR,
														"admin", "YOUR_PASSWORD", macAddress, servInfo);
								if (ret) {
									// The server info filled in by login is stored before 4 is
									// posted, so it is already in TempData when onLoginSuccess
									// runs.
									TempData.getInstance().setLoginData(servInfo);
									handler.sendEmptyMessage(4);
								}else{
									handler.sendEmptyMessage(5);
								}
							}
					}).start();
			} 
	}
/*
name:getMacAddr
descript:获取手机macAddress
param:
return: mac : 手机的macAddress
*/
protected String getMacAddr(){
		// Never returns null: a null MAC becomes an empty string, which makes login stop with a
		// toast.
		WifiManager wm = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		 if (mac == null) 
	     {
	       mac = "";
	     }
		return mac;
}
/*
name:showLoginProgress
descript:创建登陆对话框
return:
*/
private void showLoginProgress(){
	UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
}
/*
name:cancelProgress
descript:取消加载进度狂
param:
return:
*/
private void cancelProgress(){
	UIUtil.cancelProgressDialog();
}

public void onLoginFailed() {
	UIUtil.cancelProgressDialog();
	// Closes the dialog first, then shows the login_failed text formatted with UIUtil's error
	// description.
	UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed,
			UIUtil.getErrorDesc()));
}

public void onLoginSuccess() {
	UIUtil.cancelProgressDialog();
	Intent intent=new Intent(cordova.getActivity(), ResourceListActivity.class);
	cordova.getActivity().startActivity(intent);
}

@SuppressLint("HandlerLeak")
private final class MsgHandler extends Handler{
	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case 2:
				showLoginProgress();
				break;
			case 4:
				onLoginSuccess();
				break;
			case 5:
				onLoginFailed();
				break;
			case 3:
				cancelProgress();
				break;
			default:
				break;
		}
	}
}
    /**
     * Checks for WeChat before building parameters. The logo drawable is saved again to p4.jpg in
     * the storage root on every share and attached only if saving returned a non-empty path.
     */
    private void share_CircleFriend(String share_title,String share_url){
        if (!isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(cordova.getActivity().getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT)
                    .show();
        }else {
            platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(share_title);
            sp.setText(share_title);
            String imagePath = saveDrawableById(R.drawable.zhihuichengshi3
                    , "p4.jpg", Bitmap.CompressFormat.JPEG);
            if (!imagePath.equals("")) {
                sp.setImagePath(imagePath);
            }
            sp.setUrl(share_url);
            // The toasts come from this anonymous listener, which handles this share in place of
            // the plugin's own onComplete, onError and onCancel.
            platform_circle.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int errorCode, Throwable throwable) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
            platform_circle.share(sp);
        }
    }
    private void share_WxFriend(String share_title,String share_url){
        if (!isWeixinAvilible(cordova.getActivity())){
            Toast.makeText(cordova.getActivity().getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT)
                    .show();
        }else {
            platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);
            // Same flow as share_CircleFriend, but built with the generic Platform.ShareParams for
            // the WeChat friends platform.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(share_title);
            sp.setText(share_title);
            sp.setUrl(share_url);
            String imagePath = saveDrawableById(R.drawable.zhihuichengshi3
                    , "p4.jpg", Bitmap.CompressFormat.JPEG);
            if (!imagePath.equals("")) {
                sp.setImagePath(imagePath);
            }
            platform_wxFriend.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int errorCode, Throwable throwable) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
            platform_wxFriend.share(sp);
        }
    }
    private void share_Qzone(String share_title,String share_url){
        // No installed-client check here. The title links to share_url, and the site name comes
        // from the app_name string.
        platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(share_title);
        sp.setText(share_title);
        sp.setTitleUrl(share_url); // 标题的超链接
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3
                , "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imagePath.equals("")) {
            sp.setImagePath(imagePath);
        }
        sp.setSite(cordova.getActivity().getResources().getString(R.string.app_name));
        sp.setSiteUrl(share_url);

        platform_qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int errorCode, Throwable throwable) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qzone.share(sp);
    }
    /**
     * Chains drawable lookup, bitmap extraction and saving. The result is the saved path, or an
     * empty string when saving throws an IOException.
     */
    public String saveDrawableById(int id, String fileName, Bitmap.CompressFormat format) {
        String imagePath = "";
        Drawable drawableIcon = idToDrawable(id);
        Bitmap bitmap = drawableToBitmap(drawableIcon);
        imagePath = saveBitmap(bitmap, fileName, format);
        return imagePath;
    }
    public Drawable idToDrawable(int id) {
        Drawable drawable = cordova.getActivity().getResources().getDrawable(R.drawable.zhihuichengshi3);
        return drawable;
    }
    public Bitmap drawableToBitmap(Drawable drawable) {
        // Casts to BitmapDrawable, so a drawable of any other type throws ClassCastException. A
        // null drawable gives a null bitmap.
        Bitmap bitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        return bitmap;
    }
    /**
     * The fileName parameter hides the field of the same name, so the capture path is never
     * touched. The file is written at quality 100 into the storage root, replacing any earlier
     * one.
     */
    public String saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        String string = file.toString();
        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(format, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return string;
    }
    private void share_QQFriend(String share_title,String share_url){
        // Same pattern as share_Qzone, with no client check: the title links to share_url and the
        // saved logo is attached if present.
        platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setTitleUrl(share_url); // 标题的超链接
        sp.setText(share_title);
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3
                , "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imagePath.equals("")) {
            sp.setImagePath(imagePath);
        }
        platform_qqFriend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int errorCode, Throwable throwable) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qqFriend.share(sp);
    }
    private void share_SinaWeibo(String share_title,String share_url){
        platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        System.out.println("platform_sina.isValid()----"+platform_sina.isValid());
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        // The Weibo text is the title with the URL appended directly: title T and url U give "TU".
        sp.setText(share_title+share_url);
        sp.setUrl(share_url);
        String imagePath = saveDrawableById(R.drawable.zhihuichengshi3
                , "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imagePath.equals("")) {
            sp.setImagePath(imagePath);
        }
        platform_sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int errorCode, Throwable throwable) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_sina.share(sp);
    }

public static boolean isWeixinAvilible(Context context) {
    // Scans every installed package for the WeChat package name, so the cost grows with the number
    // of installed apps.
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> pinfo = pm.getInstalledPackages(0);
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
    public static boolean isQQClientAvailable(Context context) {
        // Same linear package scan as isWeixinAvilible, matching the QQ package name instead.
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
     * Looks the package up directly by name. Any exception, including a name that isn't found,
     * yields false.
     */
    private boolean isAppInstalled(String packagename, Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
	    System.out.println("plat.getName()--->"+plat.getName()+"    :"+SinaWeibo.NAME);
	    if( plat.getName().equals(SinaWeibo.NAME) && !platform_sina.isValid() ){
		return;
	    }
		// Callbacks are posted to UIHandler, so the toast is shown on the thread that created
		// UIHandler rather than the one ShareSDK calls back on.
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);
	}
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);      		
	}
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg);  		
	}
	
	/**
	 * Codes 1 to 3 come from the listener callbacks and show toasts. Codes 4 to 6 report to
	 * mCallbackContext; "ok" and "faild" are both non-empty, so echo sends both through success.
	 */
	private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                
	                case 1: {
	                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
	                }break;
	                case 2: {
	                    Toast.makeText(cordova.getActivity().getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
	                }break;
	                case 3: {
	                    Toast.makeText(cordova.getActivity().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
	                }break;
                    case 4:{
                        echo("ok",mCallbackContext);
                    }
                    break;
                    case 5:{
                        echo("faild",mCallbackContext);
                    }
                    break;
                    case 6:{
                        echo("faild",mCallbackContext);
                    }
                    break;
            }
        }
    };
}
