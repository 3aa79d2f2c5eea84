/*
 * Robolectric tests for DalianWebActivity, whose BridgeWebView page calls named handlers that open
 * video, navigation, web pages, the image picker, the camera, uploads and a share popup. Each test
 * fakes a page call through page(), which makes the bridge call and then drains the main looper so
 * the handler's work is finished before asserting. Results are read back as the next started
 * intent, the latest popup or toast, or the last JavaScript the activity evaluated in the page.
 * The controller is kept so a test can recreate the screen and swap in the new activity and
 * WebView.
 */
package com.unicom.unicomdangjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import com.tamic.jswebview.browse.BridgeWebView;
import com.tamic.jswebview.view.ProgressBarWebView;
import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DalianWebActivityTest {

    private DalianWebActivity activity;
    private BridgeWebView webView;

    private ActivityController<DalianWebActivity> screen;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalianWebActivity.class)
                .putExtra("url", "http://127.0.0.1/dalian");
        screen = Robolectric.buildActivity(DalianWebActivity.class, intent).setup();
        activity = screen.get();
        // The BridgeWebView sits inside the ProgressBarWebView, and all handler calls and shadow
        // checks go to this inner view.
        webView = ((ProgressBarWebView) activity.findViewById(R.id.webv)).getWebView();
    }

    /** The page calls a registered handler. */
    private void page(String handler, String data) {
        // "cb1" is only a callback id for the bridge. The looper must be idled because the
        // handler's work is dispatched onto the main thread.
        webView.call(handler, data, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call yields the next one, or
     * null when none is left.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsItsUrlAndTheVideoBackAndLocationHandlersWork() {
        assertEquals("http://127.0.0.1/dalian", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        page("showVideo", "{\"playUrl\":\"http://127.0.0.1/v.mp4\"}");
        Intent video = next();
        assertEquals(PlayPLDActivityForDalian.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", video.getStringExtra("json").replace("\\/", "/").split("\"")[3]);
        page("getLocation", "[{\"url\":\"lat=45.7&lon=126.6\"}]");
        // Without the map package installed, the handler only shows a toast and starts nothing.
        // After the package is registered, the same call targets that package.
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        TestSupport.installApp(activity.getPackageManager(), "com.autonavi.minimap");
        page("getLocation", "[{\"url\":\"lat=45.7&lon=126.6\"}]");
        Intent navigation = next();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // The "url" field of the first array element is appended verbatim after the fixed query,
        // so "lat=45.7&lon=126.6" ends the data string.
        assertEquals("androidamap://navi?sourceApplication=amap&lat=45.7&lon=126.6", navigation.getDataString());
        page("back", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badJsonFromThePageOpensNothing() {
        // Each payload is wrong for its handler: text that is not JSON, cut-off JSON, and an empty
        // array. None of them may start an activity or show a popup.
        page("showVideo", "not json");
        page("getLocation", "{");
        page("shareWeChat", "[]");
        assertNull(next());
        assertNull(popup());
    }

    @Test
    public void jumpUrlOpensTheLearningAppsDownloadPageOrAWebPage() {
        // The plain string "app" is a special case that opens a fixed download page through
        // ACTION_VIEW. A JSON object is instead read for its url, whose escaped slashes must come
        // out unescaped in the DangyuanActivity extra.
        page("jumpUrl", "app");
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://h5.xuexi.cn/page/download.html", download.getDataString());
        page("jumpUrl", "{\"url\": \"http:\\/\\/127.0.0.1\\/news\"}");
        Intent web = next();
        assertEquals(DangyuanActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", web.getStringExtra("url"));
    }

    @Test
    public void getPhotoOffersTheAlbumAndHandsTheChosenImagesToThePage() throws Exception {
        // The number in the array becomes the picker's selnum limit, which is 3 here.
        page("getPhoto", "[3]");
        PopupWindow popup = popup();
        assertEquals("相册", ((TextView) popup.getContentView().findViewById(R.id.tv_xiangce)).getText().toString());
        assertEquals("拍照", ((TextView) popup.getContentView().findViewById(R.id.tv_xiangji)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_xiangce).performClick();
        Intent album = next();
        assertEquals(ImgSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("selnum", 0));

        File image = new File(activity.getCacheDir(), "chosen.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        ArrayList<ImageModel> chosen = new ArrayList<>();
        chosen.add(new ImageModel(image.getPath()));
        // The picked file's bytes must come back to the page base64-encoded with NO_WRAP, behind a
        // png data-URL prefix, inside a script that names getImages. Here {1, 2, 3} encodes to
        // AQID. The script is awaited with waitFor rather than read straight away.
        activity.onActivityResult(0x6002, Activity.RESULT_OK, new Intent().putExtra("imgselect", chosen));
        ShadowWebView shadow = shadowOf(webView);
        TestSupport.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("getImages"));
        assertTrue(shadow.getLastEvaluatedJavascript().replace("\\/", "/").contains("data:image/png;base64,"
                + Base64.encodeToString(new byte[] {1, 2, 3}, Base64.NO_WRAP)));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedReachesThePage() throws Exception {
        page("getPhoto", "[1]");
        popup().getContentView().findViewById(R.id.tv_xiangji).performClick();
        // The camera intent's EXTRA_OUTPUT names the photo's file, and the test writes bytes there
        // itself.
        File photo = new File(((Uri) next().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {4, 5, 6});
        // After recreate, the old activity and WebView are replaced, so both fields are refreshed.
        // Because the result intent is null, the photo path must come from the recreated activity
        // itself.
        activity = screen.recreate().get();
        webView = ((ProgressBarWebView) activity.findViewById(R.id.webv)).getWebView();
        activity.onActivityResult(DalianWebActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
        ShadowWebView shadow = shadowOf(webView);
        TestSupport.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("getImages"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains(Base64.encodeToString(new byte[] {4, 5, 6}, Base64.NO_WRAP)));
    }

    @Test
    public void uploadImgPostsTheDecodedImageAndHandsTheAnswerBack() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server().route("/up", 200, "{\"success\":true,\"url\":\"u.jpg\"}")) {
            String image = Base64.encodeToString("PNGDATA".getBytes("UTF-8"), Base64.NO_WRAP);
            // The file parameter is a data URL. The activity has to strip the prefix and decode
            // the base64, so the raw "PNGDATA" appears in the multipart body next to the other
            // params.
            page("uploadImg", "[{\"url\":\"" + server.url("/up") + "\",\"params\":{\"file\":\"data:image/png;base64,"
                    + image + "\",\"type\":\"avatar\",\"fileDir\":\"d\",\"scale\":\"1\"}}]");
            ShadowWebView shadow = shadowOf(webView);
            TestSupport.waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("upImages"));
            // The server's JSON answer goes back to the page through a script that names upImages.
            assertTrue(shadow.getLastEvaluatedJavascript().contains("u.jpg"));
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("POST /up") && request.contains("multipart/form-data"));
            assertTrue(request, request.contains("PNGDATA") && request.contains("avatar"));
        }
    }

    @Test
    public void shareWeChatOffersTheTwoTargets() {
        page("shareWeChat", "{\"URLlink\":\"http://127.0.0.1/s\",\"title\":\"标题\",\"text\":\"t\",\"imgUrl\":\"\"}");
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // The share popup reuses the album and camera ids as containers, and each label is that
        // container's first child.
        assertEquals("微信好友", ((TextView) ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.tv_xiangce)).getChildAt(0)).getText().toString());
        assertEquals("朋友圈", ((TextView) ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.tv_xiangji)).getChildAt(0)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_xiangce).performClick();
        // Choosing a target dismisses the popup.
        assertTrue(!popup.isShowing());
    }
}
