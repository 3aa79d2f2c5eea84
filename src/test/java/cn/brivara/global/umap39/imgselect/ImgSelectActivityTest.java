/*
 * Checks the image picker screen against a small in-memory image table registered as the media
 * provider. The table holds three pictures, which should be listed newest first. The selection
 * limit comes from the selnum extra, and the result is sent back on confirm, on back, or at once
 * when only one may be chosen. addImages runs before each test; open starts the screen with a
 * limit, and check ticks a grid cell the way a tap would.
 */
package cn.brivara.global.umap39.imgselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.brivara.global.eltetro.R;

import com.unicom.unicomdangjian.cordovaplugin.imgselect.ImageModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgSelectActivityTest {

    /** The test's MediaStore: an images table answering queries as a provider does. */
    public static class Images extends ContentProvider {
        /**
         * Built per provider instance, and addImages sets up a new provider before each test, so
         * every test starts from the same three rows.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored: every query reads the one images table with the caller's
            // projection, selection and sort order.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            return uri;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void addImages() {
        Images images = Robolectric.setupContentProvider(Images.class, "media");
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put("_data", "/sdcard/DCIM/" + i + ".jpg");
            // date_added equals the file number, so 3.jpg is newest and expected first.
            values.put("date_added", i);
            images.insert(Uri.EMPTY, values);
        }
    }

    private static ImgSelectActivity open(int selnum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgSelectActivity.class).putExtra("selnum", selnum);
        return Robolectric.buildActivity(ImgSelectActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh cell without a recycled view and ticks its box, which runs the adapter's
     * check handling as a tap would. The box is returned so a caller can see whether the limit
     * unticked it.
     */
    private static CheckBox check(ImgSelectActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gv_main);
        View item = grid.getAdapter().getView(position, null, grid);
        CheckBox box = item.findViewById(R.id.cb_imageview);
        box.setChecked(true);
        return box;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsNewestFirstEnforcesTheLimitAndReturnsTheChecked() {
        ImgSelectActivity activity = open(2);
        GridView grid = activity.findViewById(R.id.gv_main);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/3.jpg", ((ImageModel) grid.getAdapter().getItem(0)).getPath());
        check(activity, 0);
        check(activity, 1);
        // With a limit of 2, the third tick is undone and a toast names the limit.
        assertFalse(check(activity, 2).isChecked());
        assertEquals("图片最多只能选择2张", ShadowToast.getTextOfLatestToast());
        // A cell first bound to the unticked 1.jpg is reused for the ticked 3.jpg; its box must
        // follow the model, not keep the earlier state.
        View recycled = grid.getAdapter().getView(2, null, grid); // scrolling hands a cell to a checked image
        CheckBox rebound = grid.getAdapter().getView(0, recycled, grid).findViewById(R.id.cb_imageview);
        assertTrue(rebound.isChecked());
        assertTrue(((ImageModel) grid.getAdapter().getItem(0)).getIsChecked());

        activity.findViewById(R.id.on_tv).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("op", false));
        assertEquals(2, result.getIntExtra("imgnum", 0));
        // The result lists the checked images in grid order, 3.jpg then 2.jpg.
        List<ImageModel> chosen = (List<ImageModel>) result.getSerializableExtra("imgselect");
        assertEquals("/sdcard/DCIM/3.jpg", chosen.get(0).getPath());
        assertEquals("/sdcard/DCIM/2.jpg", chosen.get(1).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneToChooseReturnsAtOnce() {
        ImgSelectActivity activity = open(1);
        // With a limit of 1 there is no confirm button, and the first tick ends the screen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.on_tv).getVisibility());
        check(activity, 1);
        // Runs main-thread work still queued before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("imgnum", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingCheckedOrBackCancels() {
        ImgSelectActivity activity = open(2);
        activity.findViewById(R.id.on_tv).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        activity = open(2);
        activity.findViewById(R.id.tv_goback).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Back still sets a result intent, with op false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("op", true));
    }
}
