package app.solribex.upload.jobs;

public final class JobTagMapper<T, R> implements j.b.a.e.Function {
    public final FirebaseUploader.UploadedFile part;

    public JobTagMapper(FirebaseUploader.UploadedFile part) {
        this.part = part;
    }

    @Override
    public Object apply(Object o) {
        l.Triple x = (l.Triple) o;
        // Drops the running total and keeps the delta and the event, tagged with the file: (total,
        // delta, event) becomes (delta, event, part).
        return new l.Triple<>(x.second, x.third, this.part);
    }
}
