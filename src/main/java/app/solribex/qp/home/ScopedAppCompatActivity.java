package app.solribex.qp.home;

public abstract class ScopedAppCompatActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Scoped to the lifecycle of the Activity. Will be cleared in {@link #onStop()}.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable stopDisposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    /**
     * Scoped to the lifecycle of the Activity. Will be cleared in {@link #onDestroy()}.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable destroyDisposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    @Override
    public void onStop() {
        // Runs before super.onStop(), so stop-scoped work is handled while the Activity is still
        // started.
        stopDisposables.clear();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // stopDisposables is processed here as well, before super.onDestroy(), together with
        // destroyDisposables.
        stopDisposables.dispose();
        destroyDisposables.dispose();
        super.onDestroy();
    }
}
