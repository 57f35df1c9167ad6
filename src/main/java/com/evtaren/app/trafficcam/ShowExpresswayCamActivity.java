package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists one expressway's cameras (extras "i_exp", its name, and "i_cams", its cameras). A tap
 * shows that camera's image above the list; its swipes step through these cameras.
 */
public class ShowExpresswayCamActivity extends AppCompatActivity {
    public CamImageView camImageView;
    public CameraListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_expressway);
        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.expressway_root));
        TrafficCamUtil.setSupportToolbar(this);
        setTitle(getIntent().getStringExtra("i_exp"));

        ArrayList<Camera> cameras = getIntent().getParcelableArrayListExtra("i_cams");
        camImageView = findViewById(R.id.cam_image_view);
        adapter = TrafficCamUtil.getCamApp(this).createCameraListAdapter(this, cameras);
        ListView listView = findViewById(R.id.expressway_camera_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showCamera(adapter.getItem(position)));
    }

    public final void showCamera(Camera camera) {
        camImageView.loadCamera(camera);
        camImageView.setVisible(true);
    }

    /**
     * Shows the camera that many places from the one shown, wrapping at both ends.
     */
    public final void step(int by) {
        final int count = adapter.getCount();
        showCamera(adapter.getItem((adapter.getPosition(camImageView.camera) + by + count) % count));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera image's events are this screen's while it is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onShowNextCam(ShowNextCameraEvent event) {
        step(1);
    }

    @Subscribe
    public void onShowPreviousCam(ShowPreviousCameraEvent event) {
        step(-1);
    }

    @Subscribe
    public void onAddFavEvent(AddFavouriteEvent event) {
        startActivity(new Intent(this, AddFavouriteCamActivity.class)
                .putExtra(AddFavouriteCamActivity.PARAM_CAM_ID, event.camera.id));
    }

    /**
     * Closes this screen and hands the event on, sticky, to the main screen's map. The sticky post
     * reaches this screen too, by then finishing.
     */
    @Subscribe
    public void onLocateOnMap(LocateCameraOnMapEvent event) {
        if (!isFinishing()) {
            finish();
            EventBus.getDefault().postSticky(event);
        }
    }

    @Override
    public void onDestroy() {
        camImageView.destroy();
        camImageView = null;
        super.onDestroy();
    }
}
