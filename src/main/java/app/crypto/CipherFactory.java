/*
 * Builds the two ciphers used for hybrid encryption. createRsaCipher turns a PEM-style public key
 * string into an RSA-OAEP cipher ready to encrypt. createSession makes a fresh 256-bit AES-CBC
 * encrypting cipher and returns it in an EncryptionContext with the raw key bytes and the
 * generated IV. The two methods share no state, and each call returns an independent cipher.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CipherFactory {

  public final Cipher createRsaCipher(String publicKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      InvalidKeySpecException, NoSuchPaddingException {
    Intrinsics.checkNotNullParameter(publicKey, "publicKey");
    // The header is removed only when "\n" follows it, and the footer is removed wherever it
    // appears; the false flag makes both matches case-sensitive. The remaining Base64 is decoded
    // as a DER X.509 SubjectPublicKeyInfo structure.
    byte[] decodeKey =
        Base64.decode(StringsKt.replace(StringsKt.replace(publicKey, "-----BEGIN PUBLIC KEY-----\n", "", false),
            "-----END PUBLIC KEY-----", "", false), Base64.DEFAULT);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeKey);
    KeyFactory kf = KeyFactory.getInstance("RSA");
    Intrinsics.checkNotNullExpressionValue(kf, "KeyFactory.getInstance(\"RSA\")");
    PublicKey key = kf.generatePublic(keySpec);
    Intrinsics.checkNotNullExpressionValue(key, "keyFactory.generatePublic(spec)");
    Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
    // Encrypt mode with the OAEP settings from CipherParams.oaepParams, so the returned cipher can
    // only encrypt.
    cipher.init(Cipher.ENCRYPT_MODE, key, CipherParams.oaepParams);
    return cipher;
  }

  public final EncryptionContext createSession()
      throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    KeyGenerator keygen = KeyGenerator.getInstance("AES");
    keygen.init(256);
    SecretKey key = keygen.generateKey();
    Intrinsics.checkNotNullExpressionValue(key, "keygen.generateKey()");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // No IV is passed, so the provider generates one, and getIV reads it back below.
    cipher.init(Cipher.ENCRYPT_MODE, key);
    Intrinsics.checkNotNullExpressionValue(cipher, "cipher");
    byte[] encoded = key.getEncoded();
    Intrinsics.checkNotNullExpressionValue(encoded, "key.encoded");
    byte[] ivParameters = cipher.getIV();
    Intrinsics.checkNotNullExpressionValue(ivParameters, "cipher.iv");
    // The context holds the raw key bytes, and for a 256-bit key getEncoded yields 32 bytes.
    return new EncryptionContext(cipher, encoded, ivParameters);
  }
}
