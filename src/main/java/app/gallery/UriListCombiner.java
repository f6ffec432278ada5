package app.gallery;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combines a click with the latest list of image items into the list of the items' Uris.
 */
public final class UriListCombiner<T1, T2, R> implements io.reactivex.rxjava3.functions.BiFunction {

  public static final UriListCombiner INSTANCE = new UriListCombiner<>();

  /**
   * t1 is never read. The result is t2's ImageItems mapped to their Uris, in the same
   * order.
   */
  @Override
  public Object apply(Object t1, Object t2) {
    List list = (List) t2;
    Intrinsics.checkNotNullExpressionValue(list, "t2");
    ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
    for (ImageItem item : (Iterable<ImageItem>) list) {
      items.add(item.uri);
    }
    return items;
  }
}
