/*
 * Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served by the
 * package registry here). A path inside the local folder of FirebaseStorage: child(..) extends the
 * path, putStream(..) starts an UploadTask that copies the stream into the object's file.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Path below the root, segments joined by '/', no leading or trailing '/'. "" is the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * A reference below this one. Slashes separate segments; repeated, leading and trailing
     * slashes are dropped, as bucket paths have no empty segments.
     */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** The object path with a leading '/', e.g. "/upload/abc/file"; "/" for the root. */
    public String getPath() {
        return "/" + path;
    }

    /**
     * Uploads the stream's bytes to this object. The upload starts at once on a worker thread; the
     * stream is read to its end but not closed (the caller owns it).
     */
    public UploadTask putStream(InputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream cannot be null");
        }
        if (path.isEmpty()) {
            throw new IllegalArgumentException("cannot upload to the root of the bucket");
        }
        UploadTask task = new UploadTask(this, stream);
        task.start();
        return task;
    }

    /** The file that holds this object's bytes. */
    File file() {
        return new File(storage.rootDir(), path.replace('/', File.separatorChar));
    }

    @Override
    public String toString() {
        return getPath();
    }
}
