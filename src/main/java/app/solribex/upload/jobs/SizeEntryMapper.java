/*
 * Wraps a progress event as the triple (0, bytes, event), the shape that SizeDeltaCombiner reads.
 * The first slot starts at 0.
 */
package app.solribex.upload.jobs;

import app.upload.tasks.TaskEvent;

public final class SizeEntryMapper<T, R> implements io.reactivex.rxjava3.functions.Function {
    public static final SizeEntryMapper INSTANCE = new SizeEntryMapper<>();

    @Override
    public Object apply(Object o) {
        TaskEvent.Progress progress = (TaskEvent.Progress) o;
        return new kotlin.Triple<>(0L, progress.bytes, progress);
    }
}
