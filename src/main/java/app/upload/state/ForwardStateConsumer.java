/*
 * Relays each UploadState it receives unchanged to the SenderService state subject; the cast
 * throws ClassCastException for any other type.
 */
package app.upload.state;

import app.solribex.qp.upload.SenderService;

import io.reactivex.rxjava3.functions.Consumer;

public final class ForwardStateConsumer<T> implements Consumer {
    public final SenderService service;

    public ForwardStateConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        UploadState uploadState = (UploadState) o;
        this.service.getStateSubject().onNext(uploadState);
    }
}
