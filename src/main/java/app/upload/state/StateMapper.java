/*
 * Converts each FirebaseUploader UploadEvent into an UploadState, used as an Rx map function
 * through the shared stateless instance.
 */
package app.upload.state;

import app.solribex.upload.jobs.FirebaseUploader.UploadEvent;

import io.reactivex.rxjava3.functions.Function;

import kotlin.NoWhenBranchMatchedException;

public final class StateMapper<T, R> implements Function {
    public static final StateMapper instance = new StateMapper();

    @Override
    public Object apply(Object o) {
        UploadEvent event = (UploadEvent) o;
        UploadState state;
        // Started maps to the Cancelled singleton. Progress and Finished both become Progress
        // carrying the event's progress value. Failed keeps its throwable inside Errored, and
        // Completed maps to the Queued singleton.
        if (event instanceof UploadEvent.Started) {
            state = UploadState.Cancelled.instance;
        } else if (event instanceof UploadEvent.Progress) {
            state = new UploadState.Progress(event.progress);
        } else if (event instanceof UploadEvent.Finished) {
            state = new UploadState.Progress(event.progress);
        } else if (event instanceof UploadEvent.Failed) {
            state = new UploadState.Errored(((UploadEvent.Failed) event).throwable);
        } else if (event instanceof UploadEvent.Completed) {
            state = UploadState.Queued.instance;
        } else {
            // Any other UploadEvent subtype throws NoWhenBranchMatchedException, which ends the
            // mapped stream with an error.
            throw new NoWhenBranchMatchedException();
        }
        return state;
    }
}
