package app.gallery;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import app.solribex.solribex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Observes the selected items: the scan button is enabled only when something is selected and the
 * total stays under the size limit.
 */
public final class ImageSelectionObserver<T>
implements j.b.a.e.e {
  public final ImageSelectFragment fragment;

  @Override
  public void a(Object o) {
    List it = (List) o;
    Button btn_scan = (Button)this.fragment.findCachedViewById(R.id.btn_scan);
    l.q.b.f_2.d(btn_scan, "btn_scan");
    l.q.b.f_2.d(it, "it");
    boolean enabled = true;
    if (!it.isEmpty()) {
      Context context = this.fragment.n0();
      l.q.b.f_2.d(context, "requireContext()");
      l.q.b.f_2.e(context, "context");
      MimeTypeMap.getSingleton();
      l.q.b.f_2.e(it, "imageUris");
      ArrayList<Long> sizes = new ArrayList<>(j.b.a.i.a.m(it, 10));
      Iterator iterator = it.iterator();
      while (iterator.hasNext()) {
        sizes.add(Long.valueOf(((ImageItem) iterator.next()).size));
      }
      // the selection may not add up to 150 MB or more
      if (l.m.e.n(sizes) >= 157286400) {
        TextView tv_desc = (TextView)this.fragment.findCachedViewById(R.id.tv_desc);
        l.q.b.f_2.d(tv_desc, "tv_desc");
        // 150 must match the limit above: 157286400 bytes is 150 × 1024 × 1024.
        Object[] formatArgs = {150};
        tv_desc.setText(this.fragment.v().getString(R.string.currently_you_can_only_send_up_to_MB_at_once, formatArgs));
        enabled = false;
      }
    } else {
      // An empty selection disables the button but leaves the description text as it was.
      enabled = false;
    }
    btn_scan.setEnabled(enabled);
    // Reads back the state just set, so the scan hint replaces the size warning only when sending
    // is allowed.
    Button btn_scan2 = (Button)this.fragment.findCachedViewById(R.id.btn_scan);
    l.q.b.f_2.d(btn_scan2, "btn_scan");
    if (btn_scan2.isEnabled()) {
      TextView tv_desc = (TextView)this.fragment.findCachedViewById(R.id.tv_desc);
      tv_desc.setText(R.string.visit_solribex_on_your_desktop_and_scan_the_qr_code);
    }
  }

  public ImageSelectionObserver(ImageSelectFragment fragment) {
    this.fragment = fragment;
  }
}
