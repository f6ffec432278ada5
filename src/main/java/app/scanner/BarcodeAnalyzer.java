/*
 * Receives camera frames from CameraX image analysis, runs an ML Kit QR-code scanner on them and
 * reports the first matching code's query payload to a ScanListener. analyze turns each frame into
 * an InputImage. JPEG frames are decoded and rotated into a Bitmap, while YUV_420_888 frames are
 * passed directly along with their rotation. The scanner's success and failure callbacks close the
 * frame, which lets CameraX deliver the next one. After one match, scanFinished is set and later
 * frames are closed without scanning.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Written from the scanner's success callback and read at the top of analyze.
     */
    public boolean scanFinished;
    public final BarcodeScannerOptions options;
    public final BarcodeScanner scanner;
    public final ScanListener listener;

    public BarcodeAnalyzer(ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        // Restricted to QR codes, so the scanner returns no other barcode formats.
        BarcodeScannerOptions barcodeOptions = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();
        this.options = barcodeOptions;
        BarcodeScanner scannerImpl = BarcodeScanning.getClient(this.options);
        Intrinsics.checkNotNullExpressionValue(scannerImpl, "BarcodeScanning.getClient(options)");
        this.scanner = scannerImpl;
    }

    /**
     * Closes the frame when scanning fails so analysis keeps receiving frames; the exception
     * itself is dropped.
     */
    public class ScanFailureListener implements OnFailureListener {
        private final ImageProxy imageProxy;

        public ScanFailureListener(ImageProxy imageProxy) {
            this.imageProxy = imageProxy;
        }

        @Override
        public final void onFailure(Exception it) {
            Intrinsics.checkNotNullParameter(it, "it");
            imageProxy.close();
        }
    }

    @Override
    public void analyze(final ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        // Frames that still arrive after a match are released at once, because an unclosed
        // ImageProxy holds back further frames.
        if (scanFinished) {
            imageProxy.close();
            return;
        }
        Image mediaImage = imageProxy.getImage();
        if (mediaImage != null) {
            ImageInfo imageInfo = imageProxy.getImageInfo();
            Intrinsics.checkNotNullExpressionValue(imageInfo, "imageProxy.imageInfo");
            int rotationDegrees = imageInfo.getRotationDegrees();
            // Rotation must be one of the four right angles and the format must be JPEG or
            // YUV_420_888; otherwise Preconditions throws IllegalArgumentException out of analyze.
            Preconditions.checkNotNull(mediaImage, "Please provide a valid image");
            boolean validRotation = rotationDegrees == 0 || rotationDegrees == 90
                    || rotationDegrees == 180 || rotationDegrees == 270;
            Preconditions.checkArgument(validRotation, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
            Preconditions.checkArgument(mediaImage.getFormat() == ImageFormat.JPEG || mediaImage.getFormat() == ImageFormat.YUV_420_888,
                    "Only JPEG and YUV_420_888 are supported now");
            Image.Plane[] planes = mediaImage.getPlanes();
            InputImage image;
            if (mediaImage.getFormat() == ImageFormat.JPEG) {
                Preconditions.checkArgument(mediaImage.getFormat() == ImageFormat.JPEG, "Only JPEG and YUV_420_888 are supported now");
                Image.Plane[] jpegImagePlanes = mediaImage.getPlanes();
                if (jpegImagePlanes == null || jpegImagePlanes.length != 1) {
                    throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                }

                // The plane buffer is copied in full from position zero, so rewinding first undoes
                // any earlier read of it.
                ByteBuffer buffer = jpegImagePlanes[0].getBuffer();
                buffer.rewind();
                int remaining = buffer.remaining();
                byte[] jpegByteArray = new byte[remaining];
                buffer.get(jpegByteArray);
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, remaining);
                int width = mediaImage.getWidth();
                int height = mediaImage.getHeight();
                Bitmap upright;
                // The Bitmap built here is already upright, so the InputImage below gets rotation
                // 0; with 90 degrees the matrix turns the width-by-height region into a
                // height-by-width bitmap.
                if (rotationDegrees == 0) {
                    upright = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationDegrees);
                    upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }

                image = InputImage.fromBitmap(upright, 0);
            } else {
                // YUV planes are rewound so ML Kit reads each buffer from its start; the rotation
                // travels as metadata instead of being applied to the pixels.
                for (Image.Plane plane : planes) {
                    if (plane.getBuffer() != null) {
                        plane.getBuffer().rewind();
                    }
                }

                image = InputImage.fromMediaImage(mediaImage, rotationDegrees);
            }

            this.scanner.process(image).addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    Iterable qrCodes = (List) result;
                    Intrinsics.checkNotNullExpressionValue(qrCodes, "qrCodes");
                    Iterator iterator = qrCodes.iterator();
                    Object match;
                    String rawValue;
                    // Walks the results until a raw value starts with a fixed URL prefix and
                    // contains both "?q=" and "#"; if none does, match stays null and no listener
                    // is called.
                    do {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        match = iterator.next();
                        Barcode it = (Barcode) match;
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        rawValue = it.getRawValue();
                    } while (!(rawValue != null && StringsKt.startsWith(rawValue, "https://qu", false)
                            && StringsKt.contains(rawValue, "?q=", false) && StringsKt.contains(rawValue, "#", false)));

                    Barcode qrCode = (Barcode) match;
                    if (qrCode != null) {
                        BarcodeAnalyzer.this.scanFinished = true;
                        ScanListener scanListener = BarcodeAnalyzer.this.listener;
                        String value = qrCode.getRawValue();
                        Intrinsics.checkNotNull(value);
                        // Everything after the first "?q=" is passed on, so a value ending in
                        // "?q=AB12#k" yields "AB12#k", fragment included.
                        String code = value.substring(StringsKt.indexOf(value, "?q=", 0, false) + 3);
                        scanListener.onCodeScanned(code);
                    }

                    // Closed whether or not a match was found, so the next frame can arrive.
                    imageProxy.close();
                }
            }).addOnFailureListener(new ScanFailureListener(imageProxy));
        }

    }

    public interface ScanListener {
        void onCodeScanned(String code);
    }
}
