package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import g.d.b.ImageAnalysis;
import g.d.b.f2;
import g.d.b.g2;

import h.c.a.b.g.e.i9;
import h.c.a.b.g.e.s9;
import h.c.a.b.g.f.c6;
import h.c.a.b.g.f.d4;
import h.c.a.b.g.f.e6;
import h.c.a.b.g.f.f6;
import h.c.a.b.g.f.g4;
import h.c.a.b.g.f.h4;
import h.c.a.b.g.f.i4;
import h.c.a.b.g.f.m4;
import h.c.a.b.g.f.n4;
import h.c.a.b.g.f.n6;
import h.c.a.b.g.f.o6;
import h.c.a.b.g.f.p6;
import h.c.a.b.g.f.x5;
import h.c.a.b.k.f_2;
import h.c.e.a.d.g_2;
import h.c.e.a.d.h_2;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import l.q.b.Intrinsics;

/**
 * Scans camera frames for QR codes and reports the first matching code once. After that, every
 * frame is closed without being scanned.
 */
public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    public boolean scanFinished;
    public final h.c.e.b.a.c options;
    public final h.c.e.b.a.b scanner;
    public final ScanListener listener;

    public BarcodeAnalyzer(ScanListener listener) {
        Intrinsics.e(listener, "listener");
        this.listener = listener;
        h.c.e.b.a.c barcodeOptions = new h.c.e.b.a.c(256, null);
        Intrinsics.d(barcodeOptions, "BarcodeScannerOptions.Bu…QR_CODE)\n        .build()");
        this.options = barcodeOptions;
        h.c.a.b.b.a.i(this.options, "You must provide a valid BarcodeScannerOptions.");
        h.c.e.b.a.d.d_2 scannerFactory = h_2.c().a(h.c.e.b.a.d.d_2.class);
        h.c.e.b.a.d.h_2 detector = (h.c.e.b.a.d.h_2) scannerFactory.a.b(this.options);
        h.c.e.a.d.d_2 executorSelector = scannerFactory.b;
        Executor optionsExecutor = this.options.b;
        // Fall back to the shared ML Kit executor when the options give none
        Executor executor = optionsExecutor == null ? executorSelector.a.get() : optionsExecutor;
        i9 barcodeLogger = s9.a(h.c.e.b.a.d.a.b());
        BarcodeScannerImpl scannerImpl = new BarcodeScannerImpl(this.options, detector, executor, barcodeLogger);
        Intrinsics.d(scannerImpl, "BarcodeScanning.getClient(options)");
        this.scanner = scannerImpl;
    }

    /**
     * Releases the frame when the scan fails, so a failed scan still frees the proxy for later
     * frames.
     */
    public class ScanFailureListener implements f_2 {
        private final g2 imageProxy;

        public ScanFailureListener(g2 imageProxy) {
            this.imageProxy = imageProxy;
        }

        @Override
        public final void a(Exception it) {
            Intrinsics.e(it, "it");
            imageProxy.close();
        }
    }

    @Override
    public void analyze(final g2 imageProxy) {
        Intrinsics.e(imageProxy, "imageProxy");
        if (scanFinished) {
            imageProxy.close();
            return;
        }
        Image mediaImage = imageProxy.T();
        if (mediaImage != null) {
            f2 imageInfo = imageProxy.x();
            Intrinsics.d(imageInfo, "imageProxy.imageInfo");
            int rotationDegrees = imageInfo.d();
            long uptimeMillis = SystemClock.elapsedRealtime();
            h.c.a.b.b.a.i(mediaImage, "Please provide a valid image");
            // Rotation must be a right angle and the format must be JPEG or YUV_420_888. Other
            // frames fail these checks before any decoding.
            boolean validRotation = rotationDegrees == 0 || rotationDegrees == 90
                    || rotationDegrees == 180 || rotationDegrees == 270;
            h.c.a.b.b.a.d(validRotation, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
            h.c.a.b.b.a.d(mediaImage.getFormat() == 256 || mediaImage.getFormat() == 35,
                    "Only JPEG and YUV_420_888 are supported now");
            Image.Plane[] data = mediaImage.getPlanes();
            int byteCount;
            h.c.e.b.b.a image;
            // JPEG frames are decoded to a bitmap and turned here, so that image is built with
            // rotation 0. YUV frames keep the media image and pass rotationDegrees on.
            if (mediaImage.getFormat() == 256) {
                byteCount = mediaImage.getPlanes()[0].getBuffer().limit();
                h.c.a.b.b.a.d(mediaImage.getFormat() == 256, "Only JPEG and YUV_420_888 are supported now");
                Image.Plane[] jpegImagePlanes = mediaImage.getPlanes();
                if (jpegImagePlanes == null || jpegImagePlanes.length != 1) {
                    throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                }

                ByteBuffer buffer = jpegImagePlanes[0].getBuffer();
                // Rewinding makes the copy start at the first byte even if the buffer was read
                // before.
                buffer.rewind();
                int remaining = buffer.remaining();
                byte[] jpegByteArray = new byte[remaining];
                buffer.get(jpegByteArray);
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, remaining);
                int width = mediaImage.getWidth();
                int height = mediaImage.getHeight();
                Bitmap image2;
                if (rotationDegrees == 0) {
                    image2 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationDegrees);
                    image2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }

                image = new h.c.e.b.b.a(image2, 0);
            } else {
                // Each plane is rewound before the media image is handed over. Planes with a null
                // buffer are skipped.
                for (Image.Plane plane : data) {
                    if (plane.getBuffer() != null) {
                        plane.getBuffer().rewind();
                    }
                }

                int width = mediaImage.getWidth();
                int height = mediaImage.getHeight();
                image = new h.c.e.b.b.a(mediaImage, width, height, rotationDegrees);
                // The size logged for YUV is 1.5 times the first plane's limit, e.g. a limit of
                // 307200 gives 460800.
                byteCount = mediaImage.getPlanes()[0].getBuffer().limit() * 3 / 2;
            }

            int imageFormat = mediaImage.getFormat();
            int imageHeight = mediaImage.getHeight();
            int imageWidth = mediaImage.getWidth();
            n6 loggerFactory = o6.a;
            e6 logger;
            // Builds or reuses the logger for "vision-common". enableClearcut depends on whether
            // o6.b holds that name.
            synchronized (o6.class) {
                Boolean enableFirelog = Boolean.TRUE;
                h.c.a.a.d_2 firelogLevel = h.c.a.a.d_2.VERY_LOW;
                Integer firelogEventType = 0;
                Boolean enableClearcut = o6.b.contains("vision-common");
                String missing = "";
                if (enableClearcut == null) {
                    missing = "".concat(" enableClearcut");
                }

                if (enableFirelog == null) {
                    missing = String.valueOf(missing).concat(" enableFirelog");
                }

                if (firelogEventType == null) {
                    missing = String.valueOf(missing).concat(" firelogEventType");
                }

                if (!missing.isEmpty()) {
                    String message = missing.length() != 0 ? "Missing required properties:".concat(missing)
                            : new String("Missing required properties:");
                    throw new IllegalStateException(message);
                }

                x5 loggingOptions = new x5("vision-common", enableClearcut.booleanValue(), true, firelogLevel,
                        firelogEventType.intValue());
                // The inner lock is on the same class and is reentrant, so it does not block the
                // thread that already holds the outer one.
                synchronized (o6.class) {
                    if (o6.a == null) {
                        o6.a = new n6();
                    }

                    logger = (e6) o6.a.b(loggingOptions);
                }
            }

            // This latency covers only the checks and image building since uptimeMillis, not the
            // barcode scan.
            long latencyMs = SystemClock.elapsedRealtime() - uptimeMillis;
            p6 imageMetaData = new p6(imageFormat, 5, byteCount, imageHeight, imageWidth, latencyMs, rotationDegrees);
            m4 event = m4.INPUT_IMAGE_CONSTRUCTION;
            long now = SystemClock.elapsedRealtime();
            // Log the image construction event at most once every 30 seconds
            if (logger.h_3.get(event) == null || now - logger.h_3.get(event).longValue() > TimeUnit.SECONDS.toMillis(30L)) {
                logger.h_3.put(event, now);
                int format = imageMetaData.a;
                int imageSource = imageMetaData.b;
                int imageSize = imageMetaData.c;
                int metaHeight = imageMetaData.d;
                int metaWidth = imageMetaData.e;
                long ipcLatency = imageMetaData.f;
                int metaRotation = imageMetaData.g;
                g4 imageInfoBuilder = new g4();
                // Format codes are mapped to enum values. 256, the JPEG code checked above, is not
                // listed and ends up as UNKNOWN_FORMAT.
                imageInfoBuilder.c = format != -1
                        ? format != 35
                        ? format != 842094169 ? format != 16 ? format != 17 ? d4.UNKNOWN_FORMAT : d4.NV21 : d4.NV16 : d4.YV12
                        : d4.YUV_420_888 : d4.BITMAP;
                // Any source value outside 1 to 4 maps to ANDROID_MEDIA_IMAGE.
                imageInfoBuilder.b = imageSource != 1
                        ? imageSource != 2 ? imageSource != 3 ? imageSource != 4 ? h4.ANDROID_MEDIA_IMAGE : h4.FILEPATH : h4.BYTEBUFFER
                        : h4.BYTEARRAY : h4.BITMAP;
                // Each mask clears the sign bit, so a negative value such as -1 is logged as
                // 2147483647 rather than rejected.
                imageInfoBuilder.d = Integer.valueOf(imageSize).intValue() & 0x7fffffff;
                imageInfoBuilder.f = Integer.valueOf(metaHeight).intValue() & 0x7fffffff;
                imageInfoBuilder.e = Integer.valueOf(metaWidth).intValue() & 0x7fffffff;
                imageInfoBuilder.a = Long.valueOf(ipcLatency) & 0x7fffffffffffffffL;
                imageInfoBuilder.g = Integer.valueOf(metaRotation).intValue() & 0x7fffffff;
                i4 imageInfoProto = new i4(imageInfoBuilder);
                n4 eventBuilder = new n4();
                eventBuilder.c = imageInfoProto;
                f6 logEvent = new f6(eventBuilder);
                Object executorLock = g_2.b;
                c6 logTask = new c6(logger, logEvent, event);
                g_2.a().a.post(logTask);
            }

            Intrinsics.d(image, "InputImage.fromMediaImag…mageInfo.rotationDegrees)");
            // The success callback must close the proxy itself, as the failure listener does on
            // error.
            this.scanner.B(image).f(new h.c.a.b.k.g_2() {
                @Override
                public void b(Object result) {
                    Iterable qrCodes = (List) result;
                    Intrinsics.d(qrCodes, "qrCodes");
                    Iterator iterator = qrCodes.iterator();
                    Object match;
                    String rawValue;
                    do {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        match = iterator.next();
                        h.c.e.b.a.a it = (h.c.e.b.a.a) match;
                        Intrinsics.d(it, "it");
                        rawValue = it.a();
                    } while (!(rawValue != null && l.u.e.z(rawValue, "https://qu", false, 2)
                            && l.u.e.b(rawValue, "?q=", false, 2) && l.u.e.b(rawValue, "#", false, 2)));

                    h.c.e.b.a.a qrCode = (h.c.e.b.a.a) match;
                    if (qrCode != null) {
                        BarcodeAnalyzer analyzer = BarcodeAnalyzer.this;
                        // Set before the listener is notified, so frames that arrive later are
                        // closed without scanning.
                        analyzer.scanFinished = true;
                        ScanListener scanListener = analyzer.listener;
                        String value = qrCode.a();
                        Intrinsics.c(value);
                        String searchValue = qrCode.a();
                        Intrinsics.c(searchValue);
                        // The + 3 is the length of "?q=". Everything after it is kept, including
                        // the "#" part, e.g. "…?q=ab12#x" gives "ab12#x".
                        String code = value.substring(l.u.e.j(searchValue, "?q=", 0, false, 6) + 3);
                        Intrinsics.d(code, "(this as java.lang.String).substring(startIndex)");
                        scanListener.onCodeScanned(code);
                    }

                    // Closed whether or not a matching code was found.
                    imageProxy.close();
                }
            }).d(new ScanFailureListener(imageProxy));
        }

    }

    /**
     * Receives the text after "?q=" from the first matching QR code.
     */
    public interface ScanListener {
        void onCodeScanned(String code);
    }
}
