package app.gallery;

import java.util.ArrayList;
import java.util.List;

import l.l_2;
import l.q.b.f_2;

/**
 * Combines a click with the latest list of image items into the list of the items' Uris.
 */
public final class UriListCombiner<T1, T2, R> implements j.b.a.e.b {

  public static final UriListCombiner INSTANCE = new UriListCombiner<>();

  /**
   * t1 is only cast, never read. The result is t2's ImageItems mapped to their Uris, in the same
   * order.
   */
  @Override
  public Object a(Object t1, Object t2) {
    l_2 click = (l_2) t1;
    List list = (List) t2;
    f_2.d(list, "t2");
    ArrayList items = new ArrayList(j.b.a.i.a.m(list, 10));
    for (ImageItem item : (Iterable<ImageItem>) list) {
      items.add(item.uri);
    }
    return items;
  }
}
