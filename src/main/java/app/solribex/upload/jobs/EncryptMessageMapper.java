package app.solribex.upload.jobs;

import android.util.Base64;

import app.crypto.EncryptedString;
import app.crypto.EncryptionContext;
import app.crypto.Encryptor;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts a job's text payload for the recipient's public key. The message is encrypted with the
 * cipher from cipherFactory.createSession(). That cipher's IV and key are then encrypted with the public
 * key.
 */
public final class EncryptMessageMapper<T, R> implements io.reactivex.rxjava3.functions.Function {
    public final PostUrlTransformer.PostUrlRequestOwner owner;
    public final FirebaseUploader.UploadJob job;

    public EncryptMessageMapper(PostUrlTransformer.PostUrlRequestOwner owner, FirebaseUploader.UploadJob job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public Object apply(Object o) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException {
        String publicKey = (String) o;
        Encryptor encryptor = this.owner.transformer.uploader.encryptor;
        // The payload must be a String here; any other payload type fails the cast.
        String message = (String) this.job.payload;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(publicKey, "publicKey");
        String hash = this.job.hash;
        // verifyHash runs before any encryption, so if it throws, nothing is encrypted or
        // returned.
        encryptor.verifyHash(publicKey, hash);
        EncryptionContext encryptionContext = encryptor.cipherFactory.createSession();
        Cipher aes = encryptionContext.cipher;
        // The message bytes and the Base64 text both use this charset, so the reader must decode
        // with it too.
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] bytes = message.getBytes(charset);
        // Base64.DEFAULT breaks the output into lines of 76 characters. A
        // 100-byte ciphertext becomes 136 characters split over two lines.
        byte[] encode = Base64.encode(aes.doFinal(bytes), Base64.DEFAULT);
        String encryptedPayload = new String(encode, charset);
        // The IV is passed first, then the key. The receiver must split them in that order.
        String encryptedSecretKey = encryptor.encrypt(kotlin.collections.ArraysKt.plus(encryptionContext.iv, encryptionContext.key), publicKey);
        return new EncryptedString(encryptedPayload, encryptedSecretKey);
    }
}
