/*
 * Opens the launcher activity, then keeps building whichever activity the current one started,
 * until one starts none. It prints each screen's name as it goes, then walks the last screen's
 * views depth first and prints their visible, non-empty texts.
 */
package app.solribex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric from its launcher activity, as the manifest declares it, follows
 * the screens it opens and prints the one it reached (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent names the activity that the manifest marks with the MAIN action and
        // LAUNCHER category.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started " + type.getSimpleName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // as a real launch would.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work the activity posted to the main looper, so a screen started from a posted
            // call is seen by the next line.
            ShadowLooper.idleMainLooper();
            // Gives null when nothing was started, which ends the loop; a returned intent is taken
            // off the queue, so each start is followed only once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("screen reached: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, so texts on hidden or
     * gone panels are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
