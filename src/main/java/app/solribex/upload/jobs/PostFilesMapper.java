/*
 * Given the list of Finished events for one job, reports the uploaded files to the API and
 * produces the job's result events. The files are split into three parallel lists of keys, target
 * locations and encrypted names, where index i of each describes the same file. These lists are
 * sent with the job hash in one postFileKeys request. The returned stream first emits Completed
 * and then runs the request on the io scheduler. A response whose result is not "success", or any
 * error, ends the stream with a single Failed event carrying COULD_NOT_POST_FILE_INFORMATION.
 */
package app.solribex.upload.jobs;

import app.upload.api.SolribexApi;
import app.solribex.qp.upload.api.dto.PostFilesData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.fuseable.FuseToObservable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableToObservable;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeFilterSingle;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeToSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PostFilesMapper<T, R> implements Function {
    /**
     * The mapper that created this one. Its owner chain leads to the FirebaseUploader holding the
     * API client.
     */
    public final CompletedUploadMapper owner;
    public final FirebaseUploader.UploadJob job;

    public PostFilesMapper(CompletedUploadMapper owner, FirebaseUploader.UploadJob job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public Object apply(Object o) {
        Iterable completedUploads = (List) o;
        FirebaseUploader uploader = this.owner.owner.transformer.uploader;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completedUploads, "completedUploads");
        // collectionSizeOrDefault returns the size when the iterable is a Collection and 10
        // otherwise. It only sets the initial capacity.
        ArrayList uploadedFiles = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(completedUploads, 10));
        // Each Finished event contributes one file, in list order. An empty list gives three empty
        // lists, and the request is still sent.
        for (FirebaseUploader.UploadEvent.Finished finished : (Iterable<FirebaseUploader.UploadEvent.Finished>) completedUploads) {
            uploadedFiles.add(finished.file);
        }
        String hash = this.job.hash;
        SolribexApi solribexApi = uploader.solribexApi;
        ArrayList<String> fileKeys = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            fileKeys.add(file.key);
        }
        ArrayList<String> targetLocations = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            targetLocations.add(file.targetLocation);
        }
        ArrayList<String> encryptedFullNames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            encryptedFullNames.add(file.encryptedFullName);
        }
        // The three lists stay aligned because they were all built from uploadedFiles in the same
        // order. Three files give three entries in each list.
        Single request = solribexApi.postFileKeys(new PostFilesData(hash, fileKeys, targetLocations, encryptedFullNames));
        PostFilesSuccessPredicate postFilesSuccessPredicate = PostFilesSuccessPredicate.INSTANCE;
        Objects.requireNonNull(request);
        MaybeFilterSingle filtered = new MaybeFilterSingle<>(request, postFilesSuccessPredicate);
        // When the predicate rejects the response, the Maybe is empty. With no default value the
        // Single then fails with NoSuchElementException, which reaches the onErrorReturn below.
        MaybeToSingle successful = new MaybeToSingle(filtered, null);
        // Only success or failure of the request matters from here on. The response value is
        // dropped.
        CompletableFromSingle ignored = new CompletableFromSingle<>(successful);
        Scheduler ioScheduler = Schedulers.io();
        Objects.requireNonNull(ioScheduler, "scheduler is null");
        // The request is subscribed on the io scheduler, so the network call does not run on the
        // thread that subscribes.
        CompletableSubscribeOn postFiles = new CompletableSubscribeOn(ignored, ioScheduler);
        FirebaseUploader.UploadJob job = this.job;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(job, "job");
        FirebaseUploader.UploadEvent.Completed completed = new FirebaseUploader.UploadEvent.Completed(job);
        Observable uploaded = RxJavaPlugins.onAssembly(new ObservableJust<>(completed));
        Objects.requireNonNull(uploaded, "other is null");
        // Completed is emitted before the request is subscribed. On failure a subscriber therefore
        // sees Completed and then Failed for the same job. The fuse check is the inlined form of
        // Completable.toObservable.
        Observable completedThenPost = Observable.wrap(uploaded)
                .concatWith((Object) postFiles instanceof FuseToObservable ? ((FuseToObservable) (Object) postFiles).fuseToObservable()
                : RxJavaPlugins.onAssembly(new CompletableToObservable<>(postFiles)));
        FirebaseUploader.UploadJob failedJob = this.job;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(failedJob, "job");
        FirebaseUploader.UploadEvent.Failed failed = new FirebaseUploader.UploadEvent.Failed(failedJob, FirebaseUploader.UploadError.COULD_NOT_POST_FILE_INFORMATION, null, 4);
        Objects.requireNonNull(completedThenPost);
        Function failedValue = Functions.justFunction(failed);
        // Any error from the request, including a non-success result, is replaced by the one
        // Failed event, and the stream then completes instead of erroring.
        return RxJavaPlugins.onAssembly(new ObservableOnErrorReturn<>(completedThenPost, failedValue));
    }
}
