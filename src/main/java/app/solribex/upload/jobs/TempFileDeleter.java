/*
 * Deletes the temporary file made for a zipped job once the pipeline ends, and does nothing when
 * zip is off. Any exception from delete is printed and not rethrown.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;

public final class TempFileDeleter implements Action
{
	public final ZipFilesMapper owner;
	public final File tempFile;

	public TempFileDeleter(ZipFilesMapper owner, File tempFile)
	{
		this.owner = owner;
		this.tempFile = tempFile;
	}

	@Override
	public final void run()
	{
		if(!owner.job.options.zip) return;
		try
		{
			tempFile.delete();
		} catch(Exception err)
		{
			System.out.println("Temp file could not be deleted: " + err);
		}
	}
}
