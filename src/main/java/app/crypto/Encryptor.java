/*
 * Checks a value against a hex digest and encrypts bytes with an RSA public key. verifyHash runs a
 * Keccak sponge with a 144-byte block and 28-byte output over the value's UTF-8 bytes, using
 * Keccak.permute. It throws SecurityException on a mismatch and returns normally on a match.
 * encrypt hands the cipher setup to the CipherFactory and Base64-encodes the result as text.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.jvm.internal.Intrinsics;

public final class Encryptor {

  public final CipherFactory cipherFactory;

  /**
   * When bit 0 of mask is set, the passed factory is replaced by a new CipherFactory, so null is
   * accepted only in that case.
   */
  public Encryptor(CipherFactory cipherFactory, int mask) {
    if ((mask & 1) != 0) {
      cipherFactory = new CipherFactory();
    }
    Intrinsics.checkNotNullParameter(cipherFactory, "cipherFactory");
    this.cipherFactory = cipherFactory;
  }

  public final void verifyHash(String value, String hash) {
    // Either string being empty counts as a mismatch before any hashing.
    if (value.length() == 0 || hash.length() == 0) {
      throw new SecurityException("Hash does not match public key");
    }
    byte[] message = value.getBytes(kotlin.text.Charsets.UTF_8);
    // Sponge state
    int[] state = new int[200];
    // Initialize
    int[] blockData = new int[message.length];
    for (int i = 0; i < message.length; i++) {
      int mb = message[i];
      // Masking turns signed bytes into 0..255, e.g. byte -1 becomes 255.
      blockData[i] = mb & 0xFF;
    }
    final int size = blockData.length;
    int k = 0;
    int blockSize = 0;
    while (k < size) {
      // Example: 300 bytes absorb as 144 (permute), 144 (permute) and 12, leaving blockSize 12 so
      // padding starts at state[12]. A length that is a multiple of 144 resets blockSize to 0, and
      // padding then starts at state[0].
      blockSize = Math.min(size - k, 144);
      // Absorb
      for (int i = 0; i < blockSize; i++) {
        state[i] ^= blockData[i + k];
      }
      k += blockSize;
      if (blockSize == 144) {
        Keccak.permute(state);
        blockSize = 0;
      }
    }
    // Padding
    state[blockSize] ^= 0x06;
    // The closing pad bit goes on the last byte of the 144-byte block; when blockSize is 143, both
    // pad values XOR into state[143].
    state[143] ^= 0x80;
    // Absorb
    Keccak.permute(state);
    // Squeeze 28 bytes of output
    ArrayList<Byte> mdData = new ArrayList<>();
    int remaining = 28;
    int blockLen = 0;
    // With 28 bytes wanted and a 144-byte block, the loop runs once and never permutes again.
    while (remaining > 0) {
      blockLen = Math.min(remaining, 144);
      for (int i = 0; i < blockLen; i++) {
        // The cast keeps the low 8 bits of each state int.
        mdData.add((byte) state[i]);
      }
      remaining -= blockLen;
      if (remaining > 0) {
        Keccak.permute(state);
      }
    }
    byte[] hashed = new byte[mdData.size()];
    Iterator<Byte> iterator = mdData.iterator();
    int index = 0;
    while (iterator.hasNext()) {
      hashed[index] = iterator.next().byteValue();
      index++;
    }
    // Hex decoding: each pair is parsed in base 16, e.g. "ff" becomes byte -1, and non-hex digits
    // throw NumberFormatException from parseInt. Only a 56-character string can equal the 28-byte
    // digest; any other even length fails Arrays.equals.
    int hashStringLength = hash.length();
    if (hashStringLength % 2 != 0) {
      throw new IllegalArgumentException("Hex string has odd number of characters");
    }
    byte[] newHashed = new byte[hashStringLength / 2];
    for (int i = 0; i < hashStringLength; i += 2) {
      String substring = hash.substring(i, i + 2);
      newHashed[i / 2] = (byte) Integer.parseInt(substring, 16);
    }
    if (!Arrays.equals(hashed, newHashed)) {
      throw new SecurityException("Hash does not match public key");
    }
  }

  /**
   * RSA-OAEP encrypts data with a fresh cipher from the factory and returns it as Base64 text,
   * with Base64.DEFAULT line breaks.
   */
  public final String encrypt(byte[] data, String publicKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    Cipher cipher = this.cipherFactory.createRsaCipher(publicKey);
    byte[] encryptedBytes = Base64.encode(cipher.doFinal(data), Base64.DEFAULT);
    return new String(encryptedBytes, kotlin.text.Charsets.UTF_8);
  }
}
