/*
 * Pairs a fetched public key with the file list captured at construction, giving (key, files) to
 * the next stage.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import kotlin.Pair;

public final class KeyedFileMapper<T, R> implements Function
{
	public final List files;

	public KeyedFileMapper(List files)
	{
		this.files = files;
	}

	@Override
	public Object apply(Object pubKey)
	{
		return new Pair<>((String) pubKey, files);
	}
}
