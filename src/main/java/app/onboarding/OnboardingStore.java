package app.onboarding;

import j.b.a.b.Completable;
import j.b.a.b.Single;

/**
 * Both results are deferred Rx types; nothing runs until subscribed.
 */
public interface OnboardingStore {

    Single<Boolean> isOnboardingComplete();

    Completable completeOnboarding();
}
