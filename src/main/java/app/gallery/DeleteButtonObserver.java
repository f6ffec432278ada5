package app.gallery;

import app.solribex.solribex.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shows the delete button while the emitted flag is true.
 */
public final class DeleteButtonObserver<T> implements j.b.a.e.e {
  public final ImageSelectFragment fragment;

  @Override
  public void a(Object o) {
    Boolean showDelete = (Boolean) o;
    FloatingActionButton fab_delete = (FloatingActionButton)fragment.findCachedViewById(R.id.fab_delete);
    l.q.b.f_2.d(fab_delete, "fab_delete");
    l.q.b.f_2.d(showDelete, "it");
    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden button still keeps its layout
    // space.
    fab_delete.setVisibility(showDelete.booleanValue() ? 0 : 4);
  }

  public DeleteButtonObserver(ImageSelectFragment fragment) {
    this.fragment = fragment;
  }
}
