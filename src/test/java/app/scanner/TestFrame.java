/*
 * Builds fake camera frames for the barcode analyzer tests. grey renders a ZXing QR matrix into
 * padded rows. yuv packs that matrix as the luma plane of a YUV_420_888 image with zeroed chroma,
 * and jpeg compresses it instead. The Image subclass answers format, size and planes. A dynamic
 * ImageProxy hands the image out and counts how often the analyzer reads it and closes the proxy.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/** A camera frame as the device hands it over: a media image of a QR code drawn by ZXing, in an ImageProxy. */
final class TestFrame extends Image {
    /**
     * Frames are 240 by 240 pixels, but each row takes 256 slots, so readers must follow the row
     * stride rather than the width.
     */
    private static final int N = 240, STRIDE = N + 16;
    private final int format;
    private final Plane[] planes;
    int closes, reads;
    final ImageProxy proxy;

    private TestFrame(int format, int rotation, Plane... planes) {
        this.format = format;
        this.planes = planes;
        // The proxy implements ImageProxy and ImageInfo at once, so getImageInfo can return the
        // proxy itself. Any other method throws UnsupportedOperationException naming the method.
        proxy = (ImageProxy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ImageProxy.class, ImageInfo.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getImage": reads++; return this;
                case "getImageInfo": return p;
                case "getRotationDegrees": return rotation;
                case "close": closes++; return null;
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    /** Grey levels (0 dark, 255 light) of rows STRIDE apart; blank when text is null. */
    private static int[] grey(String text) throws Exception {
        // QRCodeWriter.encode fills the N by N matrix; a blank BitMatrix gives an all-light frame
        // for the null case.
        BitMatrix qr = text == null ? new BitMatrix(N) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, N, N);
        int[] grey = new int[STRIDE * N];
        // Index i is column i % STRIDE of row i / STRIDE, so i = 257 is column 1 of row 1. The 16
        // padding slots (columns 240..255) are always light.
        for (int i = 0; i < grey.length; i++) grey[i] = i % STRIDE < N && qr.get(i % STRIDE, i / STRIDE) ? 0 : 255;
        return grey;
    }

    /** YUV_420_888 with padded rows. */
    static TestFrame yuv(String text) throws Exception {
        ByteBuffer y = ByteBuffer.allocate(STRIDE * N);
        for (int v : grey(text)) y.put((byte) v);
        // The chroma planes hold N*N/4 zero bytes with row stride N/2. Both share one buffer's
        // bytes through duplicate, which keeps separate positions.
        ByteBuffer uv = ByteBuffer.allocate(N * N / 4);
        return new TestFrame(ImageFormat.YUV_420_888, 0, plane(y, STRIDE), plane(uv, N / 2), plane(uv.duplicate(), N / 2));
    }

    static TestFrame jpeg(String text, int rotation) throws Exception {
        int[] colors = grey(text);
        // Each grey level g becomes opaque ARGB with g in red, green and blue, so 255 gives
        // 0xffffffff and 0 gives 0xff000000.
        for (int i = 0; i < colors.length; i++) colors[i] = 0xff000000 | colors[i] * 0x010101;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // createBitmap reads N pixels per row at a stride of STRIDE, which skips the padding.
        Bitmap.createBitmap(colors, 0, STRIDE, N, N, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The compressed bytes form a single plane with row stride 0.
        return new TestFrame(ImageFormat.JPEG, rotation, plane(ByteBuffer.wrap(out.toByteArray()), 0));
    }

    private static Plane plane(ByteBuffer buffer, int rowStride) {
        return new Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }

    @Override public int getFormat() { return format; }
    @Override public int getWidth() { return N; }
    @Override public int getHeight() { return N; }
    @Override public long getTimestamp() { return 0; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Plane[] getPlanes() { return planes; }
    /**
     * Closing the image itself does nothing; only the proxy's close is counted.
     */
    @Override public void close() { }
}
