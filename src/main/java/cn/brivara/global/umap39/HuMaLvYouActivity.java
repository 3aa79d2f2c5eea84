/*
 * Shows one fixed page from the APK's assets; super.onCreate runs first so Cordova is set up
 * before the load.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The 旅游 page, bundled. */
public class HuMaLvYouActivity extends CordovaActivity {
	private String URL = "file:///android_asset/huma/lvyou.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl(URL);
	}
}
