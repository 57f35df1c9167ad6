/*
 * Subclasses supply the camera lookup, the full camera list and each camera's image URL. The base
 * class sets up the preferences at startup and loads images through a Single that downloads on
 * Schedulers.IO and delivers on Schedulers.MAIN. downloadBitmap turns a non-success HTTP code, or
 * bytes that do not decode, into an IOException, so both reach the error branch of
 * loadCameraImage.
 */
package com.evtaren.app.trafficcam;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.network.WebDownloadRx;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of a city's camera app: where its cameras come from and how their images load.
 */
public abstract class CamApplication extends Application {
    public static final String TAG = "CamApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Screens read the preferences through TrafficCamPreferences.get(), so they exist first.
        TrafficCamPreferences.init(this);
    }

    /**
     * Callers such as AddFavouriteCamActivity treat a null result as an unknown camera and close.
     */
    public abstract Camera getCamera(String id);

    public abstract ArrayList<Camera> getAvailableCameras();

    /**
     * An unparsable URL makes Request.Builder throw inside the callable, so it ends in the error
     * branch like any other failure.
     */
    @NonNull
    public abstract String toCameraUrl(Camera camera);

    public CameraListAdapter createCameraListAdapter(Activity activity, ArrayList cameras) {
        return new CameraListAdapter(activity, cameras);
    }

    public boolean showCamViewLastUpdated() {
        return true;
    }

    public boolean camImageViewSupportExpandShrink() {
        return true;
    }

    /**
     * Downloads the camera's image off the main thread and sets it on the main thread. Either way
     * the wheel is hidden; onLoaded runs only after a successful load, and a failed one shows
     * failedImage, or no picture when none is given.
     */
    public void loadCameraImage(ImageView imageView, Camera camera, @Nullable Drawable failedImage,
                                @Nullable ProgressWheel progressWheel, @Nullable Runnable onLoaded) {
        // Taken once on the calling thread; the same string is downloaded and named in the error
        // log.
        final String url = toCameraUrl(camera);
        // The returned Disposable is not kept, so each load runs to the end and delivers to
        // imageView.
        Single.fromCallable(() -> downloadBitmap(url))
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(bitmap -> {
                    imageView.setImageBitmap(bitmap);
                    hideProgress(progressWheel);
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }, throwable -> {
                    Log.e(TAG, "image load failed: " + url, throwable);
                    imageView.setImageDrawable(failedImage);
                    hideProgress(progressWheel);
                });
    }

    public static Bitmap downloadBitmap(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, releasing its connection, on every path, the
        // thrown IOExceptions included.
        try (Response response = WebDownloadRx.httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // The whole body is read into memory before decoding.
            byte[] bytes = response.body().bytes();
            // decodeByteArray returns null instead of throwing when the bytes are not an image,
            // which the check below turns into an error.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        }
    }

    /**
     * A null wheel is ignored, since loadCameraImage accepts a call without one.
     */
    public static void hideProgress(@Nullable ProgressWheel progressWheel) {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }
}
