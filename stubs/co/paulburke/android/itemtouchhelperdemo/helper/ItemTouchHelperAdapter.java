// Stand-in for the drag/swipe helper interfaces of the item-touch-helper demo (no registry serves
// them); written from how SimpleRecyclerListAdapter and EditFavouritesFragment use them.
package co.paulburke.android.itemtouchhelperdemo.helper;

/**
 * An adapter whose rows can be moved and dismissed by an ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {

    /**
     * @return true when the move was accepted
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
