/*
 * Holds one picked media entry: its uri, display name, image flag, extension, byte size and a
 * mutable selection flag. It travels between components as a Parcelable. writeToParcel and the
 * nested creator must keep the same field order: uri, name, isImage byte, extension, size,
 * selected byte. The item can also draw its uri into an ImageView through Glide.
 */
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

import com.bumptech.glide.Glide;

import java.util.Objects;

public final class ImageItem
implements Parcelable {
  public static final ImageItemCreator CREATOR = new ImageItemCreator(null);
  /**
   * The only field that is not final.
   */
  public boolean selected;
  public final Uri uri;
  public final String name;
  public final boolean isImage;
  public final String extension;
  /**
   * Byte count; ImageItemFactory stores -1 here when the size is unknown or reported as 0.
   */
  public final long size;

  // Loads the uri into the view with Glide, picking the request manager of the view's host
  // and a transformation matching the view's scale type.
  public final void loadInto(ImageView imageView) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "imageView");
    // centerCrop() is applied on every load, and Glide.with picks the request manager from the
    // view.
    Glide.with(imageView).load(this.uri).centerCrop().into(imageView);
  }

  public ImageItem(Uri uri, String name, boolean isImage, String extension, long size, boolean selected) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extension, "extension");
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
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
    // Booleans are written as single bytes, 1 for true and 0 for false; createFromParcel must read
    // fields back in exactly this order.
    parcel.writeParcelable(this.uri, flags);
    parcel.writeString(this.name);
    parcel.writeByte((byte)(this.isImage ? 1 : 0));
    parcel.writeString(this.extension);
    parcel.writeLong(this.size);
    parcel.writeByte((byte)(this.selected ? 1 : 0));
  }


  public static final class ImageItemCreator
  implements Parcelable.Creator {
    /**
     * The marker parameter is unused; CREATOR passes null.
     */
    public ImageItemCreator(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
      Uri uri = (Uri)parcel.readParcelable(Uri.class.getClassLoader());
      // A missing uri, name or extension in the parcel throws here rather than building a
      // half-filled item.
      kotlin.jvm.internal.Intrinsics.checkNotNull(uri);
      String name = parcel.readString();
      kotlin.jvm.internal.Intrinsics.checkNotNull(name);
      // Any nonzero byte reads back as true.
      byte isImageByte = parcel.readByte();
      boolean selected = false;
      boolean isImage = isImageByte != 0;
      String extension = parcel.readString();
      kotlin.jvm.internal.Intrinsics.checkNotNull(extension);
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
