/*
 * For a job's list of files, it builds a Single that fetches the public key for the captured hash
 * and pairs it with that list as (key, files). Each call builds a new Single through
 * fetchPublicKey.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class UploadPipeline<T, R> implements Function
{
	public final UploadTransformer.JobMapper owner;
	public final String hash;

	public UploadPipeline(UploadTransformer.JobMapper owner, String hash)
	{
		this.owner = owner;
		this.hash = hash;
	}

	@Override
	public Object apply(Object fs)
	{
		// Fetch the public key and pair it with the files
		List files = (List) fs;
		return FirebaseUploader
			.fetchPublicKey(owner.transformer.uploader, hash)
			.map(new KeyedFileMapper<>(files));
	}
}
