package app.solribex.qp.home;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import h.b.a.l.i_2;
import h.b.a.l.k_2;
import h.b.a.l.l_2;
import h.b.a.l.w.c.w;
import h.c.a.a.i.s.a;
import h.c.c.v.f0;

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
    public static final int getProgressPercent(f0.b snapshot) {
        long total = snapshot.this$0.m;
        // Dividing as double before scaling keeps precision: 512 of 2048 bytes gives 25, where
        // long division would give 0.
        return total > 0L ? (int) ((double) snapshot.b / total * 100.0) : -1;
    }

    /**
     * Runs the request, following redirects while attempts remain.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(int maxAttempts, TInput input,
            h.c.a.a.h.b<TInput, TResult, TException> function, a<TInput, TResult> retryStrategy) throws TException {
        // When fewer than one attempt is allowed, the request still runs once, with no redirect
        // handling.
        if (maxAttempts < 1) {
            return (TResult) function.a(input);
        }
        Object response;
        do {
            response = function.a(input);
            // Input and response must be the transport request and result types, or these casts
            // throw ClassCastException.
            h.c.a.a.h.d_2.a request = (h.c.a.a.h.d_2.a) input;
            h.c.a.a.h.d_2.b result = (h.c.a.a.h.d_2.b) response;
            URL redirectUrl = result.b;
            if (redirectUrl != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl);
                // The redirected request keeps the original request's other two fields and changes
                // only the URL.
                input = (TInput) new h.c.a.a.h.d_2.a(result.b, request.b, request.c);
            } else {
                input = null;
            }
        } while (input != null && --maxAttempts >= 1);
        return (TResult) response;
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

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream stream, h.b.a.l.u.c0.b arrayPool)
            throws IOException {
        // A null stream gives -1, the same result as when no parser finds an orientation.
        if (stream == null) {
            return -1;
        }
        // The stream needs mark support before reading, so streams without it are wrapped first.
        if (!stream.markSupported()) {
            stream = new w(stream, arrayPool);
        }
        // Sets 5,242,880 bytes (5 MiB) as the amount that can be read before a reset is still
        // possible.
        stream.mark(5242880);
        return getOrientationInternal(parsers, new i_2(stream, arrayPool));
    }

    public static int getOrientationInternal(List<ImageHeaderParser> parsers, k_2 reader) throws IOException {
        int size = parsers.size();
        // Parsers are tried in list order; the first result other than -1 is returned.
        for (int i = 0; i < size; i++) {
            int orientation = reader.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static String getTag(String tag) {
        // Every tag gets this prefix, for example "TransportRuntime.CctTransportBackend".
        return "TransportRuntime." + tag;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream stream,
            h.b.a.l.u.c0.b arrayPool) throws IOException {
        // A null stream reports UNKNOWN instead of throwing.
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new w(stream, arrayPool);
        }
        // Same 5 MiB mark span as getOrientation.
        stream.mark(5242880);
        return getTypeInternal(parsers, new h.b.a.l.f_2(stream));
    }

    public static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, l_2 reader)
            throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.a(parsers.get(i));
            // The first parser that returns a known type decides the result.
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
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
