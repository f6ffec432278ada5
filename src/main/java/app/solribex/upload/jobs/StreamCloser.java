/*
 * Closes the encrypted upload stream when the progress observable ends; closing the
 * CipherInputStream also closes the source stream, and any exception from close is swallowed.
 */
package app.solribex.upload.jobs;

import app.crypto.EncryptedStream;

import io.reactivex.rxjava3.functions.Action;

public final class StreamCloser implements Action
{
	public final EncryptedStream stream;

	public StreamCloser(EncryptedStream stream)
	{
		this.stream = stream;
	}

	@Override
	public final void run()
	{
		try
		{
			stream.stream.close();
		} catch(Exception e)
		{
		}
	}
}
