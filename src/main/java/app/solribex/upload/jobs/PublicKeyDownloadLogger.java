/*
 * Logs at debug level that the public key arrived; the received (key, files) pair is ignored, so
 * neither the key nor the files are written to the log.
 */
package app.solribex.upload.jobs;

import android.net.Uri;
import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import kotlin.Pair;

public final class PublicKeyDownloadLogger<T> implements Consumer<Pair<String, List<Uri>>>
{
	public static final PublicKeyDownloadLogger INSTANCE = new PublicKeyDownloadLogger<>();

	@Override
	public void accept(Pair<String, List<Uri>> it)
	{
		Log.d("FirebaseUploader", "Public key downloaded");
	}
}
