/*
 * Turns one pair of file info and input stream into an observable of upload progress for that
 * file. It wraps the stream in a CipherInputStream under a new session cipher and seals that
 * session's iv and key with the public key. It encrypts the file name with an RSA cipher built
 * from the same key. It then starts a streaming put under "upload/<hash>/<first 32 characters of
 * the encrypted name>". Task progress events are mapped, summed with scan and tagged with the
 * uploaded-file record, and doFinally closes the encrypted stream on completion, error or
 * disposal.
 */
package app.solribex.upload.jobs;

import android.util.Base64;

import app.crypto.EncryptedStream;
import app.crypto.EncryptionContext;
import app.crypto.Encryptor;
import app.gallery.FileInfo;
import app.upload.tasks.TaskEvent;
import app.upload.tasks.TaskObservable;

import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

public final class EncryptAndUploadFunction<T, R> implements Function
{
	public EncryptAndUploadFunction(FirebaseUploader uploader, String publicKey, String hash)
	{
		this.uploader = uploader;
		this.publicKey = publicKey;
		this.hash = hash;
	}

	public final FirebaseUploader uploader;
	public final String publicKey;
	public final String hash;

	@Override
	public Object apply(Object inp) throws InvalidAlgorithmParameterException, InvalidKeyException,
		NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// The input must be a Pair of FileInfo and InputStream, which is the shape StreamOpener
		// produces; any other type fails here with ClassCastException.
		Pair uriStreamPair = (Pair) inp;
		Encryptor encryptor = uploader.encryptor;
		InputStream input = (InputStream) uriStreamPair.getSecond();

		// Encrypt stream
		encryptor.verifyHash(publicKey, hash);
		// Each file gets a fresh stream cipher. Its iv and key go through ArraysKt.plus and encrypt,
		// and the result is kept beside the stream.
		EncryptionContext encryption = encryptor.cipherFactory.createSession();
		EncryptedStream encStream = new EncryptedStream(
			new CipherInputStream(input, encryption.cipher),
			encryptor.encrypt(ArraysKt.plus(encryption.iv, encryption.key), publicKey)
		);

		// encrypt filename
		String fileName = ((FileInfo) uriStreamPair.getFirst()).name;
		encryptor.verifyHash(publicKey, hash);
		Cipher cipher = encryptor.cipherFactory.createRsaCipher(publicKey);
		// RSA output is raw bytes, so it is Base64-encoded to get text that can be used in a
		// storage path, and the whole encoded string is kept as the full name.
		byte[] encryptedName = Base64.encode(
			cipher.doFinal(fileName.getBytes(StandardCharsets.UTF_8)),
			Base64.DEFAULT
		);
		String name = new String(encryptedName, StandardCharsets.UTF_8);

		// Only the first 32 characters of the encoded name become the object name under the hash
		// folder; the full string and the sealed session key travel with the record.
		FirebaseUploader.UploadedFile file = new FirebaseUploader.UploadedFile(
			name.substring(0, 32),
			name,
			encStream.encryptedKey
		);

		// putStream reads from the cipher stream, so the bytes sent to storage are the cipher
		// output, produced while the upload reads.
		UploadTask uploadTask = uploader
			.storage
			.getReference("upload/" + hash + '/' + file.targetLocation)
			.putStream(encStream.stream);

		return Observable
			.create(new TaskObservable<>(uploadTask))
			.ofType(TaskEvent.Progress.class)
			.map(SizeEntryMapper.INSTANCE)
			.scan(SizeDeltaCombiner.INSTANCE)
			.map(new JobTagMapper<>(file))
			.doFinally(new StreamCloser(encStream));
	}
}
