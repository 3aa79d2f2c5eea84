/*
 * Returns the signed-in user's token from UMAPApp for the "token" action; any other action gets
 * the error "error" and a false return.
 */
package cn.brivara.global.umap39.plugin;

import com.unicom.unicomdangjian.ui.application.UMAPApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetTokenPlugin extends CordovaPlugin {
    private static final String ACTION_TOKEN = "token"; 
    
		
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false; 
        			 
        if (action.equals(ACTION_TOKEN)) {
        	
        	// Assumes UMAPApp already holds a user token object, since getToken is called on it
        	// directly.
        	String token = UMAPApp.getIns().getUserToken().getToken();
        	callbackContext.success(token);
        	
        	result = true; 
        } else {
        	callbackContext.error("error");
        }
        return result;
    }
}
