/*
 * A Cordova plugin that opens a document URL in an external viewer activity. execute first takes
 * "umap_phonegap_doc_url" from the first argument object, and without it the plugin shows a toast,
 * fails the callback and returns. Only the "openFile" action goes on: it needs a dot in the URL
 * and then starts OpenFileThirdPartActivity for a result.
 */
package cn.brivara.global.umap39.plugin;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brivara.global.core.util.Logger;
import cn.brivara.global.umap39.plugin.filebrowser.OpenFileThirdPartActivity;

import com.unicom.unicomdangjian.cordovaplugin.UMAPlugin;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentImageBrowserPlugin extends UMAPlugin {
    public static final String ACTION_SHOW_FILE_IN_BROWSER = "view";
    public static final String ACTION_SHOW_FILE_AS_IMAGE = "show";
    public static final String ACTION_SHOW_FILE_AS_IMAGE_EDITOR = "edit";
    public static final String ACTION_SHOW_FILE_WITH_THIRD_PART = "openFile";
    private static final Logger logger = Logger.getLogger(UMAPlugin.class);
    private static final int VIEW_EDTI_REQUEST_CODE = 221;
    private static final int MAP_REQUEST_CODE = 204;
    /**
     * Stored on every call, so it always points to the latest caller's callback.
     */
    private CallbackContext mCallbackContext;
    public String callbackId;



    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean handled = true;
        this.mCallbackContext = callbackContext;
        String url = null;
        if (args != null && args.length() > 0) {
            // A malformed first argument is only logged, which leaves url null so that the empty
            // check below rejects it.
            try {
                JSONObject map = args.getJSONObject(0);
                if(map.has("umap_phonegap_doc_url")){
                    url = map.getString("umap_phonegap_doc_url");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This returns true for every action, including unknown ones, whenever the URL is missing
        // or empty.
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this.getAppContext().getApplicationContext(), "对不起，文档地址出错",
                    Toast.LENGTH_LONG).show();
            callbackContext.error("");
            return true;
        }
        // 第三方打开
        if (ACTION_SHOW_FILE_WITH_THIRD_PART.equals(action)) {
            if (TextUtils.isEmpty(url)) {
                HashMap<String, String> errMsg = new HashMap<String, String>();
                errMsg.put("errorcode","999");
                errMsg.put("msg", "文档地址不能为空");
                callbackContext.error(errMsg.toString());
                return true;
            } else if (url.lastIndexOf(".") == -1) {
                HashMap<String, String> errMsg = new HashMap<String, String>();
                errMsg.put("errorcode","999");
                errMsg.put("msg", "文档地址不正确");
                callbackContext.error(errMsg.toString());
                return true;
            }
            startByThirdPart(url);
            return true;
        }
        // Reached only with a valid URL and an action other than "openFile".
        handled = false;
        return handled;
    }




    /**
     * Passes the URL as the "url" extra and registers this plugin for the result under request
     * code 204.
     */
    private void startByThirdPart(String url) {
        Intent intent = new Intent(cordova.getActivity(),
                OpenFileThirdPartActivity.class);
        intent.putExtra("url", url);
        cordova.startActivityForResult(this, intent, MAP_REQUEST_CODE);
    }
}
