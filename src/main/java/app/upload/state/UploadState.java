/*
 * Closed set of upload states. Idle, Preparing, Queued, Finished and Cancelled are shared
 * singletons, while Progress carries a percent and Errored an optional Throwable. Equality is not
 * overridden, so consumers that compare with Intrinsics.areEqual only match the instance fields; a
 * freshly constructed Queued would not match.
 */
package app.upload.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UploadState {
    public UploadState() {
    }

    public static final class Idle extends UploadState {
        public static final Idle instance = new Idle();

        public Idle() {
            super(null);
        }
    }

    public static final class Preparing extends UploadState {
        public static final Preparing instance = new Preparing();

        public Preparing() {
            super(null);
        }
    }

    public static final class Queued extends UploadState {
        public static final Queued instance = new Queued();

        public Queued() {
            super(null);
        }
    }

    public static final class Progress extends UploadState {
        public final int percent;

        public Progress(int i) {
            super(null);
            this.percent = i;
        }
    }

    public static final class Finished extends UploadState {
        public static final Finished instance = new Finished();

        public Finished() {
            super(null);
        }
    }

    public static final class Errored extends UploadState {
        public final Throwable error;

        /**
         * error may be null, as UploadResultConsumer passes null for a false result.
         */
        public Errored(Throwable error) {
            super(null);
            this.error = error;
        }
    }

    public static final class Cancelled extends UploadState {
        public static final Cancelled instance = new Cancelled();

        public Cancelled() {
            super(null);
        }
    }

    /**
     * Every subclass reaches the base through this overload by passing null, and the marker is
     * ignored.
     */
    public UploadState(DefaultConstructorMarker marker) {
        this();
    }
}
