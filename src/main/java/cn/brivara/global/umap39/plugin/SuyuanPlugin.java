/*
 * For the "suyuan" action, opens SuyuanActivity with the token passed from JavaScript and "bfrom"
 * set to false, unlike TestPlugin's launch, which sets it to true and adds a local URL.
 */
package cn.brivara.global.umap39.plugin;

import android.content.Intent;

import cn.brivara.global.umap39.SuyuanActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SuyuanPlugin extends CordovaPlugin {
    private static final String ACTION_SUYUAN = "suyuan"; 
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false; 
        			 
        if (action.equals(ACTION_SUYUAN)) {
        	//获取token
        	String token = (String) args.get(0);
        	Intent intent = new Intent(this.cordova.getActivity(), SuyuanActivity.class);
        	intent.putExtra("token", token);
        	intent.putExtra("bfrom", false);
        	//启动页面
        	this.cordova.getActivity().startActivity(intent);
            		
            result = true; 
        }
        return result;
    }
			
}
