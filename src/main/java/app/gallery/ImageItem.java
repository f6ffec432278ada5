package app.gallery;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import g.n.b.r;

import h.b.a.g_2$a;
import h.b.a.l.w.c.q;
import h.b.a.m.l_2;

import java.util.Objects;

/**
 * One picked file. Size is in bytes, or -1 when unknown, and selected is the only field that can
 * change.
 */
public final class ImageItem
implements Parcelable {
  public static final ImageItemCreator CREATOR = new ImageItemCreator(null);
  public boolean selected;
  public final Uri uri;
  public final String name;
  public final boolean isImage;
  public final String extension;
  public final long size;

  // Loads the uri into the view with Glide, picking the request manager of the view's host
  // and a transformation matching the view's scale type.
  public final void loadInto(ImageView imageView) {
    l.q.b.f_2.e(imageView, "imageView");
    Context context = imageView.getContext();
    Objects.requireNonNull(context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
    l_2 retriever = h.b.a.b.b(context).h_3;
    Objects.requireNonNull(retriever);
    h.b.a.h_2 requestManager;
    if (!h.b.a.r.j_2.g()) {
      Objects.requireNonNull(imageView.getContext(),
          "Unable to obtain a request manager for a view without a Context");
      Activity activity = l_2.a(imageView.getContext());
      if (activity != null) {
        if (activity instanceof g.n.b.e) {
          g.n.b.e fragmentActivity = (g.n.b.e) activity;
          // The shared map is cleared before it is filled and again after the walk, so no views
          // are kept between loads.
          retriever.f.clear();
          l_2.c(fragmentActivity.p().L(), retriever.f);
          View content = fragmentActivity.findViewById(android.R.id.content);
          Fragment fragment = null;
          // Walks up from the image view toward the content view. It stops at the first view that
          // hosts a fragment, or where the parent is not a View.
          for (View current = imageView; !current.equals(content); current = (View) current.getParent()) {
            fragment = retriever.f.getOrDefault(current, null);
            if (fragment != null || !(current.getParent() instanceof View)) {
              break;
            }
          }
          retriever.f.clear();
          // With no enclosing fragment, the request manager of the activity is used.
          if (fragment != null) {
            Objects.requireNonNull(fragment.m(),
                "You cannot start a load on a fragment before it is attached or after it is destroyed");
            if (h.b.a.r.j_2.g()) {
              requestManager = retriever.f(fragment.m().getApplicationContext());
            } else {
              r childManager = fragment.l();
              Context fragmentContext = fragment.m();
              View fragmentView;
              boolean visible;
              // The fragment counts as visible only when D() is true, y is false, and its view is
              // attached to a window with visibility 0 (View.VISIBLE).
              if (fragment.D() && !fragment.y && (fragmentView = fragment.E) != null
                  && fragmentView.getWindowToken() != null && fragment.E.getVisibility() == 0) {
                visible = true;
              } else {
                visible = false;
              }
              requestManager = retriever.k(fragmentContext, childManager, fragment, visible);
            }
          } else {
            requestManager = retriever.g(fragmentActivity);
          }
        } else {
          // Same lookup for framework fragments, using the second map g.
          retriever.g.clear();
          retriever.b(activity.getFragmentManager(), retriever.g);
          View content = activity.findViewById(android.R.id.content);
          android.app.Fragment fragment = null;
          for (View current = imageView; !current.equals(content); current = (View) current.getParent()) {
            fragment = retriever.g.getOrDefault(current, null);
            if (fragment != null || !(current.getParent() instanceof View)) {
              break;
            }
          }
          retriever.g.clear();
          if (fragment == null) {
            requestManager = retriever.e(activity);
          } else {
            if (fragment.getActivity() == null) {
              throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
            }
            if (!h.b.a.r.j_2.g()) {
              FragmentManager childFragmentManager = fragment.getChildFragmentManager();
              requestManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
            } else {
              requestManager = retriever.f(fragment.getActivity().getApplicationContext());
            }
          }
        }
      } else {
        // A context that resolves to no activity falls back to the application context.
        requestManager = retriever.f(imageView.getContext().getApplicationContext());
      }
    } else {
      requestManager = retriever.f(imageView.getContext().getApplicationContext());
    }
    Objects.requireNonNull(requestManager);
    h.b.a.g_2 requestBuilder = new h.b.a.g_2(requestManager.b, requestManager, Drawable.class, requestManager.c);
    requestBuilder.G = this.uri;
    requestBuilder.J = true;
    h.b.a.l.w.c.l_2 downsampleStrategy = h.b.a.l.w.c.l_2.c;
    h.b.a.g_2 scaledBuilder = (h.b.a.g_2) requestBuilder.r(downsampleStrategy, new h.b.a.l.w.c.i_2());
    Objects.requireNonNull(scaledBuilder);
    h.b.a.r.j_2.a();
    h.b.a.p.a options = scaledBuilder;
    // options starts as scaledBuilder and is replaced only for the mapped scale types. Any other
    // scale type keeps it unchanged.
    if (!h.b.a.p.a.g(scaledBuilder.b, 2048) && scaledBuilder.o && imageView.getScaleType() != null) {
      switch (g_2$a.$SwitchMap$android$widget$ImageView$ScaleType[imageView.getScaleType().ordinal()]) {
        case 1:
          options = scaledBuilder.c_4().i(downsampleStrategy, new h.b.a.l.w.c.i_2());
          break;
        case 2:
          options = scaledBuilder.c_4().i(h.b.a.l.w.c.l_2.b, new h.b.a.l.w.c.j_2());
          options.z = true;
          break;
        case 3:
        case 4:
        case 5:
          options = scaledBuilder.c_4().i(h.b.a.l.w.c.l_2.a, new q());
          options.z = true;
          break;
        case 6:
          options = scaledBuilder.c_4().i(h.b.a.l.w.c.l_2.b, new h.b.a.l.w.c.j_2());
          options.z = true;
          break;
        default:
          break;
      }
    }
    h.b.a.d_2 glideContext = scaledBuilder.E;
    Class transcodeClass = scaledBuilder.D;
    Objects.requireNonNull(glideContext.c);
    h.b.a.p.h.e target;
    // The target depends on the transcode class. This builder was made for Drawable, so the
    // Drawable branch is taken, and any other class throws.
    if (Bitmap.class.equals(transcodeClass)) {
      target = new h.b.a.p.h.b(imageView);
    } else {
      if (!Drawable.class.isAssignableFrom(transcodeClass)) {
        throw new IllegalArgumentException("Unhandled class: " + transcodeClass
            + ", try .as*(Class).transcode(ResourceTranscoder)");
      }
      target = new h.b.a.p.h.d_2(imageView);
    }
    scaledBuilder.w(target, null, options, h.b.a.r.e.a);
  }

  public ImageItem(Uri uri, String name, boolean isImage, String extension, long size, boolean selected) {
    l.q.b.f_2.e(uri, "uri");
    l.q.b.f_2.e(name, "name");
    l.q.b.f_2.e(extension, "extension");
    this.uri = uri;
    this.name = name;
    this.isImage = isImage;
    this.extension = extension;
    this.size = size;
    this.selected = selected;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    l.q.b.f_2.e(parcel, "parcel");
    // The write order must match the read order in createFromParcel: uri, name, isImage,
    // extension, size, selected. Each boolean takes one byte, 1 or 0.
    parcel.writeParcelable(this.uri, flags);
    parcel.writeString(this.name);
    parcel.writeByte((byte)(this.isImage ? 1 : 0));
    parcel.writeString(this.extension);
    parcel.writeLong(this.size);
    parcel.writeByte((byte)(this.selected ? 1 : 0));
  }


  public static final class ImageItemCreator
  implements Parcelable.Creator {
    public ImageItemCreator(l.q.b.e marker) {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
      l.q.b.f_2.e(parcel, "parcel");
      Uri uri = (Uri)parcel.readParcelable(Uri.class.getClassLoader());
      l.q.b.f_2.c(uri);
      String name = parcel.readString();
      l.q.b.f_2.c(name);
      l.q.b.f_2.d(name, "parcel.readString()!!");
      // Any nonzero byte reads back as true.
      byte isImageByte = parcel.readByte();
      boolean selected = false;
      boolean isImage = isImageByte != 0;
      String extension = parcel.readString();
      l.q.b.f_2.c(extension);
      l.q.b.f_2.d(extension, "parcel.readString()!!");
      long size = parcel.readLong();
      byte selectedByte = parcel.readByte();
      if (selectedByte != 0) {
        selected = true;
      }
      return new ImageItem(uri, name, isImage, extension, size, selected);
    }

    @Override
    public Object[] newArray(int size) {
      return new ImageItem[size];
    }
  }
}
