/*
 * Drives the UMAPClient that MainActivity registers, covering device facts, preference-backed
 * stores, HTTP against a local Server, opened screens, launching other apps, photos through crop,
 * recording and playback, sharing and downloads. setUp points external storage at
 * UMAPClient.sImgPath before building the activity, so the client's static path and the storage
 * root agree. Every test gets a fresh activity, and FileProvider's cache is cleared first.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import static com.unicom.unicomdangjian.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupWindow;

import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.TestSupport.Answer;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.ui.activity.DalianWebActivity;
import com.unicom.unicomdangjian.ui.activity.DangyuanActivity;
import com.unicom.unicomdangjian.ui.activity.MainActivity;
import com.unicom.unicomdangjian.ui.activity.PlayPLDActivity;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UMAPClientTest {

    private MainActivity activity;
    private UMAPClient client;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // UMAPClient keeps the storage root of the first test that loaded it, as FileProvider does
        UMAPClient.sImgPath.mkdirs();
        // The folder must exist before it becomes the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(UMAPClient.sImgPath.toPath());
        TestSupport.resetFileProvider();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = (UMAPClient) TestSupport.plugin(activity, "UMAPClient");
    }

    private String answer(String action, Object... args) {
        Answer answer = new Answer();
        assertTrue(call(client, answer, action, args));
        return answer.await();
    }

    /**
     * Pairs become a nested "data" object, e.g. data("time", "30") gives {"data":{"time":"30"}}.
     */
    private static JSONObject data(String... pairs) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject().put("data", data);
    }

    private Intent next() {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        // Before ANDROID_ID is set, getUUID answers with the error; once it is set, with the
        // stored value.
        assertEquals("ERROR:Expected one non-empty string argument.", answer("getUUID", ""));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", answer("getUUID", ""));
        assertEquals("1.4.8", answer("versionname", ""));
        JSONObject navBar = new JSONObject(answer("setNavBar", ""));
        // phoneID must be 32 lowercase hex digits. navBar is the status bar height in dp rounded
        // to the nearest whole number, e.g. 72 px at density 3 gives 24.
        assertTrue(navBar.getString("phoneID").matches("[0-9a-f]{32}"));
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float dp = activity.getResources().getDimensionPixelSize(id) / activity.getResources().getDisplayMetrics().density;
        assertEquals(String.valueOf((int) (dp + 0.5f)), navBar.getString("navBar"));
    }

    @Test
    public void localStoresAreReadBackAfterTheyAreWritten() throws Exception {
        // The values go straight into the preferences file that loadPage and jpush_notification
        // read; after jpush_notification_cls the notification reads back as the error.
        activity.getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE).edit()
                .putString("home", "page-1").putString("jpush_notification", "新通知").commit();
        assertEquals("page-1", answer("loadPage", "home"));
        assertEquals("新通知", answer("jpush_notification", ""));
        call(client, new Answer(), "jpush_notification_cls", "");
        assertEquals("ERROR:Expected one non-empty string argument.", answer("jpush_notification", ""));

        call(client, new Answer(), "set_settingInfo", data("ringDown", "1", "vibrate", "0", "dnd", "1",
                "starttime", "22:00", "endtime", "07:00"));
        JSONObject settings = new JSONObject(answer("get_settingInfo", ""));
        assertEquals("22:00", settings.getString("starttime"));
        assertEquals("0", settings.getString("vibrate"));

        // Before anything is set, time is the number 0; once set, it is the string given, hence
        // the quotes.
        assertEquals("{\"time\":0}", answer("getNotificationTime", ""));
        assertEquals("{\"time\":0}", answer("getNotice_Time", ""));
        call(client, new Answer(), "setNotificationTime", data("time", "30"));
        call(client, new Answer(), "setNotice_Time", data("time", "45"));
        assertEquals("{\"time\":\"30\"}", answer("getNotificationTime", ""));
        assertEquals("{\"time\":\"45\"}", answer("getNotice_Time", ""));

        // The argument is JSON text whose data field is itself JSON text; getUserInfo answers that
        // inner text unchanged.
        call(client, new Answer(), "setUserInfo", new JSONObject()
                .put("data", "{\"username\":\"zhang\",\"password\":\"pw\"}").toString());
        assertEquals("{\"username\":\"zhang\",\"password\":\"pw\"}", answer("getUserInfo", ""));
    }

    @Test
    public void httpAgainstALocalServer() throws Exception {
        File image = new File(activity.getCacheDir(), "a.jpg");
        Files.write(image.toPath(), new byte[] {9, 9});
        try (TestSupport.Server server = new TestSupport.Server().route("/news", 200, "news list")
                .route("/missing", 404, "no").route("/up", 200, "{\"code\":\"SUCCESS\"}").route("/old", 200, "ok")
                .route("/bad", 200, "{\"code\":\"FAIL\"}")) {
            // The space and the newline in the address both reach the server as %20.
            assertEquals("news list", answer("get", new JSONObject().put("url", server.url("/news?q=a b\nc"))));
            assertTrue(server.requests.get(0).startsWith("GET /news?q=a%20b%20c"));
            assertEquals("ERROR:Expected one non-empty string argument.",
                    answer("get", new JSONObject().put("url", server.url("/missing"))));

            JSONObject upload = new JSONObject().put("data", image.getPath()).put("eventId", "e1");
            // Request 2 is the upload, after the two GETs, and its body carries the eventId. A
            // response code of FAIL answers "faild". postFile_old answers the body text, and an
            // unreachable address also gives "faild".
            assertEquals("{\"code\":\"SUCCESS\"}", answer("postFile", upload.put("url", server.url("/up"))));
            assertTrue(server.requests.get(2).contains("e1"));
            assertEquals("faild", answer("postFile", upload.put("url", server.url("/bad"))));
            assertEquals("ok", answer("postFile_old", upload.put("url", server.url("/old"))));
            assertEquals("faild", answer("postFile_old", upload.put("url", server.url("/bad"))));
        }
        assertEquals("faild", answer("postFile_old", new JSONObject().put("data", image.getPath())
                .put("eventId", "e1").put("url", "http://127.0.0.1:9/none")));
    }

    @Test
    public void callsCloseTogetherEachGetTheirOwnAnswer() throws Exception {
        File image = new File(activity.getCacheDir(), "a.jpg");
        Files.write(image.toPath(), new byte[] {9});
        // The paused executor holds every AsyncTask until runAll, so all four calls are pending at
        // once while versionname answers immediately. After runAll, each Answer must hold its own
        // call's result.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try (TestSupport.Server server = new TestSupport.Server().route("/news", 200, "news list").route("/missing", 404, "no")
                .route("/up", 200, "{\"code\":\"SUCCESS\"}").route("/bad", 200, "{\"code\":\"FAIL\"}")) {
            Answer news = new Answer();
            Answer missing = new Answer();
            Answer up = new Answer();
            Answer bad = new Answer();
            call(client, news, "get", new JSONObject().put("url", server.url("/news")));
            call(client, missing, "get", new JSONObject().put("url", server.url("/missing")));
            call(client, up, "postFile", new JSONObject().put("data", image.getPath()).put("eventId", "e").put("url", server.url("/up")));
            call(client, bad, "postFile", new JSONObject().put("data", image.getPath()).put("eventId", "e").put("url", server.url("/bad")));
            assertEquals("1.4.8", answer("versionname", ""));
            tasks.runAll();
            assertEquals("news list", news.await());
            assertEquals("ERROR:Expected one non-empty string argument.", missing.await());
            assertEquals("{\"code\":\"SUCCESS\"}", up.await());
            assertEquals("faild", bad.await());
        }
    }

    @Test
    public void openingScreens() throws Exception {
        // Each pair is an action and the flag extra expected on WebActivity; url2 and url7 both
        // give "2".
        String[][] flags = {{"url", "url"}, {"url2", "2"}, {"url5", "5"}, {"url6", "6"}, {"url7", "2"}};
        for (String[] flag : flags) {
            call(client, new Answer(), flag[0], "http://127.0.0.1/p", "标题");
            Intent web = next();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(flag[1], web.getStringExtra("flag"));
            assertEquals("标题", web.getStringExtra("title"));
        }
        // goWebView opens DangyuanActivity with the title passed as the name extra.
        call(client, new Answer(), "goWebView", new JSONObject().put("url", "http://127.0.0.1/d").put("title", "党员"));
        Intent dangyuan = next();
        assertEquals(DangyuanActivity.class.getName(), dangyuan.getComponent().getClassName());
        assertEquals("党员", dangyuan.getStringExtra("name"));
        call(client, new Answer(), "goToJinPuElteTro", "http://127.0.0.1/jp");
        assertEquals(DalianWebActivity.class.getName(), next().getComponent().getClassName());
        // showVideo passes the whole argument object as the json extra.
        call(client, new Answer(), "showVideo", new JSONObject().put("playUrl", "v.mp4"));
        Intent video = next();
        assertEquals(PlayPLDActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("{\"playUrl\":\"v.mp4\"}", video.getStringExtra("json"));
        call(client, new Answer(), "getWebUrl", data("url", "http://127.0.0.1/w"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/w", view.getDataString());
    }

    @Test
    public void otherAppsStartWhenInstalledElseTheirDownloadPageOpens() {
        // Without the apps installed, these actions open their download pages. After installApp
        // adds a package with a launcher, the same getXueXi call starts that launcher instead.
        call(client, new Answer(), "startZXCGB", "");
        assertEquals("http://download.example", next().getDataString());
        call(client, new Answer(), "todding", "");
        assertTrue(next().getDataString().endsWith("rimet_700219.apk"));
        call(client, new Answer(), "getXueXi", "");
        assertEquals("https://h5.xuexi.cn/page/download.html", next().getDataString());

        ComponentName launcher = TestSupport.installApp(activity.getPackageManager(), "cn.xuexi.android");
        call(client, new Answer(), "getXueXi", "");
        assertEquals(launcher, next().getComponent());
    }

    /**
     * The latest PopupWindow, which getPhoto and shareWeChat show.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void photosFromTheAlbumOrTheCameraThroughCrop() {
        Answer album = new Answer();
        call(client, album, "getPhoto", "");
        // The album option opens ImgSelectActivity; the chosen paths come back to the page joined
        // by commas.
        popup().getContentView().findViewById(com.unicom.unicomdangjian.R.id.tv_xiangce).performClick();
        Intent pick = next();
        assertEquals(ImgSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ImageModel> chosen = new ArrayList<>(Arrays.asList(new ImageModel("/p/1.jpg"), new ImageModel("/p/2.jpg")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgselect", chosen));
        assertEquals("/p/1.jpg,/p/2.jpg", album.await());

        Answer camera = new Answer();
        call(client, camera, "getPhoto", "");
        // The camera option starts a capture, and its OK result starts the crop. The crop's bitmap
        // is written to a new file, not to the camera's picture file.
        popup().getContentView().findViewById(com.unicom.unicomdangjian.R.id.tv_xiangji).performClick();
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        File picture = ReflectionHelpers.getField(client, "picture");
        File saved = new File(camera.await());
        assertFalse(saved.equals(picture));
        assertTrue(saved.length() > 0); // the cropped image, not the camera's file

    }

    @Test
    public void theReportCameraAnswersThePngAsBase64() throws Exception {
        Answer report = new Answer();
        call(client, report, "getPhoto", "");
        // Calls popupWindow_xiangji with 1 and true directly to reach the report path. The test
        // writes a PNG to fileName as the camera would, and the answer is that file as a base64
        // data URL starting with the PNG header.
        ReflectionHelpers.callInstanceMethod(client, "popupWindow_xiangji",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Intent capture = next();
        String path = ReflectionHelpers.getField(client, "fileName");
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(report.await().startsWith("data:image/png;base64,iVBORw0KGgo"));
    }

    @Test
    public void recordingGivesAnMp3ThatPlays() throws Exception {
        // The fake microphone gives a 440 Hz sine of amplitude 8000 at 16000 samples per second;
        // recordEnd before recordStart answers with the error.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int t;
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(t++ * 2 * Math.PI * 440 / 16000));
                }
                return sizeInShorts;
            }
        });
        assertEquals("ERROR:Expected one non-empty string argument.", answer("recordEnd", ""));
        call(client, new Answer(), "recordStart", "");
        // Gives the recording thread time to capture audio before stopping.
        Thread.sleep(300);
        String path = answer("recordEnd", "");
        LameDecoder decoder = new LameDecoder(path);
        int loud = 0;
        for (int frame = 0; frame < 8; frame++) {
            // 1152 samples per MP3 frame, in a buffer of 4 bytes per sample. The loudest decoded
            // sample over eight frames must lie near the recorded amplitude of 8000.
            ByteBuffer pcm = ByteBuffer.allocate(1152 * 4).order(ByteOrder.LITTLE_ENDIAN);
            decoder.decode(pcm, true);
            for (int i = 0; i + 1 < pcm.capacity(); i += 2) {
                loud = Math.max(loud, Math.abs(pcm.getShort(i)));
            }
        }
        assertTrue(loud > 4000 && loud < 9000); // the 8000 sine that was recorded

        // ShadowMediaPlayer needs media info for the path (1000 ms long, no preparation delay);
        // idling two seconds lets playback complete and show its toast.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call(client, new Answer(), "rec_play", "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("录音播放完毕", ShadowToast.getTextOfLatestToast());
        call(client, new Answer(), "rec_playstop", "");
        MediaPlayer player = ReflectionHelpers.getField(client, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }

    @Test
    public void sharingDownloadingMeetingsAndActionsThatDoNothing() throws Exception {
        call(client, new Answer(), "shareWeChat", new JSONObject().put("URLlink", "http://127.0.0.1/s")
                .put("title", "标题").put("text", "t").put("imgUrl", ""));
        // The share popup shows, and clicking one of its options closes it.
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(com.unicom.unicomdangjian.R.id.tv_xiangji).performClick();
        assertFalse(share.isShowing());

        // down asks for confirmation in a dialog; gotoMeeting only shows a toast.
        call(client, new Answer(), "down", "http://127.0.0.1/f.pdf", "文件");
        assertEquals("您是否要下载此文件？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        call(client, new Answer(), "gotoMeeting", "");
        assertEquals("视频会议", ShadowToast.getTextOfLatestToast());

        Answer quiet = new Answer();
        // These actions are known, so execute returns true, but they never answer: the shared
        // Answer's result stays null. An unknown action returns false.
        for (String action : new String[] {"picker", "rec_upload", "gethmLvyouLogin", "getWebGanSujyURL", "getWebGanSujyVideoURL"}) {
            assertTrue(call(client, quiet, action, ""));
        }
        assertTrue(call(client, quiet, "shareNews", data("title", "t", "id", "1")));
        assertNull(quiet.result);
        assertFalse(call(client, quiet, "noSuchAction", ""));
    }
}
