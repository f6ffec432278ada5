/*
 * The accumulator for scan over (bytes, event, file) triples adds the byte counts and keeps the
 * newest event and file. After chunks of 100 and 250 bytes, the running triple holds 350 with the
 * second event.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.functions.BiFunction;

import kotlin.Triple;

public final class ProgressSumReducer<T1, T2, R> implements BiFunction
{
	public static final ProgressSumReducer INSTANCE = new ProgressSumReducer<>();

	@Override
	public Object apply(Object previous, Object current)
	{
		Triple old = (Triple) previous;
		Triple cur = (Triple) current;

		long sum = ((Number) cur.getFirst()).longValue() + ((Number) old.getFirst()).longValue();
		return new Triple<>(
			sum,
			cur.getSecond(),
			cur.getThird()
		);
	}
}
