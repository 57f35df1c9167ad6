/*
 * Loads the favourite cameras of the group passed in the fragment arguments into a RecyclerView,
 * labels each row with the camera's location and uses the group's name as the title. The fragment
 * is handed to the adapter both as drag starter and as change listener, so the adapter can ask it
 * to start a drag and can report each change. An ItemTouchHelper built on
 * SimpleItemTouchHelperCallback turns drags and swipes into changes on that adapter. itemChanged
 * then writes the adapter's whole list back through FavCameraManager, so nothing needs saved
 * state: the list is read from the store each time the view is built.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.EditFavouritesActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;

/**
 * The cameras of the group in argument {@link EditFavouritesActivity#PARAM_GROUP}: drag a row by
 * its handle to reorder, swipe it away to remove it. Each change is saved at once.
 */
public class EditFavouritesFragment extends AbstractFragment<FragmentActivity>
        implements OnStartDragListener, SimpleRecyclerListAdapter.ItemChangedListener<Camera> {
    public FavGroup group;
    public FavCameraManager favManager;
    public SimpleRecyclerListAdapter<Camera> adapter;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public int getViewInt() {
        return R.layout.edit_favourites_fragment;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        final Bundle args = getArguments();
        // Missing arguments leave group null; the title is then empty and the null group is still
        // passed to FavCameraManager.
        group = args == null ? null : (FavGroup) args.getParcelable(EditFavouritesActivity.PARAM_GROUP);
        favManager = new FavCameraManager();

        ((TextView) AppHelper.findById(view, R.id.edit_fav_title)).setText(group == null ? null : group.name);

        // The fragment is passed twice, first as OnStartDragListener and then as
        // ItemChangedListener.
        adapter = new SimpleRecyclerListAdapter<Camera>(activity, favManager.getFavCameras(group), this, this) {
            @Override
            public String itemToString(Camera item) {
                return item.location;
            }
        };
        final RecyclerView list = (RecyclerView) AppHelper.findById(view, R.id.edit_fav_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The callback wraps the same adapter, so moves and swipes change the list that
        // itemChanged saves.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(list);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag at once, without waiting for a long press, for the row whose handle asked
        // for it.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void itemClicked(Camera item) {
        // A tap does nothing while editing; only the handle and swipes act.
    }

    @Override
    public void itemChanged() {
        // The whole current order is written, not only the changed row, so after each change the
        // store holds the list as shown.
        favManager.saveFavCameras(group, adapter.getAllItems());
    }

    @Override
    public void doSaveState(Bundle outState) {
        // Every change is already saved in the database.
    }

    @Override
    public void doRestoreState(Bundle state) {
        // The list is read again from the database in doCreateView.
    }

    @Override
    public void onDestroyView() {
        // DestroyUtil releases the adapter before the reference is dropped along with the view.
        DestroyUtil.destroy(adapter);
        adapter = null;
        super.onDestroyView();
    }
}
