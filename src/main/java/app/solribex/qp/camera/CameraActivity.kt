/*
 * Collects something to send, takes a QR code with the back camera, and hands both to
 * SenderService before opening SenderActivity. The payload is either shared text or a list of file
 * Uris, read in onCreate from saved state, this activity's own extras, or an
 * ACTION_SEND/ACTION_SEND_MULTIPLE intent. The fields files and sharedText are the shared state:
 * onCreate fills them, updateContent renders them, onActivityResult replaces files, and
 * onCodeScanned reads both. The adapter must exist before updateContent and onStart run, because
 * both use it. The camera starts in onStart when permission is already granted, and otherwise in
 * onRequestPermissionsResult.
 */
package app.solribex.qp.camera

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.ACTION_SEND_MULTIPLE
import android.content.Intent.EXTRA_STREAM
import android.content.Intent.EXTRA_TEXT
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.solribex.qp.content.FileSelectorActivity
import app.solribex.qp.home.ScopedAppCompatActivity
import app.solribex.qp.home.UploadSizeChecker
import app.gallery.FileInfoReader
import app.gallery.ImageItemFactory
import app.scanner.BarcodeAnalyzer
import app.scanner.SharedItemAdapter
import app.solribex.qp.upload.SenderActivity
import app.solribex.qp.upload.SenderService
import app.solribex.solribex.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.util.concurrent.Executors

/**
 * Serves as the ScanListener given to BarcodeAnalyzer in startCamera, so each decoded code reaches
 * onCodeScanned.
 */
class CameraActivity : ScopedAppCompatActivity(), BarcodeAnalyzer.ScanListener {

    /**
     * Assigned only inside the provider listener in startCamera, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var camera: Camera
    private lateinit var preview: Preview
    private lateinit var fileInfoReader: FileInfoReader
    /**
     * Decides whether the built items fit the upload limit; updateContent and onActivityResult
     * both consult it.
     */
    private lateinit var fileChecker: UploadSizeChecker
    private lateinit var adapter: SharedItemAdapter

    /**
     * These lazy lookups must not be touched before setContentView in onCreate, or the view is not
     * found.
     */
    private val rv_items by lazy { findViewById<RecyclerView>(R.id.rv_items) }
    private val btn_permission by lazy { findViewById<MaterialButton>(R.id.btn_permission) }
    private val card_permission by lazy { findViewById<MaterialCardView>(R.id.card_permission) }
    private val viewFinder by lazy { findViewById<PreviewView>(R.id.viewFinder) }
    private val tv_sharing by lazy { findViewById<TextView>(R.id.tv_sharing) }

    /** True until the camera permission has been requested once */
    private var firstPermissionRequest = true

    /**
     * Uris to send. When sharedText is non-empty it takes precedence over this list in both
     * updateContent and onCodeScanned.
     */
    private var files = listOf<Uri>()

    /** Urls to share */
    private var sharedText = ""

    /** Runs the barcode analyzer for every camera start, shut down when the activity is destroyed */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

//region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera)
        fileInfoReader = FileInfoReader(this)
        fileChecker = UploadSizeChecker()

        // Restore file list
        val restored = savedInstanceState?.getParcelableArrayList<Uri>(KEY_IMAGES)

        // Saved state wins over the intent, so a recreated activity keeps a list edited in
        // FileSelectorActivity. An empty list is never saved, so in that case the intent is read
        // again.
        if (restored != null) {
            files = restored

        } else if (intent.hasExtra(EXTRA_URL)) {
            sharedText = intent.getStringExtra(EXTRA_URL) ?: ""

        } else if (intent.hasExtra(EXTRA_FILES)) {
            // Expects an array of Uri, as launch puts there; a non-Uri element throws
            // ClassCastException.
            files = intent.getParcelableArrayExtra(EXTRA_FILES)!!
                    .map { it as Uri }

        // Load file list from intent, if no images was pre-populated
        } else {
            val type = intent.type
            // A text/plain share gives sharedText, any other SEND type gives one stream Uri, and
            // SEND_MULTIPLE gives the stream list. Any other intent calls finish, but onCreate
            // still continues to set up the adapter.
            when {
                intent.action == ACTION_SEND && type != null -> {
                    // For example, type image/png takes the stream branch; a missing EXTRA_STREAM
                    // leaves files empty, and updateContent then finishes.
                    if (type == "text/plain") sharedText = intent.getStringExtra(EXTRA_TEXT) ?: ""
                    else files = listOfNotNull(
                            intent.getParcelableExtra<Uri>(EXTRA_STREAM)
                    )
                }

                // A missing stream list keeps files as it was, which is empty here.
                intent.action == ACTION_SEND_MULTIPLE && type != null -> files = intent
                        .getParcelableArrayListExtra<Parcelable>(EXTRA_STREAM)?.map { it as Uri } ?: files

                else -> finish()
            }
        }

        // Set up recycler view items
        adapter = SharedItemAdapter(this)
        rv_items.adapter = adapter

        // May itself finish, or open FileSelectorActivity when the files are too large.
        updateContent()
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start, so returning from the settings screen with the permission
        // granted starts the camera.
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            startCamera()
        else
            btn_permission.setOnClickListener {
                // Once the user has denied without a rationale being shown, only the app settings can grant it
                if (!firstPermissionRequest &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    val settingsIntent = Intent()
                    settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    settingsIntent.data = Uri.fromParts("package", packageName, null)
                    startActivity(settingsIntent)
                    return@setOnClickListener
                }

                firstPermissionRequest = false
                // The answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), RC_CAMERA)
            }

        stopDisposables.add(adapter.itemClicks.subscribe {
            // Each item click reopens the selector with the current files, passing the second
            // value of the click pair.
            FileSelectorActivity.start(this, files, RC_IMAGES, it.second)
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save file list
        if (files.isNotEmpty())
            // Copied into an ArrayList because the Bundle stores only that list type.
            outState.putParcelableArrayList(KEY_IMAGES, ArrayList(files))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_IMAGES) {

            // User might have changed selection, update image list
            if (resultCode == RESULT_OK) {
                // A result without the extra keeps the old list. updateContent then checks the
                // size again and may open the selector once more.
                files = data?.getParcelableArrayExtra(EXTRA_FILES)?.map { it as Uri } ?: files
                updateContent()

            // User cancelled picking of new files, check if previous list is ok
            } else {
                // On cancel the activity closes if the list is empty or still over the limit.
                // Otherwise it refreshes the adapter directly, without calling updateContent, so
                // the selector is not reopened.
                val newItems = data?.getParcelableArrayExtra(EXTRA_FILES)?.map { it as Uri } ?: files
                files = newItems

                val items = ImageItemFactory(fileInfoReader).buildItems(files)

                if (items.isEmpty()) finish()

                // Close if the previous selection is too large
                else if (!fileChecker.isWithinSizeLimit(items))
                    finish()
                else {
                    adapter.items.clear()
                    adapter.items.addAll(items)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A denial does nothing here; the permission card stays visible and the button's next tap
        // handles it.
        if (requestCode == RC_CAMERA &&
                ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analyzer thread after the camera use cases have been released with the
        // lifecycle.
        analysisExecutor.shutdown()
    }

//endregion

    /** Configure camera and bind it */
    private fun startCamera() {
        // Hidden only once the permission is granted.
        card_permission.visibility = View.GONE

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main thread, where binding to the lifecycle must happen.
        cameraProviderFuture.addListener(Runnable {
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            preview = Preview.Builder()
                    .build()

            val imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build()

            // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so scans come from recent
            // frames.
            val imageAnalysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .also {
                        it.setAnalyzer(analysisExecutor, BarcodeAnalyzer(this))
                    }

            val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build()

            // Unbinds first because startCamera can run on every onStart and after a permission
            // result, and duplicate bindings would fail.
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
            )

            // Bind view to preview
            preview.setSurfaceProvider(viewFinder.surfaceProvider)

        }, ContextCompat.getMainExecutor(this))
    }

    /** Barcode callback */
    override fun onCodeScanned(qrCode: String) {
        // Codes read as version#hash, with an optional third part. For example, "1#abc#z" gives
        // version 1, hash "abc" and the flag "z". "abc" has no hash and is ignored. "x#abc" gets
        // version MAX_VALUE and shows the update dialog.
        val parts = qrCode.split("#")
        val version = parts.getOrNull(0)?.toIntOrNull() ?: Int.MAX_VALUE
        val hash = parts.getOrNull(1) ?: return

        // Code was made for a newer version of the app
        if (version > 1) {
            AlertDialog.Builder(this)
                .setTitle("Solribex update")
                .setMessage("It looks like your current version is out of date. Please visit the Play Store and update Solribex.")
                .setOnCancelListener { finish() }
                .setOnDismissListener { finish() }
                .setPositiveButton("ok") { dialog, _ -> dialog.dismiss() }
                .show()

        } else {
            when {
                // Share url
                sharedText.isNotEmpty() -> {
                    // The result is set before the finish below, so the caller receives RESULT_OK.
                    setResult(RESULT_OK)
                    startService(Intent(this, SenderService::class.java)
                        .setAction("ACTION_START")
                        .putExtra("EXTRA_HASH", hash)
                        .putExtra("EXTRA_URL", sharedText)
                    )
                    startActivity(Intent(this, SenderActivity::class.java))
                }

                // A toast alone; the finish after this block still closes the activity.
                files.isEmpty() -> {
                    Toast.makeText(this, "Nothing to send", Toast.LENGTH_SHORT).show()
                }

                // Send files, zipped when the code asks for it and there are at least three
                else -> {
                    // For example, "1#abc#z" with two files sends them unzipped, and with three
                    // files sends them zipped.
                    val isZipped = parts.getOrElse(2) { "" } == "z"
                            && files.size >= 3

                    setResult(RESULT_OK)
                    startService(Intent(this, SenderService::class.java)
                        .setAction("ACTION_START")
                        .putExtra("EXTRA_HASH", hash)
                        .putExtra("EXTRA_FILES", files.toTypedArray())
                        .putExtra("EXTRA_ZIP", isZipped)
                    )
                    startActivity(Intent(this, SenderActivity::class.java))
                }
            }

            // Runs after every branch, including when there is nothing to send.
            finish()
        }
    }

    /** Render based on url or image list */
    private fun updateContent() {
        if (sharedText.isNotEmpty()) {
            // Escaping makes the shared text display literally inside the bold markup, rather than
            // being parsed as HTML.
            val escapedText = TextUtils.htmlEncode(sharedText)
            // The flag-taking overload exists only from API N; older versions use the
            // single-argument form.
            tv_sharing.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml("Sharing <b>$escapedText</b>", Html.FROM_HTML_MODE_COMPACT)
            else Html.fromHtml("Sharing <b>$escapedText</b>")

            // Hide item list when sharing urls
            rv_items.visibility = View.GONE

        } else if (files.isNotEmpty()) {

            // Items are rebuilt from the Uris on every call, so the size check always uses the
            // current list.
            val items = ImageItemFactory(fileInfoReader).buildItems(files)

            if (fileChecker.isWithinSizeLimit(items)) {
                adapter.items.clear()
                adapter.items.addAll(items)
                adapter.notifyDataSetChanged()

            // Navigate to file activity for image selection
            } else {
                // An oversized list sends the user to the selector; its answer returns through
                // onActivityResult with RC_IMAGES.
                startActivityForResult(Intent(this, FileSelectorActivity::class.java)
                        .putExtra(EXTRA_FILES, files.toTypedArray())
                        .putExtra("extra_scroll_position", 0), RC_IMAGES)
            }

            // Hide title and show items
            tv_sharing.visibility = View.GONE

        // No items to send
        } else finish()
    }

    companion object {
        /**
         * EXTRA_FILES is also the key under which FileSelectorActivity's result is read in
         * onActivityResult.
         */
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_FILES = "extra_files"
        private const val KEY_IMAGES = "KEY_IMAGES"
        private const val RC_CAMERA = 10
        private const val RC_IMAGES = 20

        @JvmStatic
        fun launch(context: Context, files: List<Uri>) {
            val intent = Intent(context, CameraActivity::class.java)
                .putExtra(EXTRA_FILES, files.toTypedArray())
            context.startActivity(intent)
        }
    }
}
