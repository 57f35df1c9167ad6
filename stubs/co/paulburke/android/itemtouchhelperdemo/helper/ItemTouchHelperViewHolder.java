// Stand-in for the drag/swipe helper interfaces of the item-touch-helper demo (no registry serves
// them); written from how SimpleRecyclerListAdapter uses them.
package co.paulburke.android.itemtouchhelperdemo.helper;

/**
 * A view holder told when it is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
