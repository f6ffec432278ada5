package app.solribex.qp.home;

import androidx.fragment.app.Fragment;

public abstract class ScopedFragment extends Fragment {

    /**
     * Scoped to the lifecycle of the Fragment. Will be cleared in {@link #f0()}.
     */
    public final j.b.a.c.a pauseDisposables = new j.b.a.c.a();

    /**
     * Scoped to the lifecycle of the Fragment. Will be cleared in {@link #R()}.
     */
    public final j.b.a.c.a destroyDisposables = new j.b.a.c.a();

    @Override
    public void f0() {
        pauseDisposables.d();
        C = true;
    }

    @Override
    public void S() {
        C = true;
        // Subclasses hook into this step by overriding onScopeCleared.
        onScopeCleared();
    }

    @Override
    public void R() {
        // pauseDisposables is processed here as well as in f0(), together with destroyDisposables.
        pauseDisposables.h();
        destroyDisposables.h();
        C = true;
    }

    /**
     * Empty by default and called from S(), so subclasses can extend it without overriding S().
     */
    public void onScopeCleared() {}
}
