package app.crypto;

import l.q.b.f_2;

/**
 * Pairs a string with the encrypted key string that goes with it.
 */
public final class EncryptedString {

  public final String string;
  public final String encryptedKey;

  public EncryptedString(String string, String encryptedKey) {
    f_2.e(string, "string");
    f_2.e(encryptedKey, "encryptedKey");
    this.string = string;
    this.encryptedKey = encryptedKey;
  }
}
