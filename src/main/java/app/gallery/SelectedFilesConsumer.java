package app.gallery;

import android.content.Context;

import app.solribex.qp.camera.CameraActivity;

import java.util.List;

import l.q.b.f_2;

public final class SelectedFilesConsumer<T> implements j.b.a.e.e {

  public final ShareImageFragment fragment;

  public SelectedFilesConsumer(ShareImageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(Object value) {
    List files = (List) value;
    ShareImageFragment.Listener listener = this.fragment.listener;
    if (listener != null) {
      f_2.d(files, "files");
      listener.onImagesSelected(files);
    } else {
      Context context = this.fragment.n0();
      f_2.d(context, "requireContext()");
      f_2.d(files, "files");
      CameraActivity.launch(context, files);
    }
  }
}
