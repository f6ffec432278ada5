/*
 * Serves fake shared files to Robolectric tests. uri registers the provider under files.test and
 * builds a content uri with the size as its first path segment and the name as its last. It also
 * ties a fresh input stream to that uri. query and getType then answer purely from the uri, so the
 * provider keeps no state between calls.
 */
package app.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared files content://files.test/SIZE/NAME: _display_name, _size (no row for a negative SIZE), image/png for ".png" names (else
 * application/pdf); the resolver serves a 1x1 PNG's bytes (closing a provider's file fails on Java 17).
 */
public class TestFilesProvider extends ContentProvider {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    public static Uri uri(long size, String name) {
        // Setting up on every call lets any test build uris in any order without separate setup;
        // this must happen before the app queries the resolver.
        Robolectric.setupContentProvider(TestFilesProvider.class, "files.test");
        Uri uri = Uri.parse("content://files.test/" + size + "/" + name);
        // The supplier builds a new ByteArrayInputStream for each open, so one uri can be read any
        // number of times.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                uri, () -> new ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
        // The columns are fixed whatever projection is asked for. A non-numeric first segment
        // makes parseLong throw NumberFormatException, and a size of -1 yields an empty cursor.
        long size = Long.parseLong(uri.getPathSegments().get(0));
        if (size >= 0) {
            cursor.addRow(new Object[] {uri.getLastPathSegment(), size});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only the suffix decides: "c.png" gives image/png, while "b.pdf" or any other name gives
        // application/pdf.
        return uri.getPath().endsWith(".png") ? "image/png" : "application/pdf";
    }

    @Override public boolean onCreate() { return true; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
