/*
 * Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is not served by the
 * package registry here). Made by StorageReference.putStream: a worker thread reports progress of
 * 0 bytes as it starts (as Firebase does when a task goes in progress, before its first chunk),
 * then reads the stream in chunks and writes them to a temporary file beside the object's file,
 * reporting progress after each chunk; at the end of the stream the file is moved into place and the task succeeds. A read
 * or write error fails the task with that exception. As documented for stream uploads, the total
 * byte count is -1 (unknown).
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    /** Bytes read and written between two progress reports. */
    private static final int CHUNK_SIZE = 256 * 1024;

    private final StorageReference reference;
    private final InputStream stream;
    /** Total number of bytes to upload: unknown (-1) for a stream. */
    private final long totalByteCount = -1L;
    private volatile long bytesTransferred;

    UploadTask(StorageReference reference, InputStream stream) {
        this.reference = reference;
        this.stream = stream;
    }

    void start() {
        Thread thread = new Thread(this::run, "storage-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        File target = reference.file();
        File partial = new File(target.getPath() + ".part");
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            reportProgress(new TaskSnapshot(0));
            try (OutputStream out = new FileOutputStream(partial)) {
                byte[] chunk = new byte[CHUNK_SIZE];
                while (true) {
                    int n = readChunk(chunk);
                    if (n > 0) {
                        out.write(chunk, 0, n);
                        bytesTransferred += n;
                        reportProgress(new TaskSnapshot(bytesTransferred));
                    }
                    if (n < chunk.length) {
                        break;
                    }
                }
            }
            Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            reportSuccess(new TaskSnapshot(bytesTransferred));
        } catch (Exception e) {
            partial.delete();
            // Listeners get the exception as thrown, such as an IOException, while Firebase fails
            // storage tasks with a StorageException.
            reportFailure(e);
        }
    }

    /** Fills the buffer from the stream; fewer bytes than its length only at the end. */
    private int readChunk(byte[] chunk) throws IOException {
        int filled = 0;
        while (filled < chunk.length) {
            int n = stream.read(chunk, filled, chunk.length - filled);
            if (n < 0) {
                break;
            }
            filled += n;
        }
        return filled;
    }

    /** The state of the upload at one moment. */
    public class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        /** Bytes uploaded so far. */
        public long getBytesTransferred() {
            return bytes;
        }

        /** Number of bytes to upload; -1 for a stream upload, whose size is not known. */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
