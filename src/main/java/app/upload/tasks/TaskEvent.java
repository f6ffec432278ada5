/*
 * Events that TaskObservable emits for one upload task. Only Progress and its subclass Done carry
 * a field, the bytes transferred. Done passes 100 as its percent, and because it extends Progress,
 * an instanceof Progress check also matches Done.
 */
package app.upload.tasks;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TaskEvent {
    public TaskEvent(int percent, DefaultConstructorMarker marker) {
    }

    public static final class Idle extends TaskEvent {
        public Idle() {
            super(0, null);
        }
    }

    public static class Progress extends TaskEvent {
        public final long bytes;
        public Progress(int percent, long bytes) {
            super(percent, null);
            this.bytes = bytes;
        }
    }

    public static final class Done extends Progress {
        public Done(long bytes) {
            super(100, bytes);
        }
    }

    public static final class Failed extends TaskEvent {
        public Failed(int percent) {
            super(percent, null);
        }
    }
}
