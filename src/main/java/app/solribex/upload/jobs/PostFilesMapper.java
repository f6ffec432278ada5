package app.solribex.upload.jobs;

import app.upload.api.SolribexApi;
import app.solribex.qp.upload.api.dto.PostFilesData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Gets the list of Finished events for one job. Posts the uploaded files' keys, target locations
 * and encrypted names in a single request, then reports Completed or Failed.
 */
public final class PostFilesMapper<T, R> implements j.b.a.e.Function {
    public final CompletedUploadMapper owner;
    public final FirebaseUploader.UploadJob job;

    public PostFilesMapper(CompletedUploadMapper owner, FirebaseUploader.UploadJob job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public Object apply(Object o) {
        Iterable completedUploads = (List) o;
        FirebaseUploader api = this.owner.owner.transformer.api;
        l.q.b.Intrinsics.checkNotNullExpressionValue(completedUploads, "completedUploads");
        ArrayList uploadedFiles = new ArrayList<>(j.b.a.i.a.m(completedUploads, 10));
        for (FirebaseUploader.UploadEvent.Finished finished : (Iterable<FirebaseUploader.UploadEvent.Finished>) completedUploads) {
            uploadedFiles.add(finished.uploadedFile);
        }
        String hash = this.job.hash;
        SolribexApi solribexApi = api.solribexApi;
        // The three lists are built in the same order from uploadedFiles, so index i in each
        // refers to the same file. Keep them parallel when editing.
        ArrayList<String> fileKeys = new ArrayList<>(j.b.a.i.a.m(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            fileKeys.add(file.fileKey);
        }
        ArrayList<String> targetLocations = new ArrayList<>(j.b.a.i.a.m(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            targetLocations.add(file.targetLocation);
        }
        ArrayList<String> encryptedFullNames = new ArrayList<>(j.b.a.i.a.m(uploadedFiles, 10));
        for (FirebaseUploader.UploadedFile file : (ArrayList<FirebaseUploader.UploadedFile>) uploadedFiles) {
            encryptedFullNames.add(file.encryptedFullName);
        }
        j.b.a.b.Single request = solribexApi.postFiles(new PostFilesData(hash, fileKeys, targetLocations, encryptedFullNames));
        // A response counts only when PostFilesSuccessPredicate accepts it, that is when its
        // result is exactly "success".
        PostFilesSuccessPredicate postFilesSuccessPredicate = PostFilesSuccessPredicate.INSTANCE;
        Objects.requireNonNull(request);
        j.b.a.f.e.c.a filtered = new j.b.a.f.e.c.a<>(request, postFilesSuccessPredicate);
        j.b.a.f.e.c.b successful = new j.b.a.f.e.c.b(filtered, null);
        j.b.a.f.e.a.c ignored = new j.b.a.f.e.a.c<>(successful);
        // The post is set to run on ioScheduler, the io scheduler named in the check message
        // below.
        j.b.a.b.p_2 ioScheduler = j.b.a.j.a.b_3;
        Objects.requireNonNull(ioScheduler, "scheduler is null");
        j.b.a.f.e.a.d_2 postFiles = new j.b.a.f.e.a.d_2(ignored, ioScheduler);
        l.q.b.Intrinsics.checkNotNullExpressionValue(postFiles, "solribexApi.postFiles(\n…scribeOn(Schedulers.io())");
        FirebaseUploader.UploadJob job = this.job;
        l.q.b.Intrinsics.checkNotNullExpressionValue(job, "job");
        // The Completed event for this job is built here and joined with the post request below.
        FirebaseUploader.UploadEvent.Completed completed = new FirebaseUploader.UploadEvent.Completed(job);
        j.b.a.b.Observable uploaded = j.b.a.i.a.A(new j.b.a.f.e.e.r<>(completed));
        Objects.requireNonNull(uploaded, "other is null");
        j.b.a.b.Observable anInterface = j.b.a.b.Observable.r(uploaded)
                .h((Object) postFiles instanceof j.b.a.f.c.b ? ((j.b.a.f.c.b) (Object) postFiles).a()
                : j.b.a.i.a.A(new j.b.a.f.e.a.e<>(postFiles)));
        FirebaseUploader.UploadJob failedJob = this.job;
        l.q.b.Intrinsics.checkNotNullExpressionValue(failedJob, "job");
        // The Failed event carries COULD_NOT_POST_FILE_INFORMATION. It is wrapped as a fixed value
        // for the final step.
        FirebaseUploader.UploadEvent.Failed failed = new FirebaseUploader.UploadEvent.Failed(failedJob, FirebaseUploader.UploadError.COULD_NOT_POST_FILE_INFORMATION, null, 4);
        Objects.requireNonNull(anInterface);
        j.b.a.f.b.a.h_2 failedValue = new j.b.a.f.b.a.h_2<>(failed);
        return j.b.a.i.a.A(new j.b.a.f.e.e.v<>(anInterface, failedValue));
    }
}
