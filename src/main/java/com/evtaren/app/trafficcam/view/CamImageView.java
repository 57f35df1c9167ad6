/*
 * Compound view that shows one camera's image and description, an optional video player, a
 * last-updated time and a floating menu for favourite and map actions. loadCamera stores the
 * camera and calls refresh. refresh stops any video and asks CamApplication to load the image;
 * when the load finishes, onImageLoaded shows the time and, if the camera has a video URL, the
 * play button. Swipes become EventBus events or local actions: horizontal swipes request the
 * previous or next camera, a downward swipe refreshes and an upward one collapses the details.
 * videoPlaying is the flag that the play button, refresh, onImageLoaded and collapse keep in step
 * with the video view.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.gesture.SwipeHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.text.DateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CamImageView
    extends FrameLayout
    implements
    Refreshable,
    SwipeListener,
    DestroyUtil.Destroyable {

    /**
     * DateFormat is not thread-safe, so each thread gets its own instance, formatted as a medium
     * date with a short time.
     */
    public static final ThreadLocal dateFormat = new ThreadLocal() {
        @Override
        public DateFormat initialValue() {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        }
    };

    public TextView lastUpdatedText;
    public TextView imageDesc;
    public View lastUpdatedSection;
    public ImageView camView;
    public FitWidthVideoView videoView;
    public ProgressWheel progressWheel;
    public Camera camera;
    public SwipeHelper swipeHelper;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton addFavButton;
    public ImageButton playButton;
    public ProgressBar videoProgress;
    /**
     * Decides whether a tap on play starts or stops playback. toggleVideo flips it; refresh,
     * onImageLoaded and collapseDetails clear it.
     */
    public volatile boolean videoPlaying;
    /**
     * Fixed at construction from the overridable fabSupported(). When it is false, the floating
     * menu is never looked up, so fabMenu and addFavButton stay null, which refresh and
     * refreshAddFavButton check for.
     */
    public final boolean fabSupport;
    public TextView expandShrinkText;
    public boolean showLastUpdated;
    public boolean expandShrinkEnabled;

    private void setRefreshing(boolean refresh) {
        if (refresh) {
            progressWheel.setVisibility(View.VISIBLE);
        } else {
            progressWheel.setVisibility(View.GONE);
        }
    }

    public boolean fabSupported() {
        return true;
    }

    public CamImageView(Context context) {
        super(context);
        // Set before initViews, which reads it to decide whether to wire the floating menu; the
        // other constructors keep the same order.
        fabSupport = fabSupported();
        initViews(context);
    }

    public CamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fabSupport = fabSupported();
        initViews(context);
    }

    public CamImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fabSupport = fabSupported();
        initViews(context);
    }

    public CamImageView(Context context, AttributeSet attrs, int defStyle, int custom) {
        super(context, attrs, defStyle, custom);
        fabSupport = fabSupported();
        initViews(context);
    }

    /**
     * Releases the image view and swipe helper and drops every view reference. Afterwards refresh
     * returns at once because camera is null, and dispatchTouchEvent reports false.
     */
    @Override
    public void destroy() {
        imageDesc = null;

        DestroyUtil.destroy(camView);
        camView = null;

        videoView = null;
        lastUpdatedText = null;
        lastUpdatedSection = null;
        progressWheel = null;
        fabMenu = null;
        expandShrinkText = null;
        addFavButton = null;
        playButton = null;
        videoProgress = null;
        camera = null;

        if (swipeHelper != null) {
            swipeHelper.onDestroy();
            swipeHelper = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but their result is ignored. Whether this view reports
        // the touch as handled depends only on the swipe helper.
        super.dispatchTouchEvent(ev);
        if (swipeHelper == null) {
            return false;
        }
        return swipeHelper.onMotionEvent(ev);
    }

    public final void initViews(Context context) {
        // In the layout editor preview nothing is inflated and every field stays null.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.cam_image_view, this, true /*attachToRoot*/);

        lastUpdatedText = (TextView) AppHelper.findById(rootView, R.id.last_updated);
        camView = (ImageView) AppHelper.findById(rootView, R.id.cam_view);
        videoView = (FitWidthVideoView) AppHelper.findById(rootView, R.id.video_view);

        AppHelper.findById(rootView, R.id.desc_section).setOnClickListener(this::onDescClick);

        videoProgress = (ProgressBar) AppHelper.findById(rootView, R.id.load_video_progress);
        imageDesc = (TextView) AppHelper.findById(rootView, R.id.imageDesc);

        lastUpdatedSection = AppHelper.findById(rootView, R.id.last_updated_section);
        // Both options come from the application and are read once here, so later changes do not
        // reach views that already exist.
        showLastUpdated = TrafficCamUtil.getCamApp(context).showCamViewLastUpdated();
        expandShrinkEnabled = TrafficCamUtil.getCamApp(context).camImageViewSupportExpandShrink();

        if (!showLastUpdated) {
            lastUpdatedSection.setVisibility(View.GONE);
        }

        progressWheel = (ProgressWheel) AppHelper.findById(rootView, R.id.progress_wheel);

        if (fabSupport) {
            fabMenu = (FloatingActionMenu) AppHelper.findById(this, R.id.fab);
            addFavButton = (FloatingActionButton) AppHelper.findById(this, R.id.add_fav);
            addFavButton.setOnClickListener(this::onAddFavClick);

            FloatingActionButton locateButton = (FloatingActionButton) AppHelper.findById(this, R.id.locate);
            locateButton.setOnClickListener(this::onLocateClick);
        }

        playButton = (ImageButton) AppHelper.findById(this, R.id.play_video);
        playButton.setOnClickListener(this::onPlayClick);

        expandShrinkText = (TextView) AppHelper.findById(rootView, R.id.expand_shrink);
        // expandShrinkSupported can be overridden, so a subclass can hide the toggle whatever the
        // app setting says.
        if (!expandShrinkSupported()) {
            expandShrinkText.setVisibility(View.GONE);
        }
        initSwipe(this);
    }

    public final void onDescClick(View view) {
        if (expandShrinkSupported()) {
            toggleDetails();
        }
    }

    public final void onAddFavClick(View view) {
        EventBus.getDefault().post(new AddFavouriteEvent(camera));
        // close(false) closes the menu without animation.
        fabMenu.close(false);
    }

    public void loadCamera(Camera camera) {
        this.camera = camera;
        // Video controls stay hidden until onImageLoaded decides whether this camera has a video.
        playButton.setVisibility(View.GONE);
        videoProgress.setVisibility(View.GONE);
        refreshAddFavButton();
        refresh();
    }

    public final void onLocateClick(View view) {
        EventBus.getDefault().post(new LocateCameraOnMapEvent(camera));
        fabMenu.close(false);
    }

    public final void onPlayClick(View view) {
        toggleVideo();
    }

    public final void onVideoStopped() {
        videoProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        setPlayIcon(false);
    }

    @Override
    public void onDownToUp() {
        if (expandShrinkSupported()) {
            collapseDetails();
        }
    }

    @Override
    public void onLeftToRight() {
        // An empty id is posted when no camera is loaded, so listeners always receive a non-null
        // string.
        EventBus.getDefault().post(new ShowPreviousCameraEvent(camera == null ? "" : camera.id));
    }

    @Override
    public void onRightToLeft() {
        EventBus.getDefault().post(new ShowNextCameraEvent(camera == null ? "" : camera.id));
    }

    @Override
    public void onUpToDown() {
        refresh();
    }

    public final void onVideoEnded() {
        setPlayIcon(true);
    }

    public boolean expandShrinkSupported() {
        return expandShrinkEnabled;
    }

    public final void toggleVideo() {
        // Ignored until a camera is loaded.
        if (camera == null) {
            return;
        }

        if (videoPlaying) {
            stopVideo();
        } else {
            videoProgress.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            // The progress bar stays up until the video view calls onVideoStopped, which hides it
            // and shows the button with the stop icon.
            videoView.playVideo(camera, this::onVideoStopped, this::onVideoEnded);
        }
        // Flipped after either branch: stopping sets it false, and starting sets it true as soon
        // as playback is requested.
        videoPlaying = !videoPlaying;
    }

    public final void toggleDetails() {
        // The image's visibility is the only record of whether details are expanded.
        if (camView.getVisibility() == View.VISIBLE) {
            collapseDetails();
        } else {
            expandDetails();
        }
    }

    public final void onImageLoaded() {
        // The shown time is when the image finished loading on this device, not a time taken from
        // the feed.
        if (showLastUpdated && lastUpdatedSection != null) {
            lastUpdatedSection.setVisibility(View.VISIBLE);
            updateLastUpdated();
        }
        if (camera == null) {
            return;
        }
        // A fresh image means no video is playing, so the next tap on play starts one.
        videoPlaying = false;
        String videoUrl = camera.videoUrl;
        // A camera whose videoUrl is null or "" gets no play button.
        if (videoUrl != null && videoUrl.length() > 0) {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            setPlayIcon(true);
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        if (camera == null) {
            return;
        }
        setRefreshing(true);
        CamApplication camApp = (CamApplication) getContext().getApplicationContext();
        if (videoView != null) {
            // Playback stops and the old time is hidden while the new image loads; onImageLoaded
            // shows the time again.
            stopVideo();
        }
        videoPlaying = false;
        lastUpdatedSection.setVisibility(View.GONE);

        camApp.loadCameraImage(
            camView,
            camera,
            null,
            progressWheel,
            this::onImageLoaded
        );

        String desc = camera.location;

        // A null or empty location hides the description row entirely.
        if (desc == null || desc.length() == 0) {
            imageDesc.setVisibility(View.GONE);
        } else {
            imageDesc.setVisibility(View.VISIBLE);
            imageDesc.setText(desc);
        }

        if (fabMenu != null) {
            fabMenu.setVisibility(View.VISIBLE);
        }
    }

    public final SwipeHelper initSwipe(View view) {
        return swipeHelper = new SwipeHelper(getContext(), view, this);
    }

    public void refreshAddFavButton() {
        if (addFavButton == null) {
            return;
        }
        int resId;
        // A new FavCameraManager is made on each call. The filled heart shows for a camera already
        // in favourites, and the outlined one otherwise, including when no camera is set.
        FavCameraManager favCameraMgr = new FavCameraManager();
        if (camera != null && favCameraMgr.isCamInFav(camera.id)) {
            resId = R.drawable.ic_favorite_white_24dp;
        } else {
            resId = R.drawable.ic_favorite_border_white_24dp;
        }
        addFavButton.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public final void updateLastUpdated() {
        // Always uses the current clock time.
        lastUpdatedText.setText(
            ((DateFormat) dateFormat.get()).format(Calendar.getInstance().getTime())
        );
    }

    public void setVisible(boolean show) {
        // Stays hidden while no camera is loaded, even when asked to show.
        if (show && camera != null) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public final void expandDetails() {
        camView.setVisibility(VISIBLE);
        // Needs a loaded camera, since its video URL is read without a null check.
        String videoUrl = camera.videoUrl;
        if (videoUrl != null && videoUrl.length() > 0) {
            playButton.setVisibility(VISIBLE);
        }
        if (showLastUpdated) {
            lastUpdatedSection.setVisibility(VISIBLE);
        }
        if (fabMenu != null) {
            fabMenu.setVisibility(VISIBLE);
        }
        expandShrinkText.setText("\u25B2");
    }

    public final void collapseDetails() {
        camView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        videoProgress.setVisibility(GONE);
        // Collapsing stops playback and clears videoPlaying, so after an expand the next tap
        // starts the video again.
        stopVideo();
        videoPlaying = false;
        if (showLastUpdated) {
            lastUpdatedSection.setVisibility(GONE);
        }
        if (fabMenu != null) {
            fabMenu.setVisibility(GONE);
        }
        expandShrinkText.setText("\u25BC");
    }

    public final void stopVideo() {
        setPlayIcon(true);
        videoView.stopVideo();
    }

    public final void setPlayIcon(boolean showPlay) {
        if (showPlay) {
            playButton.setImageDrawable(
                CompatHelper.getDrawable(
                    getContext(),
                    R.drawable.ic_play_arrow_black_24dp
                )
            );
        } else {
            playButton.setImageDrawable(
                CompatHelper.getDrawable(
                    getContext(),
                    R.drawable.ic_stop_black_24dp
                )
            );
        }
        // The button is re-enabled whichever icon is shown.
        playButton.setEnabled(true);
    }
}
