package app.upload.tasks;

import h.c.a.b.k.OnCanceledListener;
import h.c.a.b.k.OnFailureListener;
import h.c.a.b.k.OnSuccessListener;
import h.c.c.v.d_2;
import h.c.c.v.e;
import h.c.c.v.f0;

import j.b.a.b.ObservableEmitter;
import j.b.a.b.ObservableOnSubscribe;
import j.b.a.e.Cancellable;
import j.b.a.f.a.CancellableDisposable;
import j.b.a.f.a.DisposableHelper;
import j.b.a.f.e.e.ObservableCreate;

import java.util.Objects;

/**
 * Bridges one upload task to an Observable: each subscriber registers its own five listeners and
 * removes them when the subscription is cancelled.
 */
public final class TaskObservable<T> implements ObservableOnSubscribe<TaskEvent> {

    public final f0 task;

    public TaskObservable(f0 task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter<TaskEvent> emitter) {

        final e pausedListener = new TaskPausedListener<>(emitter);
        final OnFailureListener failureListener = new TaskFailureListener(emitter);
        final d_2 progressListener = new TaskProgressListener<>(emitter);

        final OnCanceledListener canceledListener = new TaskCanceledListener(emitter);

        final OnSuccessListener successListener = new TaskSuccessListener<>(emitter);

        // Every subscription gets fresh listener instances, so two subscribers never share an
        // emitter.
        task.b.a(null, null, successListener);
        task.e.a(null, null, canceledListener);
        task.f.a(null, null, pausedListener);
        task.c_3.a(null, null, failureListener);
        task.g.a(null, null, progressListener);

        // Removes exactly the instances registered above, so the task stops holding this
        // subscriber's emitter once cancelled.
        final Cancellable cancellable = new Cancellable() {
            @Override
            public final void cancel() {
                Objects.requireNonNull(successListener, "null reference");
                task.b.c(successListener);
                Objects.requireNonNull(canceledListener, "null reference");
                task.e.c(canceledListener);
                Objects.requireNonNull(pausedListener, "null reference");
                task.f.c(pausedListener);
                Objects.requireNonNull(failureListener, "null reference");
                task.c_3.c(failureListener);
                Objects.requireNonNull(progressListener, "null reference");
                task.g.c(progressListener);

            }
        };

        // The Cancellable is handed to the emitter wrapped in a CancellableDisposable.
        DisposableHelper.i((ObservableCreate.CreateEmitter) emitter, new CancellableDisposable(cancellable));
    }
}
