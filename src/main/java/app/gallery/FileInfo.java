/*
 * Value object describing a content Uri: its name, MIME type, extension, size and whether it was
 * read successfully. equals, hashCode and toString all cover the same six fields, so two instances
 * read from the same Uri with the same results compare equal.
 */
package app.gallery;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class FileInfo {

  public final Uri uri;
  public final String name;
  public final String type;
  public final String extension;
  public final long size;
  public final boolean isValid;

  public FileInfo(Uri uri, String name, String type, String extension, long size, boolean isValid) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(type, "type");
    Intrinsics.checkNotNullParameter(extension, "extension");
    this.uri = uri;
    this.name = name;
    this.type = type;
    this.extension = extension;
    this.size = size;
    this.isValid = isValid;
  }

  @Override
  public boolean equals(Object other) {
    // Same reference is equal at once; otherwise every field must match, with size and isValid
    // compared by value.
    if (this != other) {
      if (other instanceof FileInfo) {
        FileInfo fileInfo = (FileInfo) other;
        if (Intrinsics.areEqual(this.uri, fileInfo.uri) && Intrinsics.areEqual(this.name, fileInfo.name) &&
            Intrinsics.areEqual(this.type, fileInfo.type) && Intrinsics.areEqual(this.extension, fileInfo.extension)
            && this.size == fileInfo.size && this.isValid == fileInfo.isValid) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier chain in field order; the null checks yield 0 for a missing field
    // even though the constructor forbids nulls.
    Uri uriValue = this.uri;
    int itemHash = 0;
    int hash = (uriValue != null ? uriValue.hashCode() : 0) * 31;
    String nameValue = this.name;
    int nameHash = nameValue != null ? nameValue.hashCode() : 0;
    int hash2 = (hash + nameHash) * 31;
    String typeValue = this.type;
    int typeHash = typeValue != null ? typeValue.hashCode() : 0;
    int hash3 = (hash2 + typeHash) * 31;
    String extensionValue = this.extension;
    if (extensionValue != null) {
      itemHash = extensionValue.hashCode();
    }
    // Long.hashCode folds the two halves with XOR, so the placeholder size -1 hashes to 0; isValid
    // then adds 1 or 0.
    int hash4 = (((hash3 + itemHash) * 31) + Long.hashCode(this.size)) * 31;
    return hash4 + (this.isValid ? 1 : 0);
  }

  @Override
  public String toString() {
    // Produces e.g. "FileInfo(uri=..., name=a.jpg, type=image/jpeg, extension=jpg, size=1024,
    // isValid=true)".
    StringBuilder builder = new StringBuilder().append("FileInfo(uri=");
    builder.append(this.uri);
    builder.append(", name=");
    builder.append(this.name);
    builder.append(", type=");
    builder.append(this.type);
    builder.append(", extension=");
    builder.append(this.extension);
    builder.append(", size=");
    builder.append(this.size);
    builder.append(", isValid=");
    builder.append(this.isValid);
    builder.append(")");
    return builder.toString();
  }
}
