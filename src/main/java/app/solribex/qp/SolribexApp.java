/*
 * Applies the user's "crashlytics" preference to Firebase Crashlytics collection when the app
 * starts. It also registers a listener on the default shared preferences so that later changes to
 * the setting are picked up.
 */
package app.solribex.qp;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.solribex.qp.home.CrashlyticsPrefsListener;

public final class SolribexApp extends Application {

    public static final int UNSET = 0;

    // SharedPreferences holds its listeners weakly, so the app keeps this one alive.
    private CrashlyticsPrefsListener prefsListener;

    @Override public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener = new CrashlyticsPrefsListener(this));

        // Applies the stored value once at launch, since the listener only reacts to later
        // changes.
        applyCrashlyticsPreference(prefs);
    }

    public final void applyCrashlyticsPreference(SharedPreferences prefs) {
        // A missing key reads as false, so collection stays off until the user turns it on.
        boolean enabled = prefs.getBoolean("crashlytics", false);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }
}
