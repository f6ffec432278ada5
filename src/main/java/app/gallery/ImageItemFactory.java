/*
 * Turns a list of content uris into unselected ImageItem objects. Name, type and extension come
 * from FileInfoReader, and the byte size comes from one content resolver query per uri. Output
 * order matches input order.
 */
package app.gallery;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class ImageItemFactory {
  public final FileInfoReader fileInfoReader;

  public final List<ImageItem> buildItems(List<? extends Uri> uris) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uris, "uris");
    // The capacity is the list size, or 10 if the input is not a Collection.
    ArrayList<ImageItem> arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(uris, 10));
    for (Uri uri : uris) {
      FileInfo fileInfo = this.fileInfoReader.readFileInfo(uri);
      String name = fileInfo.name;
      // A case-sensitive substring test, so a type such as image/png marks the item as an image.
      boolean isImage = kotlin.text.StringsKt.contains(fileInfo.type, "image", false);
      String extension = fileInfo.extension;
      Cursor cursor = this.fileInfoReader.context.getContentResolver().query(uri, null, null, null, null);
      // -1 when the size is unknown
      long size;
      // A null or empty cursor means the size stays unknown.
      if (cursor != null && cursor.moveToFirst()) {
        size = cursor.getLong(cursor.getColumnIndex("_size"));
        cursor.close();
        // A reported size of 0 is treated as unknown and stored as -1.
        if (size == 0L) {
          size = -1L;
        }
      } else {
        if (cursor != null) {
          cursor.close();
        }
        size = -1L;
      }
      ImageItem item = new ImageItem(uri, name, isImage, extension, size, false);
      arrayList.add(item);
    }
    return arrayList;
  }

  public ImageItemFactory(FileInfoReader fileInfoReader) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileInfoReader, "fileInfoReader");
    this.fileInfoReader = fileInfoReader;
  }
}
