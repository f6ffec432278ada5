package app.gallery;

/**
 * Ignores the first value and passes on the second as text.
 */
public final class CombineToCharSequence<T1, T2, R> implements j.b.a.e.b {
  public static final CombineToCharSequence INSTANCE = new CombineToCharSequence();

  @Override
  public Object a(Object t1, Object t2) {
    return (CharSequence) t2;
  }
}
