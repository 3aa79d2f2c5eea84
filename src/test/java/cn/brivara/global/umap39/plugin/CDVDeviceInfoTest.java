/*
 * Drives the CDVDeviceInfo and DataInteractionPlugin Cordova plugins inside a real MainActivity
 * under Robolectric. It calls actions by name and checks the text each one answers, the screens it
 * starts and the requests it makes. setUp builds the screen and looks up the plugin before each
 * test. answer and opened wrap the call helper, and next waits for a started screen and takes it
 * off the queue. Network actions go to a local server whose recorded requests are inspected by
 * index, so each test's call order fixes which request is which.
 */
package cn.brivara.global.umap39.plugin;

import static com.unicom.unicomdangjian.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupWindow;

import cn.brivara.global.eltetro.R;
import cn.brivara.global.umap39.Html5Activity;
import cn.brivara.global.umap39.HuMaLvYouActivity;
import cn.brivara.global.umap39.HuMaNongYeActivity;
import cn.brivara.global.umap39.HuMaTuZhiActivity;
import cn.brivara.global.umap39.HuMaZhengWuActivity;
import cn.brivara.global.umap39.TaxiActivity;
import cn.brivara.global.umap39.ZhuanjiaActivity;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.TestSupport.Answer;
import com.unicom.unicomdangjian.cordovaplugin.WebActivity;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;
import com.unicom.unicomdangjian.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CDVDeviceInfoTest {

    /**
     * Several unrelated failures below answer this same text: a cleared or never-stored key, a
     * refused or empty upload, an unreachable server.
     */
    private static final String EMPTY = "ERROR:Expected one non-empty string argument.";

    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private CordovaPlugin device;

    @Before
    public void setUp() {
        // Storage is reported as mounted before the screen is built, for actions that check it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs create, start and resume before the plugin is looked up by its service
        // name.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        device = TestSupport.plugin(activity, "CDVDeviceInfo");
    }

    /**
     * Fails the test if the plugin rejects the action, then returns the text Answer.await yields.
     */
    private String answer(CordovaPlugin plugin, String action, Object... args) {
        Answer answer = new Answer();
        assertTrue(call(plugin, answer, action, args));
        return answer.await();
    }

    private Intent next() {
        // Polls because some actions start their screen later, off the calling thread;
        // getNextStartedActivity then removes it, so each started screen is seen once.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the started screen's class is checked; the action's reply is not read.
     */
    private String opened(String action, Object... args) {
        call(device, new Answer(), action, args);
        return next().getComponent().getClassName();
    }

    @Test
    public void factsAndStores() throws Exception {
        // ANDROID_ID is set so getUUID answers a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d-42");
        assertEquals("d-42", answer(device, "getUUID", ""));
        // versionname and the version field both answer the app's versionName, 1.4.8 in this
        // build.
        assertEquals("1.4.8", answer(device, "versionname", ""));
        JSONObject info = new JSONObject(answer(device, "getDeviceAndJPushRegistrationIDInfo", ""));
        assertEquals("android", info.getString("platform"));
        assertEquals("", info.getString("registrationID"));
        assertEquals("1.4.8", info.getString("version"));
        // jPush only has to be accepted; it answers nothing checked here.
        assertTrue(call(device, new Answer(), "jPush", ""));

        // Written with commit so the value is on disk before the plugin reads the same file and
        // key.
        activity.getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE).edit()
                .putString("jpush_notification", "通知").commit();
        assertEquals("通知", answer(device, "jpush_notification", ""));
        // Clearing removes the key, so the next read gives EMPTY rather than an empty string.
        call(device, new Answer(), "jpush_notification_cls", "");
        assertEquals(EMPTY, answer(device, "jpush_notification", ""));
        // No jumpPage has stored anything yet, so loadPage finds no key.
        assertEquals(EMPTY, answer(device, "loadPage", "area"));
    }

    /**
     * jumpPage stores each data field under its key for later loadPage reads, and opens
     * Html5Activity for nongye.html but not for the other two pages.
     */
    @Test
    public void jumpPageStoresTheDataAndOpensAnExistingHtmlPage() throws Exception {
        JSONObject data = new JSONObject().put("area", "湖马").put("blank", "").put("none", "null");
        assertEquals(Html5Activity.class.getName(), opened("jumpPage", "huma", "nongye.html", data));
        assertEquals("湖马", answer(device, "loadPage", "area"));
        // A stored empty string answers EMPTY, just as a missing key does.
        assertEquals(EMPTY, answer(device, "loadPage", "blank"));

        call(device, new Answer(), "jumpPage", "huma", "missing.html", new JSONObject());
        call(device, new Answer(), "jumpPage", "suyuan", "index.htm", new JSONObject());
        // Runs queued main-thread work, so a late start would show up before asserting that none
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent page = new Intent(activity, Html5Activity.class).putExtra("sPath", "huma").putExtra("sIndex", "nongye.html");
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class, page).setup().get();
        CordovaWebView appView = ReflectionHelpers.getField(html5, "appView");
        assertEquals("file:///android_asset/huma/nongye.html", appView.getUrl());
    }

    @Test
    public void httpAgainstALocalServer() throws Exception {
        File recording = new File(activity.getCacheDir(), "r.mp3");
        // One byte is enough; only the sending and the server's reply matter.
        Files.write(recording.toPath(), new byte[] {1});
        try (TestSupport.Server server = new TestSupport.Server().route("/list", 200, "list body")
                .route("/ok", 200, "ok").route("/up", 200, "{\"code\":200,\"success\":true}")
                .route("/refused", 200, "{\"code\":500,\"success\":false}")) {
            // Empty data sends a GET with no query string (request 0).
            assertEquals("list body", answer(device, "post", new JSONObject().put("url", server.url("/list")).put("data", "")));
            assertTrue(server.requests.get(0).startsWith("GET /list"));
            assertEquals("list body", answer(device, "post", new JSONObject().put("url", server.url("/list"))
                    .put("data", "{\"a\":\"1\",\"b\":\"2\"}")));
            // Non-empty JSON data sends a POST with its fields in the query string (request 1).
            assertTrue(server.requests.get(1).startsWith("POST /list?"));
            assertTrue(server.requests.get(1).contains("a=1") && server.requests.get(1).contains("b=2"));

            JSONObject file = new JSONObject().put("data", recording.getPath()).put("eventId", "e");
            assertEquals("ok", answer(device, "postFile", file.put("url", server.url("/ok"))));
            // postFile answers "ok" for the body "ok", but "faild" for the success JSON that
            // uploadAudio accepts (requests 2 and 3).
            assertEquals("faild", answer(device, "postFile", file.put("url", server.url("/up"))));

            JSONArray mp3s = new JSONArray();
            for (int i = 0; i < 4; i++) {
                mp3s.put(recording.getPath());
            }
            JSONObject fields = new JSONObject().put("url", server.url("/up")).put("title", "报告");
            // Four recordings are passed; the upload, request 4, has a part named audio2 and none
            // named audio3, and success answers the last argument back.
            assertEquals("audio", answer(device, "uploadAudio", new JSONArray().put(mp3s).put(new JSONArray()).put(fields), "audio"));
            String upload = server.requests.get(4);
            assertTrue(upload.contains("name=\"audio2\"") && !upload.contains("name=\"audio3\"") && upload.contains("报告"));
            fields.put("url", server.url("/refused"));
            // A body with code 500 and success false answers EMPTY.
            assertEquals(EMPTY, answer(device, "uploadAudio", new JSONArray().put(mp3s).put(new JSONArray()).put(fields), "audio"));
        }
        // No files and no url answer EMPTY; the server is already closed here.
        assertEquals(EMPTY, answer(device, "uploadAudio",
                new JSONArray().put(new JSONArray()).put(new JSONArray()).put(new JSONObject()), "audio"));
    }

    @Test
    public void callsCloseTogetherEachGetTheirOwnAnswer() throws Exception {
        File recording = new File(activity.getCacheDir(), "r.mp3");
        Files.write(recording.toPath(), new byte[] {1});
        // AsyncTasks now wait in this executor until runAll, so all three requests are pending
        // together while the synchronous versionname still answers.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try (TestSupport.Server server = new TestSupport.Server().route("/ok", 200, "ok")
                .route("/list", 200, "list body").route("/other", 200, "other body")) {
            Answer upload = new Answer();
            Answer first = new Answer();
            Answer second = new Answer();
            call(device, upload, "postFile", new JSONObject().put("data", recording.getPath()).put("eventId", "e").put("url", server.url("/ok")));
            call(device, first, "post", new JSONObject().put("url", server.url("/list")).put("data", "{\"q\":\"a&b=c\"}"));
            call(device, second, "post", new JSONObject().put("url", server.url("/other")).put("data", "{\"q\":\"x\"}"));
            assertEquals("1.4.8", answer(device, "versionname", ""));
            tasks.runAll();
            assertEquals("ok", upload.await());
            assertEquals("list body", first.await());
            assertEquals("other body", second.await());
            // The value is URL-encoded, a&b=c becoming a%26b%3Dc, so it stays one field; the
            // newline shows nothing else follows it on the request line.
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("POST /list?q=a%26b%3Dc\n")));
        }
        // Loopback port 9 has no server here, so the failed connection answers EMPTY.
        assertEquals(EMPTY, answer(device, "post", new JSONObject().put("url", "http://127.0.0.1:9/none").put("data", "")));
    }

    @Test
    public void aCancelledCameraOpensNoCropAndAPhotoOutlivesTheScreen() {
        // picker opens a popup; tv_xiangji starts the camera.
        call(device, new Answer(), "picker", 1);
        popup().getContentView().findViewById(R.id.tv_xiangji).performClick();
        Intent capture = next();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts no crop screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        call(device, new Answer(), "picker", 1);
        popup().getContentView().findViewById(R.id.tv_xiangji).performClick();
        capture = next();
        // recreate destroys the instance and builds a new one, dropping its fields; the result is
        // then delivered to the new instance with request code 1 and no data.
        activity = screen.recreate().get(); // Android let the screen go while the camera was in front
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop reads the same file the capture was told to write, so the output URI survived
        // recreation.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void screens() {
        // The token passed to getZhuanjia is answered back by getZhuanjiaLogin once
        // ZhuanjiaActivity has been set up.
        call(device, new Answer(), "getZhuanjia", "tk-z");
        Intent zhuanjia = next();
        assertEquals(ZhuanjiaActivity.class.getName(), zhuanjia.getComponent().getClassName());
        Robolectric.buildActivity(ZhuanjiaActivity.class, zhuanjia).setup();
        assertEquals("tk-z", answer(device, "getZhuanjiaLogin", ""));

        call(device, new Answer(), "getWotudi", "li", "tk-w");
        Robolectric.buildActivity(HuMaNongYeActivity.class, next()).setup();
        // Name and token come back joined by a semicolon.
        assertEquals("li;tk-w", answer(device, "getWotudiLogin", ""));

        assertEquals(HuMaLvYouActivity.class.getName(), opened("gethmLvyou", ""));
        assertEquals(TaxiActivity.class.getName(), opened("gethmTaxi", ""));
        assertEquals(HuMaTuZhiActivity.class.getName(), opened("gethmTuZhi", ""));
        assertEquals(HuMaZhengWuActivity.class.getName(), opened("gethmZhengWu", ""));
        // Pairs of an action name and the flag extra it sets; url7 shares flag 2 with url2.
        String[][] flags = {{"url", "url"}, {"url2", "2"}, {"url5", "5"}, {"url6", "6"}, {"url7", "2"}};
        for (String[] flag : flags) {
            call(device, new Answer(), flag[0], "http://127.0.0.1/p", "标题");
            Intent web = next();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(flag[1], web.getStringExtra("flag"));
        }
    }

    private PopupWindow popup() {
        // Popups are tracked by the application shadow, so this finds the one the plugin just
        // showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void picturesFromTheAlbumOrTheCamera() throws Exception {
        Answer album = new Answer();
        // The number passed to picker becomes the selnum limit of the picker screen.
        call(device, album, "picker", 2);
        popup().getContentView().findViewById(R.id.tv_xiangce).performClick();
        Intent pick = next();
        assertEquals(ImgSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("selnum", 0));
        ArrayList<ImageModel> chosen = new ArrayList<>(Collections.singletonList(new ImageModel("/p/1.jpg")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgselect", chosen));
        // The answer is the path of the one image returned.
        assertEquals("/p/1.jpg", album.await());

        Answer camera = new Answer();
        call(device, camera, "getPhoto", "");
        popup().getContentView().findViewById(R.id.tv_xiangji).performClick();
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result intent is null, so a decodable 8x8 JPEG is written where the capture was told
        // to save, and the answer is that path unchanged.
        String path = ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(path, camera.await());
    }

    @Test
    public void recordingsAreMadeAndUploaded() throws Exception {
        // Every read fills the whole requested buffer, so recording yields data without a
        // microphone.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return sizeInShorts;
            }
        });
        call(device, new Answer(), "recordStart", "");
        // Gives the recorder time to write before recordEnd answers the file path.
        Thread.sleep(100);
        String path = answer(device, "recordEnd", "");
        assertTrue(new File(path).length() > 0);
        try (TestSupport.Server server = new TestSupport.Server().route("/mp3", 200, "stored")) {
            assertEquals("stored", answer(device, "rec_upload", server.url("/mp3")));
            // rec_upload sends the recording as multipart form data and answers the server's body.
            assertTrue(server.requests.get(0).contains("multipart/form-data"));
        }
    }

    @Test
    public void showVideoLogsIntoTheVmsAndTellsWhenItIsRefused() {
        // With no VMS server the login fails: a toast carries the formatted login_failed text, the
        // progress dialog is closed, and no screen starts.
        call(device, new Answer(), "showVideo");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed, "no VMS server"), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingHasNoPlatformHere() {
        // Type "22" stops at once with the prompt to install WeChat; type "1" fails with a share
        // error only after the main looper runs.
        call(device, new Answer(), "share", "22", "http://127.0.0.1/n", "新闻");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        call(device, new Answer(), "share", "1", "http://127.0.0.1/n", "新闻");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A second plugin: saved login details are read back, a stored user name is read once, and
     * another installed app is started with credentials.
     */
    @Test
    public void dataInteractionKeepsTheUsersAndStartsApps() throws Exception {
        CordovaPlugin data = TestSupport.plugin(activity, "DataInteractionPlugin");
        // Before any save, remeberInfo and loginType both default to "1".
        JSONObject defaults = new JSONObject(answer(data, "readUser", ""));
        assertEquals("1", defaults.getString("remeberInfo"));
        assertEquals("1", defaults.getString("loginType"));
        // loginType is passed as the number 2 and read back as the string "2".
        answer(data, "saveUser", "wang", "pw", "0", 2);
        JSONObject user = new JSONObject(answer(data, "readUser", ""));
        assertEquals("wang", user.getString("userName"));
        assertEquals("pw", user.getString("password"));
        assertEquals("0", user.getString("remeberInfo"));
        assertEquals("2", user.getString("loginType"));

        activity.getSharedPreferences("daosanjiao", Context.MODE_PRIVATE).edit().putString("userBRegionName", "b-user").commit();
        assertEquals("b-user", new JSONObject(answer(data, "readBRegionUser", "")).getString("userName"));
        // The second read answers an empty userName, so the first read removed the stored value.
        assertEquals("", new JSONObject(answer(data, "readBRegionUser", "")).getString("userName"));

        JSONObject app = new JSONObject().put("androidPackName", "org.example.gov").put("userName", "wang").put("password", "pw");
        assertEquals("系统尚未安装该应用程序，请安装后再试", new JSONObject(answer(data, "startAPP", app)).getString("msg"));
        // Registers a launcher activity for the package so startAPP can find it.
        ComponentName launcher = TestSupport.installApp(activity.getPackageManager(), "org.example.gov");
        assertEquals("SUCCESS", new JSONObject(answer(data, "startAPP", app)).getString("msg"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // The credentials travel as one query-style string in the data extra.
        assertEquals("userName=wang&password=pw", started.getStringExtra("data"));
    }
}
