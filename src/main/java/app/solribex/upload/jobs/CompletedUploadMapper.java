/*
 * Turns one group of Finished events, keyed by their upload job, into the events that close out
 * that job. The group is collected into a list, and PostFilesMapper posts the files' details and
 * emits its own events. A Started event for the same job is then appended after those.
 * UploadCompletionTransformer.PostUrlOwner creates this mapper and flat-maps each per-job group
 * through it.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;
import io.reactivex.rxjava3.internal.operators.observable.ObservableToListSingle;
import io.reactivex.rxjava3.observables.GroupedObservable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class CompletedUploadMapper<T, R> implements Function {
    public final UploadCompletionTransformer.PostUrlOwner owner;

    public CompletedUploadMapper(UploadCompletionTransformer.PostUrlOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        GroupedObservable completed = (GroupedObservable) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completed, "completed");
        // The group key is the job because PartExtractor is the key selector that
        // UploadCompletionTransformer uses for grouping.
        FirebaseUploader.UploadJob job = (FirebaseUploader.UploadJob) completed.getKey();
        ObjectHelper.verifyPositive(16, "capacityHint");
        // The list is emitted only when the group completes, so posting waits until every Finished
        // event of this job has arrived. The 16 is only an initial list capacity.
        ObservableToListSingle completedList = new ObservableToListSingle<>(completed, 16);
        Function mapper = new PostFilesMapper<>(this, job);
        Observable postFiles = RxJavaPlugins.onAssembly(new SingleFlatMapObservable<>(completedList, mapper));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(job, "job");
        FirebaseUploader.UploadEvent.Started started = new FirebaseUploader.UploadEvent.Started(job);
        // concatWith subscribes to the Started event only after postFiles completes.
        // PostFilesMapper replaces its errors with a Failed event, so Started follows either
        // outcome.
        return postFiles.concatWith(RxJavaPlugins.onAssembly(new ObservableJust<>(started)));
    }
}
