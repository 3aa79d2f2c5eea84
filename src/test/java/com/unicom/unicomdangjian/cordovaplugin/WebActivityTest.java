/*
 * Robolectric tests that start WebActivity with a fixed url and title and a varying flag extra.
 * Each test then reads the title text, the colour of the bar background and the WebView shadow to
 * see what each flag changes. Link clicks and the back key go through the activity's WebViewClient
 * and onKeyDown, and the test sets the shadow's back history by hand. One test does the same for
 * DangyuanActivity, which takes its title from a "name" extra.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.ui.activity.DangyuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Builds the intent every WebActivity test shares, where only the flag differs. setup() runs
     * the activity through create, start and resume, so the views and the first page load exist
     * before any assertion.
     */
    private static WebActivity open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1/page").putExtra("title", "通知").putExtra("flag", flag);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.btn_title)).getText().toString();
    }

    /**
     * The cast to ColorDrawable means the bar must be painted with a plain colour. The colour
     * resource is compared as its resolved ARGB value, not as its id.
     */
    private static int barColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.line_root).getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void eachFlagSetsTheTitleAndTheBarColour() {
        // Flag "5" leaves the title empty even though a title extra is sent, while "6" and "2"
        // show it. The three bar colours then tell the flag cases apart.
        WebActivity five = open("5");
        assertEquals("", title(five));
        assertEquals(color(R.color.color_1d8afa), barColor(five));
        WebActivity six = open("6");
        assertEquals("通知", title(six));
        assertEquals(color(R.color.color_1d8afa), barColor(six));
        WebActivity two = open("2");
        assertEquals("通知", title(two));
        assertEquals(color(R.color.color_15a44c), barColor(two));
        WebActivity url = open("url");
        assertEquals("通知", title(url));
        assertEquals(color(R.color.green_4dbc1f), barColor(url));
        // Only the "url" flag is checked for swapping the back buttons: btn_back_zh is shown and
        // btn_id is gone.
        assertEquals(View.VISIBLE, url.findViewById(R.id.btn_back_zh).getVisibility());
        assertEquals(View.GONE, url.findViewById(R.id.btn_id).getVisibility());
    }

    @Test
    public void thePageLoadsLinksStayInsideAndBackGoesBackInHistory() {
        WebActivity activity = open("2");
        WebView webView = activity.findViewById(R.id.webv);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1/page", shadow.getLastLoadedUrl());
        // Returning true means the client handled the link itself, and the next line proves it was
        // loaded into the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadow.getLastLoadedUrl());

        // With history, the back key must call goBack exactly once and keep the screen open. With
        // history cleared, the same key finishes the activity.
        shadow.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUrlFlagClosesAtOnceOnBack() {
        WebActivity activity = open("url");
        // History is enabled on purpose, because the "url" flag's back button must finish even
        // when the page could go back.
        shadowOf((WebView) activity.findViewById(R.id.webv)).setCanGoBack(true);
        activity.findViewById(R.id.btn_back_zh).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dangyuanShowsThePageAndTitleAndBackLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangyuanActivity.class)
                .putExtra("url", "http://127.0.0.1/dy").putExtra("name", "党员之家");
        DangyuanActivity activity = Robolectric.buildActivity(DangyuanActivity.class, intent).setup().get();
        assertEquals("党员之家", title(activity));
        // The back action here is reached through btn_id, the same id WebActivity hides for the
        // "url" flag.
        assertEquals("http://127.0.0.1/dy", shadowOf((WebView) activity.findViewById(R.id.webv)).getLastLoadedUrl());
        activity.findViewById(R.id.btn_id).performClick();
        assertTrue(activity.isFinishing());
    }
}
