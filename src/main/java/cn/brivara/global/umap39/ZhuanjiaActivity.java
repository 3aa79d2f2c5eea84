/*
 * Hosts a Cordova web view that loads either a bundled page or a URL passed in the launching
 * Intent, after storing the Intent's token in the app-wide user token. The Back key is not handled
 * natively; it is forwarded to the page's JavaScript function onGoBackKeyDown.
 */
package cn.brivara.global.umap39;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.brivara.global.core.util.XWalkDisableRefersh;

import com.unicom.unicomdangjian.ui.application.UMAPApp;

import org.apache.cordova.CordovaActivity;

public class ZhuanjiaActivity extends CordovaActivity {
	/**
	 * The default page inside the APK's assets, used unless bfrom is true and a non-empty url
	 * extra is given.
	 */
	private String URL = "file:///android_asset/zhuanjia/index-exp.html";
	private String str;
	private String url;
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit in the window's flags, leaving the other
        // flags as they were.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    
	private void setStatusBarColor() {
        // setTranslucentStatus needs API 19, hence the KitKat check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
		   setTranslucentStatus(true);
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
		@Override
	    public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
	    	XWalkDisableRefersh.XWalkDisableRefershSet();
	    	
	    	//receive data from father page
			Intent intent = getIntent();
		    // getStringExtra gives null when the extra is absent, and that null is then stored as
		    // the user name.
		    str = intent.getStringExtra("token");
		    url = intent.getStringExtra("url");
		    boolean bfrom = intent.getBooleanExtra("bfrom", false);
			// store the token for the later use in webview
			UMAPApp.getIns().getUserToken().setUname(str);

	        // Example: bfrom true with url "" loads URL, while bfrom false ignores the url extra
	        // entirely.
	        if(bfrom){
	        	if(url == null || url.equals("")){
	        		url = URL;
	        	}
	        	
	            super.loadUrl(url);
	        }
	        else{
	        	super.loadUrl(URL);
	        }
	        Log.e("Crosswalk", "onCreate");


	    }
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			 boolean flag = true;
			 // Returning true for Back consumes the key, so the activity is not finished by
			 // default and leaving is left to the page script.
			 if(keyCode == KeyEvent.KEYCODE_BACK){
				 
				 System.out.println("按下了back键   onKeyDown()");
				 goback_jscript();
			 }else{
				 flag =  super.onKeyDown(keyCode, event);
				 
			 }
			return flag;
			}
		private void goback_jscript(){
			 // Invokes onGoBackKeyDown in the loaded page; this has an effect only if the page
			 // defines that function.
			 appView.loadUrl("javascript:onGoBackKeyDown()");
		}
		private void goback(){
			 // Steps back in the web view's history when possible, and otherwise closes the
			 // activity.
			 if(appView.canGoBack()){
				 appView.getEngine().goBack();
			 }else{
				 finish();
			 }
		}

}
