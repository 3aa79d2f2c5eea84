/*
 * Builds a UMAPClient by hand and joins it to MainActivity through privateInitialize, the way
 * Cordova's plug-in manager does, then calls its actions through TestSupport.call. answer()
 * asserts the action is known and waits on the main looper for its first result. Failed actions
 * come back as the EMPTY text. External storage is marked mounted before the activity is built, so
 * the client sees usable storage.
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
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;

import cn.brivara.global.eltetro.R;
import cn.brivara.global.umap39.imgselect.Constant;

import com.unicom.unicomdangjian.TestSupport;
import com.unicom.unicomdangjian.TestSupport.Answer;
import com.unicom.unicomdangjian.ui.activity.MainActivity;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The other version's UMAPClient, joined to the program's Cordova screen as a plug-in is. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionUMAPClientTest {

    /**
     * The error text that failing actions of this client answer with, regardless of what failed.
     */
    private static final String EMPTY = "ERROR:Expected one non-empty string argument.";

    private MainActivity activity;
    private UMAPClient client;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaInterface cordova = ReflectionHelpers.getField(activity, "cordovaInterface");
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        client = new UMAPClient();
        // The client needs the activity's CordovaInterface to start activities and receive their
        // results, and the web view for its preferences; both are private fields, read by
        // reflection.
        client.privateInitialize("UMAPClient", cordova, appView, appView.getPreferences());
    }

    private String answer(String action, Object... args) {
        Answer answer = new Answer();
        assertTrue(call(client, answer, action, args));
        return answer.await();
    }

    private Intent next() {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theScanAnswersItsOwnCallAfterOtherCalls() {
        Answer scan = new Answer();
        call(client, scan, "getScan", "");
        Intent scanner = next();
        assertEquals("1.4.8", answer("versionname", ""));
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN, "https://127.0.0.1/t?id=1"));
        assertEquals("{\"code\":\"https:\\/\\/127.0.0.1\\/t?id=1\"}", scan.await());
    }

    @Test
    public void aCancelledCameraOpensNoCrop() {
        call(client, new Answer(), "getPhoto", "");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_xiangji).performClick();
        shadowOf(activity).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedPostsAndLocationsAreAnsweredAndTheListenerGoesWithThePlugin() throws Exception {
        // A post to an address with no server answers with the EMPTY error.
        assertEquals(EMPTY, answer("post", new JSONObject().put("url", "http://127.0.0.1:9/p").put("data", "{\"a\":\"1\"}")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = activity.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled, getLocation answers with the EMPTY error. Once GPS is
        // enabled, it answers latitude "0.0" and leaves an update listener registered, which
        // onDestroy removes.
        assertEquals(EMPTY, answer("getLocation", ""));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("0.0", new JSONObject(answer("getLocation", "")).getString("latitude"));
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        client.onDestroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
