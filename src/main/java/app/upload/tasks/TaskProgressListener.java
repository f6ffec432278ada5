/*
 * Turns a Firebase pause callback into a TaskEvent.Failed carrying the snapshot's progress
 * percent, sent as an ordinary value, so later progress or success events can still follow on the
 * same stream.
 */
package app.upload.tasks;

import app.solribex.qp.home.MediaUtils;

import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class TaskProgressListener<ProgressT> implements OnPausedListener {

    @Override
    public void onPaused(Object o) {
        UploadTask.TaskSnapshot task = (UploadTask.TaskSnapshot) o;
        // A null snapshot throws here, before anything is emitted.
        Intrinsics.checkNotNullParameter(task, "task");
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.checkNotNullExpressionValue(emitter, "emitter");
        // Skips emitting when the emitter's isDisposed() check returns true; the stream is not completed
        // here.
        if (!emitter.isDisposed()) {
            // Every pause produces its own Failed event, so repeated pauses emit repeatedly.
            TaskEvent event = new TaskEvent.Failed(MediaUtils.getProgressPercent(task));
            this.emitter.onNext(event);
        }

    }

    public TaskProgressListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
