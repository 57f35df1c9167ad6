/*
 * doCreateView finds the views, wires the spinner and buttons, then calls refresh. refresh
 * re-reads the groups, picks which one to show, refills the spinner and passes the choice to
 * showGroup. showGroup rebuilds one row per camera, loading images only in IMAGES mode, and a row
 * tap posts a ShowCameraEvent on the event bus. The edit buttons open editors for a result, whose
 * message appears as a snackbar.
 */
package com.evtaren.app.trafficcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The cameras of one favourite group, as names or images. The group (argument "g", else the last
 * one viewed) and the view mode are kept in {@link TrafficCamPreferences}. A refresh reads the
 * groups and cameras again, so edits show once the activity resumes.
 */
public class FavouritesFragment extends AbstractFragment<BaseTrafficCamActivity> implements Refreshable {
    public static final String PARAM_GROUP = "g";
    /**
     * Request code for both editors, checked in onActivityResult.
     */
    public static final int REQUEST_EDIT = 1;

    public FavCameraManager favManager;
    /**
     * The group shown, or null when there are no groups.
     */
    public FavGroup group;
    public CamViewMode viewMode;

    public View header;
    public Spinner groupSpinner;
    public ArrayAdapter<FavGroup> groupAdapter;
    public TextView viewModeButton;
    public TextView emptyText;
    public LinearLayout cameraContainer;

    @Override
    public int getViewInt() {
        return R.layout.favourites_fragment;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        favManager = new FavCameraManager();
        final Bundle args = getArguments();
        // A group given as argument wins; without one the last viewed group is used, which may
        // itself be null.
        group = args == null ? null : (FavGroup) args.getParcelable(PARAM_GROUP);
        if (group == null) {
            group = TrafficCamPreferences.get().getLastViewFavGroup();
        }
        viewMode = TrafficCamPreferences.get().getFavCamMode();

        header = AppHelper.findById(view, R.id.fav_header);
        emptyText = (TextView) AppHelper.findById(view, R.id.fav_empty);
        cameraContainer = (LinearLayout) AppHelper.findById(view, R.id.fav_cameras);

        // Starts empty; refresh fills it.
        groupAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner = (Spinner) AppHelper.findById(view, R.id.fav_group_spinner);
        groupSpinner.setAdapter(groupAdapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner also reports the selection refresh() made; only a change reloads.
                final FavGroup selected = groupAdapter.getItem(position);
                // Compared with equals, so re-selecting a group equal to the shown one does not
                // reload its cameras.
                if (!selected.equals(group)) {
                    showGroup(selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // A group stays shown until another is picked.
            }
        });

        viewModeButton = (TextView) AppHelper.findById(view, R.id.fav_view_mode);
        viewModeButton.setOnClickListener(v -> toggleViewMode());
        AppHelper.findById(view, R.id.fav_edit_group)
                .setOnClickListener(v -> openEditor(EditFavouriteGroupActivity.class));
        AppHelper.findById(view, R.id.fav_edit_cameras)
                .setOnClickListener(v -> openEditor(EditFavouritesActivity.class));

        // cameraContainer is set before this call, so refresh's guard lets it run.
        refresh();
    }

    /**
     * Reads the groups again; the current group stays shown while it exists, else the last viewed
     * one (which follows a rename), else the first one.
     */
    @Override
    public void refresh() {
        // A refresh that arrives before doCreateView has found the views is skipped.
        if (cameraContainer == null) {
            return;
        }
        final List<FavGroup> groups = favManager.getFavGroups();
        // With groups [A, B] and a shown group C that was deleted, this gives -1; the last viewed
        // group is tried next, and if that is gone too, index becomes 0 and A is shown.
        int index = groups.indexOf(group);
        if (index < 0) {
            index = groups.indexOf(TrafficCamPreferences.get().getLastViewFavGroup());
        }
        if (index < 0 && !groups.isEmpty()) {
            index = 0;
        }
        // The adapter is refilled so the spinner lists exactly what the manager returns now.
        groupAdapter.clear();
        groupAdapter.addAll(groups);
        header.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        // showGroup below sets group to this same item, so the spinner's listener finds no change
        // and does not load it twice.
        if (index >= 0) {
            groupSpinner.setSelection(index);
        }
        // index is -1 only when there are no groups, since 0 is chosen for any non-empty list.
        showGroup(index < 0 ? null : groups.get(index));
    }

    /**
     * Shows the group's cameras in the current view mode and remembers the group.
     */
    public final void showGroup(FavGroup group) {
        this.group = group;
        // A null group is not saved, so the preference keeps the last real choice.
        if (group != null) {
            TrafficCamPreferences.get().setLastViewFavGroup(group);
        }
        // The button names the mode a tap switches to: in IMAGES mode it offers the list.
        viewModeButton.setText(viewMode == CamViewMode.IMAGES ? R.string.view_mode_list : R.string.view_mode_images);

        final List<Camera> cameras = favManager.getFavCameras(group);
        emptyText.setVisibility(cameras.isEmpty() ? View.VISIBLE : View.GONE);
        // All rows are rebuilt on each call, including after a mode toggle.
        cameraContainer.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        for (Camera camera : cameras) {
            // attachToRoot is false so the row gets the container's layout params but is added by
            // addView below.
            final View item = inflater.inflate(R.layout.fav_camera_item, cameraContainer, false);
            ((TextView) AppHelper.findById(item, R.id.fav_cam_location)).setText(camera.location);
            final ImageView image = (ImageView) AppHelper.findById(item, R.id.fav_cam_image);
            final ProgressWheel wheel = (ProgressWheel) AppHelper.findById(item, R.id.fav_cam_wheel);
            if (viewMode == CamViewMode.IMAGES) {
                // No failure image and no callback: a failed load leaves the image empty and only
                // hides the wheel.
                TrafficCamUtil.getCamApp(activity).loadCameraImage(image, camera, null, wheel, null);
            } else {
                // In list mode a row shows only the camera's location.
                image.setVisibility(View.GONE);
                wheel.setVisibility(View.GONE);
            }
            // The row does not open the camera itself; a subscriber to ShowCameraEvent on the
            // default bus does.
            item.setOnClickListener(v -> EventBus.getDefault().post(new ShowCameraEvent(camera)));
            cameraContainer.addView(item);
        }
    }

    public final void toggleViewMode() {
        // With only two modes, a toggle flips between IMAGES and LIST.
        viewMode = viewMode == CamViewMode.IMAGES ? CamViewMode.LIST : CamViewMode.IMAGES;
        TrafficCamPreferences.get().setFavCamMode(viewMode);
        // The same group is drawn again so its rows take the new mode.
        showGroup(group);
    }

    /**
     * Opens an editor for the current group; the message it returns is shown in onActivityResult.
     */
    public final void openEditor(Class<? extends Activity> editor) {
        final Intent intent = new Intent(activity, editor);
        // Both editors read the group under EditFavouriteGroupActivity's key; it is null when no
        // groups exist.
        intent.putExtra(EditFavouriteGroupActivity.PARAM_GROUP, group);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data can carry a message; a cancelled editor shows nothing.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            final String message = data.getStringExtra(EditFavouriteGroupActivity.OUT_MESSAGE);
            if (message != null) {
                activity.showSnackbar(message);
            }
        }
    }

    @Override
    public void doSaveState(Bundle outState) {
        // The group and view mode are kept in the preferences.
    }

    @Override
    public void doRestoreState(Bundle state) {
        // The group and view mode are read from the preferences in doCreateView.
    }
}
