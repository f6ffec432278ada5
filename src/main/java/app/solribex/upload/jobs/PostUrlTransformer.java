/*
 * Turns a stream of jobs with text payloads into a stream of Booleans, one per job, telling
 * whether the payload was posted. For each job, PostUrlRequestOwner fetches the public key for the
 * job hash, encrypts the payload with EncryptMessageMapper and posts it with PostUrlMapper.
 * concatMapSingle handles jobs one at a time in upstream order, prefetching two. A failure
 * anywhere in a job's chain gives false for that job instead of ending the stream.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.mixed.ObservableConcatMapSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.util.ErrorMode;

import java.util.Objects;

public final class PostUrlTransformer<Upstream, Downstream> implements ObservableTransformer<FirebaseUploader.UploadJob<String>, Boolean> {
    public final FirebaseUploader uploader;

    public PostUrlTransformer(FirebaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final ObservableSource<Boolean> apply(Observable<FirebaseUploader.UploadJob<String>> upstream) {
        Function postUrlApiMapper = new PostUrlRequestOwner();
        ObjectHelper.verifyPositive(2, "bufferSize");
        // With ErrorMode.IMMEDIATE, an upstream error ends the output at once. Errors from a job's
        // Single never get here, because they become false.
        return new ObservableConcatMapSingle<>(
                upstream,
                postUrlApiMapper,
                ErrorMode.IMMEDIATE,
                2
        );
    }

    /**
     * Built once per apply call and shared by every job of that upstream. Per-job state lives only
     * in the mappers it creates.
     */
    final class PostUrlRequestOwner implements Function {
        // Lets the mappers created here reach the enclosing transformer.
        final PostUrlTransformer transformer = PostUrlTransformer.this;

        @Override
        public Object apply(Object o) {
            FirebaseUploader.UploadJob job = (FirebaseUploader.UploadJob) o;
            Single encryptedMessage = FirebaseUploader.fetchPublicKey(PostUrlTransformer.this.uploader, job.hash).map(new EncryptMessageMapper<>(this, job));
            PostUrlMapper postUrlMapper = new PostUrlMapper<>(this, job);
            SingleFlatMap posted = new SingleFlatMap<>(encryptedMessage, postUrlMapper);
            Object item = Boolean.FALSE;
            Objects.requireNonNull(item, "item is null");
            // A failure in key fetching, hash checking, encryption or posting yields false for
            // this job.
            return new SingleOnErrorReturn<>(posted, null, item);
        }
    }
}
