/*
 * Drives SenderService's link job through a LinkRun and checks three things: the sequence of
 * upload states, the links that reach the backend, and that the service stops itself. The first
 * test covers a job that succeeds. The second runs three failing jobs on one LinkRun, starting a
 * new service for each, and counts the backend's key requests between them.
 */
package app.solribex.qp.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.upload.state.UploadState;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link job of SenderService through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SenderServiceUrlTest {

    @Test
    public void sendsLink() throws Exception {
        try (LinkRun run = new LinkRun()) {
            // Sends the backend's own hash, so the key it answers matches and the job can run to
            // its end.
            run.send(run.backend.hash);
            // Cancelled is the code's own name for the success state.
            assertEquals(Arrays.asList(UploadState.Idle.instance, UploadState.Preparing.instance,
                    UploadState.Cancelled.instance), run.states);
            // Exactly one link reached the backend; a repeated send would show as a second entry.
            assertEquals(Collections.singletonList(LinkRun.LINK), run.backend.urls);
            assertTrue(shadowOf(run.service).isStoppedBySelf());
        }
    }

    /** An answer other than "success", a null key (tried twice), a key that does not match the hash. */
    @Test
    public void failedJobsEndErrored() throws Exception {
        try (LinkRun run = new LinkRun()) {
            run.backend.result = "failure";
            assertErrored(run, run.backend.hash);
            assertEquals(Collections.singletonList(LinkRun.LINK), run.backend.urls);

            // Each failing case starts from a new service, since the previous one has already
            // stopped itself.
            run.newService();
            int requests = run.backend.keyRequests;
            // Changing the first two characters gives a hash with a null key, and that key is
            // asked for twice, so the count rises by two, e.g. from 1 to 3.
            assertErrored(run, "00" + run.backend.hash.substring(2));
            assertEquals(requests + 2, run.backend.keyRequests);

            // The stand-in now answers its key for a hash that is not the key's.
            run.newService();
            // The backend now answers its key for the altered hash, so the key does not match the
            // hash; one request is made, bringing the count to requests + 3.
            run.backend.hash = "00" + run.backend.hash.substring(2);
            assertErrored(run, run.backend.hash);
            assertEquals(requests + 3, run.backend.keyRequests);
            // Only the first job, which the backend answered, added a link; neither key failure
            // added one.
            assertEquals(1, run.backend.urls.size());
        }
    }

    private static void assertErrored(LinkRun run, String hash) throws Exception {
        assertTrue(run.send(hash) instanceof UploadState.Errored);
        assertTrue(shadowOf(run.service).isStoppedBySelf());
    }
}
