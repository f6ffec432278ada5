/*
 * Shows a list of ImageItem previews and lets the user select several of them. Items live in a
 * BehaviorSubject, so binding reads the current list synchronously while observers get updates.
 * selectedItems mirrors each item's selected flag, and updateSelectionMode sets selectionMode to
 * whether that set is non-empty after each change. Outside selection mode, a long press selects an
 * item and so turns the mode on. After that, taps and long presses toggle items through
 * toggleItem, and deselecting the last item turns the mode off. setItems replaces the list and
 * rebuilds the selection from the new items' flags.
 */
package app.gallery

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.solribex.solribex.R
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MediaPreviewAdapter(context: Context) : RecyclerView.Adapter<MediaPreviewAdapter.PreviewHolder>() {
    /**
     * The adapter methods read this with .value, so it must always hold a list; it starts empty.
     */
    @JvmField val items = BehaviorSubject.createDefault<List<ImageItem>>(emptyList())
    @JvmField val selectedItems = HashSet<ImageItem>()
    private val inflater = LayoutInflater.from(context)
    /**
     * Only updateSelectionMode pushes to it.
     */
    private val selectionMode = BehaviorSubject.createDefault(false)

    /**
     * These margins are turned from density-independent units into pixels once; at density 2.0,
     * 12dp gives 24 px and 4dp gives 8 px.
     */
    private val selectedPaddingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics
    ).toInt()

    private val defaultPaddingPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
    ).toInt()

    val selectionModeStream = selectionMode.hide()
    val itemsStream = items.hide()

    inner class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val paddingView: View = itemView.findViewById(R.id.fl_padding)
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val selectedIconView: ImageView = itemView.findViewById(R.id.iv_ic_selected)
        val altTextView: TextView = itemView.findViewById(R.id.tv_alt_text)
        val nameView: TextView = itemView.findViewById(R.id.tv_file_name)
        val sizeView: TextView = itemView.findViewById(R.id.tv_file_size)

        init {
            itemView.setOnClickListener {
                toggleItem(adapterPosition)
            }

            // A long press outside selection mode selects the item and so starts selection mode
            itemView.setOnLongClickListener {
                val position = adapterPosition
                if (selectionMode.value) {
                    toggleItem(position)
                } else {
                    val item = items.value[position]
                    item.selected = true
                    selectedItems.add(item)
                    updateSelectionMode()
                    notifyItemChanged(position)
                }

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PreviewHolder(inflater.inflate(R.layout.item_preview, parent, false))

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        val item = items.value[position]
        if (item.isImage) {
            holder.imageView.run {
                visibility = View.VISIBLE
                holder.altTextView.visibility = View.GONE
                holder.nameView.visibility = View.GONE
                item.loadInto(this)
            }
        } else {
            holder.altTextView.visibility = View.VISIBLE
            holder.nameView.visibility = View.VISIBLE
            // INVISIBLE, not GONE, keeps the image's layout space.
            holder.imageView.visibility = View.INVISIBLE

            holder.altTextView.text = item.extension
            holder.nameView.text = item.name
        }

        // Only sizes strictly above 1 MiB show as MB: 1572864 bytes gives 1.50 MB, while exactly
        // 1048576 gives 1024.00 KB.
        holder.sizeView.text = if (item.size > 1024 * 1024) {
            "${String.format("%.2f", item.size / 1024f / 1024f)} MB"
        } else {
            "${String.format("%.2f", item.size / 1024f)} KB"
        }

        holder.selectedIconView.visibility = if (item.selected) View.VISIBLE else View.GONE

        // Recycled holders keep their old params, so both cases set the margins; the wider margin
        // marks a selected item.
        val pad = if (item.selected) selectedPaddingPx else defaultPaddingPx
        (holder.paddingView.layoutParams as FrameLayout.LayoutParams)
            .setMargins(pad, pad, pad, pad)
    }

    override fun getItemCount() = items.value.size

    fun toggleItem(position: Int) {
        // Outside selection mode a tap does nothing, so only a long press can start a selection.
        if (!selectionMode.value) return

        val item = items.value[position]
        item.selected = !item.selected

        if (item.selected) selectedItems.add(item) else selectedItems.remove(item)
        updateSelectionMode()
        notifyItemChanged(position)
    }

    fun updateSelectionMode() {
        selectionMode.onNext(selectedItems.isNotEmpty())
    }

    fun setItems(newItems: List<ImageItem>) {
        // Observers of itemsStream get the new list while selectedItems is still empty; the set is
        // refilled from the items' own flags right after.
        selectedItems.clear()
        items.onNext(newItems)
        selectedItems.addAll(newItems.filter { it.selected })
        updateSelectionMode()
        notifyDataSetChanged()
    }
}
