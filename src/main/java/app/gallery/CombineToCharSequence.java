/*
 * Combiner that ignores its first argument and returns the second, cast to CharSequence, as a
 * shared singleton.
 */
package app.gallery;

public final class CombineToCharSequence<T1, T2, R> implements io.reactivex.rxjava3.functions.BiFunction {
  public static final CombineToCharSequence INSTANCE = new CombineToCharSequence();

  @Override
  public Object apply(Object t1, Object t2) {
    return (CharSequence) t2;
  }
}
