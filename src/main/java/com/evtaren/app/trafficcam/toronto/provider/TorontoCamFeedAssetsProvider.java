/*
 * Loads the camera list from the camInfo.csv asset, skipping its header row. Every camera is
 * copied into the database in one batch before the feed is returned. Database errors are only
 * logged, so the feed is still returned and delivered. Both handlers are empty here, so a failed
 * asset read reaches no one.
 */
package com.evtaren.app.trafficcam.toronto.provider;

import android.content.res.AssetManager;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.toronto.TorontoCamActivity;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class TorontoCamFeedAssetsProvider
    extends AbstractCamFeedProvider {

    public static final String TAG = "TorontoCamFeedAssetsProvider";

    public final String csvFileName = "camInfo.csv";

    public TorontoCamFeedAssetsProvider(TorontoCamActivity activity) {
        super(activity);
    }

    @Override
    public void handleOnSuccess() {
    }

    @Override
    public void handleOnError(Throwable throwable) {
    }

    @Override
    public Single<TorontoCamFeed> createCamFeedSingle() {
        // The callable runs only when subscribe starts the Single, so the asset read and the
        // database write happen on the IO scheduler.
        return Single.fromCallable(() -> loadFromAssets());
    }

    public final TorontoCamFeed loadFromAssets() throws IOException {
        // load from the assets folder.
        TorontoCamFeed camFeed = new TorontoCamFeed();

        BufferedReader in = null;
        try {

            AssetManager mgr = getActivity().getAssets();
            InputStream inStr = mgr.open(csvFileName);
            in = new BufferedReader(new InputStreamReader(inStr, "UTF-8"));

            CSVReader reader = new CSVReader(new InputStreamReader(inStr));
            reader.readNext(); // skip header.

            String[] nextLine;
            // Each remaining row becomes one Camera; a row with a bad coordinate ends the whole
            // load with an exception.
            while ((nextLine = reader.readNext()) != null) {
                camFeed.addCamera(nextLine);
            }
            // Runs only after all rows parsed, so a parse failure writes nothing.
            saveToDatabase(camFeed);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return camFeed;
    }

    public final void saveToDatabase(TorontoCamFeed camFeed) {
        if (camFeed == null) {
            return;
        }

        try {
            DatabaseHelper dbHelper = DatabaseHelper.get();
            final Dao dao = dbHelper.getCameraDao();
            // ORMLite's callBatchTasks runs every createOrUpdate inside one batch rather than as
            // separate writes.
            dao.callBatchTasks(() -> saveCameras(camFeed, dao));
        } catch (Exception e) {
            Log.e(TAG, "error writing to database.", e);
        }
    }

    public static String saveCameras(TorontoCamFeed feed, Dao dao)
        throws SQLException {
        for (Camera cam : feed.cameras) {
            dao.createOrUpdate(cam);
        }
        // The value only satisfies the Callable type; callBatchTasks's result is not used.
        return "";
    }
}
