package app.upload.state;

import j.b.a.b.j_2;

/**
 * Source of UploadState values for observers of an upload.
 */
public interface StateProvider {

    j_2<UploadState> getState();
}
