package app.gallery;

/**
 * Emits false for text that l.u.e.l accepts and true otherwise.
 */
public final class NotBlankMapper<T, R> implements j.b.a.e.f_2 {
  public static final NotBlankMapper INSTANCE = new NotBlankMapper();

  @Override
  public Object a(Object o) {
    CharSequence it = (CharSequence) o;
    l.q.b.f_2.d(it, "it");
      if (l.u.e.l(it)) {
          return false;
      } else {
          return true;
      }
  }
}
