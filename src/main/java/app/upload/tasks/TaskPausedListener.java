package app.upload.tasks;

import app.solribex.qp.home.MediaUtils;

import h.c.c.v.e;
import h.c.c.v.f0;

import j.b.a.b.ObservableEmitter;
import j.b.a.f.e.e.ObservableCreate;

import l.q.b.Intrinsics;

/**
 * Emits a Progress event with percent and byte count but never completes the stream.
 */
public final class TaskPausedListener<ProgressT> implements e {

    @Override
    public void a(Object o){
        f0.b task = (f0.b) o;
        Intrinsics.e(task, "task");
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.d(emitter, "emitter");
        // Skips emitting when the emitter's a() check returns true.
        if (!((ObservableCreate.CreateEmitter) emitter).a()) {
            int percent = MediaUtils.getProgressPercent(task);
            long bytes = task.b;
            TaskEvent progress = new TaskEvent.Progress(percent, bytes);
            ((ObservableCreate.CreateEmitter) this.emitter).d(progress);
        }

    }

    public TaskPausedListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
