/*
 * Launches the main activity with files served by TestFilesProvider and checks the resulting
 * two-column grid. It covers the name, type and size labels, a loaded thumbnail, and a scan button
 * that forwards every shared uri to the camera screen. Further cases cover long-press selection
 * and deletion, selection kept across recreation and cleared by back, a 150 MB limit that disables
 * scan, and a file whose provider returns no row. item and text are package-visible helpers that
 * idle the looper and read bound grid rows.
 */
package app.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solribex.qp.camera.CameraActivity;
import app.solribex.qp.content.MainActivity;
import app.solribex.solribex.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared files open a grid with selection, delete, a size limit and scan. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageFragmentTest {

    /**
     * ACTION_SEND_MULTIPLE carries the uris as a parcelable list in EXTRA_STREAM, and setup drives
     * the activity to resumed.
     */
    private static ActivityController<MainActivity> share(Uri... uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Idles the main looper first so pending adapter changes are laid out. A position that is not
     * bound yields a null holder, and the call then throws NullPointerException.
     */
    static View item(Activity activity, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.rv_items);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sharedFilesShowInGridAndScanOpensCamera() throws Exception {
        // 2048 bytes must read as 2.00 KB and 1572864 (1.5 x 1024 x 1024) as 1.50 MB, so the
        // labels use 1024 steps with two decimals.
        Uri png = TestFilesProvider.uri(2048, "photo.png");
        Uri pdf = TestFilesProvider.uri(1572864, "doc.pdf");
        Activity activity = share(png, pdf).get();
        RecyclerView grid = activity.findViewById(R.id.rv_items);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView image = item(activity, 0).findViewById(R.id.iv_image);
        assertEquals("2.00 KB", text(item(activity, 0), R.id.tv_file_size));
        assertEquals("pdf", text(item(activity, 1), R.id.tv_alt_text));
        assertEquals("doc.pdf", text(item(activity, 1), R.id.tv_file_name));
        assertEquals("1.50 MB", text(item(activity, 1), R.id.tv_file_size));
        // The thumbnail loads off the main thread, so this polls up to 1000 times, 10 ms apart,
        // before requiring a drawable.
        for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(image.getDrawable());

        activity.findViewById(R.id.btn_scan).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // The camera gets both uris, in shared order, as the "extra_files" array.
        assertArrayEquals(new Uri[] {png, pdf}, started.getParcelableArrayExtra("extra_files"));
    }

    @Test
    public void selectionDeletesSurvivesRecreationAndBackClearsIt() {
        ActivityController<MainActivity> controller = share(TestFilesProvider.uri(10, "a.pdf"),
                TestFilesProvider.uri(20, "b.pdf"), TestFilesProvider.uri(30, "c.png"));
        Activity activity = controller.get();
        View delete = activity.findViewById(R.id.fab_delete);
        // A plain click before any selection selects nothing, so delete stays invisible. A long
        // click on 0 starts selection, two clicks on 1 toggle it on and off, and a click on 2 adds
        // it, leaving a.pdf and c.png to delete.
        item(activity, 1).performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        item(activity, 0).performLongClick();
        item(activity, 1).performClick();
        item(activity, 1).performClick();
        item(activity, 2).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Only b.pdf remains, now at position 0, and the emptied selection hides delete again.
        assertEquals("b.pdf", text(item(activity, 0), R.id.tv_file_name));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_items)).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // Selecting b.pdf and then recreating checks that the selection, shown by the selected
        // icon, survives a configuration change.
        item(activity, 0).performLongClick();
        activity = controller.recreate().get();
        assertEquals("b.pdf", text(item(activity, 0), R.id.tv_file_name));
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.iv_ic_selected).getVisibility());
        // The first back only clears the selection and keeps the activity open; the second, with
        // nothing selected, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, item(activity, 0).findViewById(R.id.iv_ic_selected).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab_delete).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleShareOf150MbDisablesScan() {
        // 157286400 is exactly 150 x 1024 x 1024 bytes, and the test expects that size to already
        // disable scan and show the limit message.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, TestFilesProvider.uri(157286400, "big.pdf"));
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.btn_scan).isEnabled());
        assertEquals("Currently you can only send up to 150 MB at once", text(activity.getWindow().getDecorView(), R.id.tv_desc));
    }

    @Test
    public void sharedFileWithoutRowShowsUnnamedItem() {
        // A negative size makes the provider return no row, so the first item gets an empty name
        // while the second keeps its own.
        Activity activity = share(TestFilesProvider.uri(-1, "gone.pdf"), TestFilesProvider.uri(10, "a.pdf")).get();
        assertEquals("", text(item(activity, 0), R.id.tv_file_name));
        assertEquals("a.pdf", text(item(activity, 1), R.id.tv_file_name));
    }
}
