package cn.brivara.global.umap39.plugin;

import android.content.Intent;

import com.google.zxing.zxing.activity.MipcaActivityCapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends CordovaPlugin {
    private static final String ACTION_CODE = "code"; 
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false; 
        			 
        if (action.equals(ACTION_CODE)) {
        	Intent intent = new Intent(this.cordova.getActivity(), MipcaActivityCapture.class);
            this.cordova.getActivity().startActivity(intent);
            
            result = true; 
        }
        return result;
    }
			
}
