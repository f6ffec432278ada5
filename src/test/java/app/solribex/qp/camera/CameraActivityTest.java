/*
 * Exercises the camera screen under Robolectric. A fake back camera is registered before each
 * test, and CameraX is shut down after each one so every test binds a fresh provider. Tests launch
 * the activity with shared files or a url. They check the bound use cases and the analyzer
 * listener, the file list and the selector round trip, the permission card, and closing on
 * oversized, empty or cancelled lists. They also check what each scanned code starts:
 * SenderService with the hash and a url or files, an update dialog, or a toast.
 */
package app.solribex.qp.camera;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.hardware.camera2.*;
import android.net.Uri;
import android.provider.Settings;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.*;
import androidx.camera.lifecycle.*;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.TestFilesProvider;
import app.scanner.BarcodeAnalyzer;
import app.solribex.qp.content.FileSelectorActivity;
import app.solribex.qp.upload.*;
import app.solribex.solribex.R;

import com.bumptech.glide.request.Request;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** The camera screen and the scanned code. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BIG is 150 << 20 = 157286400 bytes, which is 150 x 1024 x 1024.
     */
    private final Uri PNG = TestFilesProvider.uri(1000, "a.png"), PDF = TestFilesProvider.uri(2000, "b.pdf"),
            BIG = TestFilesProvider.uri(150 << 20, "c.pdf");

    @Before
    public void registerFilesAndBackCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = Shadow.extract(characteristics);
        // These characteristics describe a back-facing camera that CameraX can list and pick with
        // a back lens selector.
        c.set(LENS_FACING, LENS_FACING_BACK);
        c.set(INFO_SUPPORTED_HARDWARE_LEVEL, INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        c.set(REQUEST_AVAILABLE_CAPABILITIES, new int[] {REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        c.set(SENSOR_ORIENTATION, 90);
        c.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // Each format from 0x21 to 0x23 gets four 4:3 sizes; height 720, for example, gives 960 x
        // 720.
        for (int format = 0x21; format <= 0x23; format++)
            for (int height : new int[] {1080, 720, 480, 240}) map.addOutputSize(format, new Size(height * 4 / 3, height));
        c.set(SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    @After
    public void shutDownCamera() throws Exception {
        // Waits up to 10 seconds for the shared provider to shut down so that the next test binds
        // cleanly.
        ProcessCameraProvider.shutdown().get(10, TimeUnit.SECONDS);
    }

    private CameraActivity launch(Intent intent) {
        // setup drives the lifecycle to resumed, and idling lets posted work such as list binding
        // finish.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** As MainFragment and the share screens launch it. */
    private CameraActivity launch(Uri... files) {
        // Starting from a plain activity through CameraActivity.launch tests the intent that
        // method really builds, not a hand-made one.
        Activity caller = Robolectric.setupActivity(Activity.class);
        CameraActivity.launch(caller, Arrays.asList(files));
        return launch(shadowOf(caller).getNextStartedActivity());
    }

    private static Intent files(Uri... files) {
        // Builds the shape of a selector result: the "extra_files" Uri array.
        return new Intent().putExtra("extra_files", files);
    }

    private static View item(Activity activity, int i) {
        // getChildAt returns attached child views only, so it gives null once fewer items are
        // shown.
        return ((RecyclerView) activity.findViewById(R.id.rv_items)).getChildAt(i);
    }

    @Test
    public void filesShowItemsBindCameraAndTapOpensSelector() throws Exception {
        // With CAMERA granted, binding completes asynchronously. The loop waits up to about 10
        // seconds for the private camera field to be set.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = launch(PNG, PDF);
        for (int i = 0; i < 1000 && getField(activity, "camera") == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        LifecycleCamera camera = getField(activity, "camera");
        assertEquals(CameraSelector.LENS_FACING_BACK, camera.getCameraInfo().getLensFacing());
        // Preview, ImageCapture and the analysis use case must be bound in that order.
        List<UseCase> useCases = camera.getUseCases();
        assertEquals(3, useCases.size());
        assertTrue(useCases.get(0) instanceof Preview && useCases.get(1) instanceof ImageCapture);
        // The analyzer is reached through private fields of the analysis use case to show that the
        // activity is its listener.
        BarcodeAnalyzer analyzer = getField(getField(useCases.get(2), "mImageAnalysisAbstractAnalyzer"), "mSubscribedAnalyzer");
        assertSame(activity, analyzer.listener);
        assertEquals(View.GONE, activity.findViewById(R.id.card_permission).getVisibility());

        // The image item carries a Glide request on its view, while the pdf item shows its
        // extension as a visible type label.
        assertTrue(item(activity, 0).findViewById(R.id.iv_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request);
        TextView type = item(activity, 1).findViewById(R.id.tv_file_type);
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals("pdf", type.getText().toString());

        // Tapping an item opens FileSelectorActivity for result with request code 20. An OK result
        // holding only the pdf replaces the list, so the second row disappears.
        item(activity, 1).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(20, selector.requestCode);
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, files(PDF));
        ShadowLooper.idleMainLooper();
        assertEquals("pdf", ((TextView) item(activity, 0).findViewById(R.id.tv_file_type)).getText().toString());
        assertNull(item(activity, 1));
    }

    @Test
    public void urlShowsEscapedTextAndPermissionCardAsksThenOpensSettings() {
        // "<b>" and "&" must show literally after "Sharing ", so markup in the url is never
        // interpreted.
        String url = "https://x.example/?a=<b>&c";
        CameraActivity activity = launch(new Intent().putExtra("extra_url", url));
        assertEquals("Sharing " + url, ((TextView) activity.findViewById(R.id.tv_sharing)).getText().toString());
        // A url share hides the file list, and without the permission granted the card shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_items).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_permission).getVisibility());
        // The first press requests CAMERA. The second, with no grant given, opens this app's
        // details settings through a package: uri.
        activity.findViewById(R.id.btn_permission).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.btn_permission).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void oversizedEmptyOrCancelledListsClose() {
        // A single 150 MiB share goes straight to the selector with request code 20 instead of
        // finishing. Cancelling there finishes the activity even though the result still carries
        // files.
        CameraActivity big = launch(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, BIG));
        ShadowActivity.IntentForResult selector = shadowOf(big).getNextStartedActivityForResult();
        assertEquals(20, selector.requestCode);
        assertFalse(big.isFinishing());
        shadowOf(big).receiveResult(selector.intent, Activity.RESULT_CANCELED, files(BIG, PNG));
        assertTrue(big.isFinishing());
        // A cancelled result with no files finishes the activity, and so does an intent carrying
        // neither files nor a url.
        CameraActivity emptied = launch(PNG);
        item(emptied, 0).performClick();
        shadowOf(emptied).receiveResult(shadowOf(emptied).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, files());
        assertTrue(emptied.isFinishing());
        assertTrue(launch(new Intent()).isFinishing());
    }

    private Intent sent(CameraActivity activity, String code) {
        // Every sent code must start SenderActivity, finish this screen and start SenderService
        // with ACTION_START. The hash is "abc" for all codes used here.
        activity.onCodeScanned(code);
        assertEquals(SenderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SenderService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_START", service.getAction());
        assertEquals("abc", service.getStringExtra("EXTRA_HASH"));
        return service;
    }

    @Test
    public void codeStartsSenderWithUrlOrFilesZippedOnlyForZWithThreeFiles() {
        // "1#abc" with a url forwards the url. "#z" with three files sets EXTRA_ZIP, but with two
        // files EXTRA_ZIP is put as false.
        assertEquals("https://x.example/", sent(launch(new Intent().putExtra("extra_url", "https://x.example/")), "1#abc").getStringExtra("EXTRA_URL"));
        Intent zipped = sent(launch(PNG, PDF, PNG), "1#abc#z");
        assertArrayEquals(new Uri[] {PNG, PDF, PNG}, zipped.getParcelableArrayExtra("EXTRA_FILES"));
        assertTrue(zipped.getBooleanExtra("EXTRA_ZIP", false));
        assertFalse(sent(launch(PNG, PDF), "1#abc#z").getBooleanExtra("EXTRA_ZIP", true));
    }

    @Test
    public void newerVersionAsksForUpdateAndOtherCodesSendNothing() {
        CameraActivity activity = launch(PNG);
        // A bare "2" without a hash shows nothing. "2#abc" shows a dialog, and dismissing it
        // finishes the activity.
        activity.onCodeScanned("2");
        assertNull(ShadowDialog.getLatestDialog());
        activity.onCodeScanned("2#abc");
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // A valid code on an activity with nothing to send only shows a toast and starts no
        // service.
        launch(new Intent()).onCodeScanned("1#abc");
        assertEquals("Nothing to send", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
