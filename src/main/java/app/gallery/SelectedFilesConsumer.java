/*
 * RxJava consumer for the list of Uris emitted when the scan button is clicked. It hands the list
 * to the fragment's Listener when the host implements one; otherwise it opens CameraActivity with
 * the files from the fragment's context.
 */
package app.gallery;

import android.content.Context;

import app.solribex.qp.camera.CameraActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedFilesConsumer<T> implements io.reactivex.rxjava3.functions.Consumer {

  public final ShareImageFragment fragment;

  public SelectedFilesConsumer(ShareImageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(Object value) {
    List files = (List) value;
    // The listener is read on each call, so it reflects the fragment's current attachment.
    ShareImageFragment.Listener listener = this.fragment.listener;
    if (listener != null) {
      Intrinsics.checkNotNullExpressionValue(files, "files");
      listener.onImagesSelected(files);
    } else {
      Context context = this.fragment.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      Intrinsics.checkNotNullExpressionValue(files, "files");
      CameraActivity.launch(context, files);
    }
  }
}
