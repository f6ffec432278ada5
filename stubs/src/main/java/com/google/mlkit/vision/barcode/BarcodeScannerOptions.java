/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit's barcode detector is
 * native Android code that cannot load on the JVM). Holds the formats the scanner looks for, as a
 * bit set of Barcode.FORMAT_* values.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {

    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    int getFormats() {
        return formats;
    }

    public static class Builder {
        private int formats;

        public Builder() {
        }

        /** Sets the formats to look for (replacing any set before). */
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int bits = format;
            if (moreFormats != null) {
                for (int f : moreFormats) {
                    bits |= f;
                }
            }
            this.formats = bits;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
