/*
 * Runs a five-page onboarding pager with tab indicators and a single button. The button advances
 * one page at a time until index 4. On that page it records onboarding as complete, opens
 * MainActivity and closes the intro. A page-change callback labels the button "done" on the last
 * page and "next" elsewhere. Views are looked up through findCachedViewById, which fills viewCache
 * lazily on first use.
 */
package app.solribex.qp.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.solribex.qp.content.MainActivity;
import app.solribex.solribex.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.onboarding.OnboardingStore;
import app.onboarding.SharedPrefsOnboardingStore;
import app.onboarding.fragment.FirstPageFragment;
import app.onboarding.fragment.IntroPageFragment;

import java.util.HashMap;

public final class IntroActivity extends FragmentActivity {

  public OnboardingStore onboardingStore;
  public HashMap viewCache;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before any button click, since the last-page branch calls completeOnboarding on it.
    onboardingStore = new SharedPrefsOnboardingStore(this);
    setContentView(R.layout.activity_intro);
    ViewPager2 pager = (ViewPager2) findCachedViewById(R.id.pager);
    pager.setAdapter(new IntroPagerAdapter(this));
    // The no-op strategy leaves each tab without text or icon, so the tab strip only marks the
    // current page.
    new TabLayoutMediator((TabLayout) findCachedViewById(R.id.tab_layout), pager, NoOpTabConfigurator.INSTANCE).attach();
    MaterialButton btn_next = (MaterialButton) findCachedViewById(R.id.btn_next);
    btn_next.setOnClickListener(v -> {
      // 4 is the last index of the adapter's five pages; this check and the one in onPageSelected
      // must change with getItemCount.
      if (pager.getCurrentItem() < 4) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
      } else {
        // Waits until the onboarding is stored as completed before leaving the intro.
        onboardingStore.completeOnboarding().blockingAwait();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the intro from the back stack, so back from MainActivity does not
        // return here.
        finish();
      }
    });
    pager.registerOnPageChangeCallback(
        new ViewPager2.OnPageChangeCallback() {
          @Override public void onPageSelected(int position) {

            if (position == 4) {
              btn_next.setText(R.string.done);
            } else {
              btn_next.setText(R.string.next);
            }
          }
        });
  }

  @Override public void onStart() {
    super.onStart();
  }

  // Looks a view up once and keeps it by its id.
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      // A missing id stores null, which the next call treats as a miss and looks up again.
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  public final class IntroPagerAdapter extends FragmentStateAdapter {
    public IntroPagerAdapter(FragmentActivity fa) {
      super(fa);
    }

    @Override public int getItemCount() {
      return 5;
    }

    // Page 0 is the welcome page; pages 1 to 4 show the intro steps 0 to 3.
    @Override public Fragment createFragment(int position) {
      if (position == 0) {
        return new FirstPageFragment();
      }
      IntroPageFragment page = new IntroPageFragment();
      Bundle args = new Bundle();
      args.putInt("arg_page", position - 1);
      page.setArguments(args);
      return page;
    }
  }
}
