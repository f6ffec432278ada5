/*
 * Shows a preference screen below a toolbar with an up arrow and a version label. The fragment is
 * added only on a fresh start. SettingsFragment inflates root_preferences and wires the licences
 * and intro rows to PreferenceClickHandler with actions 0 and 1.
 */
package app.solribex.qp.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.solribex.solribex.R;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity {

  public HashMap viewCache;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);

    // After recreation the fragment manager restores the fragment itself; adding another here
    // would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.settings, new SettingsFragment(), null)
        .commit();
    }

    MaterialToolbar toolbar = (MaterialToolbar) findCachedViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Routes the up arrow through back handling, so it closes the screen like the system back
    // button.
    toolbar.setNavigationOnClickListener(v -> onBackPressed());

    TextView tv_version = (TextView) findCachedViewById(R.id.tv_version);
    tv_version.setText(getString(R.string.version_x, "1.5.0"));
  }

  // Looks a view up once and keeps it by its id.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    // A missing id stores null, so a later call looks it up again instead of returning a cached
    // view.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  public static final class SettingsFragment extends PreferenceFragmentCompat {

    public static final int defaultCode = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // PreferenceFragmentCompat's onCreate calls onCreatePreferences, so after super.onCreate the
      // rows from root_preferences can be found.
      Preference licences = findPreference("third_party_libraries");
      // The null check keeps the screen working if the XML has no row with this key.
      if (licences != null) {
        licences.setOnPreferenceClickListener(new PreferenceClickHandler(0, this));
      }

      Preference introScreen =
          findPreference("show_intro");
      if (introScreen != null) {
        introScreen.setOnPreferenceClickListener(new PreferenceClickHandler(1, this));
      }
    }

    @Override public void onDestroyView() {
      super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      setPreferencesFromResource(R.xml.root_preferences, rootKey);
    }
  }
}
