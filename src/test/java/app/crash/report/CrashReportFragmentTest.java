/*
 * Drives the crash-report card that appears after a failed link upload. It checks whether pending
 * Crashlytics reports were answered and whether the "crashlytics" preference was stored. Every
 * button press goes through click, which starts a new service run ending in failure so the card
 * shows again. click then waits on the main looper and checks that the card is hidden and its
 * fragment removed. The sent state is read through private fields of the Crashlytics instance.
 */
package app.crash.report;

import static org.junit.Assert.*;

import android.view.View;

import androidx.preference.PreferenceManager;

import app.solribex.qp.upload.LinkRun;
import app.solribex.qp.upload.SenderActivity;
import app.solribex.solribex.R;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The crash-report card on the upload screen after a failed link job. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportFragmentTest {

    @Test
    public void closeOnlyClosesAndOnlyThisTimeSendsWithoutStoring() throws Exception {
        try (LinkRun run = new LinkRun()) {
            // Cancel comes first so that any later sent state can only come from the "only this
            // time" button.
            click(run, R.id.btn_cancel);
            assertFalse(reportsSent());
            click(run, R.id.btn_only_this_time);
            assertTrue(reportsSent());
            // "Only this time" answers the pending reports but leaves the preference unset, which
            // reads as the default false.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(run.app).getBoolean("crashlytics", false));
        }
    }

    @Test
    public void sendStoresChoiceAndSends() throws Exception {
        try (LinkRun run = new LinkRun()) {
            click(run, R.id.btn_send_crash_reports);
            assertTrue(reportsSent());
            assertTrue(PreferenceManager.getDefaultSharedPreferences(run.app).getBoolean("crashlytics", false));
        }
    }

    /** Clicks the button on a new error screen; every button ends in onComplete. */
    private static void click(LinkRun run, int button) throws Exception {
        // A fresh service for each click, with the backend answering "failure" for the hash sent,
        // makes the activity open on the error screen holding the card.
        run.newService();
        run.backend.result = "failure";
        run.send(run.backend.hash);
        SenderActivity activity = run.open().get();
        activity.findViewById(button).performClick();
        // Lets posted fragment removal and visibility changes run before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.cv_crash_fragment).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crash fragment"));
    }

    /** Whether sendUnsentReports answered Crashlytics' pending report action (its controller's state). */
    private static boolean reportsSent() throws Exception {
        Object o = FirebaseCrashlytics.getInstance();
        // Follows core, controller and reportActionProvided in turn, each looked up on the runtime
        // class of the current object. A different library layout makes getDeclaredField throw
        // NoSuchFieldException.
        for (String name : new String[] {"core", "controller", "reportActionProvided"}) {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            o = field.get(o);
        }
        Task<?> task = ((TaskCompletionSource<?>) o).getTask();
        // A task not yet answered counts as not sent; a completed one gives its answer as the
        // Boolean result.
        return task.isComplete() && (Boolean) task.getResult();
    }
}
