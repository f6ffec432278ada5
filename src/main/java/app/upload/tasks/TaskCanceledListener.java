/*
 * Bridges a cancelled Firebase task into the Rx stream: it emits a TaskEvent.Idle and then
 * completes, so a cancellation ends the stream normally rather than as an error.
 */
package app.upload.tasks;

import com.google.android.gms.tasks.OnCanceledListener;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class TaskCanceledListener implements OnCanceledListener {

    public TaskCanceledListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCanceled() {
        ObservableEmitter emitter = this.emitter;
        Intrinsics.checkNotNullExpressionValue(emitter, "emitter");
        // Nothing is emitted when the emitter's isDisposed() check returns true.
        if (!emitter.isDisposed()) {
            TaskEvent.Idle idle = new TaskEvent.Idle();
            this.emitter.onNext(idle);
            // Completing disposes the emitter, which runs the cancellable set in TaskObservable
            // and detaches every task listener.
            this.emitter.onComplete();
        }

    }

    public final ObservableEmitter emitter;
}
