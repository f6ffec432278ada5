package app.solribex.upload.jobs;

public final class JobTagMapper<T, R> implements io.reactivex.rxjava3.functions.Function {
    public final FirebaseUploader.UploadedFile part;

    public JobTagMapper(FirebaseUploader.UploadedFile part) {
        this.part = part;
    }

    @Override
    public Object apply(Object o) {
        kotlin.Triple x = (kotlin.Triple) o;
        // Drops the running total and keeps the delta and the event, tagged with the file: (total,
        // delta, event) becomes (delta, event, part).
        return new kotlin.Triple<>(x.getSecond(), x.getThird(), this.part);
    }
}
