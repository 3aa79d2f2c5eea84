/*
 * Stub: a small working replacement for JsBridge's BridgeWebView (not served by any registry).
 * The page calls a registered handler through JsBridgeNative.call(name, data, callbackId); the
 * handler runs on the main thread and answers with window.JsBridge.onCallBack(callbackId, data).
 * Java calls a page handler with window.JsBridge.handle(name, data).
 */
package com.tamic.jswebview.browse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeWebView extends WebView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> handlerNames = new ArrayList<>();
    private JsWeb.JsHandler handler;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "JsBridgeNative");
    }

    public void registerHandlers(List<String> names, JsWeb.JsHandler jsHandler) {
        handlerNames.addAll(names);
        handler = jsHandler;
    }

    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        main.post(() -> {
            if (handler != null && handlerNames.contains(name)) {
                handler.OnHandler(name, data, answer -> evaluateJavascript("window.JsBridge && window.JsBridge.onCallBack("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
            }
        });
    }

    public void callHandler(String handlerName, String data, JsWeb.JavaCallHandler javaCallHandler) {
        evaluateJavascript("window.JsBridge && window.JsBridge.handle(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + ")", value -> {
            if (javaCallHandler != null) {
                javaCallHandler.OnHandler(handlerName, value);
            }
        });
    }
}
