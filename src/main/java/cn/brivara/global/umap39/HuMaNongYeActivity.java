/*
 * Copies the "uname" and "token" extras into the app-wide user token before the fixed asset page
 * loads, so both are in place when the page starts. Missing extras are stored as null.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import com.unicom.unicomdangjian.ui.application.UMAPApp;

import org.apache.cordova.CordovaActivity;

/** The 农业 page, bundled; it keeps the signed-in user for the page. */
public class HuMaNongYeActivity extends CordovaActivity {
	private String URL = "file:///android_asset/huma/nongye.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the page's login reads them back through getWotudiLogin
		UMAPApp.getIns().getUserToken().setUname(getIntent().getStringExtra("uname"));
		UMAPApp.getIns().getUserToken().setToken(getIntent().getStringExtra("token"));
		super.loadUrl(URL);
	}
}
