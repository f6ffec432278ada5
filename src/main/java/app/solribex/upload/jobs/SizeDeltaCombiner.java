package app.solribex.upload.jobs;

public final class SizeDeltaCombiner<T1, T2, R> implements j.b.a.e.BiFunction {
    public static final SizeDeltaCombiner INSTANCE = new SizeDeltaCombiner<>();

    @Override
    public Object apply(Object o, Object o1) {
        l.Triple old = (l.Triple) o;
        l.Triple current = (l.Triple) o1;
        l.q.b.Intrinsics.checkNotNullParameter(old, "old");
        l.q.b.Intrinsics.checkNotNullParameter(current, "new");
        Object total = current.second;
        // Keeps the latest byte count and the increase since the previous event. For example, old
        // (1000, 1000, a) and new (0, 3000, b) give (3000, 2000, b).
        return new l.Triple<>(total, ((Number) total).longValue() - ((Number) old.first).longValue(), current.third);
    }
}
