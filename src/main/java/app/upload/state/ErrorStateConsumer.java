/*
 * Takes a Throwable from an Rx error callback and pushes it to the SenderService state subject as
 * UploadState.Errored, so observers see failures as a state.
 */
package app.upload.state;

import app.solribex.qp.upload.SenderService;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorStateConsumer<T> implements Consumer {
    public final SenderService service;

    public ErrorStateConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        this.service.getStateSubject().onNext(new UploadState.Errored(error));
    }
}
