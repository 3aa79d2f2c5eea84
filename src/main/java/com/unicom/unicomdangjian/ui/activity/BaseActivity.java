/*
 * Shared base for Cordova-hosted screens: after the Cordova activity sets itself up, it makes the
 * status bar transparent and locks the screen to portrait.
 */
package com.unicom.unicomdangjian.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.unicom.unicomdangjian.utils.StatusBarUtil;

import org.apache.cordova.CordovaActivity;

public class BaseActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
