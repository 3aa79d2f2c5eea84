/*
 * Stub: the upload_mp3 member of the app's Cordova FileTransfer plug-in (not served by any
 * registry): a multipart upload of the file (part "file"). The target is url, or, where url is
 * empty, the first argument (a URL, or an object with "url").
 */
package org.apache.cordova.filetransfer;

import org.apache.cordova.CallbackContext;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class FileTransfer {

    public void upload_mp3(final String filePath, String url, JSONArray args, final CallbackContext callbackContext) {
        JSONObject options = args.optJSONObject(0);
        final String target = !url.isEmpty() ? url : options != null ? options.optString("url") : args.optString(0);
        new Thread(() -> {
            try (DefaultHttpClient client = new DefaultHttpClient()) {
                HttpPost post = new HttpPost(target);
                post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", new File(filePath)).build());
                HttpResponse response = client.execute(post);
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (response.getStatusLine().getStatusCode() == 200) {
                    callbackContext.success(body);
                } else {
                    callbackContext.error(body);
                }
            } catch (Exception e) {
                callbackContext.error(String.valueOf(e.getMessage()));
            }
        }).start();
    }
}
