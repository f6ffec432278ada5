/*
 * Decides whether a batch of gallery items fits an upload cap by adding up their sizes and
 * comparing the total with 150 MiB.
 */
package app.solribex.qp.home;

import app.gallery.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UploadSizeChecker {
    /**
     * 150 * 1024 * 1024 = 157,286,400 bytes; the product is computed as an int, which fits, and is
     * then widened to long.
     */
    public static final long MAX_SIZE_BYTES = 150 * 1024 * 1024;

    public final boolean isWithinSizeLimit(List<ImageItem> imageUris) {
        ArrayList<Long> uriSizes = new ArrayList<>(imageUris.size());
        Iterator<ImageItem> iterator = imageUris.iterator();
        while (iterator.hasNext()) {
            uriSizes.add(Long.valueOf(iterator.next().size));
        }
        long sum = 0L;
        for (Long size : uriSizes) {
            sum += size;
        }
        // The comparison is strict, so a total of exactly MAX_SIZE_BYTES fails, while an empty
        // list sums to 0 and passes.
        return sum < MAX_SIZE_BYTES;
    }
}
