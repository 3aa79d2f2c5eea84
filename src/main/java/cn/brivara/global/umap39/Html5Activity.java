/*
 * Loads a page bundled in the APK's assets into the Cordova WebView, with its folder and file name
 * taken from the intent.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** A bundled page: assets/<sPath>/<sIndex>. */
public class Html5Activity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl("file:///android_asset/" + getIntent().getStringExtra("sPath") + "/"
				+ getIntent().getStringExtra("sIndex"));
	}
}
