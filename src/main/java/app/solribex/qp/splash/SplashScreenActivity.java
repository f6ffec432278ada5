/*
 * Decides where app launch goes. onCreate builds the onboarding store, and onStart reads whether
 * onboarding is complete. On the main thread it then opens MainActivity if it is, or IntroActivity
 * if not. Either way this screen finishes, so it does not stay in the back stack.
 */
package app.solribex.qp.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.solribex.qp.home.ScopedAppCompatActivity;
import app.onboarding.OnboardingStore;
import app.onboarding.SharedPrefsOnboardingStore;
import app.solribex.qp.content.MainActivity;
import app.solribex.qp.intro.IntroActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public final class SplashScreenActivity extends ScopedAppCompatActivity
{
    /**
     * Set in onCreate, and onStart dereferences it without a check, so it relies on onCreate
     * running first.
     */
    public @Nullable OnboardingStore onboardingStore;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        onboardingStore = new SharedPrefsOnboardingStore( this );
    }

    @Override
    public void onStart()
    {
        super.onStart();

        //noinspection ConstantConditions
        stopDisposables.add( onboardingStore.isOnboardingComplete().observeOn( AndroidSchedulers.mainThread() )
                .subscribe( hasOnboarding -> {
                    if ( hasOnboarding )
                    {
                        startActivity( new Intent( this, MainActivity.class ) );
                    }
                    else
                    {
                        startActivity( new Intent( this, IntroActivity.class ) );
                    }

                    // Called after either branch, so the splash closes once whichever screen was
                    // chosen has been started.
                    finish();
                } ) );
    }
}
