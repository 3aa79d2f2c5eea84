/*
 * Stores the "token" extra in the app-wide user token, then loads either an address given by the
 * caller or the bundled start page.
 */
package cn.brivara.global.umap39;

import android.content.Intent;
import android.os.Bundle;

import com.unicom.unicomdangjian.ui.application.UMAPApp;

import org.apache.cordova.CordovaActivity;

/** The traceability pages: the bundled start page, or the "url" extra when "bfrom" is set. */
public class SuyuanActivity extends CordovaActivity {
	private String URL = "file:///android_asset/suyuan/index.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// the page asks GetTokenPlugin for the token
		UMAPApp.getIns().getUserToken().setToken(intent.getStringExtra("token"));
		String url = intent.getStringExtra("url");
		// The caller's address is used only when bfrom is true and url is non-empty; bfrom true
		// with url "" still loads the bundled index.html.
		super.loadUrl(intent.getBooleanExtra("bfrom", false) && url != null && !url.equals("") ? url : URL);
	}
}
