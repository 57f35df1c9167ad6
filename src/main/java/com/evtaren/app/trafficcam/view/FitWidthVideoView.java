/*
 * Plays a camera's video URL and sizes itself to the full width it is given, taking the height
 * from the video's own aspect ratio once the player reports it. Until then, or while either
 * reported dimension is zero, VideoView's normal measuring applies.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Plays a camera's video across the full width, keeping the video's aspect ratio.
 */
public class FitWidthVideoView extends VideoView {
    public int videoWidth;
    public int videoHeight;

    public FitWidthVideoView(Context context) {
        super(context);
    }

    public FitWidthVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onStopped runs once loading stops, when playback starts or fails; onEnded when it ends.
     */
    public void playVideo(Camera camera, Runnable onStopped, Runnable onEnded) {
        setVisibility(VISIBLE);
        // The size is stored before requestLayout so the next onMeasure can use it; onStopped runs
        // before start because loading is over.
        setOnPreparedListener(mediaPlayer -> {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            requestLayout();
            onStopped.run();
            start();
        });
        setOnCompletionListener(mediaPlayer -> onEnded.run());
        setOnErrorListener((mediaPlayer, what, extra) -> {
            // Returning true tells VideoView the error is handled, so it shows no error dialog of
            // its own.
            stopVideo();
            onStopped.run();
            return true;
        });
        setVideoURI(Uri.parse(camera.videoUrl));
    }

    public void stopVideo() {
        stopPlayback();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 with a 640 by 360 video gives 1080 * 360 / 640 = 607 after
        // integer division.
        setMeasuredDimension(width, width * videoHeight / videoWidth);
    }
}
