/*
 * Checks the edge cases of MediaUtils' static helpers in a single test. It runs under Robolectric
 * so android.net.Uri works on the JVM. The image header checks pass Glide's
 * DefaultImageHeaderParser a short in-memory JPEG header and a fresh LruArrayPool for every call,
 * since each call consumes its stream.
 */
package app.solribex.qp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    /** A JPEG start whose EXIF segment holds orientation 6 (rotate 90). */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};

    @Test
    public void helpersKeepTheirRules() throws Exception {
        // Characters alternate starting with the first string. Equal lengths give "a1b2", and a
        // first string one longer gives "a1b2c". A first string shorter than the second is
        // rejected.
        assertEquals("a1b2c", MediaUtils.interleave("abc", "12"));
        assertEquals("a1b2", MediaUtils.interleave("ab", "12"));
        assertThrows(IllegalArgumentException.class, () -> MediaUtils.interleave("a", "12"));

        // 512 by 384 passes and 513 by 384 fails. A width of Integer.MIN_VALUE must fail too, not
        // slip through as a small number.
        assertTrue(MediaUtils.isThumbnailSize(512, 384));
        assertFalse(MediaUtils.isThumbnailSize(513, 384));
        assertFalse(MediaUtils.isThumbnailSize(Integer.MIN_VALUE, 10));

        // Only URIs under the media authority count; another authority and null both give false.
        assertTrue(MediaUtils.isMediaStoreUri(Uri.parse("content://media/external/images/media/7")));
        assertFalse(MediaUtils.isMediaStoreUri(Uri.parse("content://app.other/media/7")));
        assertFalse(MediaUtils.isMediaStoreUri(null));

        List<ImageHeaderParser> parsers = List.of(new DefaultImageHeaderParser());
        // A new ByteArrayInputStream is made for each call because parsing reads the stream.
        assertEquals(6, MediaUtils.getOrientation(parsers, new ByteArrayInputStream(JPEG), new LruArrayPool()));
        assertEquals(ImageHeaderParser.ImageType.JPEG, MediaUtils.getType(parsers, new ByteArrayInputStream(JPEG), new LruArrayPool()));
        // A null stream yields -1 instead of an exception.
        assertEquals(-1, MediaUtils.getOrientation(parsers, null, new LruArrayPool()));

        // Each answer below 30 asks for the next input while attempts remain.
        assertEquals(Integer.valueOf(30), MediaUtils.<Integer, Integer, RuntimeException>retry(5, 1, x -> x * 10, (in, r) -> r < 30 ? in + 1 : null));
        // With two attempts, input 1 gives 10 and input 2 gives 20. The callback asks for input 3,
        // but no attempts remain, so the last answer, 20, is returned. In the line above, inputs
        // 1, 2 and 3 give 10, 20 and 30, and the null returned for 30 ends the loop after three of
        // five attempts.
        assertEquals(Integer.valueOf(20), MediaUtils.<Integer, Integer, RuntimeException>retry(2, 1, x -> x * 10, (in, r) -> in + 1));
    }
}
