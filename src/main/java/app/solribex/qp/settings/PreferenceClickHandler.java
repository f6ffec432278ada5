package app.solribex.qp.settings;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.solribex.qp.intro.IntroActivity;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

// Action 0 opens the third-party licences, action 1 restarts the intro.
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

  /**
   * Only 0 and 1 are handled; any other code throws NullPointerException on click.
   */
  public final int action;
  /**
   * Must be a SettingsFragment for both actions, or the cast throws on click.
   */
  public final Object owner;


  public PreferenceClickHandler(int action, Object owner) {
    this.action = action;
    this.owner = owner;
  }

  @Override public final boolean onPreferenceClick(Preference preference) {
    switch (action) {
      case 0:
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) owner;
        fragment.startActivity(new Intent(fragment.requireContext(), OssLicensesMenuActivity.class));
        // Returning true marks the click as handled.
        return true;
      case 1:
        SettingsActivity.SettingsFragment self = (SettingsActivity.SettingsFragment) owner;
        // Closes this task's screens so the intro starts with nothing behind it.
        self.requireActivity().finishAffinity();
        Context context = self.requireContext();
        context.startActivity(new Intent(context, IntroActivity.class));
        return true;
      default:
        throw null;
    }
  }
}
