/*
 * Rearranges a triple by dropping its first element and appending the file given at construction,
 * so (a, b, c) becomes (b, c, file).
 */
package app.solribex.upload.jobs;

public final class JobTagMapper<T, R> implements io.reactivex.rxjava3.functions.Function {
    public final FirebaseUploader.UploadedFile file;

    public JobTagMapper(FirebaseUploader.UploadedFile file) {
        this.file = file;
    }

    @Override
    public Object apply(Object o) {
        kotlin.Triple entry = (kotlin.Triple) o;
        return new kotlin.Triple<>(entry.getSecond(), entry.getThird(), this.file);
    }
}
