/*
 * Maps a content Uri to a (FileInfo, InputStream) pair, the input shape EncryptAndUploadFunction
 * expects. It reads the file info first, then opens the stream through the content resolver of the
 * uploader's context. A missing file throws FileNotFoundException and a null stream throws
 * NullPointerException; either one fails the stream.
 */
package app.solribex.upload.jobs;

import android.net.Uri;

import app.gallery.FileInfo;

import io.reactivex.rxjava3.functions.Function;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

import kotlin.Pair;

public final class StreamOpener<T, R> implements Function {

    public final UploadTransformer.JobMapper owner;

    public StreamOpener(UploadTransformer.JobMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object inp) throws FileNotFoundException {
        Uri uri = (Uri) inp;

        FileInfo fileInfo = owner.transformer.uploader.fileInfoReader.readFileInfo(uri);
        InputStream stream = owner.transformer.uploader.context.getContentResolver().openInputStream(uri);
        Objects.requireNonNull(stream);
        return new Pair<>(fileInfo, stream);
    }
}
