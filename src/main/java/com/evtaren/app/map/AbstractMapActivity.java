/*
 * Base activity that hosts a Google map, keeps the device's last position and wires ads and
 * fragment swapping around it. onCreate applies the theme and preferences, then builds the view
 * through doCreateView (map helper, map fragment, ads, nav drawer). It then requests initial data,
 * starts location updates and checks Play services before calling doViewCreated. The map fragment
 * gets an initial camera and is attached a second later, and the GoogleMap arrives only in
 * onMapReady. Location fixes land in myLatitude/myLongitude, which getMyLocation, initMapFragment,
 * onMapReady and showMapFragment read. Subclasses supply ids, ad unit ids, the default location
 * and zoom, and fill the do-prefixed hooks.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AlternatingExitDialog;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.rx.Disposable;

/**
 * M is the subclass's map helper type. The instance comes from createMapHelper during doCreateView
 * and is null before that, so showMapFragment must not run earlier.
 */
public abstract class AbstractMapActivity<M extends MapHelper> extends AppCompatActivity implements LocationListener, OnMapReadyCallback, IMapActivity {
    public static final String TAG = "AbstractMapActivity";

    /**
     * Last position in degrees, written only by setLastMapLocation. A value of 0 in either field
     * is read as no fix yet, so a real fix exactly on the equator or the prime meridian is treated
     * the same way.
     */
    protected double myLatitude;
    protected double myLongitude;

    public ViewGroup mainLayout;

    /**
     * Null until the consent callback in initAds has run, which is why onPause, onResume,
     * onDestroy and exitApp each check it first.
     */
    public AdsHelper adsHelper;
    protected IntervalInterstitial interstitialWrapper;

    /**
     * Set only in onMapReady and null until the map loads, so setTrafficEnabled and showLocation
     * guard it.
     */
    protected GoogleMap map;

    public SupportMapFragment mapFragment;
    public Disposable initialDataDisposable;


    /**
     * Non-null only when onCreate found Play services unavailable; showLocation then shows this
     * dialog instead of moving the map.
     */
    public Dialog playServicesErrorDialog;

    protected M mapHelper;

    protected AbstractPreferences pref;

    //------------------------------------------------------------------------------------------------------

    public static SupportMapFragment getMapFragment(AbstractMapActivity activity) {
        // The delayed runnable in initMapFragment reads the field through this accessor, so it
        // gets the value current when the runnable runs, not when it was posted.
        return activity.mapFragment;
    }

    //------------------------------------------------------------------------------------------------------

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {
        // initialize map stuff
        MapsInitializer.initialize(this);

        // Get the location manager
        Criteria criteria = new Criteria();
        // The criteria ask for fine accuracy at low power, with cost allowed and no altitude or
        // bearing; getBestProvider below ranks providers against them.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The true flag limits the choice to enabled providers, so null means none is enabled.
        String provider = locationManager.getBestProvider(criteria, true);

        // The request code must match onRequestPermissionsResult, which calls this method again
        // once fine location is granted. Until then no updates are requested.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MapHelper.LOCATION_PERMISSION_REQUEST);
            return;
        }
        // With no enabled provider nothing is registered; onProviderEnabled calls this method
        // again when one turns on.
        if (provider == null) {
            return;
        }

        // Feeding the cached fix through onLocationChanged updates the position right away. The
        // removeUpdates that onLocationChanged makes has no lasting effect, because the request is
        // registered again below.
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
            onLocationChanged(location);
        }

        // Clears any earlier registration of this listener, so each call leaves one request on the
        // current provider with the 20 s / 10 m defaults.
        locationManager.removeUpdates(this);
        locationManager.requestLocationUpdates(provider, getMinTimeBetweenLocationUpdates(), getMinDistanceBetweenLocationUpdates(), this);
    }

    //------------------------------------------------------------------------------------------------------

    public void configureMapUiSettings() {
        // Precondition: map is set, as it is when onMapReady calls this method.
        UiSettings settings = map.getUiSettings();

        settings.setIndoorLevelPickerEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);
    }

    //------------------------------------------------------------------------------------------------------

    public final void disposeInitialData() {
        // Calling this twice, or before any request, does nothing.
        if (initialDataDisposable != null && !initialDataDisposable.isDisposed()) {
            initialDataDisposable.dispose();
        }
    }

    public void debug(String string) {
        Log.d("debug", "222, " + string);
    }

    public void doCreateView(Bundle savedInstanceState) {
        // mainLayout is looked up first because showSnackbar anchors every snackbar on it.
        mainLayout = findViewById(getMainLayoutId());
        initSupportToolbar();
        mapHelper = createMapHelper();
        initMapFragment();

        // If initAdsOnCreate returns false, ads are never set up here, adsHelper stays null and
        // exitApp simply finishes.
        if (initAdsOnCreate()) {
            AppHelper.runOnMainThread(this, this::initAds);
        }
        initNavDrawer(savedInstanceState);
    }

    public abstract M createMapHelper();

    public void exitApp() {
        // Before consent handling finishes, adsHelper is null and the activity finishes without an
        // exit ad.
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        } else {
            finish();
        }
    }

    public LatLng getMyLocation() {
        // Example: a fix at (48.2, 16.4) is returned as it is, while with no fix (0, 0) the
        // subclass default is returned.
        if (myLatitude != 0 && myLongitude != 0) {
            return new LatLng(myLatitude, myLongitude);
        }

        return getDefaultLocation();
    }

    public SupportMapFragment getSupportMapFragment() {
        return mapFragment;
    }

    public void initAds() {
        // Every ad object is created inside the consent callback, so none exists until consent
        // handling completes; doInitAds runs last and receives the exit dialog.
        ConsentHelperUmp.getInstance(getApplicationContext()).onCreate(this, consentHelperUmp -> {
            interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());
            AlternatingExitDialog alternatingDialog = AlternatingExitDialog.usingSharedAdsId(this, showAdsOnExit());

            adsHelper = AdsHelper.create(this, pref, true, false, alternatingDialog);

            adsHelper.init2(findViewById(getAdsContainerId()), getBannerAdsId());

            doInitAds(alternatingDialog);
        });
    }

    /**
     * customize after the ads have been initialized
     */
    public void doInitAds(ExitDialog alternatingExitDialog) {

    }

    public void initMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions()
                .compassEnabled(false)
                .mapType(GoogleMap.MAP_TYPE_NORMAL);

        // The initial camera uses the same zero test as getMyLocation, at getDefaultMapZoomLevel
        // (11 unless overridden).
        if (myLatitude != 0 && myLongitude != 0) {
            options.camera(CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel()));
        } else {
            options.camera(CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel()));
        }

        mapFragment = MapFragment.newInstance(options);
        // The activity, not the fragment, is registered as the map callback, so the map reaches
        // onMapReady in this class.
        mapFragment.getMapAsync(this);

        // Attaching waits 1000 ms. It uses the two-argument setFragment, so the wait snackbar is
        // not shown, and currentFragment changes only if getMapFragmentId equals the content
        // container id.
        AppHelper.runOnMainThreadDelayed(this, 1000L, new Runnable() {
            @Override
            public void run() {
                setFragment(getMapFragment(AbstractMapActivity.this), getMapFragmentId());
            }
        });
    }

    public void initNavDrawer(Bundle savedInstanceState) {

    }

    public void initSupportToolbar() {

    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry the top entry is popped. At the last entry the app
        // exits through exitApp, and the isFinishing check keeps a second press from starting the
        // exit again.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            if (!isFinishing()) {
                exitApp();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView to take effect on the
        // inflated views.
        setTheme(getThemeInt());
        pref = initPreferences();
        super.onCreate(savedInstanceState);
        setContentView(getContentInt());
        doCreateView(savedInstanceState);

        // prepare data to be used in this activity at start up
        initialDataDisposable = requestInitialData();

        // This runs after doCreateView, so a cached fix arrives after the map fragment was built
        // with its initial camera; onMapReady then moves the camera to that fix.
        startLocationUpdates();

        int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            // The dialog is only built here, with request code 999; showLocation is what shows it.
            playServicesErrorDialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 999);
        }

        doViewCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The ads are torn down before super.onDestroy, and the initial-data subscription and the
        // location updates after it.
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }
        super.onDestroy();
        disposeInitialData();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    public abstract Disposable requestInitialData();

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix and runs the subclass hook, then stops listening while permission is
        // held, so one delivered fix ends the updates that startLocationUpdates began.
        setLastMapLocation(location.getLatitude(), location.getLongitude());
        doOnLocationChanged(location);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (hasLocationPermission()) {
            locationManager.removeUpdates(this);
        }
    }

    public void doOnLocationChanged(Location location) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        this.map = googleMap;

        this.map.setIndoorEnabled(false);

        // The my-location layer is enabled only with fine or coarse permission, since
        // setMyLocationEnabled throws a SecurityException without it.
        if (hasLocationPermission()) {
            this.map.setMyLocationEnabled(true);
        }

        configureMapUiSettings();

        // newLatLng keeps the current zoom, so the initial zoom stays while the center moves to
        // the stored fix.
        if (myLatitude != 0 && myLongitude != 0) {
            this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude)));
        }

        doOnMapReady(map);
    }

    public abstract void doOnMapReady(GoogleMap map);

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        startLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MapHelper.LOCATION_PERMISSION_REQUEST: {
                // Only the first result is checked, and given the request order in
                // startLocationUpdates that is ACCESS_FINE_LOCATION; a coarse-only grant does not
                // restart updates here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onCreate has already subscribed once, so the restore path disposes that subscription and
        // requests the data again.
        disposeInitialData();
        initialDataDisposable = requestInitialData();
    }

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void setFragment(Fragment fragment) {
        // For map fragments, the wait snackbar appears at most once per activity instance, tracked
        // by initMapWarningShown.
        if (fragment instanceof SupportMapFragment && !initMapWarningShown) {
            showSnackbar(getString(R.string.init_map_wait));
            initMapWarningShown = true;
        }

        setFragment(fragment, getFragmentContainerInt());
    }

    public boolean initMapWarningShown;

    protected Fragment currentFragment;

    public void setFragment(Fragment fragment, @IdRes int fragmentContainerInt) {
        if (fragment == null) {
            return;
        }

        // The map fragment attaches beside the content, so only the content container's
        // fragment becomes current.
        if (fragmentContainerInt == getFragmentContainerInt()) {
            currentFragment = fragment;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(fragmentContainerInt, fragment);

        try {
            // commitAllowingStateLoss lets a replace after onSaveInstanceState, such as a late
            // delayed map attach, go through instead of throwing; any other failure is only
            // logged.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.i(TAG, "error", e);
        }
    }

    public void setLastMapLocation(double lat, double lng) {
        myLatitude = lat;
        myLongitude = lng;
    }

    public final void setTrafficEnabled(boolean enabled) {
        if (map != null) {
            map.setTrafficEnabled(enabled);
        }
    }

    public void showLocation(LatLng location) {
        // Without Play services the error dialog replaces the whole action.
        if (playServicesErrorDialog != null) {
            playServicesErrorDialog.show();
            return;
        }

        // If the map is not ready, the user is told to wait, but the location is still stored and
        // the fragment still shown. onMapReady later centers on the stored point without applying
        // this zoom.
        if (map == null) {
            showSnackbar(getString(R.string.init_map_wait));
        }

        if (location != null) {
            setLastMapLocation(location.latitude, location.longitude);
        }

        doShowMapFragment(mapFragment);

        if (map != null && location != null) {
            // Example: showMapFragment(true) with no fix animates to getDefaultLocation at
            // getMapZoomLevelWhenLocatingCamera.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, getMapZoomLevelWhenLocatingCamera()));
        }
    }

    public abstract void doShowMapFragment(SupportMapFragment mapFragment);

    public void showMapFragment(boolean showMyLocation) {
        mapHelper.requestLocationAccess(this);

        LatLng location = null;
        if (myLatitude != 0 && myLongitude != 0) {
            location = new LatLng(myLatitude, myLongitude);
        } else {
            location = getDefaultLocation();
        }

        // Passing false sends null, so the stored position is kept and the fragment is shown while
        // the camera stays where it is.
        showLocation(showMyLocation ? location : null);
    }

    @Override
    public Snackbar showSnackbar(String message) {
        return showSnackbar(message, Snackbar.LENGTH_SHORT, -1, null);
    }

    public final boolean hasLocationPermission() {
        // Either fine or coarse permission counts as granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public Snackbar showSnackbar(String message, @BaseTransientBottomBar.Duration int length, @StringRes int actionName, View.OnClickListener onClickListener) {
        // mainLayout must already be set by doCreateView.
        Snackbar snackbar = Snackbar.make(mainLayout, message, length);

        // The action is attached only when a listener is given; showSnackbar(String) passes -1 and
        // null, so it shows text only.
        if (onClickListener != null) {
            snackbar.setAction(actionName, onClickListener);
        }

        snackbar.show();

        return snackbar;
    }

    public void showInterstitial() {
    }

    public abstract LatLng getDefaultLocation();

    public float getDefaultMapZoomLevel() {
        return 11f;
    }

    public abstract float getMapZoomLevelWhenLocatingCamera();

    public boolean useInterstitialAds() {
        return true;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }

    public boolean initAdsOnCreate() {
        return true;
    }

    public abstract String appName();

    public abstract AbstractPreferences initPreferences();

    /**
     * Ads Id
     */
    //---------------------------------------------------------------------------------------------------------
    public abstract String getInterstitialAdsId();

    public abstract String getBannerAdsId();

    public abstract String get300x250AdsId();

    //---------------------------------------------------------------------------------------------------------
    public abstract int getContentInt();

    public abstract int getThemeInt();

    public abstract int getFragmentContainerInt();

    @IdRes
    public abstract int getMapFragmentId();

    public abstract int getMainLayoutId();

    public abstract int getAdsContainerId();

    public void doViewCreated(Bundle savedInstanceState) {

    }

    public boolean showAdsOnExit() {
        return true;
    }

    public long getMinTimeBetweenLocationUpdates() {
        // Defaults of 20000 ms (20 s) here and 10 m below are passed to requestLocationUpdates as
        // the minimum time and distance between updates.
        return 20000;
    }

    public float getMinDistanceBetweenLocationUpdates() {
        return 10;
    }

    public boolean clearBackStackOnEveryAddFragment() {
        return true;
    }

}
