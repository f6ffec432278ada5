/*
 * Sends one job's encrypted message to the API's postUrl endpoint and reports the outcome as a
 * Boolean. The EncryptedString from EncryptMessageMapper supplies the ciphertext and the encrypted
 * key, which are sent with the job hash. A response whose result is not "success" becomes an
 * error, and a successful post yields true. PostUrlTransformer turns any such error into false.
 */
package app.solribex.upload.jobs;

import app.crypto.EncryptedString;
import app.solribex.qp.upload.api.dto.PostUrlData;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletableToSingle;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeFilterSingle;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeToSingle;

import java.util.Objects;

public final class PostUrlMapper<T, R> implements Function {
    public final PostUrlTransformer.PostUrlRequestOwner owner;
    public final FirebaseUploader.UploadJob job;

    public PostUrlMapper(PostUrlTransformer.PostUrlRequestOwner owner, FirebaseUploader.UploadJob job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public Object apply(Object o) {
        EncryptedString encrypted = (EncryptedString) o;
        FirebaseUploader uploader = this.owner.transformer.uploader;
        String hash = this.job.hash;
        kotlin.jvm.internal.Intrinsics.checkNotNull(encrypted);
        Single request = uploader.solribexApi.postUrl(new PostUrlData(hash, encrypted.string, encrypted.encryptedKey));
        PostUrlSuccessPredicate postUrlSuccessPredicate = PostUrlSuccessPredicate.INSTANCE;
        Objects.requireNonNull(request);
        MaybeFilterSingle filtered = new MaybeFilterSingle<>(request, postUrlSuccessPredicate);
        // With no default value, a filtered-out response makes this Single fail with
        // NoSuchElementException.
        MaybeToSingle successful = new MaybeToSingle(filtered, null);
        CompletableFromSingle ignored = new CompletableFromSingle<>(successful);
        Object completionValue = Boolean.TRUE;
        Objects.requireNonNull(completionValue, "completionValue is null");
        // Once the Completable completes, the Single emits true. The response body itself is not
        // passed on.
        return new CompletableToSingle<>(ignored, null, completionValue);
    }
}
