/*
 * Shows one traffic camera image above a two-page pager of camera lists, and moves between cameras
 * in response to EventBus events. The camera list comes from the application in doRestoreState.
 * currentIndex, saved and restored under "idx", marks the camera shown, so next and previous steps
 * wrap around that list. loadCamera is the common end point: it shows the camera, stores it as the
 * last viewed one and posts a request to scroll the lists to it. The fragment is on the bus only
 * between onResume and onPause, and onResume reloads the last viewed camera from preferences.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.event.RequestScrollToCameraEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.CamAppVariant;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewCameraFragment extends AbstractFragment<BaseTrafficCamActivity> {
    public static final String TAG = "ViewCameraFragment";
    public CamImageView camImageView;
    public ViewPager pager;

    public ArrayList<Camera> cameras;
    public ViewCameraPagerAdapter pagerAdapter;

    /**
     * Index into cameras of the camera shown. The next and previous handlers wrap it at both ends.
     */
    public int currentIndex;

    private CamImageView getCamImageView() {
        return camImageView;
    }

    @Override
    public int getViewInt() {
        return R.layout.view_camera_frag;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        camImageView = (CamImageView) AppHelper.findById(view, R.id.cam_image_view);
        pager = (ViewPager) AppHelper.findById(view, R.id.pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new ViewCameraPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                if (getCamImageView() != null) {
                    // The image is shown only while page 0, the page paired with it, is selected.
                    // It is hidden on the full-list page.
                    getCamImageView().setVisible(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        // Cameras come from the application whether or not there is saved state. The index comes
        // back only when a bundle exists; otherwise it keeps its current value.
        CamApplication camApplication = TrafficCamUtil.getCamApp(activity);
        cameras = camApplication.getAvailableCameras();
        if (savedInstanceState != null) {
            // getInt gives 0 when "idx" is absent.
            currentIndex = savedInstanceState.getInt("idx");
        }
    }

    @Override
    public void doSaveState(Bundle outState) {
        TrafficCamUtil.debugLog(TAG + ".doSaveState. currentIndex: " + currentIndex);
        outState.setClassLoader(getClass().getClassLoader());
        outState.putInt("idx", currentIndex);

    }

    public void loadCamera(Camera camera) {
        // Before doCreateView or after onDestroyView the image view is null. The call then does
        // nothing, not even saving the last viewed id.
        if (camImageView == null) {
            return;
        }
        camImageView.loadCamera(camera);
        camImageView.setVisible(true);

        // Saved so that onResume can show the same camera again.
        activity.getPref().setLastViewedCamId(camera.id);
        EventBus.getDefault().post(new RequestScrollToCameraEvent(camera));
    }

    public final ArrayList<Camera> filterByExpressway(String expressway, ArrayList<Camera> input) {
        ArrayList<Camera> arrayList = new ArrayList<>();
        for (Camera camera : input) {
            // Matches by location prefix. Cameras keep their input order in the result.
            if (camera.location.startsWith(expressway)) {
                arrayList.add(camera);
            }
        }
        return arrayList;
    }

    /**
     * Points currentIndex at the camera shown, so a step goes from it. An unknown id leaves it as
     * it is.
     */
    public final void setCurrentIndexById(String camId) {
        // The first matching id wins. camId must not be null, since equals is called on it.
        if (cameras != null) {
            for (int i = 0; i < cameras.size(); ++i) {
                if (camId.equals(cameras.get(i).id)) {
                    currentIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        TrafficCamUtil.debugLog(TAG + ".onDestroyView");
        // The view references are dropped, and the cached page fragments are cleared along with
        // them.
        camImageView = null;
        pager = null;
        if (pagerAdapter != null) {
            if (pagerAdapter.fragmentsByPosition != null) {
                pagerAdapter.fragmentsByPosition.clear();
            }
        }
        DestroyUtil.destroy(cameras);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (camImageView != null) {
            camImageView.refreshAddFavButton();
        }
        // Reloads the camera that loadCamera last saved. No stored id, or an id the application
        // does not know, leaves the image as it is.
        String camId = TrafficCamPreferences.get().getLastViewedCamId();
        if (camId != null) {
            CamApplication application = (CamApplication) activity.getApplicationContext();
            Camera camera = application.getCamera(camId);
            if (camera != null) {
                loadCamera(camera);
            }
        }
    }

    @Subscribe
    public void onShowCamera(final ShowCameraEvent event) {
        Camera camera = event.camera;
        if (camera == null) return;
        TrafficCamUtil.debugLog("onShowCamera, cam: " + camera);
        if (pager != null) {
            // Returns the pager to page 0, where the image belongs, before the camera loads.
            pager.setCurrentItem(0);
        }
        loadCamera(camera);
    }

    @Subscribe
    public void onShowExpressway(final ShowExpresswayEvent event) {
        if (cameras == null) return;
        if (event == null) return;
        String expressway = event.expressway;
        // A long click opens a separate activity, passing the expressway under "i_exp" and its
        // filtered cameras under "i_cams". A short click jumps to the first matching camera here
        // instead.
        if (event.longClick) {
            Intent intent = new Intent(activity, ShowExpresswayCamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("i_exp", expressway);
            bundle.putParcelableArrayList("i_cams", filterByExpressway(expressway, cameras));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // index follows the loop so that currentIndex matches the loaded camera. If nothing
            // matches, currentIndex and the image stay unchanged.
            int index = 0;
            for (Camera camera : cameras) {
                if (camera.location.startsWith(expressway)) {
                    currentIndex = index;
                    loadCamera(camera);
                    break;
                }
                index++;
            }
        }
    }

    @Subscribe
    public void onShowNextCam(ShowNextCameraEvent event) {
        if (cameras != null && cameras.size() != 0) {
            // The index is synced to the camera the sender was showing before stepping. A camera
            // picked by other means therefore still steps from the right place.
            setCurrentIndexById(event.currentCamId);
            // Wraps at the end: with 5 cameras, index 4 becomes (4 + 1) % 5 = 0.
            currentIndex = (currentIndex + 1) % cameras.size();
            loadCamera(cameras.get(currentIndex));
        } else {
            TrafficCamUtil.debugLog("onShowNextCam: camera is null or empty");
        }
    }

    @Subscribe
    public void onShowPreviousCam(final ShowPreviousCameraEvent event) {
        if (cameras != null && cameras.size() != 0) {
            setCurrentIndexById(event.currentCamId);
            // Steps back and wraps at the start: with 5 cameras, index 0 becomes -1 and then 4.
            --currentIndex;
            if (currentIndex < 0) {
                currentIndex = cameras.size() - 1;
            }
            loadCamera(cameras.get(currentIndex));
        } else {
            TrafficCamUtil.debugLog("onShowNextCam: camera is null or empty");
        }

    }

    /**
     * Two fixed pages: position 0 is the variant's camera list, shown with the image, and position
     * 1 is the full list. Both fragments are made once with the adapter. instantiateItem records
     * whichever fragment the manager returns for each position.
     */
    public class ViewCameraPagerAdapter extends FragmentPagerAdapter {

        protected static final int WITH_IMAGE_POS = 0;
        protected static final int FULL_LIST_POS = 1;


        protected final Fragment cameraListFragment;
        public final CameraFullListFragment fullListFragment;
        public final SparseArray fragmentsByPosition;


        public ViewCameraPagerAdapter(final FragmentManager fm) {
            super(fm);
            cameraListFragment = CamAppVariant.newCameraListFragment();
            this.fullListFragment = new CameraFullListFragment();
            this.fragmentsByPosition = new SparseArray();
        }

        @Override
        public Fragment getItem(final int position) {

            switch (position) {
                case WITH_IMAGE_POS:
                    return cameraListFragment;
                case FULL_LIST_POS:
                    return fullListFragment;
            }
            // Reached only for positions other than 0 and 1, which getCount never offers.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Titles are just the position number, for example "1" for the full list.
            return "" + position;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            Log.i(TAG, "instantiateItem: " + container + ", " + position);
            // The super call can return a fragment the manager already holds rather than the one
            // from getItem, for example after recreation. The map stores the returned fragment for
            // that reason.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }
    }
}
