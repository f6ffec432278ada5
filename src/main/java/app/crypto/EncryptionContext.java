/*
 * Bundles an initialised Cipher with the raw key bytes and IV it uses; all three must be non-null.
 */
package app.crypto;

import javax.crypto.Cipher;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptionContext {

  public final Cipher cipher;
  public final byte[] key;
  public final byte[] iv;

  public EncryptionContext(Cipher cipher, byte[] key, byte[] iv) {
    Intrinsics.checkNotNullParameter(cipher, "cipher");
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(iv, "iv");
    this.cipher = cipher;
    this.key = key;
    this.iv = iv;
  }
}
