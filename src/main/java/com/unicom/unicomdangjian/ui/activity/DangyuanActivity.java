/*
 * Shows one remote page in the layout's WebView under a title bar; the back button is hidden, and
 * btn_id closes the screen.
 */
package com.unicom.unicomdangjian.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unicom.unicomdangjian.R;

/** A web page for the "url" extra, titled by the "name" (or "title") extra. */
public class DangyuanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_1);
        // "name" wins over "title"; if both are missing, the title is null and the TextView shows
        // nothing.
        String title = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.btn_title)).setText(title != null ? title : getIntent().getStringExtra("title"));
        findViewById(R.id.btn_back_zh).setVisibility(View.GONE);
        findViewById(R.id.btn_id).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webv);
        // JavaScript and DOM storage are on for pages that script and keep local data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
