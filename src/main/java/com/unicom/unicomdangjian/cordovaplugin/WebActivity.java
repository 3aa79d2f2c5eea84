/*
 * Shows a web page in a WebView under a title bar whose text, color and buttons depend on a "flag"
 * intent extra. onCreate configures the WebView, reads the url, title and flag extras, styles the
 * bar, and then loads the given url or a fixed default. Links followed inside the page stay in
 * this WebView. The back key and both title-bar buttons share goback, which closes the screen at
 * once for flag "url" and otherwise walks back through the page history before closing. WebView
 * timers are paused and resumed together with the activity.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.unicomdangjian.R;

import org.apache.cordova.LOG;

public class WebActivity extends Activity {
	private WebView mWebView;
	/**
	 * Read from the intent in onCreate and checked again by goback on every back action.
	 */
	private String flag;
	private static final String url = "http://m.carrier.example/hlj/";

	/**
	 * 设置透明效果
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit, leaving the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * @Description: 设置状态栏颜色
	 */
	private void setStatusBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_1);
		mWebView = (WebView) findViewById(R.id.webv);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		// 设置支持缩放
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);

		TextView tv = (TextView) findViewById(R.id.btn_title);
		final TextView btn_back_zh = (TextView) findViewById(R.id.btn_back_zh);
		btn_back_zh.setVisibility(View.GONE);
		btn_back_zh.setVisibility(View.VISIBLE);
		TextView btn = (TextView) findViewById(R.id.btn_id);
		LinearLayout linear = (LinearLayout) findViewById(R.id.line_root);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}

		});

		btn_back_zh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		final String urls = getIntent().getStringExtra("url");
		LOG.e("WebActivity", "urls=" + urls);
		// 获取标题
		final String titles = getIntent().getStringExtra("title");
		// 获取跳转方式
		flag = getIntent().getStringExtra("flag");
		tv.setText("");
		// Flag "5" only colors the bar and keeps the title empty; "6", "2" and "url" also show the
		// title, each with its own color; any other value leaves the layout defaults.
		if (flag.equals("5")) {
			///设置颜色
			linear.setBackgroundColor(getResources().getColor(R.color.color_1d8afa));
		} else if(flag.equals("6")){
			tv.setText(titles);
			///设置颜色
			linear.setBackgroundColor(getResources().getColor(R.color.color_1d8afa));
		}else if (flag.equals("2")) {
			tv.setText(titles);
			///设置颜色
			linear.setBackgroundColor(getResources().getColor(R.color.color_15a44c));
		} else if (flag.equals("url")) {
			tv.setText(titles);
			///设置颜色
			linear.setBackgroundColor(getResources().getColor(R.color.green_4dbc1f));
			// For "url" the back text is shown and the other back button hidden, which matches
			// goback closing the screen directly in that mode.
			btn_back_zh.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
		}

		// Every link click is loaded in this same WebView and reported as handled, so navigation
		// builds history that goback can step through.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Falls back to the built-in address when the intent carries no url.
		mWebView.loadUrl(urls == null ? url : urls);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goback();
				return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置跳转方式以及如何回到原界面
	 */
	private void goback() {
		if (flag.equals("url")) {
			finish();
		} else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			// pauseTimers acts on all WebViews of the process, so the matching resumeTimers in
			// onResume is needed.
			mWebView.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.resumeTimers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
