package app.upload.tasks;

import app.solribex.qp.home.MediaUtils;

import h.c.c.v.d_2;
import h.c.c.v.f0;

import j.b.a.b.ObservableEmitter;
import j.b.a.f.e.e.ObservableCreate;

import l.q.b.Intrinsics;

/**
 * Emits an event carrying the task's current percent each time the task reports through this
 * listener.
 */
public final class TaskProgressListener<ProgressT> implements d_2 {

    @Override
    public void a(Object o) {
        f0.b task = (f0.b) o;
        Intrinsics.e(task, "task");
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.d(emitter, "emitter");
        // Skips emitting when the emitter's a() check returns true; the stream is not completed
        // here.
        if (!((ObservableCreate.CreateEmitter) emitter).a()) {
            TaskEvent progress = new TaskEvent.Failed(MediaUtils.getProgressPercent(task));
            ((ObservableCreate.CreateEmitter) this.emitter).d(progress);
        }

    }

    public TaskProgressListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
