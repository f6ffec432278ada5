/*
 * Robolectric tests of SenderService sending files from content URIs to a local BackendStub.
 * TestFiles answers metadata queries for names put in the static DATA map, while uri() registers
 * each file's bytes with the shadow content resolver as an input stream. start() builds the
 * service with the file list and zip flag, records every emitted state, and records the
 * notification's progress at each Progress state; only then does it run the start command. await()
 * polls the main looper, and finalState() waits for Cancelled or Errored. The tests cover a plain
 * upload with progress, zipping, cancelling from the notification, and four error causes.
 */
package app.solribex.qp.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.preference.PreferenceManager;

import app.upload.api.BackendStub;
import app.upload.state.UploadState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test gets a fresh temporary storage folder and BackendStub from setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderServiceFilesTest {
    /**
     * Static, because Robolectric creates the provider instance itself and it can only reach
     * shared data. Cleared before each test.
     */
    static final Map<String, byte[]> DATA = new HashMap<>();

    /**
     * Answers the names in DATA with _display_name, _size and a type; their streams are registered with the resolver
     * (a ParcelFileDescriptor's close fails under Robolectric on Java 17). Opening any other name fails.
     */
    public static class TestFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Rows exist only for names registered through uri(); any other name gets a null
            // cursor.
            byte[] bytes = DATA.get(uri.getLastPathSegment());
            if (bytes == null) return null;
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
            // _size is the registered byte count, for example 5 for "hello".
            cursor.addRow(new Object[] {uri.getLastPathSegment(), bytes.length});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException(uri.toString());
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized, because states arrive from the service's threads while the test reads them.
     */
    final List<UploadState> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only in the Progress branch of the subscriber, so its entries line up one to one with
     * the Progress percents.
     */
    final List<Integer> shown = new ArrayList<>();
    File storage;
    BackendStub backend;
    ServiceController<SenderService> controller;
    SenderService service;

    @Before
    public void setUp() throws Exception {
        // DATA is static and would otherwise keep files from an earlier test.
        DATA.clear();
        storage = Files.createTempDirectory("storage").toFile();
        // The same folder goes to the storage.stub.dir property and to the BackendStub.
        System.setProperty("storage.stub.dir", storage.getPath());
        backend = new BackendStub(storage);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", backend.baseUrl()).commit();
        // Registers TestFiles under the authority that uri() builds its URIs with.
        Robolectric.setupContentProvider(TestFiles.class, "app.solribex.test.files");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    Uri uri(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://app.solribex.test.files/" + name);
        // Null bytes leave the name unregistered, which gives a URI that can be neither queried
        // nor read.
        if (bytes != null) {
            DATA.put(name, bytes);
            // A supplier returns a new stream on each open, so the service may read the same file
            // more than once.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        }
        return uri;
    }

    /** Starts the service as CameraActivity does; records each state and, for Progress, notification 101's progress. */
    void start(boolean zip, Uri... files) {
        controller = Robolectric.buildService(SenderService.class, new Intent(app, SenderService.class)
                .setAction("ACTION_START").putExtra("EXTRA_HASH", backend.hash)
                .putExtra("EXTRA_FILES", files).putExtra("EXTRA_ZIP", zip)).create();
        service = controller.get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Subscribing before startCommand captures the states from Idle onward.
        service.getState().subscribe(s -> {
            states.add(s);
            if (s instanceof UploadState.Progress) {
                // Reads notification 101's progress at the moment each Progress state arrives.
                // Comparing this list with the Progress percents shows the notification was
                // already updated to the same value.
                shown.add(shadowOf(manager).getNotification(101).extras.getInt(Notification.EXTRA_PROGRESS));
            }
        });
        // Flags 0 and startId 1 imitate the first ordinary start.
        controller.startCommand(0, 1);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, roughly 10 s in all. Idling each round lets
        // main-thread work run. On timeout it returns silently, leaving the caller's assertion to
        // report.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    UploadState finalState() throws InterruptedException {
        // In these tests a completed upload ends in Cancelled, so both outcomes count as final.
        await(() -> last() instanceof UploadState.Cancelled || last() instanceof UploadState.Errored);
        return last();
    }

    UploadState last() {
        // blockingFirst takes the first value the state stream gives a new subscriber, used here
        // as the service's current state.
        return service.getState().blockingFirst();
    }

    @Test
    public void sendsFilesWithProgressOnNotification() throws Exception {
        byte[] big = new byte[600_000];
        // 600,000 seeded random bytes give a repeatable file big enough to produce several
        // progress steps.
        new Random(1).nextBytes(big);
        start(false, uri("a.txt", "hello".getBytes()), uri("b.bin", big));
        // The foreground notification starts out with indeterminate progress.
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertSame(UploadState.Cancelled.instance, finalState());
        assertArrayEquals("hello".getBytes(), backend.files.get("a.txt"));
        assertArrayEquals(big, backend.files.get("b.bin"));
        List<Integer> percents = new ArrayList<>();
        List<Class<?>> kinds = new ArrayList<>();
        for (UploadState s : states) {
            if (s instanceof UploadState.Progress) percents.add(((UploadState.Progress) s).percent);
            // Consecutive states of the same class collapse into one entry. A run of Progress
            // states therefore counts once in the expected Idle, Progress, Queued, Cancelled
            // order.
            if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != s.getClass()) kinds.add(s.getClass());
        }
        assertEquals(List.of(UploadState.Idle.class, UploadState.Progress.class, UploadState.Queued.class,
                UploadState.Cancelled.class), kinds);
        // More than two steps, starting below 100, shows progress was reported during the upload
        // rather than only at its end.
        assertTrue(percents.toString(), percents.size() > 2 && percents.get(0) < 100);
        assertEquals(percents, shown);
        // The service stops itself once the upload is over.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void zipsThreeFilesIntoOneAndDeletesTheZip() throws Exception {
        // With the zip flag, three files travel as one archive.
        start(true, uri("a.txt", "one".getBytes()), uri("b.txt", "two".getBytes()), uri("c.txt", "three".getBytes()));
        assertSame(UploadState.Cancelled.instance, finalState());
        // The backend receives only solribex.zip, not the separate files.
        assertEquals(Collections.singleton("solribex.zip"), backend.files.keySet());
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(backend.files.get("solribex.zip")))) {
            // Reads each entry fully, so names map to contents.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), new String(zip.readAllBytes()));
        }
        assertEquals(Map.of("a.txt", "one", "b.txt", "two", "c.txt", "three"), entries);
        // The temporary zip, named with the "prefix" start in the cache dir, may be deleted after
        // the final state, so the test waits for it.
        await(() -> app.getCacheDir().list((d, n) -> n.startsWith("prefix")).length == 0);
        assertEquals(0, app.getCacheDir().list((d, n) -> n.startsWith("prefix")).length);
    }

    @Test
    public void notificationCancelStopsTheRunningUpload() throws Exception {
        // reading opens once the service blocks inside read(); release keeps that read blocked for
        // up to 10 s.
        CountDownLatch reading = new CountDownLatch(1), release = new CountDownLatch(1);
        Uri slow = uri("slow.bin", new byte[1]);
        // Replaces the registered one-byte stream with one that holds the upload mid-read.
        shadowOf(app.getContentResolver()).registerInputStream(slow, new InputStream() {
            @Override public int read() throws IOException {
                reading.countDown();
                try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
                return -1;
            }
        });
        start(false, slow);
        await(() -> reading.getCount() == 0);
        // Action 0 of the foreground notification is the cancel action. Sending its PendingIntent
        // records a service start.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_CANCEL", cancel.getAction());
        // The cancel intent is delivered to the same service with the next startId, 2.
        controller.withIntent(cancel).startCommand(0, 2);
        // The state turns Finished right away, while the read is still blocked.
        assertSame(UploadState.Finished.instance, last());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The released read returns end of stream, letting the abandoned upload run to its end.
        release.countDown();
        File folder = new File(storage, "upload/" + backend.hash);
        // Waits until the hash's storage folder holds one file not ending in .part, that is, until
        // the abandoned upload has settled.
        await(() -> folder.list((d, n) -> !n.endsWith(".part")).length == 1);
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        // The late end of the upload must not move the state off Finished, nor record any file in
        // backend.files.
        assertSame(UploadState.Finished.instance, last());
        assertTrue(backend.files.isEmpty());
    }

    Throwable error(Uri... files) throws InterruptedException {
        start(false, files);
        UploadState state = finalState();
        // The state is printed in the failure message, so a wrong outcome is visible.
        assertTrue(String.valueOf(state), state instanceof UploadState.Errored);
        return ((UploadState.Errored) state).error;
    }

    @Test
    public void unreadableUriErrors() throws Exception {
        // The resolver has no stream for this URI, and the FileNotFoundException reaches the
        // Errored state unchanged.
        assertTrue(error(uri("missing", null)) instanceof FileNotFoundException);
    }

    @Test
    public void storageFailureErrors() throws Exception {
        Uri bad = uri("bad.bin", new byte[1]);
        shadowOf(app.getContentResolver()).registerInputStream(bad, new InputStream() {
            // Every read fails, and its message must reach the Errored state unchanged.
            @Override public int read() throws IOException { throw new IOException("disk gone"); }
        });
        assertEquals("disk gone", error(bad).getMessage());
    }

    @Test
    public void refusedPostErrors() throws Exception {
        // With result set to "later", the stub accepts the file but turns down the job afterwards.
        backend.result = "later";
        Throwable error = error(uri("a.txt", "hi".getBytes()));
        // The file was stored before the refusal, so the failure comes after the upload.
        assertTrue(backend.files.containsKey("a.txt"));
        assertEquals("something went wrong", error.getMessage());
    }

    @Test
    public void emptyFileListErrors() throws Exception {
        // Starting with an empty file array fails with "No Files".
        assertEquals("No Files", error().getMessage());
    }
}
