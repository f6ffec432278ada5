package app.solribex.upload.jobs;

import java.util.Objects;

/**
 * For each URL job: fetches the recipient's public key by hash, encrypts the message, and posts
 * it. The outcome is emitted as a Boolean.
 */
public final class PostUrlTransformer<Upstream, Downstream> implements j.b.a.b.ObservableTransformer<FirebaseUploader.UploadJob<String>, Boolean> {
    public final FirebaseUploader api;

    public PostUrlTransformer(FirebaseUploader api) {
        this.api = api;
    }

    @Override
    public final j.b.a.b.ObservableSource<Boolean> apply(j.b.a.b.Observable<FirebaseUploader.UploadJob<String>> upstream) {
        j.b.a.e.Function postUrlApiMapper = new PostUrlRequestOwner();
        j.b.a.f.b.b.a(2, "bufferSize");
        return new j.b.a.f.e.d.a<>(
                upstream,
                postUrlApiMapper,
                j.b.a.f.i.c.IMMEDIATE,
                2
        );
    }

    final class PostUrlRequestOwner implements j.b.a.e.Function {
        // Lets the mappers created here reach the enclosing transformer.
        final PostUrlTransformer transformer = PostUrlTransformer.this;

        @Override
        public Object apply(Object o) {
            FirebaseUploader.UploadJob payload = (FirebaseUploader.UploadJob) o;
            // The fetched key goes to EncryptMessageMapper, and the encrypted result then goes to
            // PostUrlMapper.
            j.b.a.b.Single compose = FirebaseUploader.fetchPublicKey(PostUrlTransformer.this.api, payload.hash).d(new EncryptMessageMapper<>(this, payload));
            PostUrlMapper postUrlMapper = new PostUrlMapper<>(this, payload);
            j.b.a.f.e.f.c posted = new j.b.a.f.e.f.c<>(compose, postUrlMapper);
            // FALSE is the item for the final step; TRUE comes from PostUrlMapper.
            Object call = Boolean.FALSE;
            Objects.requireNonNull(call, "item is null");
            return new j.b.a.f.e.f.g_2<>(posted, null, call);
        }
    }
}
