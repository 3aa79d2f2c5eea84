/*
 * Shows one fixed asset page in the Cordova WebView, loading it right after Cordova's own setup in
 * onCreate.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The 图治 page, bundled. */
public class HuMaTuZhiActivity extends CordovaActivity {
	private String URL = "file:///android_asset/huma/tuzhi.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl(URL);
	}
}
