/*
 * Opens the main screen, loading launchUrl into its page after the base creation has run.
 */
package com.unicom.unicomdangjian.ui.activity;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
