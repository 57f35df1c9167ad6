/*
 * Reads the cameras flagged available from the database. When the query fails or finds none, it
 * falls back to the CSV asset. The fallback is a new TorontoCamFeedAssetsProvider subscribed from
 * handleOnError, and it delivers its feed to the same activity.
 */
package com.evtaren.app.trafficcam.toronto.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.toronto.TorontoCamActivity;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TorontoCamFeedDatabaseProvider
    extends AbstractCamFeedProvider {

    public static final String TAG = "TorontoCamFeedDatabaseProvider";

    protected TorontoCamFeedDatabaseProvider(TorontoCamActivity activity) {
        super(activity);
    }

    @Override
    public void handleOnSuccess() {
    }

    @Override
    public void handleOnError(Throwable throwable) {
        Log.e(TAG, "error:", throwable);
        TorontoCamFeedAssetsProvider assetsProvider =
            new TorontoCamFeedAssetsProvider(getActivity());
        assetsProvider.subscribe();
    }

    @Override
    public Single<TorontoCamFeed> createCamFeedSingle() {
        return Single.fromCallable(TorontoCamFeedDatabaseProvider::queryAvailableFeed);
    }

    private static TorontoCamFeed queryAvailableFeed() throws SQLException {
        DatabaseHelper dbHelper = DatabaseHelper.get();
        try {
            final Dao camDao = dbHelper.getCameraDao();
            // Matches rows whose "available" column equals true.
            List<Camera> result = camDao.queryForEq("available", Boolean.TRUE);

            TorontoCamFeed camFeed = new TorontoCamFeed();
            if (result != null && result.size() > 0) {
                camFeed.cameras = new ArrayList<Camera>(result);
            } else {
                // A null or empty result is turned into an error so it reaches handleOnError,
                // which starts the asset fallback.
                throw new RuntimeException("No result from web");
            }
            return camFeed;
        } catch (SQLException e) {
            Log.e(TAG, "error reading from db. " + e);
            // Rethrown after logging so the Single fails and the fallback still runs.
            throw e;
        }
    }
}
