/*
 * Contract for reading and setting a persisted onboarding-complete flag as a Rx Single and
 * Completable.
 */
package app.onboarding;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface OnboardingStore {

    Single<Boolean> isOnboardingComplete();

    Completable completeOnboarding();
}
