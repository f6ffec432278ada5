/*
 * Records a public-key fetch failure in Crashlytics as a non-fatal exception after setting a
 * custom key; fetchPublicKey attaches it with doOnError, so each failed attempt is recorded.
 */
package app.solribex.upload.jobs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class PublicKeyErrorReporter<T> implements Consumer<Throwable>
{
	public static final PublicKeyErrorReporter INSTANCE = new PublicKeyErrorReporter<>();

	@Override
	public void accept(Throwable it)
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.setCustomKey("FirebaseUploader", "Crashed when receiving public key!");
		crashlytics.recordException(it);
	}
}
