/*
 * Backs a RecyclerView list whose rows can be dragged to reorder and swiped away, with the row
 * text supplied by subclasses through itemToString. The adapter keeps its own copy of the items.
 * Drag and dismiss callbacks edit that copy, notify the view, then tell the ItemChangedListener. A
 * touch-down on a row's handle starts a drag through the OnStartDragListener, and a tap on the row
 * text reports that item. destroy hands the items to DestroyUtil and drops both listeners, so
 * later callbacks find them null and skip notifying.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SimpleRecyclerListAdapter<T>
        extends RecyclerView.Adapter<SimpleRecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter, DestroyUtil.Destroyable {

    /**
     * Raw-typed copy of the data, filled by the constructor and by replaceAllItems. Its indexes
     * are the adapter positions used by the bind, move and dismiss methods.
     */
    public final List items = new ArrayList();

    public ItemChangedListener itemChangedListener;
    public OnStartDragListener dragListener;

    public interface ItemChangedListener<T> {

        void itemClicked(T item);

        void itemChanged();

    }

    public abstract String itemToString(T item);


    /**
     * Context is not used here. The items are copied into this adapter's list, so later adds or
     * removals on the caller's list do not show in the adapter.
     */
    public SimpleRecyclerListAdapter(Context context, List<T> items, OnStartDragListener dragListener, ItemChangedListener itemChangedListener) {
        this.dragListener = dragListener;
        this.itemChangedListener = itemChangedListener;
        this.items.addAll(items);
    }

    @Override
    public void onItemDismiss(int position) {
        // The list must shrink before notifyItemRemoved, because the RecyclerView then reads
        // getItemCount and expects one fewer.
        items.remove(position);
        notifyItemRemoved(position);
        if (itemChangedListener != null) {
            itemChangedListener.itemChanged();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For moves between neighbours, a swap is the same as a move. For example, dragging row 0
        // down two places as moves 0→1 then 1→2 leaves the dragged item at 2.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (itemChangedListener != null) {
            itemChangedListener.itemChanged();
        }
        return true;
    }

    public List<T> getAllItems() {
        // This is a read-only view over the live list, not a snapshot, so later moves, dismissals
        // and replacements show through it.
        return Collections.unmodifiableList(items);
    }

    /**
     * The argument must not be a view of this adapter's own list, such as the one getAllItems
     * returns, because clear would empty it before addAll reads it.
     */
    public void replaceAllItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh is used, since no per-item change is known.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.textView.setText(itemToString((T) items.get(position)));

        // The position is read when the click happens, not taken from the bind. notifyItemMoved
        // moves a row without rebinding it, so the bound position can be stale.
        holder.textView.setOnClickListener(view -> handleItemClick(holder.getAdapterPosition(), view));

        // Only touching the handle starts a drag, not touching the whole row.
        holder.handleView.setOnTouchListener((view, motionEvent) -> handleItemTouch(holder, view, motionEvent));

    }

    /**
     * A drag starts only on ACTION_DOWN; move and up events pass through. The method always
     * returns false, so the event is not consumed.
     */
    public final boolean handleItemTouch(ItemViewHolder holder, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (dragListener != null) {
                dragListener.onStartDrag(holder);
            }
        }
        return false;
    }

    public final void handleItemClick(int position, View view) {
        if (itemChangedListener != null && items != null) {
            itemChangedListener.itemClicked((T) items.get(position));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // passed only so its layout params apply.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);

        return new ItemViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the text and handle views once per inflated row. onItemSelected and onItemClear
     * bracket a drag or swipe, so the row is grey only while it is held.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {
        public final TextView textView;

        public final ImageView handleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Clears the grey set by onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void destroy() {
        // Lets DestroyUtil release the items. The listener fields are then nulled so the adapter
        // drops its references to its host.
        DestroyUtil.destroy(items);

        dragListener = null;
        itemChangedListener = null;
    }

}
