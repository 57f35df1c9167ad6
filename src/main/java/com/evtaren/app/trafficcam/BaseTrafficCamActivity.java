/*
 * Runs a traffic-camera map screen with a picture-in-picture camera preview, traffic and day/night
 * toggles, bottom navigation and a bottom sheet menu. It swaps between a map container and a
 * fragment container. doCreateView finds the views and binds their listeners around the superclass
 * setup, and the map's loaded callback shows the toggles and makes map taps hide the preview.
 * EventBus camera events reach this screen only between onResume and onPause, which register and
 * unregister it; they open the camera list, the add-favourite screen or a located camera with its
 * picture. Toggle state lives in TrafficCamPreferences and TrafficCamUtil.updateMapState applies
 * it on create, on each toggle, on map load and on resume.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.map.AbstractMapActivity;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.PiPWindowView;
import com.evtaren.app.trafficcam.view.ToggleImageButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * M is the map helper type; getCamera(Marker) asks mapHelper to resolve a marker. The
 * ProviderInstallListener methods receive the result of the asynchronous provider install started
 * in doCreateView.
 */
public abstract class BaseTrafficCamActivity <M extends TrafficCamMapHelper> extends AbstractMapActivity<M>
        implements ProviderInstaller.ProviderInstallListener {
    public static final String TAG = BaseTrafficCamActivity.class.getSimpleName();
    public View fragmentContainerView;
    public View mapFragmentContainerView;
    protected TrafficCamPreferences pref;
    protected PiPWindowView pipImageView;
    public MenuItem refreshMenuItem;
    public ToggleImageButton trafficToggleButton;
    public ToggleImageButton dayModeToggleButton;
    public FavCameraManager favCamManager;
    public BottomNavigationView bottomNavigationView;
    public BottomNavHelper bottomNavHelper;
    public Camera selectedCamera;
    public ViewCameraFragment cameraListFragment;
    public MoreAppsFragment moreAppsFragment;
    protected TextView addFavText;

    /**
     * Only the left and right system-bar insets become padding, and top and bottom are forced to
     * 0. For example, insets of left 0, right 48, bottom 24 give padding (0, 0, 48, 0). The insets
     * are returned as received rather than consumed.
     */
    public static WindowInsetsCompat applySystemBarsPadding(View view, WindowInsetsCompat windowInsets) {
        final Insets insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, 0, insets.right, 0);
        return windowInsets;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState) {
        // The asynchronous variant keeps the install off this call; the outcome arrives later in
        // onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);
        TrafficCamUtil.enableEdgeToEdgeHidingStatusBar(this, findViewById(R.id.traffic_cam_root),
                true);
        // setFragment and doShowMapFragment toggle these two containers, so they are found before
        // the superclass setup and the rest of this method run.
        fragmentContainerView = findViewById(getFragmentContainerInt());
        mapFragmentContainerView = findViewById(R.id.map_fragment_container);
        super.doCreateView(savedInstanceState);
        favCamManager = new FavCameraManager();
        cameraListFragment = new ViewCameraFragment();
        bindMenuButtonClick();
        // Bottom Navigation View
        bottomNavigationView = (BottomNavigationView) AppHelper.findById(this, R.id.bottom_navigation_view);
        configureBottomSheetInset(bottomNavigationView);
        bottomNavHelper = new BottomNavHelper(this, bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(bottomNavHelper);
        addFavText = (TextView) AppHelper.findById(this, R.id.add_fav_prompt);
        pipImageView = (PiPWindowView) AppHelper.findById(this, R.id.pipImageView);
        // Tying the prompt to the preview's hide and show keeps "add favourite" visible only while
        // a camera picture is showing.
        pipImageView.setOnHideListener(this::hideAddFavText);
        pipImageView.setOnShowListener(this::showAddFavText);
        trafficToggleButton = findViewById(R.id.traffic_button);
        trafficToggleButton.setOnCheckedChangeListener(this::onTrafficToggled);
        dayModeToggleButton = findViewById(R.id.day_mode_button);
        // The map may not be ready yet here; the same sync runs again in onMapLoaded and onResume.
        TrafficCamUtil.updateMapState(this, map, dayModeToggleButton, trafficToggleButton);
        dayModeToggleButton.setOnCheckedChangeListener(this::onDayModeToggled);
    }

    public final void hideAddFavText() {
        addFavText.setVisibility(View.INVISIBLE);
    }
    public final void showAddFavText() {
        addFavText.setVisibility(View.VISIBLE);
    }

    /**
     * The preference is saved even when the map is null, so the next updateMapState call applies
     * it once the map exists.
     */
    public final void onTrafficToggled(View view, boolean checked) {
        TrafficCamPreferences.get().setShowMapTraffic(checked);
        if (map != null) {
            map.setTrafficEnabled(checked);
        }
        TrafficCamUtil.updateMapState(this, map, dayModeToggleButton, trafficToggleButton);
    }

    /**
     * Dark mode is ON when button is NOT checked.
     */
    public final void onDayModeToggled(View view, boolean checked) {
        // The map is not changed directly here; updateMapState applies the saved style.
        TrafficCamPreferences.get().setUseMapDarkMode(!checked);
        TrafficCamUtil.updateMapState(this, map, dayModeToggleButton, trafficToggleButton);
    }

    /**
     * Overridable hook; by default the given view gets the horizontal system-bar padding from
     * applySystemBarsPadding.
     */
    public void configureBottomSheetInset(View bottomSheetLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(
                bottomSheetLayout, BaseTrafficCamActivity::applySystemBarsPadding);
    }

    public final void bindMenuButtonClick() {
        // ============= Side Menu Button =======================
        View sideMenuBtn = AppHelper.findById(this, R.id.menu);
        sideMenuBtn.setOnClickListener(view -> {
            showBottomSheet(view);
        });
    }

    @Override
    public int getFragmentContainerInt() {
        return R.id.fragment_container;
    }

    /**
     * Any tap on the map closes the preview; the tapped position itself is not used.
     */
    public final void onMapClicked(LatLng latLng) {
        if (this.pipImageView != null) {
            this.pipImageView.hide();
        }
    }

    /**
     * The toggles stay hidden until the map has fully loaded, then are shown and synced with the
     * saved state.
     */
    public final void onMapLoaded(GoogleMap map) {
        trafficToggleButton.setVisibility(View.VISIBLE);
        dayModeToggleButton.setVisibility(View.VISIBLE);
        TrafficCamUtil.updateMapState(this, map, dayModeToggleButton, trafficToggleButton);
        map.setOnMapClickListener(latLng -> {
            onMapClicked(latLng);
        });
    }

    /**
     * The clicked view is ignored. Each call builds a new sheet through the overridable
     * newBottomSheetFragment and gives it an empty argument bundle.
     */
    public final void showBottomSheet(View view) {
        TrafficCamBottomSheetFragment bottomSheetFragment = newBottomSheetFragment();
        Bundle bundle = new Bundle();
        bottomSheetFragment.setArguments(bundle);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    public final void onAddFavClicked(Camera camera, View view) {
        openAddFavourite(camera);
    }

    @Subscribe
    public void onAddFavEvent(AddFavouriteEvent event) {
        // Events without a camera are dropped.
        if (event.camera == null) {
            return;
        }
        openAddFavourite(event.camera);
    }

    public final void showCameraPreview(Camera camera) {
        // The listener is rebound on every preview, so the prompt always adds the camera most
        // recently shown.
        addFavText.setOnClickListener(view -> onAddFavClicked(camera, view));
        if (this.pipImageView != null) {
            this.pipImageView.show();
        }
    }

    @Override
    public String getInterstitialAdsId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }
    @Override
    public String getBannerAdsId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }
    @Override
    public String get300x250AdsId() {
        return "YOUR_300X250_AD_UNIT_ID";
    }

    public TrafficCamPreferences getPref() {
        return pref;
    }

    public FavCameraManager getFavCamManager() {
        return favCamManager;
    }

    @Override
    public int getMapFragmentId() {
        return R.id.map_fragment;
    }

    @Override
    public boolean isInterstitialEnabled() {
        return true;
    }

    @Override
    public boolean initAdsOnCreate() {
        return false;
    }

    @Override
    public void doInitAds(ExitDialog exitDialogFragment) {
        // Styles the exit dialog; nothing else is set up on it here.
        exitDialogFragment.setTheme(R.style.Theme_ExitDialog)
                .setHeaderColor(getResources().getColor(R.color.exit_dialog_header))
                .setButtonTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public int getAdsContainerId() {
        return R.id.ads_container;
    }

    @Override
    public AbstractPreferences initPreferences() {
        // The pref field is assigned only here, so getPref and setLastViewCamId rely on the
        // superclass having called this first.
        pref = TrafficCamPreferences.init(this);
        return pref;
    }

    public final Camera getCamera(Marker marker) {
        return mapHelper.getCamera(marker);
    }

    public abstract void showMarkerTitleForCamera(Camera camera);

    public abstract void addCameraMarkersToMap();

    @Override
    public int getThemeInt() {
        return TrafficCamUtil.DEFAULT_THEME;
    }

    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new TrafficCamBottomSheetFragment();
    }

    public MoreAppsFragment createMoreAppsFragment() {
        return new MoreAppsFragment();
    }

    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
        // INVISIBLE keeps the map container's layout while hiding it behind the fragment
        // container.
        mapFragmentContainerView.setVisibility(View.INVISIBLE);
        fragmentContainerView.setVisibility(View.VISIBLE);
        if (refreshMenuItem != null) {
            // The refresh action is offered only for fragments that implement Refreshable; a null
            // fragment hides it.
            refreshMenuItem.setVisible(fragment != null && fragment instanceof Refreshable);
        }
    }

    @Override
    public void onDestroy() {
        // Drops view references and lets DestroyUtil clean up the custom views before the
        // superclass teardown.
        refreshMenuItem = null;
        fragmentContainerView = null;
        mapFragmentContainerView = null;
        DestroyUtil.destroy(trafficToggleButton);
        trafficToggleButton = null;
        DestroyUtil.destroy(dayModeToggleButton);
        dayModeToggleButton = null;
        bottomNavigationView = null;
        DestroyUtil.destroy(pipImageView);
        pipImageView = null;
        addFavText = null;
        super.onDestroy();
    }

    // #RESOURCES
    public void updateButtonsForeground(Button[] buttonList, Button activeButton) {
        // Every button is reset to the toolbar colour, then the active one is set to the accent.
        // With buttons A, B, C and B active, A and C end in toolbar_fg and B in accent, even when
        // B is in the array.
        for (Button btn : buttonList) {
            btn.setTextColor(getResources().getColor(R.color.toolbar_fg));
        }
        activeButton.setTextColor(getResources().getColor(R.color.accent));
    }

    @Override
    public void onProviderInstalled() {
        Log.i(TAG, "onProviderInstalled");
        Bundle bundle = new Bundle();
        // The concrete subclass name is logged, so each screen that uses this base reports
        // separately.
        bundle.putString("location", this.getClass().getSimpleName());
        logAnalyticsEvent("cam_onProviderInstalled", bundle);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        Log.i(TAG, "onProviderInstallFailed "+errorCode);
        Bundle bundle = new Bundle();
        // The failure code is sent as a string under the "group_id" key.
        bundle.putString("group_id", String.valueOf(errorCode));
        logAnalyticsEvent("cam_onProviderInstallFailed", bundle);
    }

    public final void logAnalyticsEvent(String event, Bundle bundle) {
        // The null check means nothing is logged when no analytics instance is returned.
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    public void doShowCameraListFragment(String camId) {
        // A null id falls back to the last viewed camera. If there is still no id, or the
        // application knows no camera for it, the list is shown without loading one. The Listing
        // tab is selected in every case.
        if (camId == null) {
            camId = TrafficCamPreferences.get().getLastViewedCamId();
        }
        setFragment(cameraListFragment);
        if (camId != null) {
            Camera cam = ((CamApplication) getApplicationContext()).getCamera(camId);
            if (cam != null) {
                // Saved first: before the fragment's view exists, its onResume loads this camera.
                setLastViewCamId(cam);
                cameraListFragment.loadCamera(cam);
            }
        }
        bottomNavHelper.setSelected(BottomNavHelper.Item.Listing);
    }

    public final void openAddFavourite(Camera camera) {
        // The camera's position is stored as the last map location before the add-favourite screen
        // starts, and the camera id is passed under "c_id".
        setLastMapLocation(camera.latitude, camera.longitude);
        Intent intent = new Intent(BaseTrafficCamActivity.this, AddFavouriteCamActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_id", camera.id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sticky, so a locate handed on by a screen above (the expressway's) runs once this one
     * resumes.
     */
    @Subscribe(sticky = true)
    public void onLocateOnMap(LocateCameraOnMapEvent event) {
        // Removing the sticky event stops it from being delivered again on the next registration
        // in onResume.
        EventBus.getDefault().removeStickyEvent(event);
        final Camera camera = event.camera;
        if (camera == null) {
            return;
        }
        // Centres the map on the camera, then shows its marker title (from the subclass) and its
        // picture.
        showLocation(new LatLng(camera.latitude, camera.longitude));
        showMarkerTitleForCamera(camera);
        showPictureOnMap(camera);
    }

    public void setLastViewCamId(Camera camera) {
        pref.setLastViewedCamId(camera.id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved toggle state is reapplied each time the screen comes back.
        TrafficCamUtil.updateMapState(this, map, dayModeToggleButton, trafficToggleButton);
        // The check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Refresh current fragment if it can be refreshed
        // Whatever Refreshable fragment is showing reloads on every resume.
        if (currentFragment != null && currentFragment instanceof Refreshable) {
            ((Refreshable) currentFragment).refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means subscriber methods below get no events while the screen is
        // paused; only sticky locate events wait for the next resume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onShowCamera(ShowCameraEvent event) {
        final Camera camera = event.camera;
        if (camera == null) {
            return;
        }
        // The selected camera is remembered before the list is shown for its id.
        selectedCamera = camera;
        doShowCameraListFragment(camera.id);
    }

    @Override
    public int getMainLayoutId() {
        return R.id.mainLayout;
    }

    @Override
    public int getContentInt() {
        return R.layout.traffic_cam;
    }

    public void showPictureOnMap(Camera camera) {
        // The preview container is made visible at once. The load callback then calls
        // showCameraPreview, which binds the prompt to this camera and shows the window.
        pipImageView.setVisibility(View.VISIBLE);
        TrafficCamUtil.getCamApp(this)
                .loadCameraImage(pipImageView.pipImageView, camera, null,
                        null, () -> showCameraPreview(camera));
    }

    @Override
    public void doViewCreated(Bundle savedInstanceState) {
        super.doViewCreated(savedInstanceState);
        // Ads start only after the views exist, matching initAdsOnCreate returning false.
        initAds();
    }

    @Subscribe
    public void showMoreAppsFragment(ShowMoreAppsEvent event) {
        // The More Apps fragment is built once by the overridable factory and reused afterwards.
        if (moreAppsFragment == null) {
            moreAppsFragment = createMoreAppsFragment();
        }
        // No bottom tab matches this page, so the navigation is made non-checkable before it is
        // shown.
        bottomNavHelper.setCheckable(false);
        setFragment(moreAppsFragment);
    }

    @Override
    public void doOnMapReady(GoogleMap map) {
        // The toggles and tap handling wait for the map-loaded callback, not just for the map to
        // be ready.
        map.setOnMapLoadedCallback(() -> {
            onMapLoaded(map);
        });
    }

    @Override
    public void initSupportToolbar() {
    }

    public void showCameraListFragment() {
        doShowCameraListFragment(null);
    }

    public void showFavouritesFragment() {
        showFavouritesFragment(null);
    }

    public void showFavouritesFragment(FavGroup group) {
        // A new fragment is made on every call, and a given group is passed as a parcelable under
        // "g".
        FavouritesFragment fragment = new FavouritesFragment();
        if (group != null) {
            Bundle args = new Bundle();
            args.putParcelable("g", group);
            fragment.setArguments(args);
        }
        setFragment(fragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Favourite);
    }

    @Override
    public void doShowMapFragment(SupportMapFragment mapFragment) {
        // Reverses setFragment: the map container becomes visible, the fragment container is
        // hidden, and the Map tab is selected.
        bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
        fragmentContainerView.setVisibility(View.INVISIBLE);
        mapFragmentContainerView.setVisibility(View.VISIBLE);
    }

}
