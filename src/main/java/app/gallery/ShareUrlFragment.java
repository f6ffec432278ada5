/*
 * Screen where the user types or receives a URL and taps scan to open CameraActivity with it.
 * onViewCreated prefills the field from the arg_url argument on first creation and sends toolbar
 * up-button taps to back navigation. onStart subscribes two streams into pauseDisposables. Text
 * changes drive the scan button's enabled state, and clicks paired with the latest text launch the
 * camera. Views are looked up through a lazily created id-to-view cache that is emptied when the
 * view is destroyed or the scope is cleared.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableWithLatestFrom;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ShareUrlFragment extends ScopedFragment {
  /**
   * Maps view ids to found views; it is created on the first lookup and emptied, not nulled, on
   * teardown.
   */
  public HashMap viewCache;

  @Override // androidx.fragment.app.Fragment
  public void onDestroyView() {
    super.onDestroyView();
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  @Override // androidx.fragment.app.Fragment
  public void onStart() {
    super.onStart();
    // Both subscriptions go into pauseDisposables inherited from ScopedFragment, and new ones are
    // made each time onStart runs.
    CompositeDisposable compositeDisposable = this.pauseDisposables;
    TextInputEditText et_url = (TextInputEditText) findCachedViewById(R.id.et_url);
    Intrinsics.checkNotNullExpressionValue(et_url, "et_url");
    // RxTextView.textChanges emits the current text on subscribe, so the button state is set at
    // once, not only after the first edit.
    Observable urlNotBlank = RxTextView.textChanges(et_url).map(NotBlankMapper.INSTANCE);
    Consumer enabledConsumer = new Consumer() {
      @Override
      public void accept(Object o) {
        Boolean enabled = (Boolean) o;
        Button btn_scan = (Button) findCachedViewById(R.id.btn_scan);

        Intrinsics.checkNotNullExpressionValue(btn_scan, "btn_scan");
        Intrinsics.checkNotNullExpressionValue(enabled, "it");
        btn_scan.setEnabled(enabled.booleanValue());
      }
    };
    // ON_ERROR_MISSING routes any stream error to RxJavaPlugins as an
    // OnErrorNotImplementedException.
    Consumer<Throwable> errorConsumer = Functions.ON_ERROR_MISSING;
    Action completeAction = Functions.EMPTY_ACTION;
    compositeDisposable.add(urlNotBlank.subscribe(enabledConsumer, errorConsumer, completeAction));
    Button button = (Button) findCachedViewById(R.id.btn_scan);
    Intrinsics.checkNotNullExpressionValue(button, "btn_scan");
    Observable<Unit> clicks = RxView.clicks(button);
    TextInputEditText et_url2 = (TextInputEditText) findCachedViewById(R.id.et_url);
    Intrinsics.checkNotNullExpressionValue(et_url2, "et_url");
    Observable<CharSequence> textChanges = RxTextView.textChanges(et_url2);
    CombineToCharSequence combiner = CombineToCharSequence.INSTANCE;
    // on each click, take the latest url text
    compositeDisposable.add(new ObservableWithLatestFrom(clicks, combiner, textChanges).subscribe(new Consumer() {
      @Override
      public void accept(Object o) {
        CharSequence url = (CharSequence) o;
        Intrinsics.checkNotNullExpressionValue(url, "url");
        // Empty text launches nothing; blank text is also held back earlier, because the button
        // stays disabled then.
        if (url.length() > 0) {
          Context ctx = requireContext();
          Intrinsics.checkNotNullExpressionValue(ctx, "requireContext()");
          String urlString = url.toString();

          Intent intent = new Intent(ctx, CameraActivity.class);
          intent.putExtra("extra_url", urlString);
          ctx.startActivity(intent);
        }
      }
    }, errorConsumer, completeAction));
  }

  @Override // androidx.fragment.app.Fragment
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    Bundle args = getArguments();
    // Prefills only on first creation, so after a restore the EditText keeps its saved text
    // instead of the argument.
    if (args != null && savedInstanceState == null) {
      String url = args.getString("arg_url", "");
      TextInputEditText et_url = (TextInputEditText) findCachedViewById(R.id.et_url);
      et_url.setText(url);
    }
    AppCompatActivity activity = (AppCompatActivity) requireActivity();
    // The activity's toolbar becomes its support action bar so the home and up affordances can be
    // shown.
    MaterialToolbar toolbar = (MaterialToolbar) activity.findViewById(R.id.toolbar);
    activity.setSupportActionBar(toolbar);
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(true);
    }
    ActionBar actionBar2 = activity.getSupportActionBar();
    if (actionBar2 != null) {
      actionBar2.setDisplayHomeAsUpEnabled(true);
    }

    // This lookup goes through the fragment's own view, not the activity's, and sends up-button
    // taps to onBackPressed.
    MaterialToolbar toolbar2 = (MaterialToolbar) findCachedViewById(R.id.toolbar);
    toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        ShareUrlFragment.this.requireActivity().onBackPressed();
      }
    });
  }

  /**
   * Returns null when the fragment has no view. A null result is stored too, but get then returns
   * null, so that id is searched again on the next call.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }

  @Override // androidx.fragment.app.Fragment
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override // androidx.fragment.app.Fragment
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // attachToRoot is false because the fragment manager attaches the returned view itself.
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
