package app.solribex.qp.home;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.Retries;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Media utility helpers.
 */
public final class MediaUtils {

    /**
     * Upload progress in percent, or -1 if the total size is unknown.
     */
    public static final int getProgressPercent(UploadTask.TaskSnapshot snapshot) {
        long total = snapshot.getTotalByteCount();
        // Dividing as double before scaling keeps precision: 512 of 2048 bytes gives 25, where
        // long division would give 0.
        return total > 0L ? (int) ((double) snapshot.getBytesTransferred() / total * 100.0) : -1;
    }

    /**
     * Runs the request, retrying with the strategy's next input while attempts remain.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(int maxAttempts, TInput input,
            Function<TInput, TResult, TException> function, RetryStrategy<TInput, TResult> retryStrategy) throws TException {
        // When fewer than one attempt is allowed, the request still runs once, with no retry
        // handling.
        return Retries.retry(maxAttempts, input, function, retryStrategy);
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void logDebug(String tag, String format, Object arg) {
        Log.d(getTag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(getTag(tag), String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(getTag(tag), message, error);
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool arrayPool)
            throws IOException {
        // A null stream gives -1, the same result as when no parser finds an orientation.
        return ImageHeaderParserUtils.getOrientation(parsers, stream, arrayPool);
    }

    public static String getTag(String tag) {
        // Every tag gets this prefix, for example "TransportRuntime.CctTransportBackend".
        return "TransportRuntime." + tag;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream stream,
            ArrayPool arrayPool) throws IOException {
        // A null stream reports UNKNOWN instead of throwing.
        return ImageHeaderParserUtils.getType(parsers, stream, arrayPool);
    }

    public static void logInfo(String tag, String message) {
        Log.i(getTag(tag), message);
    }

    /**
     * Detects if the uri is supported by MediaStore.
     *
     * @param uri the {@link Uri} to test
     *
     * @return {@code true} if the URI is a MediaStore URI ({@code content://media/}) else {@code false}.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        // Null-safe: true only for the content scheme combined with the MediaStore authority.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Checks the thumbnail size.
     *
     * @param width  the width to use.
     * @param height the height to use.
     *
     * @return {@code true} if the thumbnail is considered small, else {@code false}.
     */
    public static boolean isThumbnailSize(int width, int height) {
        // Integer.MIN_VALUE is excluded explicitly because it would otherwise pass the <= checks.
        // For example, 512x384 counts as a thumbnail and 513x384 does not.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE &&
                width <= 512 && height <= 384;
    }

    /**
     * Interleave two strings by merging them character by character.
     *
     * @param base  main string
     * @param merge string used to merge with base
     *
     * @return interleaved string if successful.
     *
     * For example, -
     * interleave("abc","12") > a1b2c
     */
    public static String interleave(String base, String merge) {
        int diff = base.length() - merge.length();
        // base must be the same length as merge or one character longer. ("ab","12") gives a1b2,
        // and ("a","12") throws.
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder stringBuilder = new StringBuilder(base.length() + merge.length());
        for (int i = 0; i < base.length(); i++) {
            stringBuilder.append(base.charAt(i));
            // Skips the merge character on the last index when base is one character longer.
            if (merge.length() > i) {
                stringBuilder.append(merge.charAt(i));
            }
        }
        return stringBuilder.toString();
    }
}
