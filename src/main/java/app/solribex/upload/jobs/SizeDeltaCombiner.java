/*
 * Combines the previous triple with a new one into (new second, new second minus old first, new
 * third). For example, old (100, 40, p1) and new (0, 250, p2) give (250, 150, p2).
 */
package app.solribex.upload.jobs;

public final class SizeDeltaCombiner<T1, T2, R> implements io.reactivex.rxjava3.functions.BiFunction {
    public static final SizeDeltaCombiner INSTANCE = new SizeDeltaCombiner<>();

    @Override
    public Object apply(Object o, Object o1) {
        kotlin.Triple old = (kotlin.Triple) o;
        kotlin.Triple current = (kotlin.Triple) o1;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(old, "old");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(current, "new");
        Object total = current.getSecond();
        return new kotlin.Triple<>(total, ((Number) total).longValue() - ((Number) old.getFirst()).longValue(), current.getThird());
    }
}
