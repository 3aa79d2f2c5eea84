/*
 * Builds a WeChat web-page share request on the calling thread. A new thread then fetches the
 * optional thumbnail and sends the request, so the method returns before anything is sent.
 */
package com.unicom.unicomdangjian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class WxShareUtils {

    /** Shares a web page to WeChat: scene "0" a chat, "1" moments; the thumbnail is fetched first. */
    public static void shareWeb(Context context, String appId, String webUrl, String title, String description,
                                String imageUrl, String scene) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction names distinct between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene but "1", null included, goes to a chat.
        req.scene = "1".equals(scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        new Thread(() -> {
            // An empty or null imageUrl skips the fetch entirely.
            if (!TextUtils.isEmpty(imageUrl)) {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // Scaled to 120x120 whatever its shape, so non-square images are
                        // stretched.
                        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
                    }
                } catch (Exception e) {
                    // shared without a thumbnail
                }
            }
            // Reached whether or not the thumbnail loaded, so a failed fetch still shares.
            api.sendReq(req);
        }).start();
    }
}
