/*
 * Shows traffic incidents both in an expandable list and on a Google map; a subclass's refresh()
 * fetches the data and hands an adapter and incident list to onRefreshCompleted. onCreate wires
 * the views, toggles and MapView and asks for the map asynchronously, onPostCreate starts the
 * first refresh, and onMapReady installs the map listeners. redrawMap is called from both
 * onRefreshCompleted and onMapReady but draws only once the map and the incident list both exist,
 * so whichever arrives second does the drawing. Drawing fills three lookup maps (id to marker,
 * marker to incident, polyline to id) that the click handlers, info window adapter and list
 * scrolling read.
 */
package com.evtaren.app.trafficcam;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ImmersiveHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.ExpandableListActivityCompat;
import com.evtaren.app.map.GoogleMapUtil;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.incident.BaseTrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.incident.IncidentInfoWindowAdapter;
import com.evtaren.app.trafficcam.incident.IncidentMarkerOnClickListener;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Displays traffic incidents on both a list and a map.
 * Providers should extend this class to fetch & convert data into incident objects.
 */
public abstract class BaseTrafficIncidentsActivity<A extends BaseTrafficIncidentsAdapter> extends ExpandableListActivityCompat implements OnMapReadyCallback {
    /*
     * Properties for google map
     */
    public MapView mapView;
    /**
     * Set only in onMapReady and null until then; redrawMap draws nothing while it is null.
     */
    public GoogleMap googleMap;
    public AdsHelper adsHelper;
    public ToggleImageButton trafficToggle;
    public ToggleImageButton dayModeToggle;
    /**
     * Built in onMapReady; addPolylines checks it for null before annotating.
     */
    public PolylineInfoWindowHelper polylineInfoHelper;
    /**
     * Built in onCreate around incidentByMarker, with scrollToIncident as its callback, so tapping
     * a marker scrolls the list to that incident.
     */
    public IncidentMarkerOnClickListener markerClickListener;
    /*
     * Properties for list
     */
    public A adapter;
    /**
     * Replaced as a whole by onRefreshCompleted; redrawMap walks it in order.
     */
    public List incidents;
    public TextView loadingText;
    /**
     * Keyed by the drawable resource ID from resolveIncidentMarker, so each SVG icon is turned
     * into a BitmapDescriptor once and reused for every marker sharing it; created fresh in each
     * onCreate.
     */
    public Map markerIconCache;
    /**
     * Flipped on each fullscreen tap; true means the list is hidden and the map fills the screen.
     */
    public boolean fullscreen;
    /**
     * Reset to false in onCreate and set to true at the end of onMapReady.
     */
    volatile public boolean mapReady;
    /**
     * Map of incident ID to its marker
     */
    final public Map markersById = new HashMap();
    /**
     * Map of marker to its incident
     */
    final public Map incidentByMarker = new HashMap();
    /**
     * Map of polyline to its incident's ID
     */
    public HashMap polylineIncidentIds = new HashMap();
    /**
     * Consume an incident when user taps into it
     */
    protected Consumer<TrafficIncident> clickConsumer = this::handleIncidentClick;

    /**
     * Concatenates the segments in order into one list, e.g. [[a,b],[c]] gives [a,b,c], so a
     * multi-segment incident can be centred on a single midpoint.
     */
    public static List flattenSegments(List<List<LatLng>> segments) {
        final List allPoints = new ArrayList();
        for (Iterator<List<LatLng>> it = segments.iterator(); it.hasNext(); ) {
            final List<LatLng> segment = it.next();
            allPoints.addAll(segment);
        }
        return allPoints;
    }

    public static void stopRefreshing(RefreshProgressWheel refreshBtn) {
        refreshBtn.setRefreshing(false);
    }

    /**
     * Buckets incidents by getType() in a TreeMap, so groups come out sorted by type string while
     * each group keeps the input order; e.g. types Road, Closure, Road give Closure[2nd] then
     * Road[1st,3rd]. A null type is not allowed, since a naturally ordered TreeMap rejects null
     * keys.
     */
    public static ArrayList<TrafficIncidentGroup> groupIt(ArrayList<? extends TrafficIncident> data) {
        final Map<String, List<TrafficIncident>> groups = new TreeMap<String, List<TrafficIncident>>();

        for (TrafficIncident incident : data) {
            final String type = incident.getType();
            List<TrafficIncident> incidents = groups.get(type);
            if (incidents == null) {
                incidents = new ArrayList<TrafficIncident>();
                groups.put(type, incidents);
            }
            incidents.add(incident);
        }

        final ArrayList<TrafficIncidentGroup> grouped = new ArrayList<>();

        final Set<Map.Entry<String, List<TrafficIncident>>> entries = groups.entrySet();
        for (Iterator<Map.Entry<String, List<TrafficIncident>>> it = entries.iterator(); it.hasNext(); ) {
            final Map.Entry<String, List<TrafficIncident>> entry = it.next();
            // The raw cast holds because every bucket was created as an ArrayList when its type
            // was first seen.
            final TrafficIncidentGroup group = new TrafficIncidentGroup(entry.getKey(), (ArrayList) entry.getValue());
            grouped.add(group);
        }
        return grouped;
    }

    /**
     * Zoom used when redrawMap centres the camera; subclasses may override.
     */
    public float getMapZoomLevel() {
        return 13.0f;
    }

    /**
     * Called from onPostCreate and on every refresh tap; results reach the screen only through
     * onRefreshCompleted, the one place that sets adapter and incidents.
     */
    public abstract void refresh();

    /**
     * @return resource ID of the icon for this incident (use svg)
     */
    public int resolveIncidentMarker(TrafficIncident incident) {
        // Default icon for every incident; overrides can vary it per incident, and the returned ID
        // is also the markerIconCache key.
        return R.drawable.road_works;
    }

    /**
     * Swaps in the new adapter and list, then redraws; redrawMap does nothing until the map is
     * ready. An empty list shows the no-items text, any other size hides it.
     */
    public void onRefreshCompleted(A adapter, List<? extends TrafficIncident> incidents) {
        this.adapter = adapter;
        this.incidents = incidents;
        setListAdapter(adapter);
        redrawMap();
        if (incidents.size() == 0) {
            loadingText.setText(getText(R.string.no_item_found));
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * User manually triggered a refresh of data
     */
    final public void onRefreshClicked(RefreshProgressWheel refreshBtn, View v) {
        // The spinner is stopped on a fixed 300 ms timer, not when refresh() finishes, so it shows
        // the same brief spin however long the fetch takes.
        refreshBtn.setRefreshing(true);
        refresh();
        AppHelper.runOnMainThreadDelayed(this, 300L, () -> {
            stopRefreshing(refreshBtn);
        });
    }

    /**
     * User tapped a polyline on the map
     */
    final public void onPolylineClicked(Polyline polyline) {
        // Keys are the Polyline objects made in addPolylines and the map is cleared on each
        // redraw, so only polylines from the latest draw find an ID.
        final String incidentId = (String) polylineIncidentIds.get(polyline);
        if (adapter != null && incidentId != null) {
            // Since polylines won't have markers, have to manually scroll list
            adapter.scrollToIncident(incidentId, getList());
        }
        // The info window helper is told about the tap even when no incident ID was found.
        polylineInfoHelper.onPolylineClicked(googleMap, polyline);
    }

    final public void onInfoWindowClosed(Marker marker) {
        polylineInfoHelper.onInfoWindowClose(marker);
    }

    /**
     * One of the toggle buttons was tapped
     */
    final public void onTrafficToggled(View v, boolean isChecked) {
        // The choice is saved to preferences first; the live map is updated only if it has already
        // arrived.
        TrafficCamPreferences.get().setShowMapTraffic(isChecked);
        if (googleMap != null) {
            googleMap.setTrafficEnabled(isChecked);
        }
        TrafficCamUtil.updateMapState(this, googleMap, dayModeToggle, trafficToggle);
    }

    final public void onDayModeToggled(View v, boolean isChecked) {
        // The toggle is checked for day mode, so the stored dark-mode flag is its inverse: checked
        // true stores false.
        final boolean useDarkMode = !isChecked;

        TrafficCamPreferences.get().setUseMapDarkMode(useDarkMode);

        TrafficCamUtil.updateMapState(this, googleMap, dayModeToggle, trafficToggle);

        ImmersiveHelper.updateAppearance(this, findViewById(R.id.traffic_incident_root), useDarkMode, true, false, true);
    }

    final public void onFullscreenToggled(ImageView fullscreenBtn, View v) {
        // Each tap flips the state: entering fullscreen hides the list and shows the exit icon;
        // leaving restores both.
        fullscreen = !fullscreen;
        if (fullscreen) {
            fullscreenBtn.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_exit_black_24dp));
            getExpandableListView().setVisibility(View.GONE);
        } else {
            fullscreenBtn.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_black_24dp));
            getExpandableListView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * User tapped an incident row in the list
     */
    public void onIncidentRowClicked(TrafficIncident incident) {
        // Point incidents have a LatLng and a marker; otherwise the incident is drawn as
        // polylines, which have no marker, so only the camera moves, to the midpoint of all
        // segment points.
        if (incident.getLatLng() != null) {
            MapHelper.animateCameraTo(googleMap, incident.getLatLng());

            // NOTE: There's no backing markers for polyline incidents,
            // have to check for null markers
            final Marker marker = (Marker) markersById.get(incident.getId());
            if (marker != null) {
                // Show its info
                markerClickListener.showInfoWindow(marker);
            }
        } else {
            // Move the camera to the mid point of the segments
            final List allPoints = flattenSegments(incident.getPolylineSegments());
            final LatLng center = PolylineInfoWindowHelper.getMidPoint(allPoints);

            MapHelper.animateCameraTo(googleMap, center);
        }
    }

    /**
     * Target of clickConsumer, so list taps go through the same path as onIncidentRowClicked.
     */
    final public void handleIncidentClick(final TrafficIncident incident) {
        onIncidentRowClicked(incident);
    }

    /**
     * Redraw the map with the incident markers and polylines
     */
    final public void redrawMap() {
        // Both are needed: onMapReady supplies the map and onRefreshCompleted the list, in either
        // order.
        if (googleMap != null && incidents != null) {
            // The map and all three lookup maps are cleared together so no entry points at a
            // marker or polyline that is no longer drawn.
            googleMap.clear();
            markersById.clear();
            incidentByMarker.clear();
            polylineIncidentIds.clear();
            if (incidents != null) {
                LatLng lastPosition = null;
                showMapFragment(true);

                // Point incidents become markers and the rest become polylines; lastPosition ends
                // as the last point incident in list order.
                final Iterator<TrafficIncident> it = incidents.iterator();
                while (it.hasNext()) {
                    final TrafficIncident incident = it.next();

                    final LatLng latLng = incident.getLatLng();
                    if (latLng != null) {
                        addMarker(latLng, incident);
                        lastPosition = latLng;
                    } else {
                        addPolylines(incident);
                    }
                }

                // With only polyline incidents lastPosition stays null and the camera is left
                // where it was.
                if (lastPosition != null) {
                    final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(lastPosition, getMapZoomLevel());
                    googleMap.moveCamera(cu);
                }
            }
        }
    }

    private void showMapFragment(boolean show) {
        if (mapView != null) {
            mapView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Icons come from markerIconCache, being built and stored on the first miss. A null incident
     * still gets a marker but no title and no lookup entries, so taps on it find no incident.
     */
    final public void addMarker(LatLng latLng, TrafficIncident incident) {
        final int iconId = resolveIncidentMarker(incident);

        BitmapDescriptor cachedIcon = (BitmapDescriptor) markerIconCache.get(iconId);
        if (cachedIcon == null) {
            cachedIcon = MapHelper.svgBitmapDescriptor(this, iconId);
            markerIconCache.put(iconId, cachedIcon);
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(cachedIcon);

        if (incident != null) {
            markerOptions = markerOptions
                    .title(incident.getType())
                    .snippet(incident.getMessage());
        }

        // Registering in both maps lets a list tap find the marker by ID, and lets the click
        // listener and info window adapter find the incident from the marker.
        final Marker marker = googleMap.addMarker(markerOptions);
        if (incident != null) {
            markersById.put(incident.getId(), marker);
            incidentByMarker.put(marker, incident);
        }
    }

    /**
     * Each segment becomes its own red, 5-pixel polyline, all mapped to the same incident ID; null
     * segments draw nothing.
     */
    final public void addPolylines(final TrafficIncident incident) {
        final List<List<LatLng>> segments = incident.getPolylineSegments();
        if (segments == null) {
            return;
        }

        final Iterator<List<LatLng>> it = segments.iterator();
        while (it.hasNext()) {
            final List<LatLng> points = it.next();
            final PolylineOptions options = new PolylineOptions()
                    .addAll(points)
                    .width(5)
                    .color(Color.RED);
            final Polyline polyline = googleMap.addPolyline(options);
            // Map polylines ignore taps unless made clickable, so onPolylineClicked would never
            // fire without this.
            polyline.setClickable(true);
            polylineIncidentIds.put(polyline, incident.getId());

            // Annotate polyline
            if (polylineInfoHelper != null) {
                polylineInfoHelper.addPolylineInfo(polyline, incident);
            }
        }
    }

    /**
     * Callback for markerClickListener: scrolls the list to the incident of a tapped marker.
     */
    final public void scrollToIncident(TrafficIncident incident) {
        adapter.scrollToIncident(incident, getExpandableListView());
    }

    /*
     * Map events
     */

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        // Initialises the Maps SDK before this map is configured.
        MapsInitializer.initialize(this);

        this.googleMap = googleMap;

        TrafficCamUtil.updateMapState(this, googleMap, dayModeToggle, trafficToggle);

        if (this.googleMap != null) {
            if (TrafficCamUtil.hasLocationPermission(this)) {
                this.googleMap.setMyLocationEnabled(true);
            }

            this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

            this.googleMap.setOnMarkerClickListener(markerClickListener);

            // Created before the redrawMap call at the end of this method, and shares
            // incidentByMarker with the info window adapter below.
            polylineInfoHelper = new PolylineInfoWindowHelper(incidentByMarker);

            this.googleMap.setOnPolylineClickListener(this::onPolylineClicked);

            this.googleMap.setInfoWindowAdapter(new IncidentInfoWindowAdapter(this, incidentByMarker));
            this.googleMap.setOnInfoWindowCloseListener(this::onInfoWindowClosed);

            // The toggle buttons are shown only after the map has finished its first load.
            this.googleMap.setOnMapLoadedCallback(this::showToggleButtons);
        }

        TrafficCamUtil.updateMapState(this, googleMap, dayModeToggle, trafficToggle);
        mapReady = true;

        // Draws any incidents that arrived before the map did.
        redrawMap();
    }

    final public void showToggleButtons() {
        // Flip the button visibility on once the map has loaded
        trafficToggle.setVisibility(View.VISIBLE);
        dayModeToggle.setVisibility(View.VISIBLE);
    }

    /*
     * Activity lifecycles
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_incidents_list);

        initSupportToolbar();

        loadingText = findViewById(R.id.loading);

        markerIconCache = new HashMap();

        // Marker taps look up the tapped incident in incidentByMarker and scroll the list through
        // scrollToIncident.
        markerClickListener = new IncidentMarkerOnClickListener(incidentByMarker, this::scrollToIncident);

        mapReady = false;

        mapView = findViewById(R.id.map);

        // The MapView receives each activity lifecycle event through GoogleMapUtil, starting
        // here.
        GoogleMapUtil.onCreate(mapView, savedInstanceState);

        // onMapReady runs later, once the map is available.
        mapView.getMapAsync(this);

        trafficToggle = findViewById(R.id.traffic_button);
        trafficToggle.setOnCheckedChangeListener((v, isChecked) -> onTrafficToggled(v, isChecked));

        dayModeToggle = findViewById(R.id.day_mode_button);
        // googleMap is still null here because the map arrives asynchronously; onMapReady calls
        // updateMapState again with the real map.
        TrafficCamUtil.updateMapState(this, googleMap, dayModeToggle, trafficToggle);

        dayModeToggle.setOnCheckedChangeListener((v, isChecked) -> onDayModeToggled(v, isChecked));

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.traffic_incident_root), true, true, false, true);

        final ImageView fullscreenBtn = findViewById(R.id.fullscreen_view);
        fullscreenBtn.setOnClickListener(v -> onFullscreenToggled(fullscreenBtn, v));

        final RefreshProgressWheel refreshBtn = findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(v -> onRefreshClicked(refreshBtn, v));

        adsHelper = AdsHelper.create(this, TrafficCamPreferences.get(), true, false, null);

        adsHelper.init2(
                findViewById(R.id.ads_container),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        );

    }

    /**
     * setSupportToolbar runs first so that getSupportActionBar returns the toolbar being
     * configured.
     */
    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(new ColorDrawable(CompatHelper.getColor(this, R.color.cam_title_bg)));
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first refresh starts after onCreate has found loadingText and set up the map and
        // toggles.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            GoogleMapUtil.onResume(mapView);
        }
    }

    @Override
    public void onDestroy() {
        // Releases views, map, lookup maps and ads before super.onDestroy.
        loadingText = null;

        DestroyUtil.destroy(adapter);

        DestroyUtil.destroy(trafficToggle);
        trafficToggle = null;

        DestroyUtil.destroy(dayModeToggle);
        dayModeToggle = null;

        // The MapView gets its destroy event here, matching the other lifecycle calls forwarded
        // through GoogleMapUtil.
        TrafficCamUtil.destroy(googleMap, null, mapView);

        polylineInfoHelper = null;

        DestroyUtil.destroy(markersById);
        DestroyUtil.destroy(incidentByMarker);
        DestroyUtil.destroy(polylineIncidentIds);
        DestroyUtil.destroy(incidents);
        DestroyUtil.destroy(markerIconCache);

        clickConsumer = null;

        if (adsHelper != null) {
            adsHelper.onDestroy();
            adsHelper = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            GoogleMapUtil.onPause(mapView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            GoogleMapUtil.onStart(mapView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            GoogleMapUtil.onStop(mapView);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            GoogleMapUtil.onLowMemory(mapView);
        }
    }
}
