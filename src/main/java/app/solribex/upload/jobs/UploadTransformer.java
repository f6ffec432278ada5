package app.solribex.upload.jobs;

import j.b.a.f.e.e.e0;

import java.util.Objects;

/**
 * Turns a stream of upload jobs into upload events. For each job the files are opened, the
 * pipeline is prepared, and ZipFilesMapper then emits the events.
 */
public final class UploadTransformer<Upstream, Downstream> implements j.b.a.b.ObservableTransformer {
    public final FirebaseUploader api;

    public UploadTransformer(FirebaseUploader api) {
        this.api = api;
    }

    @Override
    public final j.b.a.b.ObservableSource apply(j.b.a.b.Observable upstream) {
        j.b.a.e.Function transformer = new UploadOwner();
        j.b.a.b.Observable emitter;
        // The 2 checked here under the name bufferSize is the same value passed to the operator
        // below; keep the two in step.
        j.b.a.f.b.b.a(2, "bufferSize");
        // An upstream that implements j.b.a.f.c.e is read directly. A null value takes the
        // Observable.j() path; otherwise the transformer gets that one value.
        if (!(upstream instanceof j.b.a.f.c.e)) {
            emitter = new j.b.a.f.e.e.b<>(upstream, transformer, 2, j.b.a.f.i.c.IMMEDIATE);
        } else {
            Object call = ((j.b.a.f.c.e) upstream).get();
            if (call == null) {
                emitter = j.b.a.b.Observable.j();
            } else {
                emitter = new j.b.a.f.e.e.y<>(call, transformer);
            }
        }
        return emitter;
    }

    final class UploadOwner implements j.b.a.e.Function {
        // Lets the mappers created here reach the enclosing transformer.
        final UploadTransformer transformer = UploadTransformer.this;

        @Override
        public Object apply(Object o) {
            // job.payload must be an Iterable of files. A null payload throws NullPointerException
            // with "source is null".
            FirebaseUploader.UploadJob job = (FirebaseUploader.UploadJob) o;
            String hash = job.hash;
            Iterable files = (Iterable) job.payload;
            Objects.requireNonNull(files, "source is null");
            j.b.a.b.Observable fileStreams = j.b.a.i.a.A(new j.b.a.f.e.e.l_2<>(files));
            NoFilesSource noFilesSource = NoFilesSource.INSTANCE;
            Objects.requireNonNull(fileStreams);
            // NoFilesSource is combined with the file stream, and each file is then opened by
            // StreamOpener.
            j.b.a.b.Observable openedStreams = j.b.a.i.a.A(new j.b.a.f.e.e.c0<>(fileStreams, noFilesSource)).n(new StreamOpener(this));
            Objects.requireNonNull(openedStreams);
            j.b.a.f.b.b.a(16, "capacityHint");
            e0 streamList = new e0<>(openedStreams, 16);
            // The job hash is used twice: by UploadPipeline, and as the tag for ZipFilesMapper.
            UploadPipeline uploadPipeline = new UploadPipeline(this, hash);
            j.b.a.f.e.f.c withPipeline = new j.b.a.f.e.f.c<>(streamList, uploadPipeline);
            PublicKeyDownloadErrorLogger publicKeyDownloadErrorLogger = PublicKeyDownloadErrorLogger.INSTANCE;
            j.b.a.f.e.f.a withErrorLog = new j.b.a.f.e.f.a<>(withPipeline, publicKeyDownloadErrorLogger);
            PublicKeyDownloadLogger publicKeyDownloadLogger = PublicKeyDownloadLogger.INSTANCE;
            j.b.a.f.e.f.b withLog = new j.b.a.f.e.f.b<>(withErrorLog, publicKeyDownloadLogger);
            ZipFilesMapper aJobEventsEmittingAfterApiCalls = new ZipFilesMapper(this, job, hash);
            return j.b.a.i.a.A(new j.b.a.f.e.d.b<>(withLog, aJobEventsEmittingAfterApiCalls));
        }
    }
}
