package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.List;

/**
 * Adds the camera of extra {@link #PARAM_CAM_ID} to a favourite group: tap an existing group, or
 * name one (new or existing) and save. The activity finishes once the camera is in the group; an
 * unknown camera id finishes it at once.
 */
public class AddFavouriteCamActivity extends AppCompatActivity {
    public static final String PARAM_CAM_ID = "c_id";

    public Camera camera;
    public FavCameraManager cameraManager;
    public TextInputLayout nameInputLayout;
    public EditText groupNameText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_fav_cam_activity);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.add_fav_root));

        setTitle(getString(R.string.add_fav_prompt));
        TrafficCamUtil.setSupportToolbar(this);

        camera = TrafficCamUtil.getCamApp(this).getCamera(getIntent().getStringExtra(PARAM_CAM_ID));
        if (camera == null) {
            finish();
            return;
        }
        cameraManager = new FavCameraManager();

        ((TextView) findViewById(R.id.add_fav_cam_location)).setText(camera.location);
        nameInputLayout = findViewById(R.id.new_group_input_layout);
        groupNameText = findViewById(R.id.new_group_text);
        findViewById(R.id.add_fav_save).setOnClickListener(v -> saveClicked());

        final List<FavGroup> groups = cameraManager.getFavGroups();
        final ListView groupList = findViewById(R.id.add_fav_group_list);
        groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups));
        groupList.setOnItemClickListener((parent, view, position, id) -> addToGroup(groups.get(position)));
        if (groups.isEmpty()) {
            findViewById(R.id.add_fav_groups_label).setVisibility(View.GONE);
        }
    }

    /**
     * Adds to the group named in the text field; a blank name shows an error instead.
     */
    public final void saveClicked() {
        final String name = String.valueOf(groupNameText.getText()).trim();
        if (name.length() == 0) {
            nameInputLayout.setError(getString(R.string.error_empty_group_name));
            return;
        }
        addToGroup(new FavGroup(name));
    }

    /**
     * Adds the camera unless the group holds it already, makes the group the one the favourites
     * open on, tells the user and finishes.
     */
    public final void addToGroup(FavGroup group) {
        final boolean added = cameraManager.addFavCamera(group, camera.id);
        TrafficCamPreferences.get().setLastViewFavGroup(group);
        Toast.makeText(this, getString(added ? R.string.msg_fav_added : R.string.msg_fav_exists, group.name),
                Toast.LENGTH_SHORT).show();
        finish();
    }
}
