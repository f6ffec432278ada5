package app.upload.tasks;

import h.c.a.b.k.OnFailureListener;

import j.b.a.b.ObservableEmitter;
import j.b.a.f.e.e.ObservableCreate;

import l.q.b.Intrinsics;

/**
 * A task failure becomes the stream's terminal error, carrying the original exception.
 */
public final class TaskFailureListener implements OnFailureListener {

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.e(it, "it");
        ObservableEmitter emitter = this.emitter;
        Intrinsics.d(emitter, "emitter");
        // Emits only when the emitter's a() check returns false.
        if (!((ObservableCreate.CreateEmitter) emitter).a()) ((ObservableCreate.CreateEmitter) this.emitter).c(it);

    }

    public TaskFailureListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
