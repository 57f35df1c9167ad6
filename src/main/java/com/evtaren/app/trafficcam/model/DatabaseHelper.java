/*
 * Opens the app's SQLite database through ORMLite and hands out one cached DAO per entity. init
 * must run before get, which otherwise returns null. onCreate adds any missing tables. A version
 * change drops and recreates only the Camera table.
 */
package com.evtaren.app.trafficcam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper, a shared instance set up by {@link #init(Context)} and retrieved by {@link #get()}.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String LOG_TAG = DatabaseHelper.class.getSimpleName();
    public static DatabaseHelper instance;
    public Dao cameraDao;
    public Dao favCameraDao;
    public Dao favGroupDao;

    public DatabaseHelper(Context context) {
        // Version 4: raising this number makes onUpgrade run on an existing database.
        super(context, "torontoCam.db", null, 4);
    }

    public static DatabaseHelper get() {
        return instance;
    }

    public static void init(Context context) {
        instance = new DatabaseHelper(context);
    }
    @Override
    public void close() {
        // Clearing the cached DAOs after closing makes the next getter fetch a fresh DAO.
        super.close();
        cameraDao = null;
        favCameraDao = null;
        favGroupDao = null;
    }

    public Dao<Camera, String> getCameraDao() throws SQLException {
        // Lazily created on the first call and reused until close clears it.
        return cameraDao == null ? (cameraDao = getDao(Camera.class)) : cameraDao;
    }

    public Dao<FavCamera, Integer> getFavCameraDao() throws SQLException {
        return favCameraDao == null ? (favCameraDao = getDao(FavCamera.class)) : favCameraDao;
    }

    public Dao<FavGroup, String> getFavGroupDao() throws SQLException {
        return favGroupDao == null ? (favGroupDao = getDao(FavGroup.class)) : favGroupDao;
    }

    /**
     * @param database         sqlLite db
     * @param connectionSource DB connection
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i(LOG_TAG, "onCreate");
        try {
            // createTableIfNotExists leaves tables that already exist, and their rows, untouched,
            // so onUpgrade can call onCreate again.
            TableUtils.createTableIfNotExists(connectionSource, Camera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavCamera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavGroup.class);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Can't create database", e);
            // Rethrown unchecked because the overridden method cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int existingVersion, int newVersion) {
        try {
            Log.i(LOG_TAG, "onUpgrade");
            // Only the Camera table is dropped; the true argument ignores drop errors. onCreate
            // then recreates it, while the favourite tables are kept with their rows.
            TableUtils.dropTable(connectionSource, Camera.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
