/*
 * Converts summed triples of bytes, task event and uploaded file into upload events whose progress
 * is a percentage of totalBytes.
 */
package app.solribex.upload.jobs;

import app.upload.tasks.TaskEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import kotlin.Triple;

public final class ProgressMapper<Upstream, Downstream> implements ObservableTransformer
{
	public final double totalBytes;

	@SuppressWarnings("unchecked")
	public final FirebaseUploader.UploadJob job;

	public ProgressMapper(double totalBytes, FirebaseUploader.UploadJob job)
	{
		this.totalBytes = totalBytes;
		this.job = job;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final ObservableSource apply(Observable upstream)
	{
		return upstream.map(entry -> {
			Triple triple = (Triple) entry;
			double bytes = ((Number) triple.getFirst()).longValue();
			TaskEvent.Progress event = (TaskEvent.Progress) triple.getSecond();
			FirebaseUploader.UploadedFile file = (FirebaseUploader.UploadedFile) triple.getThird();
			// The value is truncated toward zero, so 512 of 2048 bytes gives 25 and 2047 of 2048
			// gives 99. With totalBytes of 0 the double division yields infinity or NaN, which
			// casts to Integer.MAX_VALUE or 0.
			int progress = (int) (bytes / totalBytes * 100.0);
			// Only a Done event becomes Finished; every other event becomes Progress.
			return event instanceof TaskEvent.Done
				? new FirebaseUploader.UploadEvent.Finished(job, progress, file)
				: new FirebaseUploader.UploadEvent.Progress(job, progress);
		});
	}
}
