/*
 * Reacts to each UploadState by updating the upload notification or ending the SenderService.
 * Progress posts a notification built from its percent, and Preparing or Queued post one built
 * with -1. Finished or Cancelled stop the service, and Errored goes to SenderService.handleError.
 * Idle and any other state do nothing.
 */
package app.upload.state;

import android.app.NotificationManager;

import app.common.core.upload.UploadNotification;
import app.solribex.qp.upload.SenderService;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationStateConsumer<T> implements Consumer {
    public final SenderService service;

    public NotificationStateConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        UploadState state = (UploadState) o;
        if (state instanceof UploadState.Progress) {
            UploadNotification uploadNotification = this.service.notification;
            // The service's notification must be set before any Progress, Preparing or Queued
            // state arrives, or this throws UninitializedPropertyAccessException.
            if (uploadNotification == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notification");
                throw null;
            }
            int percent = ((UploadState.Progress) state).percent;
            NotificationManager notificationManager = uploadNotification.manager;
            // Posting again under id 101 replaces the earlier notification instead of adding
            // another.
            notificationManager.notify(101, uploadNotification.build(percent));
        } else if (Intrinsics.areEqual(state, UploadState.Preparing.instance) || Intrinsics.areEqual(state, UploadState.Queued.instance)) {
            UploadNotification uploadNotification2 = this.service.notification;
            if (uploadNotification2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notification");
                throw null;
            }
            NotificationManager notificationManager2 = uploadNotification2.manager;
            notificationManager2.notify(101, uploadNotification2.build(-1));
        } else if (Intrinsics.areEqual(state, UploadState.Finished.instance) || Intrinsics.areEqual(state, UploadState.Cancelled.instance)) {
            // stopForeground(true) also removes the notification before stopSelf ends the service.
            this.service.stopForeground(true);
            this.service.stopSelf();
        } else if (state instanceof UploadState.Errored) {
            Throwable error = ((UploadState.Errored) state).error;
            // An Errored with no throwable, such as the one UploadResultConsumer emits for a false
            // result, gets a generic IllegalStateException, so handleError never receives null
            // here.
            if (error == null) {
                error = new IllegalStateException("something went wrong");
            }
            SenderService.handleError(this.service, error);
        } else {
        }
    }
}
