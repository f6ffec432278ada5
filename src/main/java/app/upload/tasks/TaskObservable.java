/*
 * Adapts one Firebase Storage UploadTask into a stream of TaskEvent values. Each subscription
 * builds its own five listeners bound to that subscriber's emitter and attaches them to the task.
 * It also sets a Cancellable that detaches the same five. Success and cancellation end the stream
 * with onComplete, failure ends it with onError, and progress and pause callbacks only emit
 * values.
 */
package app.upload.tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Cancellable;

import java.util.Objects;

public final class TaskObservable<T> implements ObservableOnSubscribe<TaskEvent> {

    public final UploadTask task;

    public TaskObservable(UploadTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter<TaskEvent> emitter) {

        // pausedListener is the TaskPausedListener, an OnProgressListener, and progressListener is
        // the TaskProgressListener, an OnPausedListener; each is attached through the add method
        // matching its type.
        final OnProgressListener pausedListener = new TaskPausedListener<>(emitter);
        final OnFailureListener failureListener = new TaskFailureListener(emitter);
        final OnPausedListener progressListener = new TaskProgressListener<>(emitter);

        final OnCanceledListener canceledListener = new TaskCanceledListener(emitter);

        final OnSuccessListener successListener = new TaskSuccessListener<>(emitter);

        task.addOnSuccessListener(successListener);
        task.addOnCanceledListener(canceledListener);
        task.addOnProgressListener(pausedListener);
        task.addOnFailureListener(failureListener);
        task.addOnPausedListener(progressListener);

        final Cancellable cancellable = new Cancellable() {
            @Override
            public final void cancel() {
                Objects.requireNonNull(successListener, "null reference");
                task.removeOnSuccessListener(successListener);
                Objects.requireNonNull(canceledListener, "null reference");
                task.removeOnCanceledListener(canceledListener);
                Objects.requireNonNull(pausedListener, "null reference");
                task.removeOnProgressListener(pausedListener);
                Objects.requireNonNull(failureListener, "null reference");
                task.removeOnFailureListener(failureListener);
                Objects.requireNonNull(progressListener, "null reference");
                task.removeOnPausedListener(progressListener);

            }
        };

        // RxJava runs this once when the emitter is disposed, including right after onComplete or
        // onError, so a finished or abandoned subscription leaves no listeners on the task.
        emitter.setCancellable(cancellable);
    }
}
