package app.solribex.qp.home;

public abstract class ScopedAppCompatActivity extends g.b.c.g_2 {

    /**
     * Scoped to the lifecycle of the Activity. Will be cleared in {@link #onStop()}.
     */
    public final j.b.a.c.a stopDisposables = new j.b.a.c.a();

    /**
     * Scoped to the lifecycle of the Activity. Will be cleared in {@link #onDestroy()}.
     */
    public final j.b.a.c.a destroyDisposables = new j.b.a.c.a();

    @Override
    public void onStop() {
        // Runs before super.onStop(), so stop-scoped work is handled while the Activity is still
        // started.
        stopDisposables.d();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // stopDisposables is processed here as well, before super.onDestroy(), together with
        // destroyDisposables.
        stopDisposables.h();
        destroyDisposables.h();
        super.onDestroy();
    }
}
