/*
 * Holds a string together with a second string named encryptedKey, and rejects null for both.
 */
package app.crypto;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptedString {

  public final String string;
  public final String encryptedKey;

  public EncryptedString(String string, String encryptedKey) {
    Intrinsics.checkNotNullParameter(string, "string");
    Intrinsics.checkNotNullParameter(encryptedKey, "encryptedKey");
    this.string = string;
    this.encryptedKey = encryptedKey;
  }
}
