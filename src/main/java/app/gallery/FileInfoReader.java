/*
 * Reads a content Uri's metadata through the ContentResolver into a FileInfo. The first row of a
 * provider query supplies the display name and size. getType supplies the MIME type, and
 * MimeTypeMap maps it to an extension, with fallbacks for unknown values.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import kotlin.jvm.internal.Intrinsics;

public final class FileInfoReader {

  public final Context context;
  /**
   * The process-wide MimeTypeMap, fetched once per reader.
   */
  public final MimeTypeMap mimeTypeMap;

  public FileInfoReader(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
    this.mimeTypeMap = MimeTypeMap.getSingleton();
  }

  /**
   * Reads display name and size from the provider. A null or empty cursor yields an invalid
   * placeholder with Uri.EMPTY, empty strings and size -1.
   */
  public final FileInfo readFileInfo(Uri file) {
    Intrinsics.checkNotNullParameter(file, "file");
    FileInfo fileInfo;
    Cursor cursor = this.context.getContentResolver().query(file, null, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      // Only the first row is read, and the cursor is closed before the type lookup that follows.
      long size = cursor.getLong(cursor.getColumnIndex("_size"));
      String name = cursor.getString(cursor.getColumnIndex("_display_name"));
      Intrinsics.checkNotNullExpressionValue(name, "it.getString(it.getColum…bleColumns.DISPLAY_NAME))");
      cursor.close();
      String type = this.context.getContentResolver().getType(file);
      if (type == null) {
        type = "";
      }
      // An unknown type becomes "" and any unmapped type leaves the extension as "---".
      String extension = this.mimeTypeMap.getExtensionFromMimeType(type);
      if (extension == null) {
        extension = "---";
      }
      // An unknown size of 0 is reported as -1
      long fileSize = size == 0 ? -1L : size;
      // Entries that came through the query branch are marked valid, even when size or type are
      // unknown.
      fileInfo = new FileInfo(file, name, type, extension, fileSize, true);
    } else {
      if (cursor != null) {
        cursor.close();
      }
      Uri uriEmpty = Uri.EMPTY;
      Intrinsics.checkNotNullExpressionValue(uriEmpty, "Uri.EMPTY");
      fileInfo = new FileInfo(uriEmpty, "", "", "", -1L, false);
    }
    return fileInfo;
  }
}
