/*
 * Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit's detectors are native Android
 * code that cannot load on the JVM). Wraps a camera image or a bitmap (its rotation is checked, not kept: QR decoding does not need it) and gives
 * the ZXing-backed barcode scanner the image's luminance: the Y plane of a YUV_420_888 image (read
 * with its row and pixel strides), the decoded pixels of a JPEG image, or a bitmap's pixels.
 * The image is read when it is processed, so a camera image must stay open until then.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

public class InputImage {

    private final Image mediaImage;
    private final Bitmap bitmap;
    private final int width;
    private final int height;

    private InputImage(Image mediaImage, Bitmap bitmap, int width, int height) {
        this.mediaImage = mediaImage;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /** A camera image in YUV_420_888 or JPEG format; rotation is 0, 90, 180 or 270. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (image == null) {
            throw new NullPointerException("Please provide a valid image");
        }
        checkRotation(rotationDegrees);
        int format = image.getFormat();
        if (format != ImageFormat.YUV_420_888 && format != ImageFormat.JPEG) {
            throw new IllegalArgumentException("Only JPEG and YUV_420_888 images are supported");
        }
        return new InputImage(image, null, image.getWidth(), image.getHeight());
    }

    /** A bitmap; rotation is 0, 90, 180 or 270. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (bitmap == null) {
            throw new NullPointerException("Please provide a valid bitmap");
        }
        checkRotation(rotationDegrees);
        return new InputImage(null, bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The luminance of the image, unrotated (QR decoding does not depend on orientation). Not part
     * of ML Kit's API; used by the stand-in scanner.
     */
    public LuminanceSource luminanceSource() {
        if (bitmap != null) {
            return fromPixels(bitmap);
        }
        if (mediaImage.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = mediaImage.getPlanes()[0].getBuffer().duplicate();
            buffer.rewind();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (decoded == null) {
                throw new IllegalArgumentException("Could not decode the JPEG image");
            }
            return fromPixels(decoded);
        }
        Image.Plane yPlane = mediaImage.getPlanes()[0];
        return yPlaneLuminance(yPlane.getBuffer(), yPlane.getRowStride(), yPlane.getPixelStride(), width, height);
    }

    /** Packs a Y plane, which may have padding between rows and between pixels, into width*height bytes. */
    static LuminanceSource yPlaneLuminance(ByteBuffer buffer, int rowStride, int pixelStride, int width, int height) {
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int rowStart = y * rowStride;
            for (int x = 0; x < width; x++) {
                luma[y * width + x] = buffer.get(rowStart + x * pixelStride);
            }
        }
        return new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
    }

    private static LuminanceSource fromPixels(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new RGBLuminanceSource(w, h, pixels);
    }

    private static void checkRotation(int rotationDegrees) {
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
    }
}
