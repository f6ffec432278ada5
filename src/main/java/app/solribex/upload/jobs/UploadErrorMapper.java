/*
 * Turns an upload error of the owner's job into a Failed event with UNKNOWN that carries the
 * throwable, so the failure can be emitted as an event.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.functions.Function;

public final class UploadErrorMapper<T, R> implements Function
{
	public final ZipFilesMapper owner;

	public UploadErrorMapper(ZipFilesMapper owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object apply(Object e)
	{
		return new FirebaseUploader.UploadEvent.Failed(
			owner.job,
			FirebaseUploader.UploadError.UNKNOWN,
			(Throwable) e
		);
	}
}
