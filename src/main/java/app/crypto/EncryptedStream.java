/*
 * Holds an InputStream together with a string named encryptedKey, and rejects null for either.
 */
package app.crypto;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptedStream {

  public final InputStream stream;
  public final String encryptedKey;

  public EncryptedStream(InputStream stream, String encryptedKey) {
    Intrinsics.checkNotNullParameter(stream, "stream");
    Intrinsics.checkNotNullParameter(encryptedKey, "encryptedKey");
    this.stream = stream;
    this.encryptedKey = encryptedKey;
  }
}
