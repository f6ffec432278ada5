/*
 * Takes a key and a list of (FileInfo, input stream) pairs and turns them into a stream of upload
 * events for the job. If the job asks for a zip, every stream is copied into one temporary
 * archive, which becomes the only file. Otherwise the files go as they are and their listed sizes
 * are summed. EncryptAndUploadFunction encrypts and uploads each file, ProgressSumReducer sums
 * progress, ProgressMapper scales it against the total size, and the uploader's eventTransformer
 * makes the final events. TempFileDeleter runs when the stream ends, and UploadErrorMapper turns
 * errors into a value.
 */
package app.solribex.upload.jobs;

import android.net.Uri;

import app.gallery.FileInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoFinally;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableScan;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ZipFilesMapper<T, R> implements Function {
    /**
     * Leads through owner.transformer to the uploader, whose context, eventTransformer and other
     * members are used below.
     */
    public final UploadTransformer.JobMapper owner;
    public final FirebaseUploader.UploadJob job;
    /**
     * The job hash passed in by JobMapper. It is forwarded to EncryptAndUploadFunction.
     */
    public final String tag;

    public ZipFilesMapper(UploadTransformer.JobMapper owner, FirebaseUploader.UploadJob job, String tag) {
        this.owner = owner;
        this.job = job;
        this.tag = tag;
    }

    @Override
    public Object apply(Object o) throws IOException {
        List files;
        File fileToUpload;
        double sizeInBytes;
        // The first value is the key string. The second is the list of (FileInfo, input stream)
        // pairs.
        Pair keyAndFiles = (Pair) o;
        String key = (String) keyAndFiles.getFirst();
        // Zip branch: all inputs are written into one archive in the cache directory. That archive
        // is then uploaded as a single entry named "solribex.zip".
        if (this.job.options.zip) {
            FirebaseUploader uploader = this.owner.transformer.uploader;
            Object second = keyAndFiles.getSecond();
            Intrinsics.checkNotNullExpressionValue(second, "keyAndFiles.second");
            Iterable filesToZip = (List) second;
            // The archive goes in the app's cache directory, taken from the uploader's context.
            File tempFile = File.createTempFile("prefix", "extension", uploader.context.getCacheDir());
            Intrinsics.checkNotNullExpressionValue(tempFile, "file");
            FileOutputStream fileStream = new FileOutputStream(tempFile);
            Throwable fileStreamError = null;
            try {
                ZipOutputStream zipStream = new ZipOutputStream(fileStream);
                Throwable zipStreamError = null;
                try {
                    // Each entry's stream is closed by closeFinally after copying, whether the
                    // copy succeeds or throws. On a throw, a close failure is added as suppressed.
                    Iterator iterator = filesToZip.iterator();
                    while (iterator.hasNext()) {
                        Pair entry = (Pair) iterator.next();
                        Closeable closeable = (Closeable) entry.getSecond();
                        Throwable entryError = null;
                        try {
                            InputStream input = (InputStream) closeable;
                            zipStream.putNextEntry(new ZipEntry(((FileInfo) entry.getFirst()).name));
                            // Copies in 8 KB chunks until read returns -1. For example, a
                            // 20,000-byte input is written as 8192, 8192 and 3616 bytes.
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int bytesRead = input.read(buffer);
                                if (bytesRead < 0) {
                                    break;
                                }
                                zipStream.write(buffer, 0, bytesRead);
                            }
                        } catch (Throwable e) {
                            entryError = e;
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(closeable, entryError);
                        }
                    }
                } catch (Throwable e) {
                    zipStreamError = e;
                    throw e;
                } finally {
                    // The zip stream is closed before the outer finally closes fileStream. This
                    // way the archive is finished before the file is read back below.
                    CloseableKt.closeFinally(zipStream, zipStreamError);
                }
            } catch (Throwable e) {
                fileStreamError = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(fileStream, fileStreamError);
            }
            FileInputStream archive = new FileInputStream(tempFile);
            // The archive size comes from available() on a fresh stream. It is used both as the
            // FileInfo size and as the progress total.
            sizeInBytes = archive.available();
            Uri uri = Uri.EMPTY;
            Intrinsics.checkNotNullExpressionValue(uri, "Uri.EMPTY");
            FileInfo fileInfo = new FileInfo(uri, "solribex.zip", "zip", ".zip", (long) sizeInBytes, true);
            // The archive stream replaces all original entries, so exactly one upload runs. The
            // original streams are already closed by now.
            files = CollectionsKt.listOf(new Pair<>(fileInfo, archive));
            fileToUpload = tempFile;
        } else {
            Object second = keyAndFiles.getSecond();
            Intrinsics.checkNotNullExpressionValue(second, "keyAndFiles.second");
            Iterable allFiles = (Iterable) second;
            ArrayList<Long> sizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allFiles, 10));
            for (Pair entry : (Iterable<Pair>) allFiles) {
                sizes.add(Long.valueOf(((FileInfo) entry.getFirst()).size));
            }
            // Sums each FileInfo.size. For example, files of 1,000 and 2,500 bytes give 3,500.0.
            sizeInBytes = CollectionsKt.sumOfLong(sizes);
            Object filesList = keyAndFiles.getSecond();
            Intrinsics.checkNotNullExpressionValue(filesList, "keyAndFiles.second");
            files = (List) filesList;
            // Non-zip jobs have no temporary file. In that case TempFileDeleter receives File("").
            fileToUpload = new File("");
        }
        FirebaseUploader uploader = this.owner.transformer.uploader;
        String tag = this.tag;
        Intrinsics.checkNotNullExpressionValue(key, "key");
        Objects.requireNonNull(uploader);
        // flatMap has no concurrency limit, so all files upload at once and their events
        // interleave.
        Observable uploads = new ObservableFromIterable<>(files).flatMap(new EncryptAndUploadFunction(uploader, key, tag), false, Integer.MAX_VALUE);
        ProgressSumReducer progressSumReducer = ProgressSumReducer.INSTANCE;
        Objects.requireNonNull(uploads);
        // A scan without a seed: the first event passes as is, and each later one is combined with
        // the running value by ProgressSumReducer.
        Observable aggregateProgress = new ObservableScan<>(uploads, progressSumReducer);
        Observable withHandlers = aggregateProgress.doOnError(e -> android.util.Log.e("ZipFilesMapper", "Upload failed", (Throwable) e)).doOnComplete(() -> android.util.Log.d("ZipFilesMapper", "Upload completed"));
        FirebaseUploader.UploadJob job = this.job;
        Intrinsics.checkNotNullExpressionValue(job, "job");
        ProgressMapper progressMapper = new ProgressMapper(sizeInBytes, job);
        Observable sends = withHandlers.compose(progressMapper);
        Observable uploadEvent = sends.compose(this.owner.transformer.uploader.eventTransformer).doOnError(e -> android.util.Log.e("ZipFilesMapper", "Upload events failed", (Throwable) e)).doOnComplete(() -> android.util.Log.d("ZipFilesMapper", "Upload events completed"));
        // doFinally runs once the event stream completes, errors or is disposed.
        Observable withCleanup = new ObservableDoFinally<>(uploadEvent, new TempFileDeleter(this, fileToUpload));
        // Errors from the stream above are replaced by UploadErrorMapper's value. Failures while
        // writing the archive are thrown by apply itself before this stream exists, so they are
        // not mapped here.
        return new ObservableOnErrorReturn<>(withCleanup, new UploadErrorMapper(this));
    }
}
