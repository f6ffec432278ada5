package app.upload.state;

import app.solribex.qp.upload.SenderService;

import j.b.a.e.Consumer;

import l.q.b.Intrinsics;

/**
 * Publishes a state for the result, then stops the service on both success and failure.
 */
public final class UploadResultConsumer<T> implements Consumer {
    public final SenderService service;

    public UploadResultConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        Boolean success = (Boolean) o;
        j.b.a.k.a subject = this.service.stateSubject;
        UploadState uploadState = null;
        Intrinsics.d(success, "success");
        if (success.booleanValue()) {
            uploadState = UploadState.Cancelled.instance;
        } else if (!success.booleanValue()) {
            // Failure has no Throwable here, so Errored carries null.
            uploadState = new UploadState.Errored(null);
        }
        subject.g(uploadState);
        this.service.stopSelf();
    }
}
