/*
 * A Robolectric test that walks the onboarding intro from first page to last by clicking the Next
 * button five times. Before each click it checks which fragment the pager created for the current
 * page, with its argument, and the button label. The final click must record completion in shared
 * preferences, start MainActivity and finish the intro.
 */
package app.solribex.qp.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.onboarding.fragment.FirstPageFragment;
import app.onboarding.fragment.IntroPageFragment;
import app.solribex.qp.content.MainActivity;
import app.solribex.solribex.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Five pages with one tab each; Next steps forward, Done stores onboarding and opens the home. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void nextStepsThroughPagesAndDoneOpensHome() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        MaterialButton next = intro.findViewById(R.id.btn_next);
        // The tab count equals the page count.
        assertEquals(5, ((TabLayout) intro.findViewById(R.id.tab_layout)).getTabCount());
        for (int page = 0; page < 5; page++) {
            // Idling the main looper for a simulated second lets the page change settle and the
            // fragment for the new page be created before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // FragmentStateAdapter tags each page's fragment "f" + its item id (the position).
            Fragment fragment = intro.getSupportFragmentManager().findFragmentByTag("f" + page);
            // Page 0 has its own fragment type.
            if (page == 0) {
                assertTrue(fragment instanceof FirstPageFragment);
            } else {
                assertTrue(fragment instanceof IntroPageFragment);
                // The later pages share IntroPageFragment with arg_page offset by one: pages 1 to
                // 4 carry 0 to 3.
                assertEquals(page - 1, fragment.requireArguments().getInt("arg_page"));
            }
            // Only the fifth page, index 4, labels the button Done.
            assertEquals(page == 4 ? "Done" : "Next", next.getText().toString());
            // On the last page this click is Done, which completes onboarding.
            next.performClick();
        }
        // Completion is stored as on_boarding_complete in the private on_boarding_dao preferences
        // file.
        assertTrue(intro.getSharedPreferences("on_boarding_dao", Context.MODE_PRIVATE)
                .getBoolean("on_boarding_complete", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
