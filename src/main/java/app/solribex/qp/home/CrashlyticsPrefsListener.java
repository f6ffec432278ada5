/*
 * Hands the shared preferences back to the app when the "crashlytics" key changes and ignores
 * every other key.
 */
package app.solribex.qp.home;

import android.content.SharedPreferences;

import app.solribex.qp.SolribexApp;

public final class CrashlyticsPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SolribexApp app;

    public CrashlyticsPrefsListener(SolribexApp app) {
        this.app = app;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Calling equals on the literal means a null key simply fails the match instead of
        // throwing.
        if ("crashlytics".equals(key)) {
            app.applyCrashlyticsPreference(prefs);
        }
    }
}
