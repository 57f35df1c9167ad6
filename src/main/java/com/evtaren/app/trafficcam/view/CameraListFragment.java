/*
 * Shows one button per entry of the expressways string array above a single-choice list of
 * cameras, and turns taps into EventBus posts: a row tap posts ShowCameraEvent, a button tap
 * ShowExpresswayEvent with false and a long press the same event with true. The list is filled
 * from the activity-scoped CameraListViewModel's input once the view exists, and each delivered
 * list builds a fresh adapter. RequestScrollToCameraEvent sets selectedCamera, which is checked
 * and scrolled to whenever a list, that event or a height change arrives, and which is saved under
 * the key "sel".
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.RequestScrollToCameraEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.CameraListViewModel;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page 0 of the camera screen: a button per expressway above the list of every camera, which
 * CameraListViewModel feeds. It follows the camera being viewed.
 */
public class CameraListFragment extends AbstractFragment<BaseTrafficCamActivity> {
    public ListView listView;
    public CameraListAdapter adapter;
    public Camera selectedCamera;

    @Override
    public int getViewInt() {
        return R.layout.camera_list_frag;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        listView = (ListView) AppHelper.findById(view, R.id.camera_list_view);
        // Single choice mode is what lets setItemChecked in scrollToSelectedCamera mark exactly
        // one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A resize (the image above changing height) drops a selection not yet laid out: made again.
        listView.addOnLayoutChangeListener((v, l, top, r, bottom, ol, oldTop, or, oldBottom) -> {
            // Only a change of height counts; posting waits until the current layout pass is over
            // before selecting again.
            if (bottom - top != oldBottom - oldTop) {
                v.post(this::scrollToSelectedCamera);
            }
        });
        // The camera is read from the current adapter by position, so the event carries the camera
        // object itself.
        listView.setOnItemClickListener((parent, item, position, id) ->
                EventBus.getDefault().post(new ShowCameraEvent(adapter.getItem(position))));

        LinearLayout buttons = (LinearLayout) AppHelper.findById(view, R.id.expressway_buttons);
        for (String expressway : getResources().getStringArray(R.array.expressways)) {
            Button button = new Button(activity);
            button.setText(expressway);
            // Each lambda keeps its own expressway string from the loop; the flag is false for a
            // tap and true for a long press.
            button.setOnClickListener(v -> EventBus.getDefault().post(new ShowExpresswayEvent(expressway, false)));
            button.setOnLongClickListener(v -> {
                EventBus.getDefault().post(new ShowExpresswayEvent(expressway, true));
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            buttons.addView(button);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity-scoped model already holds the list when the feed came before this page.
        new ViewModelProvider(activity).get(CameraListViewModel.class).getInput()
                .observe(getViewLifecycleOwner(), this::showCameras);
        // Registered here and unregistered in onDestroyView, so onScrollToCamera only runs while
        // listView is set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cleared with the view; scrollToSelectedCamera treats a null adapter as nothing to
        // select.
        listView = null;
        adapter = null;
        super.onDestroyView();
    }

    public final void showCameras(ArrayList<Camera> cameras) {
        // The camera application object builds the adapter, replacing any earlier one, and the
        // pending selection is then applied to it.
        adapter = TrafficCamUtil.getCamApp(activity).createCameraListAdapter(activity, cameras);
        listView.setAdapter(adapter);
        scrollToSelectedCamera();
    }

    @Subscribe
    public void onScrollToCamera(RequestScrollToCameraEvent event) {
        // The camera is kept even when no adapter exists yet, so showCameras can select it later.
        selectedCamera = event.camera;
        scrollToSelectedCamera();
    }

    public final void scrollToSelectedCamera() {
        // -1 stands for a missing adapter or camera; any negative position leaves the list
        // untouched.
        int position = adapter == null || selectedCamera == null ? -1 : adapter.getPosition(selectedCamera);
        if (position >= 0) {
            // setItemChecked marks the row and setSelection scrolls the list to it.
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    @Override
    public void doSaveState(Bundle outState) {
        // Only the selection is saved; the list itself comes back through the view model.
        outState.putParcelable("sel", selectedCamera);
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        // On a fresh start the bundle is null and selectedCamera keeps its current value.
        if (savedInstanceState != null) {
            selectedCamera = savedInstanceState.getParcelable("sel");
        }
    }
}
