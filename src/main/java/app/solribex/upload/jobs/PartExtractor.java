/*
 * Key selector that maps a Finished upload event to its job, so finished events can be grouped per
 * job.
 */
package app.solribex.upload.jobs;

public final class PartExtractor<T, R> implements io.reactivex.rxjava3.functions.Function {
    public static final PartExtractor INSTANCE = new PartExtractor<>();

    @Override
    public Object apply(Object part) {
        return ((FirebaseUploader.UploadEvent.Finished) part).job;
    }
}
