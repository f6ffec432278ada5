/*
 * Robolectric tests of the file selector. The open() helper starts it with twelve content URIs and
 * scroll position 10, checks that the grid did not open at the top, and long-clicks the last item
 * before each test acts. Scan must return all twelve files with RESULT_OK. Delete followed by Back
 * must return the list without the long-clicked item, with RESULT_CANCELED. Both paths must finish
 * the activity.
 */
package app.solribex.qp.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.TestFilesProvider;
import app.solribex.solribex.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

/** The selector shows the files scrolled as asked; scan returns them, Back the edited list. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {
    private final Uri[] files = new Uri[12];

    private Activity open() {
        // The array is filled on each call, so every test starts from URIs named 0.pdf to 11.pdf,
        // in that order.
        for (int i = 0; i < files.length; i++) files[i] = TestFilesProvider.uri(100, i + ".pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectorActivity.class)
                .putExtra("extra_files", files).putExtra("extra_scroll_position", 10);
        Activity activity = Robolectric.buildActivity(FileSelectorActivity.class, intent).setup().get();
        // Lets pending layout and the requested scroll finish before view holders are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.rv_items);
        // No view holder at position 0 shows the grid applied scroll position 10 instead of
        // starting at the first file.
        assertNull(grid.findViewHolderForAdapterPosition(0));
        // Position 11 is the last file; the delete test expects exactly this item to be gone
        // afterwards.
        grid.findViewHolderForAdapterPosition(11).itemView.performLongClick();
        return activity;
    }

    @Test
    public void scanReturnsTheFiles() {
        Activity activity = open();
        activity.findViewById(R.id.btn_scan).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // All twelve URIs come back unchanged, so the long click alone does not alter the list.
        assertArrayEquals(files, shadow.getResultIntent().getParcelableArrayExtra("extra_files"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsTheEditedListCanceled() {
        Activity activity = open();
        activity.findViewById(R.id.fab_delete).performClick();
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // Arrays.copyOf(files, 11) keeps files[0] to files[10], which is the list without 11.pdf.
        assertArrayEquals(Arrays.copyOf(files, 11), shadow.getResultIntent().getParcelableArrayExtra("extra_files"));
        assertTrue(activity.isFinishing());
    }
}
