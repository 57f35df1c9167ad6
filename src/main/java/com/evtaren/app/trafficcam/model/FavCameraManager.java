package com.evtaren.app.trafficcam.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourite groups and their cameras in the database. Database errors are logged and a safe
 * result (false, an empty list, no change) is returned.
 */
public class FavCameraManager {
    public static final String TAG = "FavCameraManager";

    private static Dao<FavCamera, Integer> favCameraDao() throws SQLException {
        return DatabaseHelper.get().getFavCameraDao();
    }

    private static Dao<FavGroup, String> favGroupDao() throws SQLException {
        return DatabaseHelper.get().getFavGroupDao();
    }

    /**
     * True when any group holds a camera.
     */
    public boolean hasFav() {
        try {
            return favCameraDao().countOf() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "hasFav", e);
            return false;
        }
    }

    public boolean isCamInFav(String camId) {
        try {
            return favCameraDao().queryBuilder().where()
                    .eq(FavCamera.CAM_ID_COL, new SelectArg(camId)).countOf() > 0;
        } catch (SQLException e) {
            Log.e(TAG, "isCamInFav", e);
            return false;
        }
    }

    public boolean groupExists(FavGroup group) {
        try {
            return favGroupDao().idExists(group.name);
        } catch (SQLException e) {
            Log.e(TAG, "groupExists", e);
            return false;
        }
    }

    /**
     * All groups, by name.
     */
    public List<FavGroup> getFavGroups() {
        try {
            return favGroupDao().queryBuilder().orderBy(FavGroup.NAME_COL, true).query();
        } catch (SQLException e) {
            Log.e(TAG, "getFavGroups", e);
            return new ArrayList<>();
        }
    }

    private static List<FavCamera> queryGroup(FavGroup group) throws SQLException {
        return favCameraDao().queryBuilder().orderBy(FavCamera.POSITION_COL, true).where()
                .eq(FavCamera.GROUP_COL, new SelectArg(group.name)).query();
    }

    /**
     * The group's cameras in their order, read from the camera table; ids no longer there are
     * skipped. Empty for a null group.
     */
    public List<Camera> getFavCameras(FavGroup group) {
        final List<Camera> cameras = new ArrayList<>();
        if (group == null) {
            return cameras;
        }
        try {
            final Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
            for (FavCamera favCamera : queryGroup(group)) {
                final Camera camera = cameraDao.queryForId(favCamera.camId);
                if (camera != null) {
                    cameras.add(camera);
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "getFavCameras", e);
        }
        return cameras;
    }

    /**
     * Adds the camera at the end of the group, creating the group if needed.
     *
     * @return false when the camera was already in the group (or on a database error)
     */
    public boolean addFavCamera(FavGroup group, String camId) {
        try {
            return TransactionManager.callInTransaction(DatabaseHelper.get().getConnectionSource(), () -> {
                favGroupDao().createIfNotExists(group);
                final List<FavCamera> favCameras = queryGroup(group);
                for (FavCamera favCamera : favCameras) {
                    if (favCamera.camId.equals(camId)) {
                        return false;
                    }
                }
                favCameraDao().create(new FavCamera(camId, group.name, favCameras.size()));
                return true;
            });
        } catch (SQLException e) {
            Log.e(TAG, "addFavCamera", e);
            return false;
        }
    }

    /**
     * Stores the group as the given list: cameras not in it are removed, the others take their
     * place in it.
     */
    public void saveFavCameras(FavGroup group, List<Camera> cameras) {
        if (group == null) {
            return;
        }
        final List<String> camIds = new ArrayList<>();
        for (Camera camera : cameras) {
            camIds.add(camera.id);
        }
        try {
            TransactionManager.callInTransaction(DatabaseHelper.get().getConnectionSource(), () -> {
                final Dao<FavCamera, Integer> dao = favCameraDao();
                for (FavCamera favCamera : queryGroup(group)) {
                    final int position = camIds.indexOf(favCamera.camId);
                    if (position < 0) {
                        dao.delete(favCamera);
                    } else if (position != favCamera.position) {
                        favCamera.position = position;
                        dao.update(favCamera);
                    }
                }
                return null;
            });
        } catch (SQLException e) {
            Log.e(TAG, "saveFavCameras", e);
        }
    }

    /**
     * Renames the group; its cameras move with it, and so does the last viewed group in the
     * preferences (when set up). The caller checks that newName is free.
     */
    public void renameFavGroup(FavGroup group, String newName) {
        if (group == null) {
            return;
        }
        final String oldName = group.name;
        try {
            TransactionManager.callInTransaction(DatabaseHelper.get().getConnectionSource(), () -> {
                favGroupDao().updateId(new FavGroup(oldName), newName);
                final UpdateBuilder<FavCamera, Integer> update = favCameraDao().updateBuilder();
                update.updateColumnValue(FavCamera.GROUP_COL, new SelectArg(newName));
                update.where().eq(FavCamera.GROUP_COL, new SelectArg(oldName));
                return update.update();
            });
        } catch (SQLException e) {
            Log.e(TAG, "renameFavGroup", e);
            return;
        }
        final TrafficCamPreferences pref = TrafficCamPreferences.get();
        if (pref != null && group.equals(pref.getLastViewFavGroup())) {
            pref.setLastViewFavGroup(new FavGroup(newName));
        }
    }

    /**
     * Deletes the group and its cameras.
     */
    public void deleteFavouriteGroup(FavGroup group) {
        if (group == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(DatabaseHelper.get().getConnectionSource(), () -> {
                final DeleteBuilder<FavCamera, Integer> delete = favCameraDao().deleteBuilder();
                delete.where().eq(FavCamera.GROUP_COL, new SelectArg(group.name));
                delete.delete();
                return favGroupDao().deleteById(group.name);
            });
        } catch (SQLException e) {
            Log.e(TAG, "deleteFavouriteGroup", e);
        }
    }
}
