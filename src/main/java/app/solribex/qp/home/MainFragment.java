/*
 * Home screen fragment that wires up a guide pager and a settings button, and turns the image
 * picker's result into a launch of the camera screen. The pager's adapter gets two
 * GuideClickAction runnables; action 0 starts the picker with REQUEST_CODE_GET_IMAGES, and
 * onActivityResult collects the returned URIs for that code. Views are looked up through a lazily
 * created map cache, which onDestroyView empties so a recreated view never gets stale entries. The
 * host context must implement OnGuideActionListener, because onAttach casts it.
 */
package app.solribex.qp.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.solribex.qp.camera.CameraActivity;
import app.onboarding.adapter.GuideAdapter;
import app.solribex.qp.settings.SettingsActivity;
import app.solribex.solribex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Home screen showing the guide pager and the settings button.
 */
public final class MainFragment extends Fragment {

    public static final int FIRST_PAGE = 0;

    /**
     * Must be the same code for the picker launch in GuideClickAction and the check in
     * onActivityResult; package-private so GuideClickAction can reach it.
     */
    static final int REQUEST_CODE_GET_IMAGES = 101;

    /**
     * Assigned from the host context on attach; the cast throws ClassCastException if the host
     * does not implement the interface.
     */
    public OnGuideActionListener listener;

    /**
     * Null until the first findCachedView call creates it, which onDestroyView tolerates.
     */
    public HashMap<Integer, View> viewCache;

    public interface OnGuideActionListener {
        void onGuideAction();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnGuideActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findCachedView works here because the fragment's view is already set once onCreateView
        // has returned it.
        ViewPager2 vpGuides = (ViewPager2) findCachedView(R.id.vp_guides);
        vpGuides.setAdapter(new GuideAdapter(view.getContext(),
                new GuideClickAction(0, this, view),
                new GuideClickAction(1, this, view)));
        // Turning off clipping and keeping three off-screen pages alive lets neighbouring pages
        // draw outside the pager's padding, where the transformer shifts them.
        vpGuides.setClipToPadding(false);
        vpGuides.setClipChildren(false);
        vpGuides.setOffscreenPageLimit(3);
        int pageOffset = vpGuides.getResources().getDimensionPixelOffset(R.dimen.guide_vp_page_offset);
        vpGuides.setPageTransformer(new GuidePageTransformer(pageOffset));

        ((ImageButton) findCachedView(R.id.settings)).setOnClickListener(clicked -> {
            Context context = requireContext();
            context.startActivity(new Intent(context, SettingsActivity.class));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_GET_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        List<Uri> uriList;
                        // A multiple selection arrives in ClipData, while a single pick may come
                        // only through getData.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int count = clipData.getItemCount();
                            uriList = new ArrayList<>(count);
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                uriList.add(clipData.getItemAt(i).getUri());
                            }
                        } else {
                            Uri uri = data.getData();
                            if (uri != null) {
                                uriList = Collections.singletonList(uri);
                            } else {
                                // Neither source held a URI, so nothing is launched.
                                uriList = null;
                            }
                        }

                        if (uriList != null) {
                            // Passes every picked URI to the camera screen, in the order the
                            // picker returned them.
                            CameraActivity.launch(requireContext(), uriList);
                        }

                    } catch (Exception e) {
                        // launching may fail with an undeclared IOException, which is ignored
                        if (!(e instanceof IOException)) {
                            // Rethrowing the caught Exception compiles because the try block
                            // declares no checked exceptions, so only unchecked ones reach this
                            // line.
                            throw e;
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Any result other than OK or CANCELED shows nothing.
                Toast.makeText(
                        getActivity(),
                        getString(R.string.canceled),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            // Drops references to the destroyed view hierarchy, so the next findCachedView looks
            // views up again in the new view.
            cache.clear();
        }
    }

    /**
     * Returns the view with this id and caches it. Returns null without caching when getView() is null. A
     * missing id is cached as null, so the next call searches for it again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
