/*
 * Exposes upload state as an Observable stream of UploadState values.
 */
package app.upload.state;

import io.reactivex.rxjava3.core.Observable;

public interface StateProvider {

    Observable<UploadState> getState();
}
