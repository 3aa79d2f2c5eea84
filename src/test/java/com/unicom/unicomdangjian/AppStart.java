/*
 * Launches the app's launcher activity under Robolectric as Android would, with System.exit
 * trapped by catchExit, and prints what follows instead of asserting it. The printout covers an
 * exit status, the latest toast and dialog, the shown texts and, for a CordovaActivity, the loaded
 * page and registered features. It ends with the next started activity and whether the first one
 * is finishing.
 */
package com.unicom.unicomdangjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start with Robolectric as the host: launches the launcher activity the way Android
 * does and prints what the screen shows and what comes next. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest decides the launcher class, so it is resolved through the package manager
        // rather than named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // A one-element array lets the lambda hand back the activity; it stays null when setup
        // exits before get() returns.
        Activity[] started = new Activity[1];
        Integer status = TestSupport.catchExit(() -> {
            started[0] = Robolectric.buildActivity(type, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        });
        if (status != null) {
            System.out.println("process exited with status " + status);
        }
        Activity activity = started[0];
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
                    + " / " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Without an activity there are no views, pages or starts to print.
        if (activity == null) {
            return;
        }
        printTexts(activity.getWindow().getDecorView());
        if (activity instanceof CordovaActivity) {
            CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
            System.out.println("page: " + appView.getUrl());
            List<PluginEntry> entries = ReflectionHelpers.getField(activity, "pluginEntries");
            for (PluginEntry entry : entries) {
                System.out.println("feature: " + entry.service + " -> " + entry.pluginClass);
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An implicit intent has no component, so it is printed whole.
        System.out.println("next: " + (next == null ? "none" : next.getComponent() != null
                ? next.getComponent().getClassName() : next.toString()));
        System.out.println("finishing: " + activity.isFinishing());
    }

    /**
     * Walks the view tree depth-first and prints only shown TextViews with non-empty text; a
     * hidden or empty TextView is skipped along with everything inside it.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
