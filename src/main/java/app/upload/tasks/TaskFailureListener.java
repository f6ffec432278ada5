/*
 * Forwards a failed Firebase task's exception to the Rx stream as onError, which ends the stream
 * and disposes the emitter, so TaskObservable's cancellable then detaches the listeners.
 */
package app.upload.tasks;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class TaskFailureListener implements OnFailureListener {

    @Override
    public final void onFailure(Exception it) {
        // A null exception throws here instead of reaching onError.
        Intrinsics.checkNotNullParameter(it, "it");
        ObservableEmitter emitter = this.emitter;
        Intrinsics.checkNotNullExpressionValue(emitter, "emitter");
        // Emits only when the emitter's isDisposed() check returns false.
        if (!emitter.isDisposed()) this.emitter.onError(it);

    }

    public TaskFailureListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
