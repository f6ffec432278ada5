/*
 * Runnable given to the guide pager's adapter. Action 0 opens a system chooser for picking one or
 * more images, and the result returns to the target fragment under its image request code. Action
 * 1 forwards the click to the fragment's attached listener.
 */
package app.solribex.qp.home;

import android.content.Intent;

import app.solribex.solribex.R;

/**
 * Click actions of the guide pages: 0 picks photos, 1 notifies the listener.
 */
public final class GuideClickAction implements Runnable {
    public final int action;
    public final MainFragment target;
    public final Object view;

    /**
     * target is the fragment whose listener or photo picker the action uses.
     */
    public GuideClickAction(int action, MainFragment target, Object view) {
        this.action = action;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        int action = this.action;
        if (action != 0) {
            if (action != 1) {
                // Any action other than 0 or 1 ends here, and throw null raises a
                // NullPointerException.
                throw null;
            }
            // listener is assigned in the fragment's onAttach, so this relies on the fragment
            // being attached.
            MainFragment.OnGuideActionListener listener = target.listener;
            listener.onGuideAction();
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Lets the picker return several images, which onActivityResult then reads from the
        // ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(intent, target.getString(R.string.select_photos));
        target.startActivityForResult(chooser, MainFragment.REQUEST_CODE_GET_IMAGES);
    }
}
