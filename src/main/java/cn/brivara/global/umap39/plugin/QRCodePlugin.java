/*
 * Starts the scanner activity for the "code" action and keeps the callback until the result comes
 * back. onActivityResult then matches REQ_QR_CODE and answers with the scanned text.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Activity;
import android.content.Intent;

import cn.brivara.global.umap39.imgselect.Constant;

import com.google.zxing.zxing.activity.MipcaActivityCapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends CordovaPlugin {
    private static final String ACTION_CODE = "code"; 
    private CallbackContext callbackContext;
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false; 
        			 
        if (action.equals(ACTION_CODE)) {
        	Intent intent = new Intent(this.cordova.getActivity(), MipcaActivityCapture.class);
            // Stored so that onActivityResult, which Cordova calls later with no callback
            // argument, can answer the caller.
            this.callbackContext = callbackContext;
            this.cordova.startActivityForResult(this, intent, Constant.REQ_QR_CODE);
            
            result = true; 
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful scan replies, and the text is read from the qr_scan_result extra. A
        // cancel or any other result code sends nothing back to the caller.
        if (requestCode == Constant.REQ_QR_CODE && resultCode == Activity.RESULT_OK) {
            callbackContext.success(intent.getExtras().getString(Constant.INTENT_EXTRA_KEY_QR_SCAN));
        }
    }
			
}
