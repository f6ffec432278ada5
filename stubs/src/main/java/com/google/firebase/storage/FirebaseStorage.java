/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served by the
 * package registry here). Written from the app's callers: getInstance() and getReference(..).
 * Instead of a cloud bucket it stores uploaded objects as files under a local folder: the system
 * property "storage.stub.dir", default ${java.io.tmpdir}/storage-stub. An object's file is that
 * folder plus the reference path, so a test or backend stand-in can read the bytes back directly.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    /** System property naming the folder that holds the stored objects. */
    public static final String DIR_PROPERTY = "storage.stub.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    /** The one storage instance of the process (the default app's bucket). */
    public static synchronized FirebaseStorage getInstance() {
        // Needs no initialized FirebaseApp in this stub, unlike Firebase, whose getInstance throws
        // IllegalStateException when the default app is not initialized.
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** A reference to the given path below the root, e.g. "upload/abc/file". */
    public StorageReference getReference(String location) {
        return new StorageReference(this, location);
    }

    /** The folder standing in for the bucket; read on every use so a run may change it. */
    File rootDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "storage-stub").getPath();
        }
        return new File(dir);
    }
}
