/*
 * Shows the progress and outcome of an upload run by SenderService. onCreate binds the service,
 * and the connection subscribes to its state stream on the main thread. Each state is mapped onto
 * the progress bar, the success or error views, or finishing the activity. The success and error
 * flags are saved and restored, so the final screen is rebuilt after recreation. On an error with
 * the crashlytics preference off, a CrashReportFragment is shown in a card, and onComplete hides
 * and removes it again. All view lookups go through a lazily filled cache.
 */
package app.solribex.qp.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.solribex.qp.home.ScopedAppCompatActivity;
import app.crash.report.CrashReportFragment;
import app.review.ReviewFlowListener;
import app.review.ReviewHelper;
import app.upload.state.UploadState;
import app.solribex.solribex.R;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class SenderActivity extends ScopedAppCompatActivity implements CrashReportFragment.CompleteListener
{
    public static final int defaultCode = 0;

    /**
     * Assigned at the end of onCreate. onServiceConnected is delivered later on the main thread,
     * so the Cancelled branch finds it already set.
     */
    public @Nullable ReviewHelper inAppReviews;

    /**
     * Raw map from boxed view id to View, created on first use by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Set only by showSuccess. It changes what back does and is written out in
     * onSaveInstanceState.
     */
    public boolean isSuccess;

    /**
     * Set only by showError. It is saved only when isSuccess is false.
     */
    public boolean hasError;

    public final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected( ComponentName componentName, IBinder iBinder )
        {
            // With any other binder type, no subscription is made and the screen never updates.
            if ( iBinder instanceof SenderService.UploadBinder )
            {
                // States are moved to the main thread because every branch touches views. The
                // subscription is kept in destroyDisposables.
                destroyDisposables.add( ( (SenderService.UploadBinder) iBinder ).service.getState()
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe( uploadState -> {
                            // Idle leaves the screen exactly as it is.
                            if ( uploadState instanceof UploadState.Idle )
                            {
                                return;
                            }
                            else if ( Intrinsics.areEqual( uploadState, UploadState.Preparing.instance )
                                    || Intrinsics.areEqual( uploadState, UploadState.Queued.instance ) )
                            {
                                // Preparing and Queued carry no percentage, so the bar just spins.
                                ProgressBar pb_loading = (ProgressBar) findCachedView( R.id.pb_loading );
                                pb_loading.setIndeterminate( true );
                            }
                            else if ( uploadState instanceof UploadState.Progress )
                            {
                                UploadState.Progress progressInfo = (UploadState.Progress) uploadState;
                                // A percent of 0 keeps whatever mode the bar has. For example,
                                // percent 42 switches it to determinate and sets progress 42.
                                if ( progressInfo.percent > 0 )
                                {
                                    ProgressBar pb_loading = (ProgressBar) findCachedView( R.id.pb_loading );
                                    pb_loading.setIndeterminate( false );
                                    pb_loading.setProgress( progressInfo.percent );
                                }
                            }
                            else if ( Intrinsics.areEqual( uploadState, UploadState.Finished.instance ) )
                            {
                                // Finished closes the screen at once, without showing the success
                                // view.
                                finish();
                            }
                            else if ( Intrinsics.areEqual( uploadState, UploadState.Cancelled.instance ) )
                            {
                                // Count successful operations and ask for a review once there are enough of them
                                int successfulOperations =
                                        inAppReviews.preferences.getInt( "KEY_SUCCESSFUL_OPERATIONS", 0 ) + 1;
                                // The counter is never reset, so once it reaches 5 every later
                                // Cancelled state requests the flow again. For example, stored 4
                                // becomes 5 and requests it, then 5 becomes 6 and requests it
                                // again.
                                inAppReviews.preferences.edit()
                                        .putInt( "KEY_SUCCESSFUL_OPERATIONS", successfulOperations ).apply();
                                if ( successfulOperations >= 5 )
                                {
                                    // The listener gets the helper and this same manager to handle
                                    // the request result.
                                    ReviewManager reviewManager = ReviewManagerFactory.create( inAppReviews.activity );
                                    reviewManager.requestReviewFlow()
                                            .addOnCompleteListener( new ReviewFlowListener( inAppReviews, reviewManager ) );
                                }

                                // The success view is shown whether or not the review flow was
                                // requested.
                                showSuccess();
                            }
                            else if ( uploadState instanceof UploadState.Errored )
                            {
                                // The error view is updated before the crash-report check runs.
                                showError( ( (UploadState.Errored) uploadState ).error );

                                // The crash card is offered only when the crashlytics preference
                                // is false or has never been written.
                                if ( !PreferenceManager.getDefaultSharedPreferences(
                                        SenderActivity.this ).getBoolean( "crashlytics", false ) )
                                {
                                    //noinspection ConstantConditions
                                    if ( getSupportFragmentManager().findFragmentByTag( "crash fragment" ) == null )
                                    {
                                        // The tag lookup keeps a repeated Errored state from
                                        // adding a second fragment. The tag must match the one
                                        // onComplete removes.
                                        MaterialCardView cv_crash_fragment =
                                                (MaterialCardView) findCachedView( R.id.cv_crash_fragment );
                                        cv_crash_fragment.setVisibility( View.VISIBLE );

                                        getSupportFragmentManager().beginTransaction()
                                                .add( R.id.container_crash_fragment, new CrashReportFragment(),
                                                        "crash fragment" ).commit();
                                    }
                                }
                            }
                        } ) );
            }
        }

        // Nothing is cleared here; the state subscription stays in destroyDisposables.
        @Override
        public void onServiceDisconnected( ComponentName componentName )
        {
        }
    };

    @Override
    public void onComplete()
    {
        // Callback from CrashReportFragment. It hides the card, then removes the fragment under
        // the tag used when adding it. If no fragment is found, only the card is hidden.
        MaterialCardView cv_crash_fragment = (MaterialCardView) this.findCachedView( R.id.cv_crash_fragment );
        cv_crash_fragment.setVisibility( View.GONE );

        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag( "crash fragment" );
        if ( fragment != null )
        {
            this.getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
        }

    }

    @Override
    public void onBackPressed()
    {
        // After success, back closes this activity and those below it in the task with the same
        // affinity, instead of returning to the previous screen.
        if ( isSuccess )
        {
            finishAffinity();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The layout must be set before any findCachedView call, because the cache stores whatever
        // findViewById returns.
        setContentView( R.layout.activity_sender );

        // BIND_AUTO_CREATE creates the service if it is not already
        // running.
        bindService( new Intent( this, SenderService.class ), this.serviceConnection, Context.BIND_AUTO_CREATE );

        // Clears Glide's disk cache on an io thread each time the activity is created. Completion
        // is ignored, and the subscription is tied to destroyDisposables.
        destroyDisposables.add( Completable.create( emitter -> {
                    // Glide only allows clearing the disk cache off the main thread
                    Glide.get( getApplicationContext() ).clearDiskCache();

                    emitter.onComplete();
                } )
                .subscribeOn( Schedulers.io() ).subscribe() );

        ( (MaterialButton) this.findCachedView( R.id.btn_finish ) )
                .setOnClickListener( v -> finish() );

        inAppReviews = new ReviewHelper( this );
    }

    public final void showError( Throwable error )
    {
        // The throwable is only logged, and the on-screen text is fixed. A restore passes null,
        // which logs as "Error: null".
        hasError = true;

        Log.e( "ERROR", "Error: " + error );

        TextView tv_status = (TextView) this.findCachedView( R.id.tv_status );
        tv_status.setText( this.getString( R.string.something_went_wrong ) );
        ProgressBar pb_loading = (ProgressBar) this.findCachedView( R.id.pb_loading );
        pb_loading.setVisibility( View.GONE );
        TextView tv_description = (TextView) this.findCachedView( R.id.tv_description );
        tv_description.setText( this.getString( R.string.please_refresh_the_qr_code_and_try_again ) );
    }

    public final void showSuccess()
    {
        // Swaps the progress and description for the success icon and finish button. The flag also
        // makes back close the task's affinity stack.
        isSuccess = true;

        ImageView iv_success = (ImageView) this.findCachedView( R.id.iv_success );
        iv_success.setVisibility( View.VISIBLE );
        TextView tv_status = (TextView) this.findCachedView( R.id.tv_status );
        tv_status.setText( this.getString( R.string.success ) );
        TextView tv_description = (TextView) this.findCachedView( R.id.tv_description );
        tv_description.setVisibility( View.GONE );
        ProgressBar pb_loading = (ProgressBar) this.findCachedView( R.id.pb_loading );
        pb_loading.setVisibility( View.GONE );
        MaterialButton btn_finish = (MaterialButton) this.findCachedView( R.id.btn_finish );
        btn_finish.setVisibility( View.VISIBLE );
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the bindService call in onCreate.
        this.unbindService( this.serviceConnection );
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState( @NotNull Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );

        // Success wins if both keys are present. A restored error has no throwable, so only the
        // generic error text appears.
        if ( savedInstanceState.getBoolean( "state_success", false ) )
        {
            showSuccess();
        }
        else if ( savedInstanceState.getBoolean( "state_error", false ) )
        {
            showError( null );
        }
    }

    @Override
    public void onSaveInstanceState( @NotNull Bundle outState )
    {
        super.onSaveInstanceState( outState );

        // At most one key is written, checking success first. For example, isSuccess and hasError
        // both true saves only state_success.
        if ( isSuccess )
        {
            outState.putBoolean( "state_success", true );
        }
        else if ( hasError )
        {
            outState.putBoolean( "state_error", true );
        }
    }

    public View findCachedView( int resId )
    {
        if ( this.viewCache == null )
        {
            this.viewCache = new HashMap();
        }

        // Keys are autoboxed ints, so the same id always hits the same entry.
        View result = (View) this.viewCache.get( resId );
        // A null from findViewById is stored but still reads back as null, so a missing view is
        // looked up again on every call.
        if ( result == null )
        {
            result = this.findViewById( resId );
            viewCache.put( resId, result );
        }

        return result;
    }
}
