/*
 * Shows a crash-report consent screen with three buttons and tells the hosting Activity once the
 * user has chosen. onAttach requires the host Context to implement CompleteListener and stores it.
 * onViewCreated then wires each button to a ButtonClickListener that holds an action code. On a
 * click, that code decides whether consent is saved in the default shared preferences and whether
 * Crashlytics is asked to send pending reports; every path then calls the stored listener's
 * onComplete.
 */
package app.crash.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.solribex.solribex.R;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReportFragment extends Fragment {

    /**
     * Action code for the send button; the one-time and cancel buttons use the literals 1 and 2.
     */
    public static final int ACTION_SEND_REPORTS = 0;
    /**
     * Created lazily by findCachedView and keyed by boxed view id.
     */
    public HashMap viewCache;
    public CompleteListener listener;

    public interface CompleteListener {

        void onComplete();
    }

    /**
     * Action 0 saves the "crashlytics" preference as true and sends pending reports, action 1
     * sends pending reports without saving anything, and action 2 only completes.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        private final int action;
        private final CrashReportFragment target;

        ButtonClickListener(int action, CrashReportFragment target) {
            this.action = action;
            this.target = target;
        }

        @Override
        final public void onClick(View view) {
            switch(action) {
                case ACTION_SEND_REPORTS:
                    PreferenceManager.getDefaultSharedPreferences(target.requireContext())
                            .edit()
                            .putBoolean("crashlytics", true)
                            .apply();
                    setCrashReportingEnabled(target);
                    getListener(target).onComplete();
                    break;
                case 1:
                    setCrashReportingEnabled(target);
                    getListener(target).onComplete();
                    break;
                case 2:
                    getListener(target).onComplete();
                    break;
                default:
                    throw null;
            }
        }
    }

    /**
     * Ignores its argument and only asks the Crashlytics singleton to upload reports it has kept
     * unsent; no setting is changed here.
     */
    public static final void setCrashReportingEnabled(CrashReportFragment fragment) {
        FirebaseCrashlytics.getInstance().sendUnsentReports();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Throwing here for any other host means getListener can rely on a listener being stored
        // once attach has succeeded.
        if (context instanceof CompleteListener) {
            listener = (CompleteListener)context;
        } else {
            String message = new StringBuilder("This Fragment needs to be attached to a Context implementing ")
                    .append(new ClassReference(CompleteListener.class))
                    .append('!')
                    .toString();
            throw new IllegalStateException(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references into the destroyed hierarchy, so a later view gets fresh lookups
        // instead of stale views.
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * Each id is looked up once. A lookup that finds nothing stores null, so later calls search
     * again. While getView() is null this returns null and caches nothing.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final CompleteListener getListener(CrashReportFragment fragment) {
        // Reached only if a click arrives before onAttach has stored a listener; it throws rather
        // than returning null.
        if (fragment.listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("completeListener");
            throw null;
        }
        return fragment.listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((Button) this.findCachedView(R.id.btn_send_crash_reports)).setOnClickListener(new ButtonClickListener(ACTION_SEND_REPORTS, this));
        ((Button) this.findCachedView(R.id.btn_only_this_time)).setOnClickListener(new ButtonClickListener(1, this));
        ((ImageButton) this.findCachedView(R.id.btn_cancel)).setOnClickListener(new ButtonClickListener(2, this));
    }

}
