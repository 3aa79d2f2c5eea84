/*
 * Stub: a small working replacement for JsBridge's ProgressBarWebView (not served by any
 * registry): a layout view with a progress bar over a BridgeWebView.
 */
package com.tamic.jswebview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tamic.jswebview.browse.BridgeWebView;
import com.tamic.jswebview.browse.JsWeb;

import java.util.List;

public class ProgressBarWebView extends FrameLayout {

    private final BridgeWebView webView;

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new BridgeWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void registerHandlers(List<String> names, JsWeb.JsHandler handler) {
        webView.registerHandlers(names, handler);
    }

    public void callHandler(String handlerName, String data, JsWeb.JavaCallHandler handler) {
        webView.callHandler(handlerName, data, handler);
    }
}
