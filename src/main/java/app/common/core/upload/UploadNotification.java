/*
 * Builds the ongoing notification shown while an upload runs. The constructor registers a
 * low-importance channel on API 26 and later. It also prepares the one PendingIntent that starts
 * SenderService with ACTION_CANCEL. Each call to build then makes a fresh notification on that
 * channel with that cancel button, so every progress update is one build followed by a post
 * through the public manager.
 */
package app.common.core.upload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.solribex.qp.upload.SenderService;

/**
 * The upload's ongoing notification. Its channel is created on construction; every build carries
 * a cancel action that sends ACTION_CANCEL to SenderService.
 */
public final class UploadNotification {
    private static final String CHANNEL_ID = "upload";

    private final Context context;
    public final NotificationManager manager;
    private final PendingIntent cancelIntent;

    public UploadNotification(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, "Uploads", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        Intent cancel = new Intent(context, SenderService.class).setAction("ACTION_CANCEL");
        // Request code 0 with FLAG_UPDATE_CURRENT makes each instance reuse and refresh the same
        // cancel PendingIntent. An explicit mutability flag such as FLAG_IMMUTABLE is needed when
        // targeting API 31 and later.
        this.cancelIntent = PendingIntent.getService(context, 0, cancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A percent of -1 shows an indeterminate progress bar; any other value is shown out of 100.
     */
    public Notification build(int percent) {
        boolean indeterminate = percent == -1;
        // setOnlyAlertOnce keeps repeated updates from sounding again. For -1 the progress value
        // is forced to 0 and ignored because the bar is indeterminate. A percent of 42 draws 42
        // out of 100.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("Sending")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, indeterminate ? 0 : percent, indeterminate)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", cancelIntent)
                .build();
    }
}
