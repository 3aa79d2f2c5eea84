/*
 * Opens a single bundled asset page in the Cordova WebView as soon as the activity is created.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The 政务 page, bundled. */
public class HuMaZhengWuActivity extends CordovaActivity {
	private String URL = "file:///android_asset/huma/zhengwu.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl(URL);
	}
}
