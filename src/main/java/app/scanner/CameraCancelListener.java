/*
 * Finishes the given CameraActivity whenever the dialog it is registered on is cancelled, so the
 * camera screen closes with it.
 */
package app.scanner;

import android.content.DialogInterface;

import app.solribex.qp.camera.CameraActivity;

public final class CameraCancelListener implements DialogInterface.OnCancelListener {
    public final CameraActivity activity;

    public CameraCancelListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface it) {
        this.activity.finish();
    }
}
