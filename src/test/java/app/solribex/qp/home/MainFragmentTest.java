/*
 * Robolectric tests of the home screen hosted by MainActivity. They cover the three guide pages in
 * the ViewPager2, the photo picker launched from the first page, the settings button, and the
 * Share URL page opened from the second page. The picker is answered through
 * ShadowActivity.receiveResult. cameraFiles() then reads which URIs the home passed on to
 * CameraActivity. Each test gets a freshly built activity, because JUnit creates a new instance of
 * the class per test method.
 */
package app.solribex.qp.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.gallery.ShareUrlFragment;
import app.solribex.qp.camera.CameraActivity;
import app.solribex.qp.content.MainActivity;
import app.solribex.qp.settings.SettingsActivity;
import app.solribex.solribex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home's guide pager, the photo picker and its results, settings and Share URL. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * setup() drives the activity through create, start and resume, so its fragment and views
     * exist before any test line runs.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Uri one = Uri.parse("content://media/external/images/media/1");
    private final Uri two = Uri.parse("content://media/external/images/media/2");

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, its first child. The page view is
     * taken from that list's view holder, after idling so the pager has laid out the requested
     * page.
     */
    private View page(int position) {
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = activity.findViewById(R.id.vp_guides);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View page, int id) {
        // Every id passed here must name a TextView on the page, or the cast fails.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clicks "Open photos" and answers the picker with resultCode and data. */
    private Intent pick(int resultCode, Intent data) {
        // Only page 0 carries the "Open photos" button that starts the picker.
        page(0).findViewById(R.id.btn_start).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records the chooser both as a for-result start and as a plain start. Taking
        // it off the plain queue too means the next getNextStartedActivity call in cameraFiles
        // sees the activity launched from the result, not the chooser.
        assertEquals(chooser, shadowOf(activity).getNextStartedActivity());
        // Delivers resultCode and data to the activity as if the picker returned, then idling runs
        // whatever the home posts in response.
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    private Uri[] cameraFiles() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Any result that produced files must launch CameraActivity next; the files travel in its
        // extra_files array.
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        return (Uri[]) started.getParcelableArrayExtra("extra_files");
    }

    @Test
    public void guidePagesPickerAndSettings() {
        // The home fragment is added under the tag tag_main_fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag_main_fragment") instanceof MainFragment);
        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.vp_guides)).getAdapter().getItemCount());
        // Each row holds one page's title string, description string and illustration drawable, in
        // page order.
        int[][] pages = {{R.string.share_photos, R.string.share_photos_from_your_gallery_or, R.drawable.share_photos_illu},
                {R.string.send_websites, R.string.send_youtube_videos_news_articles, R.drawable.send_web_illu},
                {R.string.push_anything_you_want, R.string.look_out_for_the_share_symbol, R.drawable.push_anything_illu}};
        for (int i = 0; i < 3; i++) {
            View page = page(i);
            assertEquals(activity.getString(pages[i][0]), text(page, R.id.tv_title));
            assertEquals(activity.getString(pages[i][1]), text(page, R.id.tv_desc));
            ImageView image = page.findViewById(R.id.iv_image);
            // getCreatedFromResId tells which drawable resource the ImageView was inflated from.
            assertEquals(pages[i][2], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Open photos", text(page(0), R.id.btn_start));
        // The last guide page hides its button entirely, with GONE.
        assertEquals(View.GONE, page(2).findViewById(R.id.btn_start).getVisibility());

        // A ClipData with two items imitates a multi-select answer from the picker.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent data = new Intent();
        data.setClipData(clip);
        Intent chooser = pick(Activity.RESULT_OK, data);
        // The chooser wraps the real GET_CONTENT request in EXTRA_INTENT, so the type and
        // multi-select flag are read from that inner intent.
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Both clip items reach CameraActivity in the order they were picked.
        assertArrayEquals(new Uri[] {one, two}, cameraFiles());

        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerResultsWithSingleUriNothingOrCancel() {
        // A single pick arrives in getData instead of ClipData and yields a one-element array.
        pick(Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[] {one}, cameraFiles());

        pick(Activity.RESULT_OK, new Intent());
        // An OK result carrying neither data nor clip starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(Activity.RESULT_CANCELED, null);
        // A cancelled pick only shows the "Canceled" toast.
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareUrlOpensOnBackStackAndBackReturnsHome() {
        // Page 1's button opens the Share URL page instead of the picker.
        page(1).findViewById(R.id.btn_start).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ShareUrlFragment);
        // The Share URL fragment replaces the home in R.id.container and is pushed on the back
        // stack; that is why Back can return to the home.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The URL field starts empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.et_url)).getText().toString());

        // Back pops the single back stack entry, restoring MainFragment in the container.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }
}
