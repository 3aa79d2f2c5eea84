/*
 * Robolectric tests for PlayPLDActivity and PlayPLDActivityForDalian, which read a JSON extra
 * describing a course video, play it in a VideoView and send the watched progress to
 * SAVE_PROGRESS. A local TestSupport.Server takes the place of that address and records each raw
 * request, and the active network is faked so the Wi-Fi check can be steered. Player callbacks are
 * fired by hand through the VideoView shadow, dialogs are answered by button, and saves are
 * awaited through the toast they end with. Because SAVE_PROGRESS is static on PlayPLDActivity,
 * setUp resets it before every test.
 */
package com.unicom.unicomdangjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.pili.pldroid.player.PLOnInfoListener;
import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.utils.MediaController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayPLDActivityTest {

    private TestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        // "/save" answers 200 and "/fail" answers 500, so one server covers both outcomes.
        server = new TestSupport.Server().route("/save", 200, "ok").route("/fail", 500, "");
        PlayPLDActivity.SAVE_PROGRESS = server.url("/save");
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Marks a connected network of the given type as active. Wi-Fi is the default, and mobile is
     * used only where the data warning is tested.
     */
    private static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A length of 600 is what progress is measured against, since a finished video saves
     * progress=600. The coursewareType chooses the fields a save sends: "bxkj" sends classify=1
     * with poolId, and "xxkj" sends classify=0 with infoId.
     */
    private static String json(String playUrl, int progress, String coursewareType) {
        return "{\"playUrl\":\"" + playUrl + "\",\"length\":600,\"progress\":" + progress + ",\"saveBut\":true,"
                + "\"coursewareType\":\"" + coursewareType + "\",\"id\":\"p1\",\"access_token\":\"tk\","
                + "\"name\":\"课\",\"createTime\":\"2024-01-01\"}";
    }

    private static <T extends Activity> T play(Class<T> type, String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("json", json);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowVideoView video(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.buffer));
    }

    /**
     * Idling after the click lets the dialog's action, such as starting playback or saving, run
     * before the test reads any state.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Prepares the video and saves through "保存进度"; answers the request the server got. */
    private String prepareAndSave(Activity activity) {
        // Firing onPrepared by hand is what makes the activity seek to the saved progress.
        video(activity).getOnPreparedListener().onPrepared(new MediaPlayer());
        activity.findViewById(R.id.bc_tv).performClick();
        assertEquals("是否保存视频进度？", message());
        click(DialogInterface.BUTTON_POSITIVE);
        // The save finishes asynchronously, so the test waits for the toast that reports either
        // outcome.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Returns an empty string instead of throwing when nothing reached the server, so the
        // callers' contains checks fail with the request text as their message.
        return server.requests.isEmpty() ? "" : server.requests.get(0);
    }

    @Test
    public void anEmptyAddressIsRefused() {
        // An empty playUrl is refused with a toast.
        play(PlayPLDActivity.class, json("", 0, "bxkj"));
        assertEquals("无效地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offWifiTheDataWarningComesFirst() {
        network(ConnectivityManager.TYPE_MOBILE);
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 0, "bxkj"));
        assertEquals("当前为非WiFi环境，正在使用3G/4G流量", message());
        // Off Wi-Fi, nothing is set on the VideoView until the warning is confirmed.
        assertEquals(null, video(activity).getVideoURIString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/v.mp4", video(activity).getVideoURIString());
    }

    @Test
    public void preparedItSeeksToTheSavedProgressAndSavesIt() {
        // With a comma in playUrl, only the part after the comma is played. The flashUrl below
        // still carries the whole value, URL-encoded.
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("hd,http://127.0.0.1/v.mp4", 90, "bxkj"));
        assertEquals("http://127.0.0.1/v.mp4", video(activity).getVideoURIString());
        String request = prepareAndSave(activity);
        // A saved progress of 90 becomes a seek to 90_000 ms.
        assertEquals(90_000, ((VideoView) activity.findViewById(R.id.buffer)).getCurrentPosition());
        assertTrue(request, request.startsWith("POST /save"));
        assertTrue(request, request.contains("classify=1&poolId=p1&progress=90&currentTime=90&videotime=600"));
        assertTrue(request, request.contains("flashUrl=hd%2Chttp%3A%2F%2F127.0.0.1%2Fv.mp4"));
        assertTrue(request, request.contains("createdate=2024-01-01"));
        assertEquals("提交进度成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withinThreeSecondsOfTheEndTheWholeVideoIsSaved() {
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 598, "xxkj"));
        String request = prepareAndSave(activity);
        // 598 of 600 is two seconds from the end, which is under the three-second margin. So
        // progress and currentTime are both saved as 600.
        assertTrue(request, request.contains("classify=0&infoId=p1&progress=600&currentTime=600"));
    }

    @Test
    public void aFailedSaveSaysSoAndStays() {
        PlayPLDActivity.SAVE_PROGRESS = server.url("/fail");
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 90, "bxkj"));
        prepareAndSave(activity);
        assertEquals("提交进度失败", ShadowToast.getTextOfLatestToast());
        // On a 500 answer, the failure toast shows and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completionAsksToSaveOrSaysItIsFinished() {
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 90, "bxkj"));
        // On completion, the bxkj type asks before saving the full length, while zxkj only reports
        // that the video has ended.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals("当前视频已播完，是否保存进度？", message());
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> activity.isFinishing());
        assertTrue(server.requests.get(0).contains("progress=600"));

        PlayPLDActivity zixun = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 90, "zxkj"));
        video(zixun).getOnCompletionListener().onCompletion(null);
        assertEquals("当前视频已播放完毕", message());
    }

    @Test
    public void withoutASaveButtonTheFinishedVideoIsStillSaved() {
        // With saveBut dropped, completion still saves, but the request then carries classify=0
        // and infoId even for bxkj.
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 90, "bxkj").replace("\"saveBut\":true,", ""));
        video(activity).getOnCompletionListener().onCompletion(null);
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> activity.isFinishing());
        assertTrue(server.requests.get(0), server.requests.get(0).contains("classify=0&infoId=p1&progress=600"));
    }

    @Test
    public void theStartRetryEndsWithTheScreen() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(PlayPLDActivity.class, PlayPLDActivityForDalian.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("json", json("http://127.0.0.1/v.mp4", 0, "bxkj"));
            org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            ((PLOnInfoListener) screen.get()).onInfo(200, 0);
            Handler handler = ReflectionHelpers.getField(screen.get(), "handler");
            Runnable retry = ReflectionHelpers.getField(screen.get(), "runnable");
            assertTrue(handler.hasCallbacks(retry));
            screen.pause().stop().destroy();
            assertFalse(type.getName(), handler.hasCallbacks(retry));
        }
    }

    @Test
    public void theControllersSwitchTurnsTheScreen() {
        PlayPLDActivity activity = play(PlayPLDActivity.class, json("http://127.0.0.1/v.mp4", 0, "bxkj"));
        MediaController controller = ReflectionHelpers.getField(activity, "mediaController");
        controller.setAnchorView(activity.findViewById(R.id.buffer)); // as VideoView does once its player opens
        Button switchButton = null;
        // The last Button among the controller's children is taken as the orientation switch.
        for (int i = 0; i < controller.getChildCount(); i++) {
            if (controller.getChildAt(i) instanceof Button) {
                switchButton = (Button) controller.getChildAt(i);
            }
        }
        switchButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void dalianSavesWithAGet() {
        PlayPLDActivityForDalian activity = play(PlayPLDActivityForDalian.class, json("http://127.0.0.1/v.mp4", 90, "bxkj"));
        // The Dalian activity starts with an https address, which the test replaces with the local
        // server before saving.
        assertTrue(activity.SAVE_PROGRESS.startsWith("https://"));
        activity.SAVE_PROGRESS = server.url("/save");
        String request = prepareAndSave(activity);
        assertEquals(90_000, ((VideoView) activity.findViewById(R.id.buffer)).getCurrentPosition());
        // Where the base class posts a body, the Dalian save sends the access token and the
        // progress fields as a GET query.
        assertTrue(request, request.startsWith("GET /save?access_token=tk&classify=1&poolId=p1&progress=90&currentTime=90&videotime=600"));
        assertEquals("提交进度成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
