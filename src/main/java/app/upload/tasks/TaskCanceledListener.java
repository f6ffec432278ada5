package app.upload.tasks;

import h.c.a.b.k.OnCanceledListener;

import j.b.a.b.ObservableEmitter;
import j.b.a.f.e.e.ObservableCreate;

import l.q.b.Intrinsics;

/**
 * Cancellation ends the stream normally: an Idle event, then completion, instead of an error.
 */
public final class TaskCanceledListener implements OnCanceledListener {

    public TaskCanceledListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCanceled() {
        ObservableEmitter emitter = this.emitter;
        Intrinsics.d(emitter, "emitter");
        // Nothing is emitted when the emitter's a() check returns true.
        if (!((ObservableCreate.CreateEmitter) emitter).a()) {
            ObservableEmitter emitter1 = this.emitter;
            TaskEvent.Idle idle = new TaskEvent.Idle();
            ((ObservableCreate.CreateEmitter) emitter1).d(idle);
            ((ObservableCreate.CreateEmitter) this.emitter).b();
        }

    }

    public final ObservableEmitter emitter;
}
