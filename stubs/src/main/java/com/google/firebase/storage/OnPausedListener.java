/*
 * Stand-in for com.google.firebase.storage.OnPausedListener (firebase-storage is not served by
 * the package registry here). Called on the main thread with a snapshot when a task pauses; the
 * stand-in tasks are never paused (the app has no pause call), so it is never called.
 */
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
