// Stand-in for the drag/swipe helper interfaces of the item-touch-helper demo (no registry serves
// them); written from how SimpleRecyclerListAdapter and EditFavouritesFragment use them.
package co.paulburke.android.itemtouchhelperdemo.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row, e.g. when its handle is touched.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
