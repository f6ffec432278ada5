/*
 * Shows one of four intro steps, chosen by the integer argument "arg_page". After the layout is
 * inflated, onViewCreated maps the page number to a screenshot, a title and an icon, and sets them
 * on views fetched through a per-fragment id-to-view map. Page 2 also gets a hint text. The map is
 * emptied when the view is destroyed, so a recreated layout is searched again.
 */
package app.onboarding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.solribex.solribex.R;

import java.util.HashMap;

public final class IntroPageFragment extends Fragment {
  /**
   * Maps view ids to views in the current layout, and findCachedViewById creates it on first use.
   */
  public HashMap viewCache;
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    HashMap cache = viewCache;
    if (cache != null) {
      // Without this, a recreated view would be served references into the destroyed layout.
      cache.clear();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_intro_page, container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      // getInt returns 0 when the key is absent, so a bundle without arg_page shows the first
      // step.
      int page = arguments.getInt("arg_page");
      
      Integer imageRes;
      switch (page) {
        case 0:
          imageRes = R.drawable.screenshot1_choose;
          break;
        case 1:
          imageRes = R.drawable.screenshot2_share;
          break;
        case 2:
          imageRes = R.drawable.screenshot3_scan_qr_code;
          break;
        case 3:
          imageRes = R.drawable.screenshot4_transfer;
          break;
        default:
          // A page outside 0 to 3 leaves the layout's own image, and likewise its title and icon
          // below.
          imageRes = null;
          break;
      }
      if (imageRes != null) {
        ((ImageView) findCachedViewById(R.id.iv_image)).setImageResource(imageRes.intValue());
      }
      
      Integer titleRes;
      switch (page) {
        case 0:
          titleRes = R.string.choose_what_to_send;
          break;
        case 1:
          titleRes = R.string.share_with_solribex;
          break;
        case 2:
          titleRes = R.string.scan_qr_code_on_receiving_device;
          break;
        case 3:
          titleRes = R.string.files_are_transferred_automatically;
          break;
        default:
          titleRes = null;
          break;
      }
      if (titleRes != null) {
        ((TextView) findCachedViewById(R.id.tv_title)).setText(titleRes.intValue());
      }
      
      Integer iconRes;
      switch (page) {
        case 0:
          iconRes = R.drawable.ic_check_circle_24dp;
          break;
        case 1:
          iconRes = R.drawable.ic_share_black_round_24dp;
          break;
        case 2:
          iconRes = R.drawable.ic_qr_code_scanner_round;
          break;
        case 3:
          iconRes = R.drawable.ic_send_round;
          break;
        default:
          iconRes = null;
          break;
      }
      if (iconRes != null) {
        findCachedViewById(R.id.ic_title).setBackgroundResource(iconRes.intValue());
      }
      
      // For example, page 2 gets screenshot3_scan_qr_code, the QR scanner icon and this extra
      // hint, while other pages keep the layout's hint.
      if (page == 2) {
        ((TextView) findCachedViewById(R.id.tv_hint)).setText(R.string.qr_code_on_solribex_app);
      }
    }
  }
  
  // Looks a view up once and caches it until the view is destroyed
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      View root = getView();
      // This happens before onCreateView or after the view is gone, and nothing is cached then.
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
  
  public IntroPageFragment() {
    super();
  }
}
