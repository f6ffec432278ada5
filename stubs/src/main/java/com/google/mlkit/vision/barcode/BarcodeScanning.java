/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit's barcode detector is native
 * Android code that cannot load on the JVM). getClient returns a BarcodeScanner that hands the
 * decoding on to ZXing (com.google.zxing:core): the luminance of the image (the Y plane of a
 * YUV_420_888 camera image, or the pixels of a bitmap) is searched for QR codes with TRY_HARDER.
 * Decoding runs synchronously inside process(); the returned Task is already complete, and the
 * listeners the caller adds to it run on the main thread.
 */
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {

    private BarcodeScanning() {
    }

    /**
     * Only the options overload exists here; ML Kit also offers getClient() with no arguments,
     * which scans for all formats.
     */
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingScanner(options.getFormats());
    }

    private static final class ZxingScanner implements BarcodeScanner {
        private final int formats;

        ZxingScanner(int formats) {
            this.formats = formats;
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if ((formats & Barcode.FORMAT_QR_CODE) == 0) {
                // QR is the only format this stand-in decodes.
                return Tasks.forResult(Collections.<Barcode>emptyList());
            }
            LuminanceSource luminance;
            try {
                luminance = image.luminanceSource();
            } catch (RuntimeException e) {
                // e.g. the camera image was already closed
                return Tasks.forException(e);
            }
            return Tasks.forResult(decodeQr(luminance));
        }

        private static List<Barcode> decodeQr(LuminanceSource luminance) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result[] results;
            try {
                results = new QRCodeMultiReader().decodeMultiple(
                        new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            } catch (ReaderException e) {
                // Not found, or found but unreadable: no codes in this image.
                return Collections.emptyList();
            }
            List<Barcode> barcodes = new ArrayList<>(results.length);
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText()));
            }
            return barcodes;
        }
    }
}
