/*
 * Loads a single fixed page from the APK's assets into the Cordova WebView once Cordova is set up.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The 出租车 page, bundled. */
public class TaxiActivity extends CordovaActivity {
	private String URL = "file:///android_asset/huma/taxi.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl(URL);
	}
}
