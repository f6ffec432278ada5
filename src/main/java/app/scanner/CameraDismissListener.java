/*
 * Finishes the given CameraActivity whenever the dialog it is registered on is dismissed, however
 * that dismissal came about.
 */
package app.scanner;

import android.content.DialogInterface;

import app.solribex.qp.camera.CameraActivity;

public final class CameraDismissListener implements DialogInterface.OnDismissListener {
    public final CameraActivity activity;

    public CameraDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        this.activity.finish();
    }
}
