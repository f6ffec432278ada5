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

/**
 * Turns one (key, files) pair into the upload events for a single job. Each file entry is a pair
 * of a FileInfo and an open InputStream. When the job asks for zipping, every file is first packed
 * into one temporary archive.
 */
public final class ZipFilesMapper<T, R> implements j.b.a.e.Function {
    public final UploadTransformer.UploadOwner transformer;
    public final FirebaseUploader.UploadJob job;
    public final String tag;

    public ZipFilesMapper(UploadTransformer.UploadOwner owner, FirebaseUploader.UploadJob job, String tag) {
        this.transformer = owner;
        this.job = job;
        this.tag = tag;
    }

    @Override
    public Object apply(Object o) throws IOException {
        List files;
        File fileToUpload;
        double sizeInBytes;
        l.Pair keyAndFiles = (l.Pair) o;
        String key = (String) keyAndFiles.first;
        // Zip branch: all inputs are written into one archive in the cache directory. That archive
        // is then uploaded as a single entry named "solribex.zip".
        if (this.job.options.zip) {
            FirebaseUploader api = this.transformer.transformer.api;
            Object second = keyAndFiles.second;
            l.q.b.Intrinsics.checkNotNullExpressionValue(second, "keyAndFiles.second");
            Iterable filesToZip = (List) second;
            File createTempFile = File.createTempFile("prefix", "extension", api.context.getCacheDir());
            l.q.b.Intrinsics.checkNotNullExpressionValue(createTempFile, "file");
            FileOutputStream fileStream = new FileOutputStream(createTempFile);
            // Each level keeps the error it caught before rethrowing, so its finally call gets the
            // error along with the stream. The finally calls run innermost first: entry input,
            // then zip stream, then file stream.
            Throwable fileStreamError = null;
            try {
                ZipOutputStream zipStream = new ZipOutputStream(fileStream);
                Throwable zipStreamError = null;
                try {
                    Iterator iterator = filesToZip.iterator();
                    while (iterator.hasNext()) {
                        l.Pair entry = (l.Pair) iterator.next();
                        Closeable closeable = (Closeable) entry.second;
                        Throwable entryError = null;
                        try {
                            InputStream input = (InputStream) closeable;
                            // The entry name is FileInfo.name as given. Two files with the same
                            // name make putNextEntry throw ZipException, which fails the whole
                            // job.
                            zipStream.putNextEntry(new ZipEntry(((FileInfo) entry.first).name));
                            l.q.b.Intrinsics.checkNotNullParameter(input, "$this$copyTo");
                            l.q.b.Intrinsics.checkNotNullParameter(zipStream, "out");
                            // Copies in 8192-byte chunks until read returns -1. A 20,000-byte file
                            // takes three writes: 8192, 8192 and 3616 bytes.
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
                            j.b.a.i.a.l(closeable, entryError);
                        }
                    }
                } catch (Throwable e) {
                    zipStreamError = e;
                    throw e;
                } finally {
                    j.b.a.i.a.l(zipStream, zipStreamError);
                }
            } catch (Throwable e) {
                fileStreamError = e;
                throw e;
            } finally {
                j.b.a.i.a.l(fileStream, fileStreamError);
            }
            l.q.b.Intrinsics.checkNotNullExpressionValue(createTempFile, "File.createTempFile(\"pre…}\n            }\n        }");
            // The finished archive is reopened for reading. This stream becomes the only upload
            // entry, and its size becomes the progress total.
            FileInputStream file = new FileInputStream(createTempFile);
            sizeInBytes = file.available();
            Uri uri = Uri.EMPTY;
            l.q.b.Intrinsics.checkNotNullExpressionValue(uri, "Uri.EMPTY");
            FileInfo fileInfo = new FileInfo(uri, "solribex.zip", "zip", ".zip", (long) sizeInBytes, true);
            files = j.b.a.i.a.x(new l.Pair<>(fileInfo, file));
            fileToUpload = createTempFile;
        } else {
            Object second = keyAndFiles.second;
            l.q.b.Intrinsics.checkNotNullExpressionValue(second, "keyAndFiles.second");
            Iterable allFiles = (Iterable) second;
            ArrayList<Long> sizes = new ArrayList<>(j.b.a.i.a.m(allFiles, 10));
            for (l.Pair entry : (Iterable<l.Pair>) allFiles) {
                sizes.add(Long.valueOf(((FileInfo) entry.first).size));
            }
            sizeInBytes = l.m.e.n(sizes);
            Object filesList = keyAndFiles.second;
            l.q.b.Intrinsics.checkNotNullExpressionValue(filesList, "keyAndFiles.second");
            files = (List) filesList;
            fileToUpload = new File("");
        }
        FirebaseUploader api2 = this.transformer.transformer.api;
        String tag = this.tag;
        l.q.b.Intrinsics.checkNotNullExpressionValue(key, "key");
        Objects.requireNonNull(api2);
        // One EncryptAndUploadFunction is built per job from the key and tag, and applied to every
        // file entry.
        j.b.a.b.Observable uploads = new j.b.a.f.e.e.l_2<>(files).k(new EncryptAndUploadFunction(api2, key, tag), false, Integer.MAX_VALUE);
        ProgressSumReducer progressSumReducer = ProgressSumReducer.INSTANCE;
        Objects.requireNonNull(uploads);
        // Per-file events are combined by ProgressSumReducer so that progress covers all files of
        // the job.
        j.b.a.b.Observable aggregateProgress = new j.b.a.f.e.e.z<>(uploads, progressSumReducer);
        l.q.b.Intrinsics.checkNotNullExpressionValue(aggregateProgress, "Observable.fromIterable(\u2026 new.third)\n            }");
        j.b.a.b.Observable withHandlers = aggregateProgress.i(j.b.a.f.b.a.d, unnamed.ErrorHandlers.upload, j.b.a.f.b.a.c, j.b.a.f.b.a.c).i(j.b.a.f.b.a.d, j.b.a.f.b.a.d, unnamed.CompletionHandlers.upload, j.b.a.f.b.a.c);
        FirebaseUploader api3 = this.transformer.transformer.api;
        FirebaseUploader.UploadJob job = this.job;
        l.q.b.Intrinsics.checkNotNullExpressionValue(job, "job");
        Objects.requireNonNull(api3);
        // ProgressMapper takes the total computed above, so both branches must set sizeInBytes
        // before this point.
        ProgressMapper progressMapper = new ProgressMapper(sizeInBytes, job);
        j.b.a.b.Observable sends = withHandlers.f(progressMapper);
        j.b.a.b.Observable uploadEvent = sends.f(this.transformer.transformer.api.eventTransformer).i(j.b.a.f.b.a.d, unnamed.ErrorHandlers.events, j.b.a.f.b.a.c, j.b.a.f.b.a.c).i(j.b.a.f.b.a.d, j.b.a.f.b.a.d, unnamed.CompletionHandlers.events, j.b.a.f.b.a.c);
        // TempFileDeleter receives fileToUpload, which is why both branches assign it.
        j.b.a.b.Observable withCleanup = new j.b.a.f.e.e.e<>(uploadEvent, new TempFileDeleter(this, fileToUpload));
        // Errors from the chain are handed to UploadErrorMapper, with this mapper as its owner.
        return new j.b.a.f.e.e.v<>(withCleanup, new UploadErrorMapper(this));
    }
}
