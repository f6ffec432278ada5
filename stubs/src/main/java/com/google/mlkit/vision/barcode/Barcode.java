/*
 * Stand-in for com.google.mlkit.vision.barcode.Barcode (ML Kit's barcode detector is native
 * Android code that cannot load on the JVM). One code found by the ZXing-backed BarcodeScanner:
 * its decoded text and its format.
 */
package com.google.mlkit.vision.barcode;

public class Barcode {

    /** ML Kit's format bit for QR codes. */
    public static final int FORMAT_QR_CODE = 256;

    /**
     * Keeps text only; ML Kit's Barcode also reports format and corner points.
     */
    private final String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The code's content as text, or null if it could not be read as text. */
    public String getRawValue() {
        return rawValue;
    }
}
