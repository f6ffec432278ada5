package app.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import j.b.a.b.Completable;
import j.b.a.b.Single;
import j.b.a.e.Action;
import j.b.a.f.e.a.CompletableFromAction;
import j.b.a.f.e.f.SingleFromCallable;

import java.util.concurrent.Callable;

import l.Lazy;
import l.SynchronizedLazyImpl;
import l.q.a.Function0;
import l.q.b.Intrinsics;
import l.q.b.Lambda;

/**
 * Keeps the onboarding flag in a private SharedPreferences file.
 */
public final class SharedPrefsOnboardingStore implements OnboardingStore {
    public SharedPrefsOnboardingStore(Context context) {
        super();
        Intrinsics.e(context, "context");
        this.context = context;
        // Loaded lazily, so the constructor never touches SharedPreferences; the first
        // subscription opens the file.
        final class PrefsLoader extends Lambda implements Function0<SharedPreferences> {
            @Override
            public SharedPreferences invoke() {
                // Mode 0 is MODE_PRIVATE. The file name and key must stay unchanged, or users who
                // finished onboarding would see it again.
                return SharedPrefsOnboardingStore.this.context.getSharedPreferences("on_boarding_dao", 0);
            }

            public PrefsLoader() {
                super(0);
            }
        }
        PrefsLoader loader = new PrefsLoader();
        Intrinsics.e(loader, "initializer");
        // The synchronized lazy opens the preferences only once, even with concurrent first
        // access.
        this.prefs = new SynchronizedLazyImpl<>(loader, null, 2);
    }

    @Override
    public Completable completeOnboarding() {
        // The write runs on each subscription; apply() updates memory at once, so a later read
        // returns true while the disk write continues.
        Completable completable = new CompletableFromAction(new Action() {

            @Override
            public final void run() {
                ((SharedPreferences) SharedPrefsOnboardingStore.this.prefs.getValue()).edit().putBoolean("on_boarding_complete", true).apply();
            }
        });
        Intrinsics.d(completable, "Completable.fromAction {\u2026       .apply()\n        }");
        return completable;
    }

    @Override
    public Single<Boolean> isOnboardingComplete() {
        // Reads on every subscription without caching; a missing key counts as not complete.
        SingleFromCallable representable = new SingleFromCallable<>(new Callable<Boolean>() {

            @Override
            public final Boolean call() {
                return ((SharedPreferences) SharedPrefsOnboardingStore.this.prefs.getValue()).getBoolean("on_boarding_complete", false);
            }
        });
        Intrinsics.d(representable, "Single.fromCallable {\n  \u2026OMPLETE, false)\n        }");
        return representable;
    }

    public final Context context;
    public final Lazy prefs;
}
