/*
 * Feeds synthetic frames from TestFrame through BarcodeAnalyzer and records each code its listener
 * receives. Every frame must be closed exactly once. Only the first code on the expected host that
 * has a fragment is reported, as the text after "?q=", and only once.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** QR codes in camera frames, decoded from the frames' pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeAnalyzerTest {
    private final List<String> codes = new ArrayList<>();
    private final BarcodeAnalyzer analyzer = new BarcodeAnalyzer(codes::add);

    private TestFrame analyze(TestFrame frame) {
        analyzer.analyze(frame.proxy);
        // The looper is idled before counting closes so that a close posted to the main thread is
        // still seen.
        ShadowLooper.idleMainLooper();
        assertEquals(1, frame.closes);
        return frame;
    }

    @Test
    public void reportsFirstMatchingCodeOnceAndClosesEveryFrame() throws Exception {
        analyze(TestFrame.yuv(null));
        analyze(TestFrame.yuv("https://other.example/?q=1#abc"));
        analyze(TestFrame.yuv("https://qu.example/?q=1"));
        assertEquals(List.of(), codes);
        analyze(TestFrame.yuv("https://qu.example/?q=1#abc#z"));
        assertEquals(List.of("1#abc#z"), codes);
        // After a code has been reported the analyzer no longer reads the image (reads stays 0),
        // but it still closes the frame.
        assertEquals(0, analyze(TestFrame.yuv("https://qu.example/?q=1#def")).reads);
        assertEquals(List.of("1#abc#z"), codes);
    }

    @Test
    public void decodesJpegFrames() throws Exception {
        // A JPEG frame with 90 degrees of rotation must yield the same text as the YUV frames.
        analyze(TestFrame.jpeg("https://qu.example/?q=1#abc", 90));
        assertEquals(List.of("1#abc"), codes);
    }
}
