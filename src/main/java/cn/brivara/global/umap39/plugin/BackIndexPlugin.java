/*
 * Backs the "backIndex" action by reloading the web view with a fixed asset page; any other action
 * returns false so that Cordova reports it as unhandled.
 */
package cn.brivara.global.umap39.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BackIndexPlugin extends CordovaPlugin {
    private static final String ACTION_BACKINDEX = "backIndex";
    
    private String URL="file:///android_asset/suyuan/index.html";
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false; 
        	
        if (action.equals(ACTION_BACKINDEX)) {
        	webView.loadUrl(URL);
        	result = true; 
        }
        return result;
    }
	
	
}
