/*
 * One Robolectric test starts MainActivity and reads its Cordova appView by reflection. It checks
 * that the bundled www/index.html asset is loaded and that the CoreAndroid plugin is registered.
 * It also checks for a transparent status bar that the layout-fullscreen flag lets content draw
 * under, and for portrait orientation.
 */
package com.unicom.unicomdangjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loadsTheLaunchPageInCordovaWithATransparentStatusBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is a field of the Cordova activity rather than a view in the layout, so it is
        // reached by reflection.
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        assertEquals("file:///android_asset/www/index.html", appView.getUrl());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(appView.getPluginManager().getPlugin("CoreAndroid"));
    }
}
