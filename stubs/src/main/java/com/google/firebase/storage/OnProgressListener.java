/*
 * Stand-in for com.google.firebase.storage.OnProgressListener (firebase-storage is not served by
 * the package registry here). Called on the main thread with a snapshot while a task runs.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
