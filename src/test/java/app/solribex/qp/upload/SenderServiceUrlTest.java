package app.solribex.qp.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.upload.api.BackendStub;
import app.upload.state.UploadState;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SenderServiceUrlTest {

    @Test
    public void sendsLink() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        try (BackendStub backend = new BackendStub(storage)) {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", backend.baseUrl()).commit();
            Intent intent = new Intent(app, SenderService.class).setAction("ACTION_START")
                    .putExtra("EXTRA_HASH", backend.hash).putExtra("EXTRA_URL", "https://example.org/a?b=1");
            SenderService service = Robolectric.buildService(SenderService.class, intent).create().startCommand(0, 1).get();
            UploadState state = null;
            for (int i = 0; i < 1000; i++) {
                ShadowLooper.idleMainLooper();
                state = service.getState().blockingFirst();
                if (!(state instanceof UploadState.Preparing)) break;
                Thread.sleep(10);
            }
            assertTrue(String.valueOf(state), state instanceof UploadState.Cancelled);
            assertEquals(Collections.singletonList("https://example.org/a?b=1"), backend.urls);
        }
    }
}
