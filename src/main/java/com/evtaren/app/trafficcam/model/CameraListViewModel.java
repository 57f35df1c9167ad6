/*
 * Keeps the latest camera list for fragments that share this model. The list arrives as a
 * CameraListAvailableEvent on the default EventBus, and the model subscribes from the moment it is
 * built until it is cleared.
 */
package com.evtaren.app.trafficcam.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handling lifecycle for camera list fragment.
 * Will subscribe to EventBus camera data, and cache it in LiveData.
 */
public class CameraListViewModel extends AndroidViewModel {

    public final MutableLiveData cameraListData = new MutableLiveData();

    public CameraListViewModel(@NonNull Application application) {
        super(application);
        // Paired with the unregister in onCleared, so the bus stops delivering to a cleared model.
        EventBus.getDefault().register(this);
    }

    public LiveData<ArrayList<Camera>> getInput() {
        return cameraListData;
    }

    @Override
    public void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    @Subscribe
    public void onEvent(CameraListAvailableEvent event) {
        ArrayList<Camera> data = event.cameras;
        // A null list leaves the previous value in place.
        if (data == null) {
            return;
        }
        // setValue must run on the main thread, and a plain @Subscribe delivers on the thread that
        // posted the event.
        cameraListData.setValue(data);
    }
}
