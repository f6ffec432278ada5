/*
 * Robolectric tests of the launcher's routing. launch() builds the splash through setup and
 * requires that it finishes, then returns the intent it started. Without stored onboarding the
 * target must be IntroActivity. Once the onboarding store reports completion, the target must be
 * MainActivity.
 */
package app.solribex.qp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.onboarding.SharedPrefsOnboardingStore;
import app.solribex.qp.content.MainActivity;
import app.solribex.qp.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher routes to the intro on first run and to the home once onboarding is stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private static Intent launch() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Idling runs any routing the splash posts to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensIntro() {
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void completedOnboardingOpensHome() {
        // This splash is only created, to get a Context for the store; it is not the one whose
        // routing is tested.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // blockingAwait waits for the stored completion to finish, so the splash launched next
        // already sees it.
        new SharedPrefsOnboardingStore(splash).completeOnboarding().blockingAwait();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
