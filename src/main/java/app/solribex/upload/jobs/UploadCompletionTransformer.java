package app.solribex.upload.jobs;

import java.util.Objects;

/**
 * Passes upload events through. For each job whose files have finished, it also adds the events
 * produced by posting the file list.
 */
public final class UploadCompletionTransformer<Upstream, Downstream> implements j.b.a.b.ObservableTransformer<FirebaseUploader.UploadEvent, FirebaseUploader.UploadEvent> {
    public final FirebaseUploader api;

    public UploadCompletionTransformer(FirebaseUploader api) {
        this.api = api;
    }

    @Override
    public final j.b.a.b.ObservableSource<FirebaseUploader.UploadEvent> apply(j.b.a.b.Observable<FirebaseUploader.UploadEvent> upstream) {
        j.b.a.e.Function mapper = new PostUrlOwner();
        return new j.b.a.f.e.e.w<>(
                upstream,
                mapper
        );
    }

    final class PostUrlOwner implements j.b.a.e.Function {
        // Lets the mappers created here reach the enclosing transformer.
        final UploadCompletionTransformer transformer = UploadCompletionTransformer.this;

        @Override
        public Object apply(Object o) {
            j.b.a.b.Observable events = (j.b.a.b.Observable) o;
            Objects.requireNonNull(events);
            j.b.a.e.Predicate predicate = j.b.a.f.b.a.f;
            j.b.a.b.Observable filteredEvents = j.b.a.i.a.A(new j.b.a.f.e.e.u<>(events, predicate));
            // Finished events are keyed by their job through PartExtractor, with identity as the
            // value mapping. Each group then goes to CompletedUploadMapper.
            j.b.a.b.Observable finishedEvents = events.o(FirebaseUploader.UploadEvent.Finished.class);
            PartExtractor partExtractor = PartExtractor.INSTANCE;
            Objects.requireNonNull(finishedEvents);
            j.b.a.e.Function identity = j.b.a.f.b.a.a_4;
            int bufferSize = j.b.a.b.e.a_4;
            j.b.a.f.b.b.a(bufferSize, "bufferSize");
            j.b.a.b.Observable postedEvents = j.b.a.i.a.A(new j.b.a.f.e.e.n_2<>(finishedEvents, partExtractor, identity, bufferSize, false))
                    .k(new CompletedUploadMapper<>(this), false, Integer.MAX_VALUE);
            Objects.requireNonNull(filteredEvents, "source1 is null");
            Objects.requireNonNull(postedEvents, "source2 is null");
            // Two sources are merged here: the filtered events and the posted-file events. The 2
            // passed below matches those two sources.
            return j.b.a.b.Observable.l(new j.b.a.b.ObservableSource[]{filteredEvents, postedEvents}).k(identity, false, 2);
        }
    }
}
