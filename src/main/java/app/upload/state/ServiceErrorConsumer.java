/*
 * Hands a Throwable from an Rx error path to SenderService.handleError after a Kotlin null check,
 * which throws instead of passing null on.
 */
package app.upload.state;

import app.solribex.qp.upload.SenderService;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceErrorConsumer<T> implements Consumer {
    public final SenderService service;

    public ServiceErrorConsumer(SenderService senderService) {
        this.service = senderService;
    }

    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        Intrinsics.checkNotNullExpressionValue(error, "error");
        SenderService.handleError(this.service, error);
    }
}
