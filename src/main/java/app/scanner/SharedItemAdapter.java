/*
 * Lists ImageItem entries in a RecyclerView as small previews and publishes taps on them as a
 * stream. items is the backing list read by getItemCount and onBindViewHolder. Binding stores the
 * item on its SharedItemViewHolder and shows either an image preview or the file extension. Each
 * holder's click handler pushes an (item, position) Pair into itemClickRelay, and subscribers
 * receive it through itemClicks.
 */
package app.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageItem;
import app.solribex.solribex.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableHide;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class SharedItemAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * Filled by callers; RecyclerView shows changes only after the adapter is notified of them.
     */
    public final ArrayList<ImageItem> items;
    /**
     * A PublishSubject delivers each click only to subscribers present at that moment; earlier
     * clicks are not replayed.
     */
    public final PublishSubject<Pair<ImageItem, Integer>> itemClickRelay;
    public final Observable<Pair<ImageItem, Integer>> itemClicks;

    public SharedItemAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "LayoutInflater.from(context)");
        this.inflater = layoutInflater;
        this.items = new ArrayList<>();
        this.itemClickRelay = PublishSubject.create();
        // Wrapping the subject hides its Subject type, so holders of itemClicks can subscribe but
        // cannot emit.
        ObservableHide hiddenClicks = new ObservableHide<>(this.itemClickRelay);
        Intrinsics.checkNotNullExpressionValue(hiddenClicks, "itemClickSubject.hide()");
        this.itemClicks = hiddenClicks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = this.inflater.inflate(R.layout.item_preview_small, parent, false);
        return this.new SharedItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharedItemViewHolder itemHolder = (SharedItemViewHolder) holder;
        ImageItem sharedItem = this.items.get(position);
        // Stored so the click handler sends whichever item the holder shows now, not the one it
        // was created for.
        itemHolder.currentItem = sharedItem;
        // Both branches set the visibility of both views because a recycled holder may still show
        // the other kind of item. Images show the preview and other files show
        // their extension text.
        if (sharedItem.isImage) {
            ImageView imageView = itemHolder.imageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "ivImage");
            imageView.setVisibility(View.VISIBLE);
            TextView typeView = itemHolder.typeView;
            Intrinsics.checkNotNullExpressionValue(typeView, "tvType");
            typeView.setVisibility(View.GONE);
            sharedItem.loadInto(imageView);
        } else {
            ImageView imageView = itemHolder.imageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "ivImage");
            imageView.setVisibility(View.GONE);
            TextView typeView = itemHolder.typeView;
            Intrinsics.checkNotNullExpressionValue(typeView, "tvType");
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(sharedItem.extension);
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final class SharedItemViewHolder extends RecyclerView.ViewHolder {
        public ImageItem currentItem;
        public final ImageView imageView;
        public final TextView typeView;

        public SharedItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_file_type);
            // One listener per holder, set once at creation; it reads currentItem at click time,
            // so rebinding needs no new listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SharedItemViewHolder holder = SharedItemViewHolder.this;
                    PublishSubject<Pair<ImageItem, Integer>> clicks = SharedItemAdapter.this.itemClickRelay;
                    ImageItem item = holder.currentItem;
                    // A click before the first bind finds no item and throws instead of emitting.
                    if (item == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("currentItem");
                        throw null;
                    }
                    // getAdapterPosition returns -1 while the holder's position is unknown, for
                    // example during a layout pass after a removal; max clamps that -1 to 0, so
                    // such a click reports position 0.
                    Integer position = Math.max(holder.getAdapterPosition(), 0);
                    clicks.onNext(new Pair<>(item, position));
                }
            });
        }
    }
}
