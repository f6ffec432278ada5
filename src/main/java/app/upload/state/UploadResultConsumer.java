/*
 * Turns a Boolean upload result into a final UploadState on the SenderService subject, then stops
 * the service.
 */
package app.upload.state;

import app.solribex.qp.upload.SenderService;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class UploadResultConsumer<T> implements Consumer {
    public final SenderService service;

    public UploadResultConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        Boolean success = (Boolean) o;
        io.reactivex.rxjava3.subjects.BehaviorSubject subject = this.service.getStateSubject();
        UploadState uploadState = null;
        // A null Boolean throws here, before anything is emitted or the service is stopped.
        Intrinsics.checkNotNullExpressionValue(success, "success");
        // true emits the shared Cancelled instance; false emits Errored carrying no throwable.
        if (success.booleanValue()) {
            uploadState = UploadState.Cancelled.instance;
        } else if (!success.booleanValue()) {
            uploadState = new UploadState.Errored(null);
        }
        subject.onNext(uploadState);
        this.service.stopSelf();
    }
}
