/*
 * Reacts to each new selection list by enabling the scan button only when something is selected
 * and the summed byte sizes stay under UploadSizeChecker.MAX_SIZE_BYTES. Over the limit, the
 * description shows the size-limit message. Whenever the button ends up enabled, the description
 * is reset to the default scan prompt.
 */
package app.gallery;

import android.widget.Button;
import android.widget.TextView;

import app.solribex.qp.home.UploadSizeChecker;
import app.solribex.solribex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageSelectionObserver<T>
implements io.reactivex.rxjava3.functions.Consumer {
  public final ShareImageFragment fragment;

  @Override
  public void accept(Object o) {
    List it = (List) o;
    Button btn_scan = (Button)this.fragment.findViewByIdCached(R.id.btn_scan);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(btn_scan, "btn_scan");
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
    boolean enabled = true;
    // An empty list disables the button but leaves the description text as it was.
    if (!it.isEmpty()) {
      ArrayList<Long> sizes = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(it, 10));
      Iterator iterator = it.iterator();
      while (iterator.hasNext()) {
        sizes.add(Long.valueOf(((ImageItem) iterator.next()).size));
      }
      // the selection may not add up to 150 MB or more
      if (kotlin.collections.CollectionsKt.sumOfLong(sizes) >= UploadSizeChecker.MAX_SIZE_BYTES) {
        TextView tv_desc = (TextView)this.fragment.findViewByIdCached(R.id.tv_desc);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tv_desc, "tv_desc");
        // 150 must match the limit above: MAX_SIZE_BYTES is 150 × 1024 × 1024.
        Object[] formatArgs = {150};
        tv_desc.setText(this.fragment.getResources().getString(R.string.currently_you_can_only_send_up_to_MB_at_once, formatArgs));
        enabled = false;
      }
    } else {
      enabled = false;
    }
    btn_scan.setEnabled(enabled);
    Button btn_scan2 = (Button)this.fragment.findViewByIdCached(R.id.btn_scan);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(btn_scan2, "btn_scan");
    // Reading isEnabled back makes this branch run exactly when enabled was true above.
    if (btn_scan2.isEnabled()) {
      TextView tv_desc = (TextView)this.fragment.findViewByIdCached(R.id.tv_desc);
      tv_desc.setText(R.string.visit_solribex_on_your_desktop_and_scan_the_qr_code);
    }
  }

  public ImageSelectionObserver(ShareImageFragment fragment) {
    this.fragment = fragment;
  }
}
