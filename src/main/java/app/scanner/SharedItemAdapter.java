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

import j.b.a.f.e.e.o_2;

import java.util.ArrayList;

import l.q.b.Intrinsics;

/**
 * Shows shared items as small previews and publishes each tap as the item paired with its adapter
 * position.
 */
public final class SharedItemAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final ArrayList<ImageItem> items;
    public final j.b.a.k.b<l.e<ImageItem, Integer>> itemClickRelay;
    public final j.b.a.b.j_2<l.e<ImageItem, Integer>> itemClicks;

    public SharedItemAdapter(Context context) {
        Intrinsics.e(context, "context");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.d(layoutInflater, "LayoutInflater.from(context)");
        this.inflater = layoutInflater;
        this.items = new ArrayList<>();
        this.itemClickRelay = new j.b.a.k.b<>();
        // Subscribers use itemClicks, which wraps itemClickRelay. The view holders push taps into
        // the relay.
        o_2 hiddenClicks = new o_2<>(this.itemClickRelay);
        Intrinsics.d(hiddenClicks, "itemClickSubject.hide()");
        this.itemClicks = hiddenClicks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.e(parent, "parent");
        View view = this.inflater.inflate(R.layout.item_preview_small, parent, false);
        Intrinsics.d(view, "inflater.inflate(R.layou…iew_small, parent, false)");
        return this.new SharedItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharedItemViewHolder itemHolder = (SharedItemViewHolder) holder;
        Intrinsics.e(itemHolder, "holder");
        Object item = this.items.get(position);
        Intrinsics.d(item, "items[position]");
        ImageItem sharedItem = (ImageItem) item;
        Intrinsics.e(sharedItem, "sharedItem");
        // Stored so the click listener reports the item currently bound to this recycled holder.
        itemHolder.currentItem = sharedItem;
        // Both branches set the visibility of both views because a recycled holder may still show
        // the other kind of item. Images show the preview (0 is VISIBLE) and other files show
        // their extension text (8 is GONE).
        if (sharedItem.isImage) {
            ImageView imageView = itemHolder.imageView;
            Intrinsics.d(imageView, "ivImage");
            imageView.setVisibility(0);
            TextView typeView = itemHolder.typeView;
            Intrinsics.d(typeView, "tvType");
            typeView.setVisibility(8);
            ImageView previewView = itemHolder.imageView;
            Intrinsics.d(previewView, "ivImage");
            sharedItem.loadInto(previewView);
        } else {
            ImageView imageView = itemHolder.imageView;
            Intrinsics.d(imageView, "ivImage");
            imageView.setVisibility(8);
            TextView typeView = itemHolder.typeView;
            Intrinsics.d(typeView, "tvType");
            typeView.setVisibility(0);
            TextView extensionView = itemHolder.typeView;
            Intrinsics.d(extensionView, "tvType");
            extensionView.setText(sharedItem.extension);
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
            Intrinsics.e(itemView, "itemView");
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_file_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SharedItemViewHolder holder = SharedItemViewHolder.this;
                    j.b.a.k.b<l.e<ImageItem, Integer>> clicks = SharedItemAdapter.this.itemClickRelay;
                    ImageItem item = holder.currentItem;
                    // A tap before the first bind throws instead of publishing a null item.
                    if (item == null) {
                        Intrinsics.k("currentItem");
                        throw null;
                    }
                    // A negative position, e.g. -1, is published as 0.
                    Integer position = Math.max(holder.e(), 0);
                    clicks.g(new l.e<>(item, position));
                }
            });
        }
    }
}
