/*
 * Turns each Firebase progress snapshot into a TaskEvent.Progress carrying the percent from
 * MediaUtils.getProgressPercent and the bytes transferred so far.
 */
package app.upload.tasks;

import app.solribex.qp.home.MediaUtils;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class TaskPausedListener<ProgressT> implements OnProgressListener {

    @Override
    public void onProgress(Object o){
        UploadTask.TaskSnapshot task = (UploadTask.TaskSnapshot) o;
        // A null snapshot throws here, before the disposed check.
        Intrinsics.checkNotNullParameter(task, "task");
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.checkNotNullExpressionValue(emitter, "emitter");
        // Skips emitting when the emitter's isDisposed() check returns true.
        if (!emitter.isDisposed()) {
            int percent = MediaUtils.getProgressPercent(task);
            // getBytesTransferred is the running total for the task, not the amount since the last
            // callback, so successive values should not be summed.
            long bytes = task.getBytesTransferred();
            TaskEvent progress = new TaskEvent.Progress(percent, bytes);
            this.emitter.onNext(progress);
        }

    }

    public TaskPausedListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
