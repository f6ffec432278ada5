/*
 * Handles clicks on settings rows for SettingsFragment, which picks the action code when it
 * attaches each handler. Both known actions report the click as handled.
 */
package app.solribex.qp.settings;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.solribex.qp.intro.IntroActivity;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

// Action 0 opens the third-party licences, action 1 restarts the intro.
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

  public final int action;
  /**
   * The settings screen whose rows this handler serves.
   */
  public final SettingsActivity.SettingsFragment owner;


  public PreferenceClickHandler(int action, SettingsActivity.SettingsFragment owner) {
    this.action = action;
    this.owner = owner;
  }

  @Override public final boolean onPreferenceClick(Preference preference) {
    switch (action) {
      case 0:
        // Starts from the fragment so the licence list opens on top of the settings screen.
        owner.startActivity(new Intent(owner.requireContext(), OssLicensesMenuActivity.class));
        return true;
      case 1:
        // Finishes this activity and those below it with the same affinity, so the intro opens
        // without earlier app screens behind it.
        owner.requireActivity().finishAffinity();
        Context context = owner.requireContext();
        context.startActivity(new Intent(context, IntroActivity.class));
        return true;
      default:
        throw null;
    }
  }
}
