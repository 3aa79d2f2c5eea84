/*
 * Opens SuyuanActivity on a locally cached web bundle and downloads the bundle first if its index
 * page is missing. execute stores the token and checks the index file. It then either starts a
 * DownLoaderTask with the shared handler or posts message 2 to that handler. Message 2 launches
 * the activity with the token, "bfrom"=true and a file URL. Message 1 compares the built-in
 * version with the one saved in SharedPreferences and downloads again only when the built-in
 * version is newer.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brivara.global.httpclients.DownLoaderTask;
import cn.brivara.global.umap39.SuyuanActivity;

import com.unicom.unicomdangjian.cordovaplugin.UMAPlugin;
import com.unicom.unicomdangjian.ui.application.UMAPApp;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class TestPlugin extends UMAPlugin {
    private static final String ACTION_SUYUAN = "suyuan"; 
    
    public static final int VERSION = 1;//本地缓存的suyuan的版本文件
    /**
     * Equal to VERSION, so the update check in message 1 downloads only while the saved version is
     * still below 1.
     */
    public static final int VERSIONServer = VERSION;
    
    /**
     * Computed when the class loads, so UMAPApp's context must already be available by then.
     */
    public static final String ROOT_DIR = UMAPApp.getContext().getFilesDir() + "/mythroad";//应用私有目录，其他应用不能改写
    public static String URL_SY = "http://files.example/agri/suyuan_and.zip";
    public static final String ROOT_suyuan = ROOT_DIR+"/suyuan_and/index.html";
    
    private String myurl = null; 
    private CallbackContext mCallbackContext;
	
    /**
     * 在SD卡上创建目录
     */
    private File fileExists(String filePath)  {
    	// mkdirs also creates missing parent folders, and its result is ignored, so the directory
    	// is returned whether or not creation succeeded.
    	File destDir = new File(filePath);
    	if (!destDir.exists()) {
    		destDir.mkdirs();
    	}
    	return destDir;
    }  
    
    
    /**
     * 判断文件是否存在
     * @param filePath 
     * @return
     */
  private boolean filePathExists(String filePath)  {
   	File  file = new File (filePath);
 	return file.exists();
   }  
  
  /**
   * 下载任务线程
   */
    private void doDownLoadWork(int version,Handler handler){
    	// The bundle is downloaded into ROOT_DIR. The task receives this plugin and the handler,
    	// along with the version number.
    	DownLoaderTask task = new DownLoaderTask(URL_SY, ROOT_DIR + "/", this.cordova.getActivity(), this,version,handler);
      	task.execute();
    }
    
    
  //首先判断 本地的缓存文件是否存在,是否需要更新
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Log.i("zqy","handleMessage");
			switch (msg.what) {
			case 1://判断是打开服务器找源码还是本地源码
				Log.i("zqy", "VERSIONServer==>"+VERSIONServer+";LoadDataBySyVersion()==>"+LoadDataBySyVersion());
				// The stored version defaults to 0 when never saved. With VERSIONServer at 1, the
				// first check downloads, and once 1 is saved the later checks go straight to
				// message 2.
				if(VERSIONServer>LoadDataBySyVersion()){
					doDownLoadWork(VERSIONServer,handler);
					
				}else{
					new Thread(){
						@Override
						public void run() {
							 Message msg = handler.obtainMessage();
					         msg.what = 2;
					         handler.sendMessage(msg);
						}
					 }.start();
					
				 }
				
				break;
			case 2:
				Intent intent = new Intent(cordova.getActivity(), SuyuanActivity.class);
				// Uses the token stored by the most recent execute call, because this field is
				// shared between calls.
				intent.putExtra("token", token);
				intent.putExtra("bfrom", true);
				intent.putExtra("url", "file:///"+ROOT_suyuan);
				//启动页面
				cordova.getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		};
	};  
	
	/**
	 * Written by execute and read later by message 2 on the handler.
	 */
	String token = "";
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        this.mCallbackContext = callbackContext;
        			 
        if (action.equals(ACTION_SUYUAN)) {
        	//获取token
        	token = (String) args.get(0);
        	
        	//创建文件目录是否存在，不存在创建
        	fileExists(ROOT_DIR);
        	
        	//存在的话直接打开，不存在的话下载
        	Boolean bexists = false;
        	// Only the presence of index.html decides whether a download happens. The version
        	// comparison is done only in message 1.
        	bexists = filePathExists(ROOT_suyuan);
        	if(!bexists){
        		doDownLoadWork(1,handler);
        	}else{
        		new Thread(){
   				 @Override
   				public void run() {
   					 Message msg = handler.obtainMessage();
   			         msg.what = 2;
   			         handler.sendMessage(msg);
   				 }
   			 }.start();
        	}
            		
            result = true; 
        }
        return result;
    }
    
    /**
     * Sends the message as success when it is non-empty and otherwise fails with a fixed error.
     */
    private void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success( message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    
    /**
     * 保存数据(SharedPreferences)
     * 
     */
    public void SaveDataBySyVersion(int verion) {
    	// The version is saved in the activity's private "version" preferences under "sy_version",
    	// and LoadDataBySyVersion reads it back from there.
    	SharedPreferences share = this.cordova.getActivity().getSharedPreferences("version",
				Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edit = share.edit();
    	edit.putInt("sy_version",  verion);
    	edit.commit();// 提交修改
    }

    /**
     * 读取数据(SharedPreferences)
     * 
     * @return
     */
    public int LoadDataBySyVersion() {
    	SharedPreferences share = this.cordova.getActivity().getSharedPreferences("version",
				Activity.MODE_PRIVATE);
    	// Returns 0 when no version has been saved, which counts as older than any built-in
    	// version.
    	return share.getInt("sy_version", 0);
    }
			
}
