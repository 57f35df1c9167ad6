/*
 * Routes bottom navigation taps to the owning activity's map, camera list or favourites screens.
 * setSelected marks a selection as programmatic through suppressNav and then simulates a tap; the
 * selection event that follows skips the screen switch and clears the flag, so one event is
 * suppressed. destroy drops the activity and view references.
 */
package com.evtaren.app.trafficcam;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evtaren.app.commons.DestroyUtil;

/**
 * Bottom navigation. Nothing much to do here
 */
public class BottomNavHelper implements BottomNavigationView.OnNavigationItemSelectedListener, DestroyUtil.Destroyable {
    public BaseTrafficCamActivity activity;
    public BottomNavigationView navView;

    /**
     * Set by setSelected and cleared after every selection event, whatever item it was for.
     */
    public volatile boolean suppressNav = false;

    /**
     * Pairs each navigation screen with its menu item ID, which setSelected uses to find the view
     * to click.
     */
    public enum Item {
        Map(R.id.nav_map), Listing(R.id.nav_listings), Favourite(R.id.nav_fav);

        final public int resId;

        Item(final int resId) {
            this.resId = resId;
        }

        static public Item[] all() {
            return new Item[]{Map, Listing, Favourite};
        }

        static public int getResId(final Item item) {
            return item.resId;
        }
    }

    public BottomNavHelper(final BaseTrafficCamActivity activity, final BottomNavigationView navView) {
        this.activity = activity;
        this.navView = navView;
    }

    @Override
    public void destroy() {
        activity = null;
        navView = null;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every menu item is made checkable before switching, so the tapped item can appear
        // selected.
        setCheckable(true);
        switch (item.getItemId()) {
            case R.id.nav_map:
                if (!suppressNav) {
                    activity.showMapFragment(false);
                }
                break;
            case R.id.nav_listings:
                if (!suppressNav) {
                    activity.showCameraListFragment();
                }
                break;
            case R.id.nav_fav:
                if (!suppressNav) {
                    activity.showFavouritesFragment();
                }
                break;
        }

        // Cleared even for unrecognised IDs, so only one event is ever skipped per setSelected.
        suppressNav = false;
        // Returning true tells the view to show the item as selected.
        return true;
    }

    public void setCheckable(boolean checkable) {
        if (navView == null) {
            return;
        }
        final Menu menu = navView.getMenu();
        final int size = menu.size();
        for (int i = 0; i < size; i++) {
            menu.getItem(i).setCheckable(checkable);
        }
    }

    /**
     * Programmatically select the navigation item without having the bottom nav firing its event.
     */
    public void setSelected(final Item item) {
        // The flag is set before the click so the selection event that the click produces skips
        // the screen switch.
        suppressNav = true;
        navView.findViewById(Item.getResId(item)).performClick();
    }
}
