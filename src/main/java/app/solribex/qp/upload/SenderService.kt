/*
 * Runs uploads in the background and publishes their progress as UploadState values. onCreate
 * builds a Retrofit client for SolribexApi, wraps it in a FirebaseUploader and subscribes one
 * long-lived pipeline to fileUploads. onStartCommand then feeds file jobs into that subject, runs
 * URL jobs as separate one-shot streams, or cancels. States reach stateSubject, which bound
 * clients read through UploadBinder and getState, while errors and cancellation both stop the
 * service and clear its subscriptions.
 */
package app.solribex.qp.upload

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log

import androidx.preference.PreferenceManager

import app.gallery.FileInfoReader
import app.upload.state.ErrorStateConsumer
import app.upload.state.ForwardStateConsumer
import app.upload.state.NotificationStateConsumer
import app.upload.state.ServiceErrorConsumer
import app.upload.state.StateMapper
import app.upload.state.StateProvider
import app.common.core.upload.UploadNotification
import app.upload.state.UploadResultConsumer
import app.upload.state.UploadState
import app.upload.api.SolribexApi
import app.solribex.upload.jobs.FirebaseUploader
import app.solribex.upload.jobs.FirebaseUploader.JobOptions
import app.solribex.upload.jobs.FirebaseUploader.UploadJob

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.FirebaseStorage

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.PrintWriter
import java.io.StringWriter

class SenderService : Service(), StateProvider {
    lateinit var notification: UploadNotification
    val disposables = CompositeDisposable()
    /**
     * A PublishSubject keeps no history, so a job is lost if no subscription exists; onCreate
     * subscribes before any onStartCommand call pushes a job.
     */
    val fileUploads = PublishSubject.create<UploadJob<List<Uri>>>()

    /**
     * The subject is hidden so that holders of the provider can observe states but not push them.
     */
    override fun getState() = stateSubject.hide()
    /**
     * It starts as Idle and replays the latest state to each new subscriber, so a client that
     * binds mid-upload sees the current state at once.
     */
    val stateSubject = BehaviorSubject.createDefault<UploadState>(UploadState.Idle.instance)

    lateinit var fileUploader: FirebaseUploader

    override fun onCreate() {
        super.onCreate()

        notification = UploadNotification(this)

        fileUploader =
            Retrofit.Builder()
                // The base URL is the "api_base_url" setting of the default SharedPreferences,
                // "https://functions.example/" when unset, so that a run can point it elsewhere.
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("api_base_url", "https://functions.example/")!!)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(HttpLoggingInterceptor().apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                        .build()
                )
                .build()
                .create(SolribexApi::class.java)
                .let {
                    FirebaseUploader(
                        this,
                        it,
                        FirebaseStorage.getInstance(),
                        FileInfoReader(this)
                    )
                }

        // Each job becomes a stream of uploader events, which are mapped to UploadState, shown in
        // the notification and then forwarded as state. An error terminates this subscription.
        val disposable = fileUploads
            .compose(fileUploader.uploadTransformer)
            .map(StateMapper.instance)
            .doOnNext(NotificationStateConsumer<UploadState>(this))
            .subscribe(
                ForwardStateConsumer<UploadState>(this),
                ErrorStateConsumer<Throwable>(this)
            )
        disposables.add(disposable)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return START_NOT_STICKY

        if (intent.action == "ACTION_START" &&
            intent.hasExtra("EXTRA_HASH") &&
            intent.hasExtra("EXTRA_FILES")
        ) {

            // Only file uploads move the service to the foreground; the URL branch below stays in
            // the background and only reports Preparing.
            startForeground(101, notification.build(-1))

            fileUploads.onNext(
                UploadJob(
                    intent.getStringExtra("EXTRA_HASH")!!,
                    intent.getParcelableArrayExtra("EXTRA_FILES")!!.map { it as Uri },
                    JobOptions(intent.getBooleanExtra("EXTRA_ZIP", false))
                )
            )

        } else if (intent.action == "ACTION_START" &&
            intent.hasExtra("EXTRA_HASH") &&
            intent.hasExtra("EXTRA_URL")
        ) {

            // URL jobs bypass fileUploads: each one runs its own stream through
            // publicKeyTransformer, with results and errors sent to separate consumers, and is
            // added to disposables so that cancel or destroy stops it.
            stateSubject.onNext(UploadState.Preparing.instance)
            disposables.add(
                Observable.just(
                    UploadJob(
                        intent.getStringExtra("EXTRA_HASH")!!,
                        intent.getStringExtra("EXTRA_URL")!!
                    )
                )
                    .compose(fileUploader.publicKeyTransformer)
                    .subscribe(
                        UploadResultConsumer<Boolean>(this),
                        ServiceErrorConsumer<Throwable>(this)
                    )
            )

        } else if (intent.action == "ACTION_CANCEL") {

            // Cancel stops the service and reports Finished, then clear disposes every running
            // subscription, including the onCreate pipeline, so a new pipeline is built only when
            // the service is created again.
            stopForeground(true)
            stopSelf()
            stateSubject.onNext(UploadState.Finished.instance)
            disposables.clear()

        }

        // START_NOT_STICKY means the system does not recreate the service after killing it while
        // no start requests are pending.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder = UploadBinder(this)

    override fun onDestroy() {
        // Unlike clear, dispose also makes disposables reject any subscription added later.
        disposables.dispose()

        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun handleError(service: SenderService, throwable: Throwable) {
            val stringWriter = StringWriter()
            throwable.printStackTrace(PrintWriter(stringWriter))
            Log.e("SenderService", throwable.message + "\n" + stringWriter)
            FirebaseCrashlytics.getInstance().recordException(throwable)

            service.stopForeground(true)
            service.stopSelf()
            service.stateSubject.onNext(UploadState.Errored(throwable))
            service.disposables.clear()
        }
    }

    class UploadBinder(@JvmField val service: StateProvider) : Binder()
}
