/*
 * Shifts each guide page sideways against its scroll position, so neighbouring pages move toward
 * the centred one.
 */
package app.solribex.qp.home;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class GuidePageTransformer implements ViewPager2.PageTransformer {
    public final int offset;

    public GuidePageTransformer(int offset) {
        this.offset = offset;
    }

    @Override
    public final void transformPage(View page, float position) {
        // position is 0 for the centred page, so with offset 40 a page at position 1 moves left by
        // 40 px.
        page.setTranslationX(-offset * position);
    }
}
