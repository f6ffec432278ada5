/*
 * Passes a Response only when its result equals "success". areEqual tolerates null, so a null
 * result fails the test instead of throwing.
 */
package app.solribex.upload.jobs;

import app.solribex.qp.upload.api.dto.Response;

public final class PostFilesSuccessPredicate<T> implements io.reactivex.rxjava3.functions.Predicate {
    public static final PostFilesSuccessPredicate INSTANCE = new PostFilesSuccessPredicate<>();

    @Override
    public boolean test(Object t) {
        return kotlin.jvm.internal.Intrinsics.areEqual(((Response) t).getResult(), "success");
    }
}
