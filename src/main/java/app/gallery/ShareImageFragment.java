package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.solribex.solribex.R;
import app.solribex.qp.home.ScopedFragment;

import j.b.a.b.p_2;
import j.b.a.f.e.e.f0;
import j.b.a.f.e.e.t;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import l.q.b.f_2;

/**
 * A two-column grid of images. A scan button passes their Uris on, and a delete button removes the
 * items picked in selection mode.
 */
public final class ShareImageFragment extends ScopedFragment {

  public static final Companion Companion = new Companion(null);

  public Listener listener;
  public HashMap viewCache;
  public MediaPreviewAdapter adapter;

  @Override
  public void N(Bundle savedInstanceState) {
    super.N(savedInstanceState);
    Context context = n0();
    f_2.d(context, "requireContext()");
    MediaPreviewAdapter adapterImpl = new MediaPreviewAdapter(context);
    adapter = adapterImpl;
    // After recreation the items come from the saved ImageItem list, so deletions survive.
    // Arguments are read only on first creation.
    if (savedInstanceState != null) {
      if (adapterImpl != null) {
        ArrayList<ImageItem> itemsLocal = savedInstanceState.getParcelableArrayList("image");
        f_2.c(itemsLocal);
        f_2.d(itemsLocal, "savedInstanceState.getPa\u2026leArrayList(ARG_IMAGES)!!");
        adapterImpl.setItems(itemsLocal);
        return;
      }
      // adapterImpl was just constructed, so this branch is never taken.
      f_2.k("adapter");
      throw null;
    }
    Context context2 = n0();
    f_2.d(context2, "requireContext()");
    FileInfoReader fileInfoReader = new FileInfoReader(context2);
    ImageItemFactory imageItemFactory = new ImageItemFactory(fileInfoReader);
    MediaPreviewAdapter adapterImpl2 = adapter;
    if (adapterImpl2 != null) {
      Bundle urisOpt = f;
      List<Uri> itemsUri;
      // No arguments, or no "image" entry, falls back to l.m.h_2.b.
      if (urisOpt == null || (itemsUri = urisOpt.getParcelableArrayList("image")) == null) {
        itemsUri = l.m.h_2.b;
      }
      adapterImpl2.setItems(imageItemFactory.buildItems(itemsUri));
      return;
    }
    f_2.k("adapter");
    throw null;
  }

  /**
   * Cached views belong to the old view hierarchy. Clearing them stops findViewByIdCached from
   * returning stale views.
   */
  @Override
  public void S() {
    super.S();
    HashMap hashMap = viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  /**
   * Uses the key "image", like the arguments, but stores ImageItems rather than Uris. N tells the
   * two apart by whether savedInstanceState is null.
   */
  @Override
  public void d0(Bundle outState) {
    f_2.e(outState, "outState");
    ArrayList<ImageItem> imageItems = new ArrayList();
    MediaPreviewAdapter adapterImpl = this.adapter;
    if (adapterImpl != null) {
      List<ImageItem> list = adapterImpl.itemsStream.e();
      imageItems.addAll(list);
      outState.putParcelableArrayList("image", imageItems);
      return;
    }
    f_2.k("adapter");
    throw null;
  }

  /**
   * All three subscriptions go into pauseDisposables so they share one lifetime.
   */
  @Override
  public void e0() {
    this.C = true;

    j.b.a.c.a compositeDisposable = this.pauseDisposables;
    j.b.a.c.c[] disposables = new j.b.a.c.c[3];

    MediaPreviewAdapter mediaPreviewAdapter = this.adapter;

    if (mediaPreviewAdapter != null) {
      j.b.a.b.j_2<List<ImageItem>> stream = mediaPreviewAdapter.itemsStream;
      p_2 scheduler = j.b.a.a.c.b.a();
      Objects.requireNonNull(stream);

      int bufferSize = j.b.a.b.e.a_4;
      j.b.a.f.b.b.a(bufferSize, "bufferSize");

      j.b.a.b.j_2<List<ImageItem>> stream2 = new t<>(stream, scheduler, false, bufferSize);
      ImageSelectionObserver imageSelectionObserver = new ImageSelectionObserver<>(this);
      j.b.a.e.e<Throwable> consumer = j.b.a.f.b.a.e;
      j.b.a.e.a action = j.b.a.f.b.a.c;
      j.b.a.c.c itemsDisposable = stream2.p(imageSelectionObserver, consumer, action);
      f_2.d(itemsDisposable, "adapter.items.observeOn(\u2026          }\n            }");
      disposables[0] = itemsDisposable;
      Button button = (Button) findViewByIdCached(R.id.btn_scan);
      f_2.d(button, "btn_scan");
      f_2.f(button, "$this$clicks");
      h.d.a.b.a viewClickObservable = new h.d.a.b.a(button);
      MediaPreviewAdapter mediaPreviewAdapter3 = this.adapter;
      if (mediaPreviewAdapter3 != null) {
        j.b.a.b.j_2<List<ImageItem>> imageItems = mediaPreviewAdapter3.itemsStream;
        UriListCombiner uriListCombiner = UriListCombiner.INSTANCE;
        Objects.requireNonNull(imageItems, "other is null");

        // Each scan click is combined with the item list through UriListCombiner.
        // SelectedFilesConsumer then delivers the Uris.
        j.b.a.c.c scanDisposable = new f0<>(viewClickObservable, uriListCombiner, imageItems)
            .p(new SelectedFilesConsumer<>(this), consumer, action);
        f_2.d(scanDisposable, "btn_scan.clicks().withLa\u2026          }\n            }");
        disposables[1] = scanDisposable;
        MediaPreviewAdapter mediaPreviewAdapter4 = this.adapter;
        if (mediaPreviewAdapter4 != null) {
          j.b.a.b.j_2<Boolean> isSelectedModeAway = mediaPreviewAdapter4.selectionModeStream;
          Objects.requireNonNull(isSelectedModeAway);
          j.b.a.e.f_2 function = j.b.a.f.b.a.a_4;

          j.b.a.c.c selectionDisposable = new j.b.a.f.e.e.d_2<>(isSelectedModeAway, function, j.b.a.f.b.b.a)
              .p(new DeleteButtonObserver<>(this), consumer, action);
          f_2.d(selectionDisposable, "adapter.selectionMode.di\u2026w.INVISIBLE\n            }");
          disposables[2] = selectionDisposable;
          Objects.requireNonNull(compositeDisposable);
          // The flag is read again inside the lock so the first read cannot go stale before the
          // adds.
          if (!compositeDisposable.c) {
            synchronized (compositeDisposable) {
              if (!compositeDisposable.c) {
                j.b.a.f.i.f_2<j.b.a.c.c> disposableSet = compositeDisposable.b;
                if (disposableSet == null) {
                  disposableSet = new j.b.a.f.i.f_2<>(4, 0.75f);
                  compositeDisposable.b = disposableSet;
                }
                for (int i = 0; i < 3; i++) {
                  j.b.a.c.c disposable = disposables[i];
                  // A null entry throws NullPointerException. Entries added before it stay in the
                  // set.
                  Objects.requireNonNull(disposable, "A Disposable in the disposables array is null");
                  disposableSet.a(disposable);
                }
                return;
              }
            }
          }
          // Already disposed: dispose the new subscriptions right away
          for (int i = 0; i < 3; i++) {
            disposables[i].h();
          }
          return;
        }
        f_2.k("adapter");
        throw null;
      }
      f_2.k("adapter");
      throw null;
    }
    f_2.k("adapter");
    throw null;
  }

  /**
   * Re-applies the adapter's current items, installs a two-column grid and wires the delete
   * button.
   */
  @Override
  public void g0(View view, Bundle savedInstanceState) {
    f_2.e(view, "view");
    MediaPreviewAdapter mediaPreviewAdapter = this.adapter;
    if (mediaPreviewAdapter != null) {
      List<ImageItem> imageUris = mediaPreviewAdapter.itemsStream.e();
      RecyclerView rvItems = (RecyclerView) findViewByIdCached(R.id.rv_items);
      f_2.d(rvItems, "rv_items");
      rvItems.setVisibility(0);
      MediaPreviewAdapter mediaPreviewAdapter2 = this.adapter;
      if (mediaPreviewAdapter2 != null) {
        f_2.d(imageUris, "imageUris");
        mediaPreviewAdapter2.setItems(imageUris);
        RecyclerView recyclerViewItem = (RecyclerView) findViewByIdCached(R.id.rv_items);
        f_2.d(recyclerViewItem, "rv_items");
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(n0(), 2);
        // The scroll position from arguments applies only on first creation. After recreation the
        // layout manager's own state is left alone.
        if (savedInstanceState == null) {
          Bundle arguments = f;
          // Example: -3 becomes 0. Missing arguments or a missing key also give 0.
          int position = Math.max(0, arguments != null ? arguments.getInt("scroll_to_position", 0) : 0);
          linearLayoutManager.N0(position);
        }
        recyclerViewItem.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerViewItem2 = (RecyclerView) findViewByIdCached(R.id.rv_items);
        f_2.d(recyclerViewItem2, "rv_items");
        MediaPreviewAdapter mediaPreviewAdapter3 = this.adapter;
        if (mediaPreviewAdapter3 != null) {
          recyclerViewItem2.setAdapter(mediaPreviewAdapter3);
          ((FloatingActionButton) findViewByIdCached(R.id.fab_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              MediaPreviewAdapter currentAdapter = ShareImageFragment.this.adapter;
              if (currentAdapter == null) {
                f_2.k("adapter");
                throw null;
              }
              ArrayList<Integer> positionList = new ArrayList<>();
              // One pass builds both the kept items and the positions of removed ones, indexed in
              // the current list's order.
              Object currentItems = currentAdapter.itemSubject.t();
              f_2.d(currentItems, "itemSubject.value");
              Iterable<ImageItem> uriList = (Iterable<ImageItem>) currentItems;
              ArrayList<ImageItem> items = new ArrayList<>();
              int index = 0;
              for (ImageItem uri : uriList) {
                int nextIndex = index + 1;
                if (index < 0) {
                  l.m.e.o();
                  throw null;
                }
                // Membership in selectedItems decides removal, so it depends on ImageItem
                // equality.
                boolean selected = currentAdapter.selectedItems.contains(uri);
                if (selected) {
                  positionList.add(index);
                }
                if (!selected) {
                  items.add(uri);
                }
                index = nextIndex;
              }
              currentAdapter.itemSubject.g(items);
              currentAdapter.selectedItems.clear();
              currentAdapter.updateSelectionMode();
              // Remove from the highest position down so earlier positions stay valid
              f_2.e(positionList, "$this$sortDescending");
              l.n.b comparator = l.n.b.a_4;
              f_2.e(positionList, "$this$sortWith");
              f_2.e(comparator, "comparator");
              if (positionList.size() > 1) {
                Collections.sort((List) positionList, comparator);
              }
              for (int position : positionList) {
                currentAdapter.a_4.d(position, 1);
              }
            }
          });
          return;
        }
        f_2.k("adapter");
        throw null;
      }
      f_2.k("adapter");
      throw null;
    }
    f_2.k("adapter");
    throw null;
  }

  /**
   * Views are looked up under E once and cached by id. When E is null it returns null and caches
   * nothing. A null lookup is cached but retried on the next call.
   */
  public View findViewByIdCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View view2 = this.E;
      if (view2 == null) {
        return null;
      }
      view = view2.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  /**
   * The host becomes the listener only if it implements Listener. Otherwise SelectedFilesConsumer
   * falls back to launching CameraActivity.
   */
  @Override
  public void K(Context context) {
    f_2.e(context, "context");
    super.K(context);
    if (context instanceof Listener) {
      this.listener = (Listener) context;
    }
  }

  @Override
  public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    f_2.e(inflater, "inflater");
    // attachToRoot is false because the fragment's caller attaches the returned view.
    return inflater.inflate(R.layout.fragment_share_image, container, false);
  }

  @Override
  public void onScopeCleared() {
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  public static final class Companion {
    public Companion(l.q.b.e marker) {
    }

    /**
     * Arguments carry a copy of the Uris under "image" and the start position under
     * "scroll_to_position". Negative positions are clamped to 0 when g0 reads them.
     */
    public final ShareImageFragment newInstance(List<? extends Uri> list, int position) {
      f_2.e(list, "imageUri");
      ShareImageFragment shareImage = new ShareImageFragment();
      Bundle args = new Bundle();
      ArrayList<Uri> uriList = new ArrayList();
      uriList.addAll(list);
      args.putParcelableArrayList("image", uriList);
      args.putInt("scroll_to_position", position);
      shareImage.s0(args);
      return shareImage;
    }
  }

  /**
   * Implemented by the host Context to receive the selected Uris instead of the camera being
   * launched.
   */
  public static interface Listener {
    void onImagesSelected(List<? extends Uri> list);
  }
}
