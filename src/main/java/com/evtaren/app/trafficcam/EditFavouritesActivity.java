/*
 * Hosts EditFavouritesFragment and forwards the optional group extra into the fragment's arguments
 * under the same key, then adds the fragment to the container.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

/**
 * Allow user to organise favourite cameras into groups.
 */
public class EditFavouritesActivity extends AppCompatActivity {
    public static final String TAG = "EditFavouritesActivity";

    /**
     * Parcelable {@link FavGroup}
     */
    public static final String PARAM_GROUP = "g";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_fav_activity);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.edit_fav_fragment_container));

        final Fragment fragment = new EditFavouritesFragment();

        // Without extras the fragment gets no arguments at all.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Pass intent on to the fragment
            final Bundle args = new Bundle();
            args.putParcelable(PARAM_GROUP, extras.getParcelable(PARAM_GROUP));
            fragment.setArguments(args);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved; any error is logged at info level instead of crashing.
        try {
            transaction.replace(R.id.edit_fav_fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Throwable ex) {
            Log.i(TAG, "error", ex);
        }
    }
}
