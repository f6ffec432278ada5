package app.crypto;

import javax.crypto.Cipher;

import l.q.b.f_2;

/**
 * Bundles a cipher with the raw key and IV bytes it was initialised with.
 */
public final class EncryptionContext {

  public final Cipher cipher;
  public final byte[] key;
  public final byte[] iv;

  public EncryptionContext(Cipher cipher, byte[] key, byte[] iv) {
    f_2.e(cipher, "cipher");
    f_2.e(key, "key");
    f_2.e(iv, "iv");
    this.cipher = cipher;
    this.key = key;
    this.iv = iv;
  }
}
