/*
 * Stand-in for com.google.firebase.storage.StorageTask (firebase-storage is not served by the
 * package registry here). The real class extends the gms Task; the app only adds and removes
 * listeners and never uses it as a Task, so this one is a plain class holding the state machine:
 * queued -> in progress -> success | failure. Listeners are the real gms listener types
 * (OnSuccessListener, OnFailureListener, OnCanceledListener) plus the storage OnProgressListener and
 * OnPausedListener; the app never cancels or pauses a task, so canceled and paused listeners are
 * accepted and never called. Every callback is posted to the main thread, and a listener added after the
 * task has reached its state is still called once for that state (as Firebase does); a listener
 * removed before a posted call runs is not called.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<ResultT> {

    static final int STATE_QUEUED = 1;
    static final int STATE_IN_PROGRESS = 2;
    static final int STATE_SUCCESS = 8;
    static final int STATE_FAILURE = 16;

    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();

    private int state = STATE_QUEUED;
    private ResultT snapshot;
    private Exception error;

    protected StorageTask() {
    }

    // ---- listeners ----

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        synchronized (lock) {
            successListeners.add(listener);
            if (state == STATE_SUCCESS) {
                final ResultT s = snapshot;
                postIfRegistered(successListeners, listener, () -> listener.onSuccess(s));
            }
        }
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            failureListeners.add(listener);
            if (state == STATE_FAILURE) {
                final Exception e = error;
                postIfRegistered(failureListeners, listener, () -> listener.onFailure(e));
            }
        }
        return this;
    }

    public StorageTask<ResultT> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        synchronized (lock) {
            progressListeners.add(listener);
            if (state == STATE_IN_PROGRESS) {
                final ResultT s = snapshot;
                postIfRegistered(progressListeners, listener, () -> listener.onProgress(s));
            }
        }
        return this;
    }

    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        return this;
    }

    public StorageTask<ResultT> removeOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        synchronized (lock) {
            successListeners.remove(listener);
        }
        return this;
    }

    public StorageTask<ResultT> removeOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            failureListeners.remove(listener);
        }
        return this;
    }

    public StorageTask<ResultT> removeOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public StorageTask<ResultT> removeOnProgressListener(OnProgressListener<? super ResultT> listener) {
        synchronized (lock) {
            progressListeners.remove(listener);
        }
        return this;
    }

    public StorageTask<ResultT> removeOnPausedListener(OnPausedListener<? super ResultT> listener) {
        return this;
    }

    // ---- state changes made by the running task ----

    void reportProgress(ResultT progress) {
        synchronized (lock) {
            state = STATE_IN_PROGRESS;
            snapshot = progress;
            postToAll(progressListeners, l -> l.onProgress(progress));
        }
    }

    void reportSuccess(ResultT result) {
        synchronized (lock) {
            state = STATE_SUCCESS;
            snapshot = result;
            postToAll(successListeners, l -> l.onSuccess(result));
        }
    }

    void reportFailure(Exception e) {
        synchronized (lock) {
            state = STATE_FAILURE;
            error = e;
            postToAll(failureListeners, l -> l.onFailure(e));
        }
    }

    // ---- delivery on the main thread ----

    private interface Call<L> {
        void call(L listener);
    }

    /** Posts one call per listener registered now; each runs only if still registered then. */
    private <L> void postToAll(final List<L> listeners, final Call<L> call) {
        for (final L listener : new ArrayList<>(listeners)) {
            postIfRegistered(listeners, listener, () -> call.call(listener));
        }
    }

    private <L> void postIfRegistered(final List<L> listeners, final L listener, final Runnable call) {
        mainHandler.post(() -> {
            boolean registered;
            synchronized (lock) {
                registered = listeners.contains(listener);
            }
            if (registered) {
                call.run();
            }
        });
    }
}
