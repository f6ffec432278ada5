/*
 * Robolectric tests of the upload screen wired through LinkRun. The first test pushes states
 * straight into the service's subject to check the progress bar, then runs link jobs for real
 * success. It counts review requests from the fourth and fifth stored successes, and checks that
 * success survives recreation. It then checks Back versus the Finish button. The second test fails
 * a job and checks that the crash card appears only while crash reporting is off. The third checks
 * that a cancel from the service closes the screen.
 */
package app.solribex.qp.upload;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.solribex.solribex.R;
import app.upload.state.UploadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The upload screen bound to a real SenderService sending a link to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SenderActivityTest {

    /** Tells finishAffinity (the whole task) from finish. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Static, so the test can read it without getting hold of the shadow instance.
         */
        static boolean called;

        @Implementation
        protected void finishAffinity() {
            called = true;
            // Calling super keeps the real finishing behaviour, so the activity still ends.
            super.finishAffinity();
        }
    }

    /** Progress and Queued are pushed as the files pipeline would; Preparing and success come from link jobs. */
    @Test
    @Config(shadows = AffinityShadow.class)
    public void showsProgressThenSuccessAndAsksForReviewFromTheFifth() throws Exception {
        try (LinkRun run = new LinkRun()) {
            SharedPreferences reviews = run.app.getSharedPreferences("IN_APP_REVIEW_STORAGE", 0);
            // Three earlier successes are stored, so the first job here makes four and the second
            // makes five.
            reviews.edit().putInt("KEY_SUCCESSFUL_OPERATIONS", 3).commit();
            ActivityController<SenderActivity> screen = run.open();
            ProgressBar bar = screen.get().findViewById(R.id.pb_loading);
            // A Progress state makes the bar determinate at its percent.
            push(run, new UploadState.Progress(40));
            assertFalse(bar.isIndeterminate());
            assertEquals(40, bar.getProgress());
            // Queued switches the bar back to indeterminate.
            push(run, UploadState.Queued.instance);
            assertTrue(bar.isIndeterminate());
            // Progress is pushed again before the job, so the check after send shows the job's
            // states make the bar indeterminate again.
            push(run, new UploadState.Progress(40));
            run.send(run.backend.hash);
            assertTrue(bar.isIndeterminate());
            assertSuccess(screen.get());
            // One success raises the stored count from 3 to 4, which is not yet enough to ask for
            // a review.
            assertEquals(4, reviews.getInt("KEY_SUCCESSFUL_OPERATIONS", 0));
            assertEquals(0, reviewRequests());

            // The recreated screen binds to a fresh service that has run no job, yet it must still
            // show success.
            run.newService();
            screen.recreate();
            assertSuccess(screen.get());
            run.send(run.backend.hash);
            // The second success brings the count to 5, and exactly one review request is logged.
            assertEquals(1, reviewRequests());
            // Back finishes the first screen; Finish is tried on a second one.
            SenderActivity second = run.open().get();

            // Back on the first screen calls finishAffinity, which closes the whole task, not just
            // this activity.
            screen.get().onBackPressed();
            assertTrue(AffinityShadow.called);
            // Finish on the second screen only has to finish that activity.
            second.findViewById(R.id.btn_finish).performClick();
            assertTrue(second.isFinishing());
        }
    }

    @Test
    public void errorShowsCrashCardOnlyWhileReportingIsOff() throws Exception {
        try (LinkRun run = new LinkRun()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app);
            // Crash reporting is on while the job fails.
            prefs.edit().putBoolean("crashlytics", true).commit();
            // Setting result to "failure" makes the BackendStub turn down the job.
            run.backend.result = "failure";
            run.send(run.backend.hash);
            SenderActivity on = run.open().get();
            // With reporting on, neither the crash card nor its fragment is shown.
            assertEquals(View.GONE, on.findViewById(R.id.cv_crash_fragment).getVisibility());
            assertNull(on.getSupportFragmentManager().findFragmentByTag("crash fragment"));

            // With reporting off, the next screen shows the card and adds the fragment tagged
            // "crash fragment".
            prefs.edit().putBoolean("crashlytics", false).commit();
            ActivityController<SenderActivity> off = run.open();
            assertEquals(View.VISIBLE, off.get().findViewById(R.id.cv_crash_fragment).getVisibility());
            assertNotNull(off.get().getSupportFragmentManager().findFragmentByTag("crash fragment"));
            run.newService();
            // After recreation against a fresh service, the screen must still show the error
            // texts.
            assertError(off.recreate().get());
        }
    }

    @Test
    public void finishedClosesScreen() throws Exception {
        try (LinkRun run = new LinkRun()) {
            SenderActivity activity = run.open().get();
            // A cancel sent straight to the service, with no job running, must close the bound
            // screen.
            run.service.onStartCommand(new Intent(run.app, SenderService.class).setAction("ACTION_CANCEL"), 0, 1);
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
        }
    }

    private static void push(LinkRun run, UploadState state) {
        // Emits straight through the service's subject, bypassing any job; idling delivers it to
        // the screen.
        run.service.getStateSubject().onNext(state);
        ShadowLooper.idleMainLooper();
    }

    /** Play Core logs each review request; Play Store is absent here, so the flow goes no further. */
    private static long reviewRequests() {
        // Counts PlayCore log lines whose message mentions requestInAppReview.
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(l -> l.msg.contains("requestInAppReview")).count();
    }

    private static void assertSuccess(SenderActivity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_success).getVisibility());
        assertEquals("Success", text(a, R.id.tv_status));
        // On success the description line is GONE, not merely empty.
        assertEquals(View.GONE, a.findViewById(R.id.tv_description).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_finish).getVisibility());
    }

    private static void assertError(SenderActivity a) {
        assertEquals("Something went wrong", text(a, R.id.tv_status));
        assertEquals("Please refresh the QR code and try again", text(a, R.id.tv_description));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
