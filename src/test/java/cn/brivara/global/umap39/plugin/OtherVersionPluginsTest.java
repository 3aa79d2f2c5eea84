/*
 * Drives Cordova plug-ins reached through MainActivity's web view under Robolectric: the
 * start-page reset, the QR scanner, the token bridge of the bundled page, the page bundle download
 * and the document opener. Each test calls an action through TestSupport.call with an Answer and
 * takes the activity it starts with next(). It then builds that activity from the same intent and
 * hands its result back to MainActivity with receiveResult. setUp and deleteSuyuan share the
 * SUYUAN folder, which is emptied before and after every test so the download tests always start
 * with nothing unpacked on disk.
 */
package cn.brivara.global.umap39.plugin;

import static com.unicom.unicomdangjian.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;

import cn.brivara.global.umap39.SuyuanActivity;
import cn.brivara.global.umap39.imgselect.Constant;
import cn.brivara.global.umap39.plugin.filebrowser.OpenFileThirdPartActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.zxing.activity.MipcaActivityCapture;
import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.TestSupport.Answer;
import com.unicom.unicomdangjian.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionPluginsTest {

    /**
     * Where TestPlugin unpacks the downloaded bundle; it lies outside what Robolectric resets
     * between tests, so the tests delete it themselves.
     */
    private static final File SUYUAN = new File(TestPlugin.ROOT_DIR, "suyuan_and");

    private MainActivity activity;

    @Before
    public void setUp() {
        // FileProvider keeps its roots in a static cache, so it is cleared before the activity is
        // built; otherwise roots from an earlier test in the same JVM would be used.
        TestSupport.resetFileProvider();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        deleteSuyuan();
    }

    @After
    public void deleteSuyuan() {
        // Only the folder's direct files are removed, then the folder itself; when the folder does
        // not exist the loop gets an empty array and nothing happens.
        for (File file : SUYUAN.exists() ? SUYUAN.listFiles() : new File[0]) {
            file.delete();
        }
        SUYUAN.delete();
    }

    private CordovaPlugin plugin(String name) {
        return TestSupport.plugin(activity, name);
    }

    /**
     * Plug-ins may start activities from background threads, so the main looper is pumped until a
     * start is recorded; getNextStartedActivity then consumes it, so the following next() sees
     * only a later start.
     */
    private Intent next() {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backIndexLoadsTheTraceabilityStartPage() {
        assertTrue(call(plugin("BackIndexPlugin"), new Answer(), "backIndex"));
        // The page load is posted to the main looper, so it must run before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        assertEquals("file:///android_asset/suyuan/index.html", appView.getUrl());
    }

    /**
     * Builds an NV21 preview buffer: width*height luma bytes followed by half as many chroma
     * bytes, e.g. 640x480 gives 460800 bytes. All bytes start at 255 (white); with text, the QR
     * code is drawn height by height in the top-left corner. With null text the frame is blank.
     */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // y*width+x indexes the luma plane row by row; dark modules become 0, so
                        // only the luma plane carries the code.
                        nv21[y * size.width + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void theScannerDecodesACodeInFrontOfTheCameraAndThePageGetsTheText() throws Exception {
        Answer page = new Answer();
        assertTrue(call(plugin("QRCodePlugin"), page, "code"));
        Intent scan = next();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // The camera permission is not yet granted, so this first instance only asks for it with
        // Constant.REQ_PERM_CAMERA; the second instance, built after the grant, opens the camera.
        MipcaActivityCapture asking = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        assertEquals(Constant.REQ_PERM_CAMERA, shadowOf(asking).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame must leave the scanner running; only a frame holding a code finishes it
        // with a result.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(size, "https://127.0.0.1/trace?id=42"));
        assertTrue(scanner.isFinishing());
        // The scanner's result goes back to MainActivity, which passes it to QRCodePlugin; the
        // plug-in then answers the page with the decoded text.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("https://127.0.0.1/trace?id=42", page.await());
    }

    @Test
    public void suyuanOpensTheBundledPageWhoseBridgeCallGetsTheToken() {
        assertTrue(call(plugin("SuyuanPlugin"), new Answer(), "suyuan", "tk-1"));
        Intent suyuan = next();
        assertEquals(SuyuanActivity.class.getName(), suyuan.getComponent().getClassName());
        assertEquals("tk-1", suyuan.getStringExtra("token"));
        SuyuanActivity page = Robolectric.buildActivity(SuyuanActivity.class, suyuan).setup().get();
        CordovaWebView appView = ReflectionHelpers.getField(page, "appView");
        assertEquals("file:///android_asset/suyuan/index.html", appView.getUrl());

        // the file:// page's call, as its script makes it through Cordova's bridge
        CordovaBridge bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        // "gap_init:0" returns the bridge secret; the next prompt must carry that secret followed
        // by service, action and callback id. The returned text holds the queued answers, which
        // here include the token.
        String secret = bridge.promptOnJsPrompt(appView.getUrl(), "", "gap_init:0");
        String sent = bridge.promptOnJsPrompt(appView.getUrl(), "[]",
                "gap:[" + secret + ",\"GetTokenPlugin\",\"token\",\"GetTokenPlugin1\"]");
        assertTrue(sent, sent.contains("tk-1"));
        Answer other = new Answer();
        // Any action other than "token" is unknown: execute returns false and the call fails with
        // "error".
        assertFalse(call(plugin("GetTokenPlugin"), other, "other"));
        assertEquals("ERROR:error", other.await());
    }

    /**
     * The single entry sits under suyuan_and/, so unpacking it yields the index.html that
     * TestPlugin.ROOT_suyuan points to.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("suyuan_and/index.html"));
            zip.write("<h1>溯源</h1>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private int storedVersion() {
        // Reads 0 when no version was ever stored, i.e. before the first successful download.
        return activity.getSharedPreferences("version", Context.MODE_PRIVATE).getInt("sy_version", 0);
    }

    @Test
    public void testPluginDownloadsTheTraceabilityPagesOnceThenOpensThem() throws Exception {
        // The first call downloads, unpacks, stores version 1 and opens SuyuanActivity with the
        // local file URL and bfrom set. The second call opens the page from disk, so the server
        // still counts exactly one request.
        try (TestSupport.Server server = new TestSupport.Server().route("/suyuan_and.zip", 200, zip())) {
            TestPlugin.URL_SY = server.url("/suyuan_and.zip");
            call(plugin("TestPlugin"), new Answer(), "suyuan", "tk");
            Intent page = next();
            assertEquals(SuyuanActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("file:///" + TestPlugin.ROOT_suyuan, page.getStringExtra("url"));
            assertTrue(TestPlugin.ROOT_suyuan, TestPlugin.ROOT_suyuan.contains(activity.getPackageName())
                    && TestPlugin.ROOT_suyuan.endsWith("/files/mythroad/suyuan_and/index.html")); // the app's own folder
            assertTrue(page.getBooleanExtra("bfrom", false));
            assertEquals("<h1>溯源</h1>", new String(Files.readAllBytes(new File(TestPlugin.ROOT_suyuan).toPath()), "UTF-8"));
            assertEquals(1, storedVersion());

            call(plugin("TestPlugin"), new Answer(), "suyuan", "tk");
            assertEquals(SuyuanActivity.class.getName(), next().getComponent().getClassName());
            assertEquals(1, server.requests.size());
        }
    }

    @Test
    public void aFailedDownloadOpensNothing() {
        // A local address the test expects to refuse the connection, so the download fails.
        TestPlugin.URL_SY = "http://127.0.0.1:9/suyuan_and.zip";
        call(plugin("TestPlugin"), new Answer(), "suyuan", "tk");
        // The download fails on a background thread, so the test waits for the toast; after it, no
        // activity was started and the stored version is still 0.
        TestSupport.waitFor(() -> "下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, storedVersion());
    }

    @Test
    public void theVersionCheckDownloadsOnlyWhenTheServersIsNewer() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server().route("/suyuan_and.zip", 200, zip())) {
            TestPlugin.URL_SY = server.url("/suyuan_and.zip");
            TestPlugin plugin = (TestPlugin) plugin("TestPlugin");
            // With the stored version equal to VERSIONServer, message 1 only opens the page; after
            // resetting it to 0, the same message downloads first. Each next() consumes the page
            // start so the request count can be checked.
            plugin.SaveDataBySyVersion(TestPlugin.VERSIONServer);
            plugin.handler.sendEmptyMessage(1);
            next();
            assertEquals(0, server.requests.size());
            plugin.SaveDataBySyVersion(0);
            plugin.handler.sendEmptyMessage(1);
            next();
            assertEquals(1, server.requests.size());
        }
    }

    /**
     * Wraps the address under the key that openFile reads.
     */
    private static JSONObject doc(String url) throws Exception {
        return new JSONObject().put("umap_phonegap_doc_url", url);
    }

    @Test
    public void openFileChecksTheAddressThenOpensTheDocumentElsewhere() throws Exception {
        CordovaPlugin browser = plugin("DocumentImageBrowserPlugin");
        Answer none = new Answer();
        // An empty object gets a toast and an error with an empty message, so the answer is just
        // "ERROR:". An address with no file extension is refused with its own message.
        assertTrue(call(browser, none, "openFile", new JSONObject()));
        assertEquals("对不起，文档地址出错", ShadowToast.getTextOfLatestToast());
        assertEquals("ERROR:", none.await());
        Answer noExtension = new Answer();
        assertTrue(call(browser, noExtension, "openFile", doc("http://localhost/document")));
        assertTrue(noExtension.await().contains("文档地址不正确"));

        try (TestSupport.Server server = new TestSupport.Server().route("/report.pdf", 200, "%PDF-1.4")) {
            assertTrue(call(browser, new Answer(), "openFile", doc(server.url("/report.pdf"))));
            Intent open = next();
            assertEquals(OpenFileThirdPartActivity.class.getName(), open.getComponent().getClassName());

            // With no app for PDFs registered, the opener shows its toast and finishes. After a
            // viewer with a VIEW filter, DEFAULT category and application/pdf type is added, a
            // fresh opener downloads report.pdf into the external cache. It then starts the viewer
            // with that type and finishes with RESULT_OK.
            OpenFileThirdPartActivity nobody = Robolectric.buildActivity(OpenFileThirdPartActivity.class, open).setup().get();
            TestSupport.waitFor(nobody::isFinishing);
            assertEquals("没有可以打开此文档的应用", ShadowToast.getTextOfLatestToast());

            ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("application/pdf");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
            OpenFileThirdPartActivity opener = Robolectric.buildActivity(OpenFileThirdPartActivity.class, open).setup().get();
            TestSupport.waitFor(opener::isFinishing);
            Intent view = shadowOf(opener).getNextStartedActivity();
            assertEquals("application/pdf", view.getType());
            assertEquals("%PDF-1.4", new String(Files.readAllBytes(
                    new File(opener.getExternalCacheDir(), "report.pdf").toPath()), "UTF-8"));
            assertEquals(Activity.RESULT_OK, shadowOf(opener).getResultCode());
        }
    }
}
