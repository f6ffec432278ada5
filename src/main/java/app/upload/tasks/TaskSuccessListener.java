/*
 * Ends the stream when the Firebase upload succeeds: it emits a TaskEvent.Done with the total
 * bytes transferred, then completes.
 */
package app.upload.tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class TaskSuccessListener<TResult> implements OnSuccessListener {

    @Override
    public void onSuccess(Object o) {
        TaskEvent progress;
        UploadTask.TaskSnapshot it = (UploadTask.TaskSnapshot) o;
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.checkNotNullExpressionValue(emitter, "emitter");
        // Once the subscriber has disposed, a late success is dropped without emitting.
        if (!emitter.isDisposed()) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            long bytes = it.getBytesTransferred();
            progress = new TaskEvent.Done(bytes);
            this.emitter.onNext(progress);
            // onComplete disposes the emitter, which triggers TaskObservable's cancellable and
            // removes every listener from the task.
            this.emitter.onComplete();
        }

    }

    public TaskSuccessListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
