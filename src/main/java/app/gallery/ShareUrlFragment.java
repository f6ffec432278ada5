package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.solribex.qp.home.ScopedFragment;
import app.solribex.qp.camera.CameraActivity;
import app.solribex.solribex.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import j.b.a.f.e.e.f0;

import java.util.HashMap;

/**
 * Lets the user enter a URL and opens the camera with it when the scan button is clicked.
 */
public final class ShareUrlFragment extends ScopedFragment {
  public HashMap viewCache;

  @Override // androidx.fragment.app.Fragment
  public void S() {
    super.S();
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  @Override // androidx.fragment.app.Fragment
  public void e0() {
    this.C = true;
    j.b.a.c.a compositeDisposable = this.disposables;
    TextInputEditText et_url = (TextInputEditText) findCachedViewById(R.id.et_url);
    l.q.b.f_2.d(et_url, "et_url");
    l.q.b.f_2.f(et_url, "$this$textChanges");
    // The scan button is enabled exactly while the URL text is not blank.
    j.b.a.b.j_2 urlNotBlank = new h.d.a.c.a(et_url).n(NotBlankMapper.INSTANCE);
    j.b.a.e.e enabledConsumer = new j.b.a.e.e() {
      @Override
      public void a(Object o) {
        Boolean enabled = (Boolean) o;
        Button btn_scan = (Button) findCachedViewById(R.id.btn_scan);

        l.q.b.f_2.d(btn_scan, "btn_scan");
        l.q.b.f_2.d(enabled, "it");
        btn_scan.setEnabled(enabled.booleanValue());
      }
    };
    j.b.a.e.e<Throwable> errorConsumer = j.b.a.f.b.a.e;
    j.b.a.e.a completeAction = j.b.a.f.b.a.c;
    // Both subscriptions go into disposables, so they end when it is cleared and are not held past
    // the fragment's scope.
    compositeDisposable.c(urlNotBlank.p(enabledConsumer, errorConsumer, completeAction));
    Button button = (Button) findCachedViewById(R.id.btn_scan);
    l.q.b.f_2.d(button, "btn_scan");
    l.q.b.f_2.f(button, "$this$clicks");
    h.d.a.b.a clicks = new h.d.a.b.a(button);
    TextInputEditText et_url2 = (TextInputEditText) findCachedViewById(R.id.et_url);
    l.q.b.f_2.d(et_url2, "et_url");
    l.q.b.f_2.f(et_url2, "$this$textChanges");
    h.d.a.c.a textChanges = new h.d.a.c.a(et_url2);
    CombineToCharSequence combiner = CombineToCharSequence.INSTANCE;
    // on each click, take the latest url text
    compositeDisposable.c(new f0(clicks, combiner, textChanges).p(new j.b.a.e.e() {
      @Override
      public void a(Object o) {
        CharSequence url = (CharSequence) o;
        l.q.b.f_2.d(url, "url");
        // Empty text starts nothing.
        if (url.length() > 0) {
          Context ctx = n0();
          l.q.b.f_2.d(ctx, "requireContext()");
          String urlString = url.toString();

          l.q.b.f_2.e(ctx, "context");
          l.q.b.f_2.e(urlString, "url");
          Intent intent = new Intent(ctx, CameraActivity.class);
          // The camera activity gets the URL under the key "extra_url".
          intent.putExtra("extra_url", urlString);
          ctx.startActivity(intent);
        }
      }
    }, errorConsumer, completeAction));
  }

  @Override // androidx.fragment.app.Fragment
  public void g0(View view, Bundle savedInstanceState) {
    l.q.b.f_2.e(view, "view");
    Bundle args = this.f;
    // Prefills only on first creation, so a restored state keeps the text the user had instead of
    // the argument.
    if (args != null && savedInstanceState == null) {
      // A missing argument leaves the field empty.
      String url = args.getString("arg_url", "");
      TextInputEditText et_url = (TextInputEditText) findCachedViewById(R.id.et_url);
      et_url.setText(url);
    }
    g.b.c.g_2 activity = (g.b.c.g_2) m0();
    MaterialToolbar toolbar = (MaterialToolbar) activity.findViewById(R.id.toolbar);
    // The fragment's own toolbar becomes the activity's action bar; it may still be absent, hence
    // the null checks.
    activity.u().x(toolbar);
    g.b.c.a actionBar = activity.v();
    if (actionBar != null) {
      actionBar.n(true);
    }
    g.b.c.a actionBar2 = activity.v();
    if (actionBar2 != null) {
      actionBar2.m(true);
    }

    MaterialToolbar toolbar2 = (MaterialToolbar) findCachedViewById(R.id.toolbar);
    toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // The toolbar's navigation icon behaves like the back button.
        ShareUrlFragment.this.m0().onBackPressed();
      }
    });
  }

  /**
   * Returns null while the fragment has no view. A view not found is stored as null and searched
   * again on the next call.
   */
  public View findCachedViewById(int i) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(i));
    if (view == null) {
      View view2 = this.E;
      if (view2 == null) {
        return null;
      }
      view = view2.findViewById(i);
      this.viewCache.put(Integer.valueOf(i), view);
    }
    return view;
  }

  @Override // androidx.fragment.app.Fragment
  public void N(Bundle savedInstanceState) {
    super.N(savedInstanceState);
  }

  @Override // androidx.fragment.app.Fragment
  public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    l.q.b.f_2.e(inflater, "inflater");
    return inflater.inflate(R.layout.fragment_share_url, container, false);
  }

  @Override
  public void onScopeCleared() {
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }
}
