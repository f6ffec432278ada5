/*
 * Stores the onboarding-complete flag as a boolean in a private SharedPreferences file that is
 * opened lazily. The constructor wraps the file lookup in a Kotlin Lazy. The Single from
 * isOnboardingComplete and the Completable from completeOnboarding both read that same Lazy, and
 * only when subscribed, so nothing touches preferences until a caller subscribes. Both use one
 * key, so once the flag is written, every later read sees it.
 */
package app.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import java.util.concurrent.Callable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SharedPrefsOnboardingStore implements OnboardingStore {
    public SharedPrefsOnboardingStore(Context context) {
        super();
        // Throws at construction if context is null, before any field is assigned.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        final class PrefsLoader extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
            @Override
            public SharedPreferences invoke() {
                // The file name and key must stay unchanged, or users who finished onboarding
                // would see it again.
                return SharedPrefsOnboardingStore.this.context.getSharedPreferences("on_boarding_dao", Context.MODE_PRIVATE);
            }

            public PrefsLoader() {
                super(0);
            }
        }
        PrefsLoader loader = new PrefsLoader();
        // Kotlin's default lazy mode synchronizes the first getValue, so concurrent subscribers
        // open the preferences once and share that instance.
        this.prefs = LazyKt.lazy(loader);
    }

    @Override
    public Completable completeOnboarding() {
        // The action runs once per subscription on the subscribing thread; a Completable that is
        // never subscribed writes nothing.
        Completable completable = new CompletableFromAction(new Action() {

            @Override
            public final void run() {
                ((SharedPreferences) SharedPrefsOnboardingStore.this.prefs.getValue()).edit().putBoolean("on_boarding_complete", true).apply();
            }
        });
        return completable;
    }

    @Override
    public Single<Boolean> isOnboardingComplete() {
        SingleFromCallable single = new SingleFromCallable<>(new Callable<Boolean>() {

            @Override
            public final Boolean call() {
                // A missing key yields false, so a fresh install reports onboarding as not
                // complete.
                return ((SharedPreferences) SharedPrefsOnboardingStore.this.prefs.getValue()).getBoolean("on_boarding_complete", false);
            }
        });
        return single;
    }

    public final Context context;
    public final Lazy prefs;
}
