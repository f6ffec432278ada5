/*
 * Checks that the application class copies the "crashlytics" default preference into Crashlytics
 * collection, both at start and whenever the preference is committed. It reads Crashlytics' own
 * stored flag to see the value that was applied.
 */
package app.solribex.qp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "crashlytics" preference drives Crashlytics collection, at start and on change. */
@RunWith(RobolectricTestRunner.class)
public class SolribexAppTest {

    /**
     * Falls back to true, so a false result can only come from an explicit false that the app
     * applied.
     */
    private static boolean collectionEnabled(Context context) {
        // Crashlytics persists the value that setCrashlyticsCollectionEnabled gets in its own preferences.
        return context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                .getBoolean("firebase_crashlytics_collection_enabled", true);
    }

    @Test
    public void appliesPreferenceAtStartAndOnChange() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SolribexApp);
        // Robolectric creates the application before the test runs, so this value comes from
        // start-up with no preference stored.
        assertFalse("a missing preference counts as off", collectionEnabled(app));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // SharedPreferences holds change listeners weakly, so collecting garbage first checks that
        // the app keeps its listener reachable.
        Runtime.getRuntime().gc();
        // commit writes synchronously, so the flag can be checked right after it returns.
        prefs.edit().putBoolean("crashlytics", true).commit();
        assertTrue(collectionEnabled(app));

        prefs.edit().putBoolean("crashlytics", false).commit();
        assertFalse(collectionEnabled(app));
    }
}
