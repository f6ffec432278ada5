/*
 * Robolectric tests of the settings screen. They check the up arrow flag, the version text, and
 * what each preference row does when clicked. Row 0 switches on crash reporting, row 1 opens the
 * open-source licence list, and row 2 restarts the intro and finishes settings. Because row 2
 * finishes the activity, the up arrow is then tried on a second, freshly opened instance.
 */
package app.solribex.qp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.solribex.qp.intro.IntroActivity;
import app.solribex.solribex.R;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Toolbar with up arrow, version text and the three preference rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the preference fragment attach and lay out its list, so rows have view
        // holders.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /**
     * Clicks a row by its adapter position in the preference list. Returns the class name of the
     * activity started by the click, or null when it started none.
     */
    private static String startedBy(SettingsActivity settings, int row) {
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        fragment.getListView().findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(settings).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void toolbarVersionAndPreferences() {
        SettingsActivity settings = open();
        ActionBar bar = settings.getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP leaves a non-zero value only when the up arrow option is
        // on.
        assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("Version 1.5.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        // Row 0 starts no activity; the click only flips the reporting preference, which defaults
        // to false here.
        startedBy(settings, 0);
        Context app = settings.getApplicationContext();
        // The click must write both the app's crashlytics preference and Crashlytics' own
        // collection flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("crashlytics", false));
        assertTrue(app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                .getBoolean("firebase_crashlytics_collection_enabled", false));

        assertEquals(OssLicensesMenuActivity.class.getName(), startedBy(settings, 1));
        assertEquals(IntroActivity.class.getName(), startedBy(settings, 2));
        // Opening the intro from row 2 also finishes settings.
        assertTrue(settings.isFinishing());

        // A new instance is needed because the first one is already finishing.
        SettingsActivity again = open();
        // The up arrow is the toolbar's navigation button, there only while it is the action bar.
        MaterialToolbar toolbar = again.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Every ImageButton child of the toolbar is clicked; the navigation button is one of
            // them.
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        // The up arrow closes settings by finishing it.
        assertTrue(again.isFinishing());
    }
}
