/*
 * Passes upload events through and adds the events that close out each job. publish shares one
 * upstream subscription between two branches. The first branch relays every event and completes
 * instead of erroring. The second keeps only Finished events, groups them by job, and runs each
 * group through CompletedUploadMapper to post file details and emit closing events. The two
 * branches are merged, so the output interleaves original and added events as they arrive.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.observable.ObservableGroupBy;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorComplete;
import io.reactivex.rxjava3.internal.operators.observable.ObservablePublishSelector;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Objects;

public final class UploadCompletionTransformer<Upstream, Downstream> implements ObservableTransformer<FirebaseUploader.UploadEvent, FirebaseUploader.UploadEvent> {
    public final FirebaseUploader uploader;

    public UploadCompletionTransformer(FirebaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final ObservableSource<FirebaseUploader.UploadEvent> apply(Observable<FirebaseUploader.UploadEvent> upstream) {
        Function mapper = new PostUrlOwner();
        return new ObservablePublishSelector<>(
                upstream,
                mapper
        );
    }

    final class PostUrlOwner implements Function {
        // Lets the mappers created here reach the enclosing transformer.
        final UploadCompletionTransformer transformer = UploadCompletionTransformer.this;

        @Override
        public Object apply(Object o) {
            // This is the shared, published upstream. Both branches below subscribe to it, but the
            // upstream is subscribed only once.
            Observable events = (Observable) o;
            Objects.requireNonNull(events);
            Predicate predicate = Functions.alwaysTrue();
            // In this branch an upstream error becomes completion. The grouped branch reads the
            // raw events, so an error still reaches it.
            Observable filteredEvents = RxJavaPlugins.onAssembly(new ObservableOnErrorComplete<>(events, predicate));
            Observable finishedEvents = events.ofType(FirebaseUploader.UploadEvent.Finished.class);
            PartExtractor partExtractor = PartExtractor.INSTANCE;
            Objects.requireNonNull(finishedEvents);
            Function identity = Functions.identity();
            int bufferSize = Observable.bufferSize();
            ObjectHelper.verifyPositive(bufferSize, "bufferSize");
            // Each group holds the Finished events of one job and completes when the upstream
            // completes. flatMap has no concurrency limit, so every group is subscribed as soon as
            // it is created.
            Observable postedEvents = RxJavaPlugins.onAssembly(new ObservableGroupBy<>(finishedEvents, partExtractor, identity, bufferSize, false))
                    .flatMap(new CompletedUploadMapper<>(this), false, Integer.MAX_VALUE);
            Objects.requireNonNull(filteredEvents, "source1 is null");
            Objects.requireNonNull(postedEvents, "source2 is null");
            // A merge of the two branches with concurrency 2, so both are subscribed together.
            return Observable.fromArray(new ObservableSource[]{filteredEvents, postedEvents}).flatMap(identity, false, 2);
        }
    }
}
