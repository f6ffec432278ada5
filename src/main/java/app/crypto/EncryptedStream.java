package app.crypto;

import java.io.InputStream;

import l.q.b.f_2;

/**
 * Pairs an input stream with the encrypted key string that goes with it.
 */
public final class EncryptedStream {

  public final InputStream stream;
  public final String encryptedKey;

  public EncryptedStream(InputStream stream, String encryptedKey) {
    f_2.e(stream, "stream");
    f_2.e(encryptedKey, "encryptedKey");
    this.stream = stream;
    this.encryptedKey = encryptedKey;
  }
}
