/*
 * Fragment showing a two-column grid of image items backed by a MediaPreviewAdapter, with a scan
 * button and a delete button. onCreate creates the adapter and fills it either from ImageItems
 * saved under "image" or from argument Uris under the same key, converted through ImageItemFactory
 * and FileInfoReader. onViewCreated binds the RecyclerView, the initial scroll and the delete
 * click. onStart subscribes to three adapter streams into the inherited pauseDisposables: items,
 * scan clicks combined with the latest items, and selection-mode changes. Views are looked up
 * through an id cache that is cleared when the view or scope goes away.
 */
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

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.rxjava3.internal.operators.observable.ObservableObserveOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableWithLatestFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareImageFragment extends ScopedFragment {

  public static final Companion Companion = new Companion(null);

  /**
   * Set in onAttach only when the host context implements Listener; while null, a scan launches
   * CameraActivity instead.
   */
  public Listener listener;
  /**
   * Map from view id to View, created lazily by findViewByIdCached and cleared in onDestroyView
   * and onScopeCleared so views from a destroyed hierarchy are not returned.
   */
  public HashMap viewCache;
  /**
   * Assigned in onCreate; onSaveInstanceState, onStart, onViewCreated and the delete click throw
   * an uninitialized-property exception if it is still null.
   */
  public MediaPreviewAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context = requireContext();
    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
    MediaPreviewAdapter adapterImpl = new MediaPreviewAdapter(context);
    adapter = adapterImpl;
    if (savedInstanceState != null) {
      if (adapterImpl != null) {
        // A restored state must contain the saved ImageItems; checkNotNull throws if the key is
        // missing.
        ArrayList<ImageItem> itemsLocal = savedInstanceState.getParcelableArrayList("image");
        Intrinsics.checkNotNull(itemsLocal);
        adapterImpl.setItems(itemsLocal);
        return;
      }
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    Context context2 = requireContext();
    Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
    FileInfoReader fileInfoReader = new FileInfoReader(context2);
    // First creation: ImageItemFactory uses this reader to turn the argument Uris into adapter
    // items.
    ImageItemFactory imageItemFactory = new ImageItemFactory(fileInfoReader);
    MediaPreviewAdapter adapterImpl2 = adapter;
    if (adapterImpl2 != null) {
      Bundle urisOpt = getArguments();
      List<Uri> itemsUri;
      // No arguments, or no "image" entry, falls back to CollectionsKt.emptyList().
      if (urisOpt == null || (itemsUri = urisOpt.getParcelableArrayList("image")) == null) {
        itemsUri = CollectionsKt.emptyList();
      }
      adapterImpl2.setItems(imageItemFactory.buildItems(itemsUri));
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("adapter");
    throw null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    HashMap hashMap = viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  /**
   * Uses the key "image", like the arguments, but stores ImageItems rather than Uris. onCreate tells the
   * two apart by whether savedInstanceState is null.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkNotNullParameter(outState, "outState");
    ArrayList<ImageItem> imageItems = new ArrayList();
    MediaPreviewAdapter adapterImpl = this.adapter;
    if (adapterImpl != null) {
      // The adapter's current list, taken as the first item of its stream, is copied into an
      // ArrayList because putParcelableArrayList needs one.
      List<ImageItem> list = adapterImpl.getItemsStream().blockingFirst();
      imageItems.addAll(list);
      outState.putParcelableArrayList("image", imageItems);
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("adapter");
    throw null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Subscriptions go into the inherited pauseDisposables; all three are collected first and then
    // added together.
    CompositeDisposable compositeDisposable = this.pauseDisposables;
    Disposable[] disposables = new Disposable[3];

    MediaPreviewAdapter mediaPreviewAdapter = this.adapter;

    if (mediaPreviewAdapter != null) {
      Observable<List<ImageItem>> stream = mediaPreviewAdapter.getItemsStream();
      Scheduler scheduler = AndroidSchedulers.mainThread();
      Objects.requireNonNull(stream);

      int bufferSize = Observable.bufferSize();
      ObjectHelper.verifyPositive(bufferSize, "bufferSize");

      // Items are delivered to ImageSelectionObserver on the main thread; ObservableObserveOn
      // requires the positive buffer size checked above.
      Observable<List<ImageItem>> stream2 = new ObservableObserveOn<>(stream, scheduler, false, bufferSize);
      ImageSelectionObserver imageSelectionObserver = new ImageSelectionObserver<>(this);
      // ON_ERROR_MISSING leaves errors in all three streams unhandled here, so RxJava reports them
      // through RxJavaPlugins as OnErrorNotImplementedException.
      Consumer<Throwable> consumer = Functions.ON_ERROR_MISSING;
      Action action = Functions.EMPTY_ACTION;
      Disposable itemsDisposable = stream2.subscribe(imageSelectionObserver, consumer, action);
      disposables[0] = itemsDisposable;
      Button button = (Button) findViewByIdCached(R.id.btn_scan);
      Intrinsics.checkNotNullExpressionValue(button, "btn_scan");
      Observable<Unit> viewClickObservable = RxView.clicks(button);
      MediaPreviewAdapter mediaPreviewAdapter3 = this.adapter;
      if (mediaPreviewAdapter3 != null) {
        Observable<List<ImageItem>> imageItems = mediaPreviewAdapter3.getItemsStream();
        UriListCombiner uriListCombiner = UriListCombiner.INSTANCE;
        Objects.requireNonNull(imageItems, "other is null");

        // A scan click emits only after the items stream has emitted at least once, and earlier
        // clicks are dropped. UriListCombiner maps the latest items to their Uris for
        // SelectedFilesConsumer.
        Disposable scanDisposable = new ObservableWithLatestFrom<>(viewClickObservable, uriListCombiner, imageItems)
            .subscribe(new SelectedFilesConsumer<>(this), consumer, action);
        disposables[1] = scanDisposable;
        MediaPreviewAdapter mediaPreviewAdapter4 = this.adapter;
        if (mediaPreviewAdapter4 != null) {
          Observable<Boolean> selectionMode = mediaPreviewAdapter4.getSelectionModeStream();
          Objects.requireNonNull(selectionMode);
          Function function = Functions.identity();

          // Identity key and equals comparison pass on only changes, e.g. selection modes true,
          // true, false reach DeleteButtonObserver as true, false.
          Disposable selectionDisposable = new ObservableDistinctUntilChanged<>(selectionMode, function, ObjectHelper.equalsPredicate())
              .subscribe(new DeleteButtonObserver<>(this), consumer, action);
          disposables[2] = selectionDisposable;
          Objects.requireNonNull(compositeDisposable);
          // The composite is checked before and again under its lock. Only a live composite
          // receives the three subscriptions; otherwise control falls through to the loop that
          // disposes them.
          if (!compositeDisposable.isDisposed()) {
            synchronized (compositeDisposable) {
              if (!compositeDisposable.isDisposed()) {
                for (int i = 0; i < 3; i++) {
                  Disposable disposable = disposables[i];
                  Objects.requireNonNull(disposable, "A Disposable in the disposables array is null");
                  compositeDisposable.add(disposable);
                }
                return;
              }
            }
          }
          // Already disposed: dispose the new subscriptions right away
          for (int i = 0; i < 3; i++) {
            disposables[i].dispose();
          }
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
      }
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    Intrinsics.throwUninitializedPropertyAccessException("adapter");
    throw null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    MediaPreviewAdapter mediaPreviewAdapter = this.adapter;
    if (mediaPreviewAdapter != null) {
      // The adapter's own current list is reapplied before the RecyclerView is attached.
      List<ImageItem> imageUris = mediaPreviewAdapter.getItemsStream().blockingFirst();
      RecyclerView rvItems = (RecyclerView) findViewByIdCached(R.id.rv_items);
      Intrinsics.checkNotNullExpressionValue(rvItems, "rv_items");
      rvItems.setVisibility(View.VISIBLE);
      MediaPreviewAdapter mediaPreviewAdapter2 = this.adapter;
      if (mediaPreviewAdapter2 != null) {
        Intrinsics.checkNotNullExpressionValue(imageUris, "imageUris");
        mediaPreviewAdapter2.setItems(imageUris);
        RecyclerView recyclerViewItem = (RecyclerView) findViewByIdCached(R.id.rv_items);
        Intrinsics.checkNotNullExpressionValue(recyclerViewItem, "rv_items");
        // Two-column grid.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(requireContext(), 2);
        // The argument scroll position applies only on first creation; negatives clamp to 0, e.g.
        // -3 scrolls to 0.
        if (savedInstanceState == null) {
          Bundle arguments = getArguments();
          int position = Math.max(0, arguments != null ? arguments.getInt("scroll_to_position", 0) : 0);
          linearLayoutManager.scrollToPosition(position);
        }
        recyclerViewItem.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerViewItem2 = (RecyclerView) findViewByIdCached(R.id.rv_items);
        Intrinsics.checkNotNullExpressionValue(recyclerViewItem2, "rv_items");
        MediaPreviewAdapter mediaPreviewAdapter3 = this.adapter;
        if (mediaPreviewAdapter3 != null) {
          recyclerViewItem2.setAdapter(mediaPreviewAdapter3);
          ((FloatingActionButton) findViewByIdCached(R.id.fab_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              // Delete handler: the adapter is read at click time, so it sees the current adapter.
              MediaPreviewAdapter currentAdapter = ShareImageFragment.this.adapter;
              if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
              }
              // One pass splits the items into kept items and the positions of selected ones, e.g.
              // [a,b,c,d] with b and d selected gives kept [a,c] and positions [1,3].
              ArrayList<Integer> positionList = new ArrayList<>();
              Object currentItems = currentAdapter.items.getValue();
              Intrinsics.checkNotNullExpressionValue(currentItems, "itemSubject.value");
              Iterable<ImageItem> currentList = (Iterable<ImageItem>) currentItems;
              ArrayList<ImageItem> items = new ArrayList<>();
              int index = 0;
              for (ImageItem item : currentList) {
                int nextIndex = index + 1;
                // A negative index can only come from int overflow after Integer.MAX_VALUE items.
                if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
                }
                boolean selected = currentAdapter.selectedItems.contains(item);
                if (selected) {
                  positionList.add(index);
                }
                if (!selected) {
                  items.add(item);
                }
                index = nextIndex;
              }
              // The kept list is published first, then the selection is cleared and the adapter
              // recomputes its selection mode.
              currentAdapter.items.onNext(items);
              currentAdapter.selectedItems.clear();
              currentAdapter.updateSelectionMode();
              // Remove from the highest position down so earlier positions stay valid
              Comparator<Integer> comparator = Collections.reverseOrder();
              // Positions are collected in ascending order, so the sort reverses them, e.g. [1,3]
              // becomes [3,1]; lists of one or none need no sort.
              if (positionList.size() > 1) {
                Collections.sort((List) positionList, comparator);
              }
              for (int position : positionList) {
                currentAdapter.notifyItemRemoved(position);
              }
            }
          });
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
      }
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    Intrinsics.throwUninitializedPropertyAccessException("adapter");
    throw null;
  }

  /**
   * Views are looked up under getView() once and cached by id. When getView() is null it returns null and caches
   * nothing. A null lookup is cached but retried on the next call.
   */
  public View findViewByIdCached(int id) {
    // The cache is created on first lookup.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // Hosts that do not implement Listener leave the field unchanged.
    if (context instanceof Listener) {
      this.listener = (Listener) context;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_share_image, container, false);
  }

  @Override
  public void onScopeCleared() {
    // Clears cached views when the scope ends, as onDestroyView does.
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  /**
   * Static entry point that forwards to the Companion's factory.
   */
  public static ShareImageFragment newInstance(List<? extends Uri> list, int position) {
    return Companion.newInstance(list, position);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }

    /**
     * Arguments carry a copy of the Uris under "image" and the start position under
     * "scroll_to_position". Negative positions are clamped to 0 when onViewCreated reads them.
     */
    public final ShareImageFragment newInstance(List<? extends Uri> list, int position) {
      Intrinsics.checkNotNullParameter(list, "imageUri");
      ShareImageFragment shareImage = new ShareImageFragment();
      Bundle args = new Bundle();
      ArrayList<Uri> uriList = new ArrayList();
      // The Uris are copied into a new ArrayList, which putParcelableArrayList needs; later
      // changes to the caller's list do not reach the arguments.
      uriList.addAll(list);
      args.putParcelableArrayList("image", uriList);
      args.putInt("scroll_to_position", position);
      shareImage.setArguments(args);
      return shareImage;
    }
  }

  /**
   * Implemented by a host context that wants the selected Uris instead of having CameraActivity
   * opened.
   */
  public static interface Listener {
    void onImagesSelected(List<? extends Uri> list);
  }
}
