package app.solribex.upload.jobs;

import j.b.a.f.e.e.e0;

/**
 * For each job whose Finished events are grouped, collects them into one list and hands the list
 * to PostFilesMapper. A Started event for the same job goes with it.
 */
public final class CompletedUploadMapper<T, R> implements j.b.a.e.Function {
    public final UploadCompletionTransformer.PostUrlOwner owner;

    public CompletedUploadMapper(UploadCompletionTransformer.PostUrlOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        j.b.a.g.a completed = (j.b.a.g.a) o;
        l.q.b.Intrinsics.checkNotNullExpressionValue(completed, "completed");
        // The grouped value must be an UploadJob, or the cast throws ClassCastException.
        FirebaseUploader.UploadJob job = (FirebaseUploader.UploadJob) completed.b;
        j.b.a.f.b.b.a(16, "capacityHint");
        e0 completedList = new e0<>(completed, 16);
        j.b.a.e.Function mapper = new PostFilesMapper<>(this, job);
        j.b.a.b.Observable postFiles = j.b.a.i.a.A(new j.b.a.f.e.d.b<>(completedList, mapper));
        l.q.b.Intrinsics.checkNotNullExpressionValue(job, "job");
        // Started is built for the same job whose files are being posted.
        FirebaseUploader.UploadEvent.Started started = new FirebaseUploader.UploadEvent.Started(job);
        return postFiles.h(j.b.a.i.a.A(new j.b.a.f.e.e.r<>(started)));
    }
}
