package app.gallery;

/**
 * Emits false for text that StringsKt.isBlank accepts and true otherwise.
 */
public final class NotBlankMapper<T, R> implements io.reactivex.rxjava3.functions.Function {
  public static final NotBlankMapper INSTANCE = new NotBlankMapper();

  @Override
  public Object apply(Object o) {
    CharSequence it = (CharSequence) o;
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
      if (kotlin.text.StringsKt.isBlank(it)) {
          return false;
      } else {
          return true;
      }
  }
}
