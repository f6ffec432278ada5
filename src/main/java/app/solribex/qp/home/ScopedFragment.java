package app.solribex.qp.home;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class ScopedFragment extends Fragment {

    /**
     * Scoped to the lifecycle of the Fragment. Will be cleared in {@link #onStop()}.
     */
    public final CompositeDisposable pauseDisposables = new CompositeDisposable();

    /**
     * Scoped to the lifecycle of the Fragment. Will be cleared in {@link #onDestroy()}.
     */
    public final CompositeDisposable destroyDisposables = new CompositeDisposable();

    @Override
    public void onStop() {
        pauseDisposables.clear();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses hook into this step by overriding onScopeCleared.
        onScopeCleared();
    }

    @Override
    public void onDestroy() {
        // pauseDisposables is processed here as well as in onStop(), together with destroyDisposables.
        pauseDisposables.dispose();
        destroyDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Empty by default and called from onDestroyView(), so subclasses can extend it without overriding onDestroyView().
     */
    public void onScopeCleared() {}
}
