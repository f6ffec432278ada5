/*
 * Turns each file job into a stream of upload events. concatMap processes jobs one after another
 * with prefetch 2. For a scalar upstream, the single value is mapped directly. JobMapper opens a
 * stream for each file in the job payload, collects them into a list, and runs the list through
 * UploadPipeline keyed by the job hash. It then hands the result to ZipFilesMapper, which uploads
 * the files and emits the events.
 */
package app.solribex.upload.jobs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.fuseable.ScalarSupplier;
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableConcatMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableToListSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.util.ErrorMode;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Objects;

public final class UploadTransformer<Upstream, Downstream> implements ObservableTransformer {
    public final FirebaseUploader uploader;

    public UploadTransformer(FirebaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final ObservableSource apply(Observable upstream) {
        Function transformer = new JobMapper();
        Observable result;
        ObjectHelper.verifyPositive(2, "bufferSize");
        // An upstream that implements ScalarSupplier is read directly. A null value takes the
        // Observable.empty() path; otherwise the transformer gets that one value.
        if (!(upstream instanceof ScalarSupplier)) {
            result = new ObservableConcatMap<>(upstream, transformer, 2, ErrorMode.IMMEDIATE);
        } else {
            Object value = ((ScalarSupplier) upstream).get();
            if (value == null) {
                result = Observable.empty();
            } else {
                // scalarXMap applies the transformer to the value when the result is subscribed,
                // not here.
                result = ObservableScalarXMap.scalarXMap(value, transformer);
            }
        }
        return result;
    }

    /**
     * Maps one job to its event Observable. It keeps no per-job state; each job gets its own
     * helper instances.
     */
    final class JobMapper implements Function {
        // Lets the mappers created here reach the enclosing transformer.
        final UploadTransformer transformer = UploadTransformer.this;

        @Override
        public Object apply(Object o) {
            FirebaseUploader.UploadJob job = (FirebaseUploader.UploadJob) o;
            String hash = job.hash;
            Iterable files = (Iterable) job.payload;
            // A null payload fails here with a NullPointerException reading "source is null".
            Objects.requireNonNull(files, "source is null");
            Observable fileStreams = RxJavaPlugins.onAssembly(new ObservableFromIterable<>(files));
            NoFilesSource noFilesSource = NoFilesSource.INSTANCE;
            Objects.requireNonNull(fileStreams);
            // A job with no files switches to NoFilesSource. Every item is then passed through
            // StreamOpener, which gets this mapper so it can reach the uploader.
            Observable openedStreams = RxJavaPlugins.onAssembly(new ObservableSwitchIfEmpty<>(fileStreams, noFilesSource)).map(new StreamOpener(this));
            Objects.requireNonNull(openedStreams);
            ObjectHelper.verifyPositive(16, "capacityHint");
            // Collecting into a list makes UploadPipeline wait until every file has been opened.
            ObservableToListSingle streamList = new ObservableToListSingle<>(openedStreams, 16);
            UploadPipeline uploadPipeline = new UploadPipeline(this, hash);
            SingleFlatMap withPipeline = new SingleFlatMap<>(streamList, uploadPipeline);
            PublicKeyDownloadErrorLogger publicKeyDownloadErrorLogger = PublicKeyDownloadErrorLogger.INSTANCE;
            // Both logger hooks only observe the Single. The error hook sees pipeline failures and
            // the success hook sees the value; neither changes them.
            SingleDoOnError withErrorLog = new SingleDoOnError<>(withPipeline, publicKeyDownloadErrorLogger);
            PublicKeyDownloadLogger publicKeyDownloadLogger = PublicKeyDownloadLogger.INSTANCE;
            SingleDoOnSuccess withLog = new SingleDoOnSuccess<>(withErrorLog, publicKeyDownloadLogger);
            ZipFilesMapper zipFilesMapper = new ZipFilesMapper(this, job, hash);
            // ZipFilesMapper receives the pipeline's value, which it reads as a Pair of key and
            // file list.
            return RxJavaPlugins.onAssembly(new SingleFlatMapObservable<>(withLog, zipFilesMapper));
        }
    }
}
