/*
 * Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served by the
 * package registry here). A path inside the local folder of FirebaseStorage: putStream(..) starts
 * an UploadTask that copies the stream into the object's file.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Path below the root, segments joined by '/'. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * Uploads the stream's bytes to this object. The upload starts at once on a worker thread; the
     * stream is read to its end but not closed (the caller owns it).
     */
    public UploadTask putStream(InputStream stream) {
        UploadTask task = new UploadTask(this, stream);
        task.start();
        return task;
    }

    /** The file that holds this object's bytes. */
    File file() {
        return new File(storage.rootDir(), path.replace('/', File.separatorChar));
    }
}
