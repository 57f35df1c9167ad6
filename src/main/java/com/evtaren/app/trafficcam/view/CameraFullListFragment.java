/*
 * List screen showing every available camera from CamApplication, with a search box that filters
 * it. Typing sends the current text to the adapter's filter and reveals a clear button. Clearing
 * empties the box, which runs the same watcher with an empty string and so resets the filter.
 * Tapping a row shows an interstitial and then posts a ShowCameraEvent for the tapped camera.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CameraFullListFragment
    extends AbstractListFragment<BaseTrafficCamActivity> {

    public static final String PARAM_CAMERAS = "cam";

    public ArrayList cameras;
    public CameraListAdapter cameraAdapter;
    public ImageView clearButton;

    @Override
    public int getViewInt() {
        return R.layout.camera_list;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        // On first creation cameras is still null, so this restore does nothing and the list is
        // loaded on the next line.
        doRestoreState(savedInstanceState);

        // doSaveState stores nothing; the list is read back from the application each time the
        // view is created.
        cameras = loadAvailableCameras();

        EditText txtSearch = (EditText) AppHelper.findById(view, R.id.search_cam_text);
        txtSearch.addTextChangedListener(new SearchTextWatcher());

        clearButton = (ImageView) AppHelper.findById(view, R.id.clear);
        clearButton.setOnClickListener(v -> clearSearch(txtSearch, v));

        // The application builds the adapter, so its row layout and filtering rules come from
        // CamApplication.
        cameraAdapter = TrafficCamUtil
            .getCamApp(getContext())
            .createCameraListAdapter(activity, cameras);
        setListAdapter(cameraAdapter);
        // Forces the list to draw the freshly loaded cameras at once.
        cameraAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        activity.showInterstitial();

        // Reads from the adapter rather than from cameras, because after filtering a row position
        // refers to the filtered list.
        Camera camera = cameraAdapter.getItem(pos);
        EventBus.getDefault().post(new ShowCameraEvent(camera));
    }

    @Override
    public void doSaveState(Bundle outState) {
    }

    @Override
    public void doRestoreState(Bundle state) {
        // Reloads only when a list is already held, replacing it with the application's current
        // available cameras.
        if (cameras != null) {
            cameras = loadAvailableCameras();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (cameras != null && cameras.size() > 0) {
            TextView emptyView = (TextView) AppHelper.findById(view, android.R.id.empty);
            if (emptyView != null) {
                emptyView.setText(this.getContext().getString(R.string.no_camera_found));
            }
        }
    }

    public final ArrayList loadAvailableCameras() {
        return ((CamApplication) activity.getApplicationContext()).getAvailableCameras();
    }

    public final void clearSearch(EditText txtSearch, View view) {
        txtSearch.setText("");
        // INVISIBLE rather than GONE keeps the clear button's space in the search row.
        clearButton.setVisibility(View.INVISIBLE);
    }

    public class SearchTextWatcher
        implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is only revealed here, for non-empty text. It is hidden again only
            // by clearSearch, not by deleting the text by hand.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            // Every keystroke filters again with the full current text, and an empty string shows
            // the whole list.
            cameraAdapter.getFilter().filter(String.valueOf(s));
        }
    }
}
