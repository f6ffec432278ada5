/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit's barcode detector is native
 * Android code that cannot load on the JVM). A scanner from BarcodeScanning.getClient(..): process
 * finds the codes in an image and completes a gms Task with them.
 */
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Lacks close(), which ML Kit's scanner has as a Closeable.
 */
public interface BarcodeScanner {

    /** Detects codes in the image; the task's result lists them (empty when none is found). */
    Task<List<Barcode>> process(InputImage image);
}
