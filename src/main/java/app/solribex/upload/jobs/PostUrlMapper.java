package app.solribex.upload.jobs;

import app.crypto.EncryptedString;
import app.solribex.qp.upload.api.dto.PostUrlData;

import java.util.Objects;

/**
 * Posts the encrypted payload and its encrypted key under the job's hash. Completes with TRUE when
 * the response passes PostUrlSuccessPredicate.
 */
public final class PostUrlMapper<T, R> implements j.b.a.e.Function {
    public final PostUrlTransformer.PostUrlRequestOwner owner;
    public final FirebaseUploader.UploadJob job;

    public PostUrlMapper(PostUrlTransformer.PostUrlRequestOwner owner, FirebaseUploader.UploadJob job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public Object apply(Object o) {
        EncryptedString encrypted = (EncryptedString) o;
        FirebaseUploader api = this.owner.transformer.api;
        String hash = this.job.hash;
        // Throws NullPointerException if no EncryptedString arrived.
        l.q.b.Intrinsics.checkNotNull(encrypted);
        j.b.a.b.Single request = api.solribexApi.postUrl(new PostUrlData(hash, encrypted.string, encrypted.encryptedKey));
        PostUrlSuccessPredicate postUrlSuccessPredicate = PostUrlSuccessPredicate.INSTANCE;
        Objects.requireNonNull(request);
        j.b.a.f.e.c.a filtered = new j.b.a.f.e.c.a<>(request, postUrlSuccessPredicate);
        j.b.a.f.e.c.b successful = new j.b.a.f.e.c.b(filtered, null);
        j.b.a.f.e.a.c ignored = new j.b.a.f.e.a.c<>(successful);
        l.q.b.Intrinsics.checkNotNullExpressionValue(ignored, "solribexApi.postUrl(Pos…         .ignoreElement()");
        // TRUE is the completion value, so success reaches downstream as a Boolean rather than as
        // a bare completion.
        Object call = Boolean.TRUE;
        Objects.requireNonNull(call, "completionValue is null");
        return new j.b.a.f.e.a.f_2<>(ignored, null, call);
    }
}
