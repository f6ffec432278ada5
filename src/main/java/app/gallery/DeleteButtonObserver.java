/*
 * Shows or hides the fragment's delete button for each Boolean it receives.
 */
package app.gallery;

import android.view.View;

import app.solribex.solribex.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class DeleteButtonObserver<T> implements io.reactivex.rxjava3.functions.Consumer {
  public final ShareImageFragment fragment;

  @Override
  public void accept(Object o) {
    Boolean showDelete = (Boolean) o;
    // The button is looked up through the fragment's view cache on every emission.
    FloatingActionButton fab_delete = (FloatingActionButton)fragment.findViewByIdCached(R.id.fab_delete);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fab_delete, "fab_delete");
    // A null emission fails this check before any visibility change.
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(showDelete, "it");
    // INVISIBLE rather than GONE, so the hidden button still keeps its layout
    // space.
    fab_delete.setVisibility(showDelete.booleanValue() ? View.VISIBLE : View.INVISIBLE);
  }

  public DeleteButtonObserver(ShareImageFragment fragment) {
    this.fragment = fragment;
  }
}
