/*
 * A source that fails every subscriber at once with IllegalArgumentException("No Files") and emits
 * no items; one shared instance serves all uses.
 */
package app.solribex.upload.jobs;

import android.net.Uri;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

public final class NoFilesSource<T> implements ObservableSource<Uri>
{
	public static final NoFilesSource INSTANCE = new NoFilesSource<>();

	@Override
	public final void subscribe(Observer<? super Uri> emitter)
	{
		emitter.onError(new IllegalArgumentException("No Files"));
	}
}
