/*
 * Shows the splash screen and decides, from a version descriptor fetched over HTTP, whether to
 * open the main activity or offer an upgrade. onCreate goes fullscreen, clears a stored
 * notification value and starts CheckVersionTask2 on a worker thread. That thread parses the JSON,
 * compares its versionCode with the installed one and posts a message to handler2, which runs on
 * the main thread and either opens MainActivity or shows showUpdateDialog2. The dialog reads
 * downloadpath and isForceUpdate, which the worker writes before posting. A downloaded APK is
 * installed only if its signatures match the running app's, and the process then ends itself.
 */
package cn.brivara.global.umap39;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import cn.brivara.global.core.util.PackageInfoUtils;
import cn.brivara.global.core.util.StreamTools;
import cn.brivara.global.eltetro.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.unicom.unicomdangjian.cordovaplugin.UpdateService;
import com.unicom.unicomdangjian.ui.activity.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

/**
 * 欢迎界面
 * 
 * 进入程序逻辑:
 * 
 * 1. 检测是否有版本更新 
 * 2. 进入主程序界面
 * 
 */

public class WelcomeActivity extends CordovaActivity{
	
	public static final String TAG = "WelcomeActivity";
	public static final int SHOW_UPDATE_DIALOG = 1; //显示更新对话框
	public static final int ERROR = 2;
	/**
	 * Filled from the descriptor's "downloadpath" by a version-check thread and used as the APK
	 * source when the user accepts the upgrade; it is static, so all instances share it.
	 */
	public static String downloadpath;
	private static final String urldown="http://203.0.113.14:8288/apk/lsdjapp.json";
	/**
	 * Set from the descriptor's "isForceUpdate", and overwritten with false in CheckVersionTask2
	 * when the server is two or more versions ahead; the dialogs read it to decide whether a
	 * "下次再说" button is added.
	 */
	private boolean isForceUpdate;
	private ProgressDialog pd;     //进度条对话框
	
	/**
	 * Receives results from CheckVersionTask: SHOW_UPDATE_DIALOG carries the dialog text, and
	 * ERROR carries a toast text after which the main screen is opened anyway.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
				case SHOW_UPDATE_DIALOG:
					//显示更新对话框
					Log.e("WELOCMEACIVIY", "ERRORRRRRR!!!!!!!!!!!!!!!!!!!!!!!");
					showUpdateDialog((String) msg.obj);
					break;
				case ERROR:
					//错误提示
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					loadMainUI();
				default:
					break;
			}
		};
	};
	
	/**
	 * Receives the single message that CheckVersionTask2 posts from its finally block; a message
	 * whose what is still 0 (the worker already opened the main screen) falls to default and does
	 * nothing.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
				case SHOW_UPDATE_DIALOG:
					// 需要升级
					String desc = (String) msg.obj;
					showUpdateDialog2(desc);
					break;
				// 2 is the value of ERROR, used for both a non-200 response and any exception
				// during the check; the carried text is not shown here.
				case 2:
					// 请求失败，进入主界面
					loadMainUI();
					break;
				default:
					break;
			}
		};
	};
	
	
	//进入主界面,并关闭当前页面
	private void loadMainUI () {
		
		// finish removes the splash from the back stack, so Back from MainActivity does not return
		// to it.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		
		//关闭当前页面
		finish(); 
	}
	
	//设置沉浸式状态栏
	private void set_translucent_status(){
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	// Window features must be requested before content is set, which is why setContentView
    	// comes only after these calls.
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);      	
    	
    	
    	View vRoot  = View.inflate(this, R.layout.activity_welcome, null);
    	
    	ImageView battery = (ImageView) vRoot.findViewById(R.id.img_welcome);
        battery.setScaleType(ScaleType.CENTER_INSIDE);
        setDataClear();
    	// The version check then runs on a new thread because it does network I/O and sleeps,
    	// which must not block the main thread.
    	setContentView(vRoot);    	      
    	// 开启线程，检测是否有更新
    	new Thread(new CheckVersionTask2()).start();
    }
	
	/**
	 * 挂起服务后台更新
	 */
	private void startServices(){
		Intent intent=new Intent(this, UpdateService.class);
		startService(intent);
	}
	
	
	
	//显示更新对话框
	protected void showUpdateDialog(String description) {
		
		// The dialog cannot be cancelled, so the user leaves only through a button: the upgrade
		// button starts UpdateService, and the "later" button, added only when isForceUpdate is
		// false, opens the main screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		
		//设置对话框周围颜色不一致
		builder.setInverseBackgroundForced(true);
		
		builder.setTitle("升级提醒");
		builder.setMessage(description);
		
		builder.setPositiveButton("立刻升级", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// 启动后台更新服务
				startServices();
			}
		});
		
		if (!isForceUpdate) {
			builder.setNegativeButton("下次再说", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadMainUI();
				}
			});
		}
		
		builder.show();
	}
	protected void showUpdateDialog2(String description) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		//设置对话框周围颜色不一致
		builder.setInverseBackgroundForced(true);
		
		builder.setTitle("升级提醒");
		builder.setMessage(description);
		
		builder.setPositiveButton("立刻升级", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog is kept in the pd field so that the download callbacks below
				// can update and dismiss it.
				pd = new ProgressDialog(WelcomeActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setCancelable(false);
				pd.setInverseBackgroundForced(true);
				pd.show();
				final HttpUtils http = new HttpUtils();
				// The APK is saved in the external storage root under a name taken from the
				// current uptime in milliseconds, e.g. 123456789.apk.
				File sdDir = Environment.getExternalStorageDirectory();// 外部存储
				//file名称
				File file = new File(sdDir, SystemClock.uptimeMillis()+".apk");
				// The download runs only when external storage is mounted; otherwise a toast is
				// shown and the main screen opens without upgrading.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					http.download(downloadpath, file.getAbsolutePath(), new RequestCallBack<File>(){
						
						//更新成功
						public void onSuccess(ResponseInfo<File> fileInfo) {
							pd.dismiss();
							// A file that is missing or signed differently from the installed app
							// is deleted and treated as a failed download, so the installer is
							// launched only for an APK whose signatures match.
							if (!hasSameSigner(fileInfo.result)) {
								if (fileInfo.result != null) {
									fileInfo.result.delete();
								}
								Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
								loadMainUI();
								return;
							}
							Toast.makeText(getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();
							//请求系统安装下载好的安装包
							Intent install = new Intent();
							install.setAction(Intent.ACTION_VIEW);
							install.addCategory(Intent.CATEGORY_DEFAULT);
							install.setDataAndType(Uri.fromFile(fileInfo.result), "application/vnd.android.package-archive");
							startActivity(install);
							// Ends the app's own process right after launching the installer, so
							// this path never goes on to the main screen.
							Process.killProcess(Process.myPid());
						}
						
						//下载失败
						public void onFailure(
								HttpException error,
								String msg) {
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
							loadMainUI();
							pd.dismiss();
						}
						
						// 下载刷新  总大小 现在大小 是否是上传
						public void onLoading(long total, long current,boolean isUploading) {
							pd.setMax((int) total);
							pd.setProgress((int) current);
							super.onLoading(total, current, isUploading);
						}
					});
				}else{
					Toast.makeText(getApplicationContext(), "sd卡不可用,无法自动更新", Toast.LENGTH_SHORT).show();
					loadMainUI();
				}
			}
		});
		
		// When isForceUpdate is true, a "下次再说" button opens the main screen. When it is false, no
		// such button is added, a toast says the version is too old, and the upgrade button is the
		// only way on. Example: local 5 and server 7 make CheckVersionTask2 set it false, so the
		// dialog has only "立刻升级".
		if (isForceUpdate) {
			builder.setNegativeButton("下次再说", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadMainUI();
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "版本过低,需更新后使用", Toast.LENGTH_SHORT).show();
		}
		
		builder.show();
	}
	
	
	//检查安装包的签名与当前应用一致
	private boolean hasSameSigner(File apk) {
		try {
			// Any missing data (null file, unparsable archive, no signatures) or any exception
			// counts as a mismatch, so the caller rejects the file.
			if (apk == null) {
				return false;
			}
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element in order, so the
			// archive must carry the same signatures in the same order as the installed package.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	//异步的Task
	private class CheckVersionTask implements Runnable {
		
		/**
		 * Runs the same check as CheckVersionTask2 but reports to handler. When the versions are
		 * equal it opens the main screen from this worker thread; when the server code is lower,
		 * no message is sent and the splash stays up.
		 */
		public void run() {
			
			//进行做一次体验性能优化 -- 休眠2秒钟
			SystemClock.sleep(2000);
			//从网络中请求服务器版本信息,进行比对
			long startTime = System.currentTimeMillis();
			Message message = Message.obtain();
			
			try {

				// Only the connect timeout is limited to 2 seconds; no read timeout is set here.
				URL url = new URL(urldown);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(2000);
				//HttpStatus.SC_OK 等同 : 200  与服务器响应完成
				if (conn.getResponseCode() == 200) {
				
					InputStream is = conn.getInputStream();
					//使用输入流读取文本内容
					String json = StreamTools.readStream(is);
					//使用json解析提取数据
					JSONObject jsobj = new JSONObject(json);
					JSONObject jsobjAsset = jsobj.getJSONObject("AndroidClientApp");
					
					int serVerCode = jsobjAsset.getInt("versionCode");
					String description = jsobjAsset.getString("description");
					downloadpath = jsobjAsset.getString("downloadpath");
					isForceUpdate = jsobjAsset.getBoolean("isForceUpdate");
					// 3. 从本地获取版本信息进行比对
					int packgeVersionCode = PackageInfoUtils.getPackageVersionCode(WelcomeActivity.this);
					
					// Equal codes lead straight to the main screen; a higher server code posts
					// SHOW_UPDATE_DIALOG with a fixed text instead of the server's description.
					Log.i("WelcomeActivity", "服务器版本号" + serVerCode + ";本地版本号" + packgeVersionCode);
					// 比对结果，跟服务器版本进行比对， 一致，无更改，直接进入主界面
					if (packgeVersionCode == serVerCode) {
						
						Log.i("WelcomeActivity","版本号一致,无需升级,进入主程序界面");
						loadMainUI();
					} else if (serVerCode > packgeVersionCode) {
						Log.i("WelcomeActivity","版本过低,需升级后使用");
						// 发送message，提醒更新
						message.what = SHOW_UPDATE_DIALOG;
						message.obj = "版本过低,需升级后使用";
						handler.sendMessage(message);
					}
				}

			} catch (Exception e) {
				// 比如没有网络 连接错误 --发送消息给handler
				Log.i("WelcomeActivity", "无网络连接");
				e.printStackTrace();
				// Any failure (no network, bad JSON, a missing field) is reported as ERROR, and
				// handler opens the main screen after showing the toast.
				message.what = ERROR;
				message.obj = "无网络连接";
				handler.sendMessage(message);
			} finally {
				// 保证欢迎界面至少停留2秒
				long endTime = System.currentTimeMillis();
				// If the network work took at most 2 seconds, a full further 2 seconds is slept
				// rather than the remainder. For example, a 300 ms request leads to 2000 ms more,
				// on top of the 2000 ms slept at the start.
				if ( endTime - startTime <= 2000) {
					SystemClock.sleep(2000);
				}
			}
		} 
	} 
	//异步的Task
		private class CheckVersionTask2 implements Runnable {
			
			/**
			 * The result is chosen inside try/catch but sent only in finally, after the minimum
			 * splash delay, so handler2 always receives exactly one message.
			 */
			public void run() {
				
				//进行做一次体验性能优化 -- 休眠2秒钟
				SystemClock.sleep(2000);
				//从网络中请求服务器版本信息,进行比对
				long startTime = System.currentTimeMillis();
				Message message = Message.obtain();
				
				try {
					URL url = new URL(urldown);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(2000);
					
					// Any status other than 200 ends in ERROR with the text "code:404", whatever
					// the actual code was.
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						//使用输入流读取文本内容
						String json = StreamTools.readStream(is);
						//使用json解析提取数据
						JSONObject jsobj = new JSONObject(json);
						JSONObject jsobjAsset = jsobj.getJSONObject("AndroidClientApp");
						int serverVersionCode = jsobjAsset.getInt("versionCode");
						String desc = jsobjAsset.getString("description");
						downloadpath = jsobjAsset.getString("downloadpath");
						isForceUpdate = jsobjAsset.getBoolean("isForceUpdate");
						Log.i("WelcomeActivity", "服务器版本号"+serverVersionCode);
						// 3. 从本地获取版本信息进行比对
						int packgeVersionCode = PackageInfoUtils.getPackageVersionCode(WelcomeActivity.this);
						
						// A server ahead by 2 or more (local 5, server 7) gets the fixed text and
						// clears isForceUpdate. A server ahead by exactly 1 (local 5, server 6)
						// shows the server's description and keeps its isForceUpdate. Otherwise
						// the main screen is opened here and what stays 0.
						Log.i("zhy", "本地版本:"+packgeVersionCode+";服务器版本号"+serverVersionCode);
						// 比对结果，跟服务器版本进行比对， 一致，无更改，直接进入主界面
						// 如果中间跳了一个以上的版本号的话 将进行强制更新
						if (serverVersionCode>packgeVersionCode&&serverVersionCode-packgeVersionCode >= 2) {
							// 发送message，提醒更新
							isForceUpdate = false;
							message.what = SHOW_UPDATE_DIALOG;
							message.obj = "版本过低,需升级后使用";
						// 如果不一致，跳一级，升级
						} else if (serverVersionCode > packgeVersionCode) {
							Log.i("WelcomeActivity", "版本号不一致,需升级");
							message.what = SHOW_UPDATE_DIALOG;
							message.obj = desc;
						// 如果一致，无需升级，进入主界面
						} else {
							Log.i("WelcomeActivity","版本号一致,无需升级,进入主程序界面");
							loadMainUI();
						} 
					} else {
						message.what = ERROR;
						message.obj = "code:404";
					}
				} catch (Exception e) {
					// Connection failures, malformed JSON and missing keys all map to ERROR with
					// "code:405", which handler2 turns into opening the main screen.
					message.what = ERROR;
					message.obj = "code:405";
					e.printStackTrace();
				} finally {
					// 保证欢迎界面至少停留2秒
					long endTime = System.currentTimeMillis();
					// Same padding as CheckVersionTask: work that took at most 2 seconds gets a
					// full extra 2 seconds of sleep before the message is sent.
					if ( endTime - startTime <= 2000) {
						SystemClock.sleep(2000);
					}
					handler2.sendMessage(message);
				}
			} 
		}; 

	private void setDataClear() {
	    // Writes an empty string under "jpush_notification" in the private preferences file and
	    // commits synchronously, so the read-back sees the cleared value, which is only logged.
	    SharedPreferences sharedPreferences = getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
	    Editor editor2 = sharedPreferences.edit();
	    editor2.putString("jpush_notification", "");
		editor2.commit();
	    String sjpush_notification=sharedPreferences.getString("jpush_notification", "");
	     Log.i("zhy", "[sjpush_notification-cls]"+sjpush_notification);
	}
	
}
