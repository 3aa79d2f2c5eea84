/*
 * Robolectric tests of SplashActivity's start-up: the signature check, the one-at-a-time
 * permission requests, the version check against a local HTTP server from TestSupport, and the
 * upgrade download. Most tests point the companion's static download URL at the server, build the
 * activity without creating it, and call its private steps by reflection. The check answers off
 * the main thread, so tests wait with TestSupport.waitFor for a started activity or an alert
 * dialog before asserting. The server is made fresh in setUp and closed in tearDown, so routes and
 * recorded requests never carry from one test to the next.
 */
package com.unicom.unicomdangjian.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.unicom.unicomdangjian.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private TestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport.Server();
        Application app = RuntimeEnvironment.getApplication();
        // Allowed by default so the version check goes on to the network; the tests that expect
        // the unknown-sources settings screen turn this off again.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The activity as the launcher builds it, before onCreate: the later steps are called on it. */
    private SplashActivity splash() {
        // Skipping create() keeps out the signature check, which in unsignedStartIsRefusedAndExits
        // ends the process with status 1.
        return Robolectric.buildActivity(SplashActivity.class).get();
    }

    /**
     * The download URL is static on the companion, so it must be set on every call before
     * loadMainLogic reads it; status 500 with an empty body stands for a failing check.
     */
    private SplashActivity checkAgainst(String json, int status) {
        server.route("/app.json", status, json);
        SplashActivity.Companion.setUrldown(server.url("/app.json"));
        SplashActivity activity = splash();
        ReflectionHelpers.callInstanceMethod(activity, "loadMainLogic");
        return activity;
    }

    /**
     * The "DOWNLOAD" text is a marker that downloadUpgrade swaps for a served URL; version(49,
     * false), for example, gives versionCode 49 with isForceUpdate false.
     */
    private static String version(int code, boolean force) {
        return "{\"AndroidClientApp\":{\"versionCode\":" + code + ",\"description\":\"新功能\","
                + "\"downloadpath\":\"DOWNLOAD\",\"isForceUpdate\":" + force + "}}";
    }

    private static void waitForMainOrDialog(SplashActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // One condition covers both outcomes, so the same wait serves tests that expect
        // MainActivity and tests that expect the upgrade dialog.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** Hands the user's answer to the activity the way Android's dispatch does. */
    private static void answer(SplashActivity activity, ShadowActivity.PermissionsRequest request, int result) {
        // Android's dispatch clears this flag before calling back; left set, the activity's next
        // requestPermissions would count as overlapping the pending request and would not be
        // recorded as a new one.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        // One result only, because each request carries a single permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    @Test
    public void unsignedStartIsRefusedAndExits() {
        Integer status = TestSupport.catchExit(() -> Robolectric.buildActivity(SplashActivity.class).create());
        assertEquals(Integer.valueOf(1), status);
        assertEquals("签名校验未通过!!!退出程序!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreAskedOneAtATimeAndADenialCloses() {
        SplashActivity activity = splash();
        ReflectionHelpers.callInstanceMethod(activity, "checkPermission");
        Queue<Integer> queue = ReflectionHelpers.getField(activity, "notGranted");
        // The test expects exactly these four codes, in this order, to be queued under
        // Robolectric's default of nothing granted.
        assertArrayEquals(new Integer[] {1001, 1003, 1004, 1005}, queue.toArray(new Integer[0]));
        // Polling takes 1001 off the head just as the activity's own first step would, so the
        // queue then holds 1003, 1004 and 1005.
        ReflectionHelpers.callInstanceMethod(activity, "requestPermission", ClassParameter.from(int.class, queue.poll()));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // A grant makes the activity poll the next code, so the last request becomes 1003 for
        // storage writing.
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial stops the chain: a toast, and the activity finishes with no further request.
        answer(activity, request, PackageManager.PERMISSION_DENIED);
        assertEquals("由于您没授权，app即将关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyQueueStartsTheMainLogic() {
        server.route("/app.json", 200, version(48, false));
        SplashActivity.Companion.setUrldown(server.url("/app.json"));
        SplashActivity activity = splash();
        // checkPermission never ran here, so the queue is empty and the result for the last code,
        // 1005, goes straight to the main logic.
        activity.onRequestPermissionsResult(1005, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitForMainOrDialog(activity);
        // Exactly one request must reach the server, the version check.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void unknownSourcesSettingsOpenWhenInstallsAreNotAllowed() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // The intent is read with no wait, so it must be started synchronously inside
        // loadMainLogic, before the server's answer matters.
        SplashActivity activity = checkAgainst("", 500);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void aVersionNotAboveTheInstalledOneOpensMain() {
        // 48 opens main, 49 shows the description and 50 says the version is too old, so these
        // three tests together fix the cut-offs around 48.
        SplashActivity activity = checkAgainst(version(48, false), 200);
        waitForMainOrDialog(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aVersionOneAboveShowsTheDescription() {
        SplashActivity activity = checkAgainst(version(49, false), 200);
        waitForMainOrDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提醒", shadowOf(dialog).getTitle());
        assertEquals("新功能", shadowOf(dialog).getMessage());
        assertEquals("立刻升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Without isForceUpdate there is no visible second button.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void twoOrMoreAboveSaysTheVersionIsTooOld() {
        SplashActivity activity = checkAgainst(version(50, true), 200);
        waitForMainOrDialog(activity);
        assertEquals("版本过低,需升级后使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("版本过低,需更新后使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCheckOpensMain() {
        SplashActivity activity = checkAgainst("", 500);
        waitForMainOrDialog(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the server closed the second check gets no answer, so this covers a failed
        // connection as well as an error status.
        server.close();
        activity = checkAgainst("", 200);
        waitForMainOrDialog(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offers an upgrade to an APK that is not this app and downloads it through "立刻升级". */
    private SplashActivity downloadUpgrade(boolean mayInstall) {
        // Mounted storage gives the download a place to be written; the test then looks for the
        // APK in the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.route("/new.apk", 200, "not this app");
        SplashActivity activity = checkAgainst(version(49, false).replace("DOWNLOAD", server.url("/new.apk")), 200);
        waitForMainOrDialog(activity);
        // Set after the dialog appears but before the click, so only the step after the download
        // sees this value.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is what marks the end of the download for these tests.
        TestSupport.waitFor(() -> "下载成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return activity;
    }

    @Test
    public void upgradeDownloadsButOffersNoApkThatIsNotThisApp() throws Exception {
        SplashActivity activity = downloadUpgrade(true);
        File[] apks = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
        assertEquals("not this app", new String(Files.readAllBytes(apks[0].toPath()), "UTF-8"));
        // Drains every started intent; none may be ACTION_VIEW, so no install is offered for an
        // APK whose content is not this app.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    @Test
    public void withoutTheRightToInstallTheDownloadWaitsForTheSettings() {
        SplashActivity activity = downloadUpgrade(false);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10086, settings.requestCode);
        // Waiting for the settings must leave the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aForcedUpdateCanBePutOff() {
        SplashActivity activity = checkAgainst(version(49, true), 200);
        waitForMainOrDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work is posted to the main looper, so it is run before the activity's
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
