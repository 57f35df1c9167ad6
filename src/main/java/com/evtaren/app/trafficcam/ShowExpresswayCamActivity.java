package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView;

import java.util.ArrayList;

/**
 * Lists one expressway's cameras (extras "i_exp", its name, and "i_cams", its cameras). A tap
 * shows that camera's image above the list.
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

    @Override
    public void onDestroy() {
        camImageView.destroy();
        camImageView = null;
        super.onDestroy();
    }
}
