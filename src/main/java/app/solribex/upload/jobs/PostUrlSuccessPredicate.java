/*
 * Accepts a postUrl Response only when its result equals "success". A null result gives false.
 */
package app.solribex.upload.jobs;

import app.solribex.qp.upload.api.dto.Response;

public final class PostUrlSuccessPredicate<T> implements io.reactivex.rxjava3.functions.Predicate {
    public static final PostUrlSuccessPredicate INSTANCE = new PostUrlSuccessPredicate<>();

    @Override
    public boolean test(Object t) {
        return kotlin.jvm.internal.Intrinsics.areEqual(((Response) t).getResult(), "success");
    }
}
