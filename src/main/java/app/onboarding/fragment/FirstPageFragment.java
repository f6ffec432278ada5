/*
 * Fragment that only inflates its fixed first-page layout without attaching it to the container,
 * and adds nothing to the default view teardown.
 */
package app.onboarding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FirstPageFragment extends Fragment {
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(app.solribex.solribex.R.layout.fragment_first_page, container, false);
  }
  
  public FirstPageFragment() {
    super();
  }
}
