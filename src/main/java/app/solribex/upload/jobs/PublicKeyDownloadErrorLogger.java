/*
 * Logs a failed public-key download at error level under the "FirebaseUploader" tag, writing the
 * throwable's message followed by its full stack trace as text.
 */
package app.solribex.upload.jobs;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class PublicKeyDownloadErrorLogger<T> implements Consumer<Throwable>
{
	public static final PublicKeyDownloadErrorLogger INSTANCE = new PublicKeyDownloadErrorLogger<>();

	@Override
	public void accept(Throwable it)
	{
		Log.e("FirebaseUploader", "Could not download public key: " + it.getMessage() + '\n' + kotlin.ExceptionsKt.stackTraceToString(it));
	}
}
