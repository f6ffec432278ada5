package app.solribex.upload.jobs;

import app.solribex.qp.upload.api.dto.Response;

public final class PostFilesSuccessPredicate<T> implements j.b.a.e.Predicate {
    public static final PostFilesSuccessPredicate INSTANCE = new PostFilesSuccessPredicate<>();

    @Override
    public boolean test(Object t) {
        // Passes only when result equals "success" exactly. A null result returns false rather
        // than throwing.
        return l.q.b.Intrinsics.areEqual(((Response) t).getResult(), "success");
    }
}
