/*
 * Test support that wires a real SenderService to SenderActivity and to a local BackendStub. The
 * constructor points the api_base_url preference at the stub and makes a service. newService()
 * records every UploadState the service emits and registers its binder, so the next bindService
 * call from SenderActivity connects to it. send() drives a link job through onStartCommand and
 * waits for it to leave Preparing. open() shows the screen, and close() shuts the stub.
 */
package app.solribex.qp.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.upload.api.BackendStub;
import app.upload.state.UploadState;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test support: a real SenderService, bound by SenderActivity, sending a link to the backend stand-in. */
public final class LinkRun implements AutoCloseable {
    /**
     * The URL every link job sends, as EXTRA_URL.
     */
    public static final String LINK = "https://example.org/a?b=1";
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendStub backend;
    /**
     * A copy-on-write list, because send() reads it while the service may emit states from another
     * thread.
     */
    public final List<UploadState> states = new CopyOnWriteArrayList<>();
    public SenderService service;

    public LinkRun() throws Exception {
        backend = new BackendStub(Files.createTempDirectory("storage").toFile());
        // Committed synchronously before the service exists, so the service's requests go to the
        // stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", backend.baseUrl()).commit();
        newService();
    }

    /** A new service for the next bindService, as the system makes one after the last stopped and was unbound. */
    public void newService() {
        Intent intent = new Intent(app, SenderService.class);
        // Only onCreate runs; jobs are started by calling onStartCommand directly in send().
        service = Robolectric.buildService(SenderService.class, intent).create().get();
        // States from an earlier service are dropped, so states always describes the current one.
        states.clear();
        service.getState().subscribe(states::add);
        // Robolectric answers a later bindService for this component with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /** Starts a link job as CameraActivity.onCodeScanned does; waits at most 10 s for its outcome. */
    public UploadState send(String hash) throws InterruptedException {
        // Flags 0 and startId 1 imitate a first, ordinary start.
        service.onStartCommand(new Intent(app, SenderService.class).setAction("ACTION_START")
                .putExtra("EXTRA_HASH", hash).putExtra("EXTRA_URL", LINK), 0, 1);
        // Polls up to 1000 times, 10 ms apart, roughly 10 s in all, while the newest state is
        // still Preparing.
        for (int i = 0; i < 1000 && states.get(states.size() - 1) instanceof UploadState.Preparing; i++) {
            Thread.sleep(10);
        }
        // Runs main-thread work posted by the finished job before the final state is returned.
        ShadowLooper.idleMainLooper();
        return states.get(states.size() - 1);
    }

    /** SenderActivity as CameraActivity.onCodeScanned opens it. */
    public ActivityController<SenderActivity> open() {
        ActivityController<SenderActivity> screen =
                Robolectric.buildActivity(SenderActivity.class, new Intent(app, SenderActivity.class)).setup();
        // Idling lets the screen complete its bindService connection to the registered service.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Override
    public void close() {
        backend.close();
    }
}
