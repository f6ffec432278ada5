/*
 * Launches the main activity with a text/plain share and checks the URL screen. The shared text
 * fills the URL field, scan starts the camera with that text as "extra_url", and the toolbar's
 * navigation button finishes the activity. The scan button is enabled only while the field holds
 * text that is not blank. share returns the resumed activity for each case.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.solribex.qp.camera.CameraActivity;
import app.solribex.qp.content.MainActivity;
import app.solribex.solribex.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A text/plain share opens the URL screen; scan opens the camera with the text. */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlFragmentTest {

    private static Activity share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // A null text leaves EXTRA_TEXT out entirely rather than putting a null extra.
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void sharedTextIsScannedWithCamera() {
        Activity activity = share("https://example.org/page");
        EditText field = activity.findViewById(R.id.et_url);
        assertEquals("https://example.org/page", field.getText().toString());
        activity.findViewById(R.id.btn_scan).performClick();
        // Idles the main looper so any work posted by the click has run before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/page", started.getStringExtra("extra_url"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button has no id, so it is found through its content description and then
        // clicked as a user would.
        ArrayList<View> arrow = new ArrayList<>();
        toolbar.findViewsWithText(arrow, toolbar.getNavigationContentDescription(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse(activity.isFinishing());
        arrow.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void absentTextGivesEmptyFieldAndScanFollowsBlankness() {
        // Without text the field is empty and scan is disabled. Two spaces keep it disabled, and
        // "x" enables it, so the button follows every change to the field and treats whitespace as
        // blank.
        Activity activity = share(null);
        EditText field = activity.findViewById(R.id.et_url);
        assertEquals("", field.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_scan).isEnabled());
        field.setText("  ");
        assertFalse(activity.findViewById(R.id.btn_scan).isEnabled());
        field.setText("x");
        assertTrue(activity.findViewById(R.id.btn_scan).isEnabled());
    }
}
