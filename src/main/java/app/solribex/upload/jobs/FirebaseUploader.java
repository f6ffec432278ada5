/*
 * Holds what the upload pipeline shares: the API client, Firebase storage, the file-info reader
 * and the encryptor, plus value types for jobs, options, errors, events and uploaded files. The
 * constructor builds three transformers that each receive this uploader, and other job classes
 * reach it through owner.transformer.uploader. EncryptAndUploadFunction reads storage and
 * encryptor from here. fetchPublicKey gets the key for a hash on the io scheduler, reports
 * failures to Crashlytics and retries once.
 */
package app.solribex.upload.jobs;

import android.content.Context;
import android.net.Uri;

import app.crypto.Encryptor;
import app.gallery.FileInfoReader;
import app.upload.api.SolribexApi;

import com.google.firebase.storage.FirebaseStorage;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public final class FirebaseUploader
{
	/**
	 * A value type with one flag: equals and hashCode look only at zip, so two instances with the
	 * same flag compare equal.
	 */
	public static final class JobOptions
	{
		public final boolean zip;

		public JobOptions(boolean zip)
		{
			this.zip = zip;
		}

		@Override
		public boolean equals(Object other)
		{
			if(this == other) return true;
			if(!(other instanceof JobOptions)) return false;
			JobOptions opt = (JobOptions) other;
			return zip == opt.zip;
		}

		@Override
		public int hashCode()
		{
			return zip ? 1 : 0;
		}

		@Override
		public String toString()
		{
			return "JobOptions(zip=" + zip + ")";
		}
	}

	public static class UploadJob<T>
	{
		public final String hash;
		public final T payload;
		public final JobOptions options;

		/**
		 * Acts as a default-argument mask: with bit 4 set, the passed options are replaced by
		 * JobOptions(false). For example, defaults 4 with null gives zip false, while defaults 0
		 * keeps whatever was passed, including null.
		 */
		@SuppressWarnings("unchecked")
		public UploadJob(String hash, Object payload, JobOptions options, int defaults)
		{
			// Bit 4 selects the default options
			if((defaults & 4) != 0)
			{
				options = new JobOptions(false);
			}
			this.hash = hash;
			// The cast is unchecked, so a payload of the wrong type fails only later, where it is
			// read as T.
			this.payload = (T) payload;
			this.options = options;
		}

		public UploadJob(String hash, T payload, JobOptions options)
		{
			this.hash = hash;
			this.payload = payload;
			this.options = options;
		}

		/**
		 * The default options (no zip), as the Kotlin callers that pass only hash and payload get.
		 */
		public UploadJob(String hash, T payload)
		{
			this(hash, payload, null, 4);
		}
	}

	public enum UploadError
	{
		FILE_SIZE,

		/* An unknown error occurred. */
		UNKNOWN,

		COULD_NOT_POST_FILE_INFORMATION,
	}

	/**
	 * The constructor is private, so only the classes nested in FirebaseUploader can subclass it;
	 * Started and Completed report 100 and Failed reports 0.
	 */
	public abstract static class UploadEvent
	{
		public final UploadJob<List<Uri>> job;
		public final int progress;

		private UploadEvent(UploadJob<List<Uri>> job, int progress)
		{
			this.job = job;
			this.progress = progress;
		}

		public static final class Finished extends UploadEvent
		{
			public final UploadedFile file;

			public Finished(UploadJob<List<Uri>> job, int progress, UploadedFile file)
			{
				super(job, progress);
				this.file = file;
			}
		}

		public static final class Started extends UploadEvent
		{
			public Started(UploadJob<List<Uri>> job)
			{
				super(job, 100);
			}
		}

		public static final class Progress extends UploadEvent
		{
			public Progress(UploadJob<List<Uri>> job, int progress)
			{
				super(job, progress);
			}
		}

		public static final class Failed extends UploadEvent
		{
			public final Throwable throwable;

			@SuppressWarnings("unchecked")
			public Failed(UploadJob job, UploadError error, Throwable throwable, int defaults)
			{
				super(job, 0);
				// Bit 4 selects the default (no) throwable
				this.throwable = (defaults & 4) != 0 ? null : throwable;
			}

			public Failed(UploadJob<List<Uri>> job, UploadError error, Throwable throwable)
			{
				super(job, 0);
				this.throwable = throwable;
			}
		}

		public static final class Completed extends UploadEvent
		{
			public Completed(UploadJob<List<Uri>> job)
			{
				super(job, 100);
			}
		}
	}

	public final Context context;
	public final SolribexApi solribexApi;
	public final FirebaseStorage storage;
	public final FileInfoReader fileInfoReader;
	public final Encryptor encryptor;

	/**
	 * Uses the default encryptor.
	 */
	public FirebaseUploader(Context context, SolribexApi solribexApi, FirebaseStorage storage, FileInfoReader fileInfoReader)
	{
		// Mask 0x10 with a null encryptor makes the main constructor build Encryptor(null, 1) in
		// its place.
		this(context, solribexApi, storage, fileInfoReader, null, 0x10);
	}

	public FirebaseUploader(
		Context context,
		SolribexApi solribexApi,
		FirebaseStorage storage,
		FileInfoReader fileInfoReader,
		Encryptor encryptor,
		int defaults
	)
	{
		// Bit 0x10 selects the default encryptor
		if((defaults & 0x10) != 0)
		{
			encryptor = new Encryptor(null, 1);
		}
		this.context = context;
		this.solribexApi = solribexApi;
		this.storage = storage;
		this.fileInfoReader = fileInfoReader;
		this.encryptor = encryptor;
		// The transformers are built after every field is assigned, so any of them that reads
		// uploader fields while being constructed sees them set.
		this.eventTransformer = new UploadCompletionTransformer<>(this);
		this.uploadTransformer = new UploadTransformer<>(this);
		this.publicKeyTransformer = new PostUrlTransformer<>(this);
	}

	/**
	 * The constructor rejects null in all three fields, which lets hashCode call hashCode on them
	 * directly.
	 */
	public static final class UploadedFile
	{
		public final String targetLocation;
		public final String encryptedFullName;
		public final String key;

		public UploadedFile(String targetLocation, String encryptedFullName, String key)
		{
			if(targetLocation == null) throw new NullPointerException("targetLocation == null");
			if(encryptedFullName == null) throw new NullPointerException("encryptedFullName == null");
			if(key == null) throw new NullPointerException("key == null");
			this.targetLocation = targetLocation;
			this.encryptedFullName = encryptedFullName;
			this.key = key;
		}

		@Override
		public boolean equals(Object otherObj)
		{
			if(this == otherObj) return true;
			if(!(otherObj instanceof UploadedFile)) return false;
			UploadedFile other = (UploadedFile) otherObj;
			return Objects.equals(targetLocation, other.targetLocation)
				&& Objects.equals(encryptedFullName, other.encryptedFullName)
				&& Objects.equals(key, other.key)
			;
		}

		@Override
		public int hashCode()
		{
			return 31 * (31 * targetLocation.hashCode() + encryptedFullName.hashCode()) + key.hashCode();
		}

		@Override
		public String toString()
		{
			return "UploadedFile(targetLocation=" + targetLocation
				+ ", encryptedFullName=" + encryptedFullName
				+ ", key=" + key + ")";
		}
	}

	public final ObservableTransformer<UploadEvent, UploadEvent> eventTransformer;

	public final ObservableTransformer<UploadJob<List<Uri>>, UploadEvent> uploadTransformer;

	public final ObservableTransformer<UploadJob<String>, Boolean> publicKeyTransformer;

	/**
	 * retry(1) resubscribes once after the first error, so the request runs at most twice and
	 * doOnError reports each failed attempt. subscribeOn(io) moves the request off the caller's
	 * thread.
	 */
	public static final Single fetchPublicKey(FirebaseUploader uploader, String hash)
	{
		return uploader.solribexApi
			.getPublicKey(hash)
			.map(PublicKeyExtractor.INSTANCE)
			.doOnError(PublicKeyErrorReporter.INSTANCE)
			.retry(1L)
			.subscribeOn(Schedulers.io());
	}
}
