package app.upload.tasks;

import h.c.a.b.k.OnSuccessListener;
import h.c.c.v.f0;

import j.b.a.b.ObservableEmitter;
import j.b.a.f.e.e.ObservableCreate;

import l.q.b.Intrinsics;

/**
 * Success emits Done with the task's byte count, then completes the stream.
 */
public final class TaskSuccessListener<TResult> implements OnSuccessListener {

    @Override
    public void onSuccess(Object o) {
        TaskEvent progress;
        f0.b it = (f0.b) o;
        ObservableEmitter<? super TaskEvent> emitter = this.emitter;
        Intrinsics.d(emitter, "emitter");
        if (!((ObservableCreate.CreateEmitter) emitter).a()) {
            ObservableEmitter emitter1 = this.emitter;
            Intrinsics.d(it, "it");
            // Only the byte count is read here; Done always reports 100 percent.
            long bytes = it.b;
            progress = new TaskEvent.Done(bytes);
            ((ObservableCreate.CreateEmitter) emitter1).d(progress);
            ((ObservableCreate.CreateEmitter) this.emitter).b();
        }

    }

    public TaskSuccessListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public final ObservableEmitter emitter;
}
