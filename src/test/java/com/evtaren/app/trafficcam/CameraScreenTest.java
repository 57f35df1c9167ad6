/*
 * Runs the Toronto app under Robolectric with a feed of 19 cameras and checks the camera screen
 * end to end: storing the feed, the list page, the searchable full list, the camera image and its
 * swipe gestures, favourites and the expressway buttons. Image loads go to a MockWebServer,
 * because camera hrefs are pointed at it and its dispatcher answers with a small generated PNG or
 * a 404. Touches are replayed as down, move and up events through swipe. Each step then waits on
 * the main looper with idle or idleUntil from AppTestBase.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.event.RequestScrollToCameraEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.toronto.model.TorontoCamFeed;
import com.evtaren.app.trafficcam.toronto.provider.AbstractCamFeedProvider;
import com.evtaren.app.trafficcam.toronto.provider.TorontoCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.view.CamImageView;
import com.evtaren.app.trafficcam.view.CameraFullListFragment;
import com.evtaren.app.trafficcam.view.CameraListFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The start, the camera list, the searchable full list, the camera image and the expressway
 * buttons.
 */
public class CameraScreenTest extends AppTestBase {
    /**
     * Tests that need it point camera hrefs at this server; it is shut down after every test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private ViewCameraFragment cameraScreen() {
        // The camera screen is the activity's cameraListFragment field, which holds a
        // ViewCameraFragment.
        return activity.cameraListFragment;
    }

    private CamImageView camImageView() {
        return cameraScreen().camImageView;
    }

    private static MockResponse png() {
        // A 4 by 3 bitmap is enough for a decodable body; PNG is lossless and ignores the quality
        // value of 100.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new MockResponse().setBody(new Buffer().write(out.toByteArray()));
    }

    /**
     * Sends one down, three moves and one up, 10 ms apart. Example: from x 100 to 700 the moves
     * land at 250, 400 and 550, and the up lands at 700.
     */
    private void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets anything the gesture posted to the main looper run before the test asserts.
        idle();
    }

    @Test
    public void startStoresEveryCameraAndShowsTheCameraScreen() throws Exception {
        startApp();

        // The same count in memory and in the camera table shows that every camera of the feed was
        // stored.
        assertEquals(19, app().camFeed.cameras.size());
        assertEquals(19, DatabaseHelper.get().getCameraDao().countOf());
        assertSame(cameraScreen(), activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());

        // The stored cameras load back from the database and reach the screen.
        app().camFeed = null;
        // Clearing camFeed first makes idleUntil wait for this database load and not the earlier
        // one.
        new TorontoCamFeedDatabaseProvider(activity) {
        }.subscribe();
        idleUntil(() -> app().camFeed != null);
        assertEquals(19, activity.camFeed.cameras.size());
    }

    @Test
    public void firstStartShowsTheFirstCameraAndAFavouriteTapShowsThatCamera() {
        startApp();
        Camera first = app().camFeed.cameras.get(0);
        // With no camera chosen yet, the image shows the feed's first camera and its location
        // text.
        assertSame(first, camImageView().camera);
        assertEquals(first.location, camImageView().imageDesc.getText().toString());

        // Camera 8013 is added to a new Home group before the favourites page opens, so it is the
        // page's first entry.
        new FavCameraManager().addFavCamera(new FavGroup("Home"), "8013");
        activity.findViewById(R.id.nav_fav).performClick();
        idle();
        ((FavouritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).cameraContainer.getChildAt(0).performClick();
        idle();
        // Tapping that favourite's view switches the image to its camera.
        assertEquals("8013", camImageView().camera.id);
    }

    @Test
    public void aFailingFeedLoadReachesItsErrorHookOnTheMainThreadAndKeepsTheFeed() {
        startApp();
        AtomicReference<Thread> loadThread = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Three overrides: the feed builder records its thread, a success fails the test, and the
        // error hook checks that it runs on the main looper.
        new AbstractCamFeedProvider(activity) {
            @Override
            public void handleOnSuccess() {
                throw new AssertionError("a bad row must fail the load");
            }

            @Override
            public void handleOnError(Throwable throwable) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                error.set(throwable);
            }

            @Override
            public Single<TorontoCamFeed> createCamFeedSingle() {
                return Single.fromCallable(() -> {
                    loadThread.set(Thread.currentThread());
                    TorontoCamFeed feed = new TorontoCamFeed();
                    // A row of four fields makes addCamera throw ArrayIndexOutOfBoundsException
                    // inside the callable, and that exception must reach handleOnError.
                    feed.addCamera(new String[]{"9001", "43.65", "-79.38", "Short Row"});
                    return feed;
                });
            }
        }.subscribe();

        idleUntil(() -> error.get() != null);
        assertTrue(error.get() instanceof ArrayIndexOutOfBoundsException);
        // The callable ran off the main thread, yet the error still arrived on the main looper.
        assertNotEquals(Looper.getMainLooper().getThread(), loadThread.get());
        // The failed load leaves the activity's feed of 19 cameras in place.
        assertEquals(19, activity.camFeed.cameras.size());
    }

    @Test
    public void cameraListShowsEveryCameraFollowsTheViewedCameraAndATapShowsIt() {
        startApp();
        // Page 0 of the pager is the camera list.
        CameraListFragment list = (CameraListFragment) cameraScreen().pagerAdapter.fragmentsByPosition.get(0);
        ListView listView = list.listView;
        assertEquals(19, listView.getAdapter().getCount());

        Camera camera = app().getCamera("8042");
        // The subscriber uses the default posting mode, so the checked row can be read right after
        // the post.
        EventBus.getDefault().post(new RequestScrollToCameraEvent(camera));
        int position = listView.getCheckedItemPosition();
        assertSame(camera, listView.getItemAtPosition(position));

        // A tap on row 0 posts ShowCameraEvent; the image then shows that camera and the check
        // moves to row 0.
        listView.performItemClick(null, 0, 0);
        idle();
        assertSame(listView.getItemAtPosition(0), camImageView().camera);
        assertEquals(0, listView.getCheckedItemPosition());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void cameraListKeepsTheFullListsOrderAndTheCameraShownOnScreen() {
        // Touch mode, as on a phone: there a resize of the list drops a selection not yet laid out.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Every request gets the PNG, so every camera's image loads.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return png();
            }
        });
        startApp();
        ListView listView = ((CameraListFragment) cameraScreen().pagerAdapter.fragmentsByPosition.get(0)).listView;
        CameraFullListFragment fullList = cameraScreen().pagerAdapter.fullListFragment;
        // The list page matches the full list row by row, and each camera gets its own path, /0 to
        // /18.
        for (int i = 0; i < 19; i++) {
            assertSame(fullList.cameraAdapter.getItem(i), listView.getItemAtPosition(i));
            app().camFeed.cameras.get(i).href = server.url("/" + i).toString();
        }
        CamImageView view = camImageView();
        // Reloads the current camera from the server; the time section appears once the image
        // arrives.
        view.refresh();
        idleUntil(() -> view.lastUpdatedSection.getVisibility() == View.VISIBLE);

        // From the first camera back to the last: the reload hides the time, then shows it again.
        swipe(view, 100, 300, 700, 320);
        // A rightward swipe from the first camera wraps round to the last, index 18.
        idleUntil(() -> view.lastUpdatedSection.getVisibility() == View.VISIBLE);
        assertSame(view.camera, listView.getItemAtPosition(18));
        // Row 18 is checked even though the list resized while the image reloaded.
        assertEquals(18, listView.getCheckedItemPosition());
        // Row 18 must also be scrolled into view, not only checked.
        assertEquals(18, listView.getLastVisiblePosition());
    }

    @Test
    public void fullListNarrowsAsTheUserTypesClearRestoresItAndATapShowsTheCamera() {
        startApp();
        CameraFullListFragment fullList = cameraScreen().pagerAdapter.fullListFragment;
        EditText search = fullList.getView().findViewById(R.id.search_cam_text);

        // The filter is awaited with idleUntil; the uppercase query still matches a location
        // containing King, so matching ignores case.
        search.setText("KING");
        idleUntil(() -> fullList.cameraAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, fullList.clearButton.getVisibility());

        // Row 1 of the filtered list is tapped, and the camera shown must be that filtered row,
        // not row 1 of the full list.
        fullList.getListView().performItemClick(null, 1, 1);
        idle();
        assertSame(fullList.cameraAdapter.getItem(1), camImageView().camera);
        assertTrue(camImageView().camera.location.contains("King"));

        // Clearing empties the text, brings back all 19 rows and makes the button INVISIBLE.
        fullList.clearButton.performClick();
        idleUntil(() -> fullList.cameraAdapter.getCount() == 19);
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, fullList.clearButton.getVisibility());
    }

    @Test
    public void cameraImageLoadsWithLocationAndTimeAndAFailedLoadLeavesNoWheel() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only /ok.png gets an image; every other path gets a 404.
                return request.getPath().equals("/ok.png") ? png() : new MockResponse().setResponseCode(404);
            }
        });
        startApp();
        Camera camera = app().getCamera("8031");
        camera.href = server.url("/ok.png").toString();

        // One load only: a ShowCameraEvent reaches both the activity and the fragment.
        CamImageView view = camImageView();
        // The wheel shows at once, before any response; the wait then needs both the time shown
        // and the wheel gone.
        view.loadCamera(camera);
        assertEquals(View.VISIBLE, view.progressWheel.getVisibility());
        idleUntil(() -> view.lastUpdatedSection.getVisibility() == View.VISIBLE && view.progressWheel.getVisibility() == View.GONE);
        // A drawable, the location and a non-empty time confirm the load.
        assertNotNull(view.camView.getDrawable());
        assertEquals(camera.location, view.imageDesc.getText().toString());
        assertTrue(view.lastUpdatedText.getText().length() > 0);

        // Swipe down reloads; this time the server fails.
        camera.href = server.url("/missing.png").toString();
        // Counting requests makes the wait end only after the reload's request reached the server,
        // not on the wheel state left by the first load.
        int requests = server.getRequestCount();
        // A downward drag from y 50 to 600 asks for a reload.
        swipe(view, 300, 50, 300, 600);
        idleUntil(() -> server.getRequestCount() == requests + 1 && view.progressWheel.getVisibility() == View.GONE);
        // After the 404 the time section is gone and no image is kept.
        assertEquals(View.GONE, view.lastUpdatedSection.getVisibility());
        assertNull(view.camView.getDrawable());
    }

    @Test
    public void swipesStepThroughTheCamerasWrappingAndCollapseOrExpandTheDetails() {
        startApp();
        ArrayList<Camera> cameras = cameraScreen().cameras;
        Camera last = cameras.get(cameras.size() - 1);
        // Starting from the last camera makes the first leftward swipe wrap to index 0.
        EventBus.getDefault().post(new ShowCameraEvent(last));
        CamImageView view = camImageView();

        // A leftward swipe steps forward and a rightward one steps back.
        swipe(view, 700, 300, 100, 320);
        assertSame(cameras.get(0), view.camera);
        swipe(view, 100, 300, 700, 320);
        assertSame(last, view.camera);
        swipe(view, 100, 300, 700, 320);
        // A second rightward swipe from the last camera reaches the one before it.
        assertSame(cameras.get(cameras.size() - 2), view.camera);
        // After a tap the swipe steps from the camera tapped.
        EventBus.getDefault().post(new ShowCameraEvent(cameras.get(5)));
        // Forward from camera 5 gives camera 6, so a posted camera resets where swipes step from.
        swipe(view, 700, 300, 100, 320);
        assertSame(cameras.get(6), view.camera);

        // An upward drag collapses the details and hides the image; a tap on the description
        // section brings it back.
        swipe(view, 300, 600, 320, 50);
        assertEquals(View.GONE, view.camView.getVisibility());
        view.findViewById(R.id.desc_section).performClick();
        assertEquals(View.VISIBLE, view.camView.getVisibility());
    }

    @Test
    public void expresswayButtonsLoadTheFirstCameraOrOpenTheExpresswayScreenWhoseImageWorks() throws Exception {
        startApp();
        // The location permission request at start is not what this test looks for.
        shadowOf(activity).clearNextStartedActivities();
        CameraListFragment list = (CameraListFragment) cameraScreen().pagerAdapter.fragmentsByPosition.get(0);
        LinearLayout buttons = list.getView().findViewById(R.id.expressway_buttons);
        // Child 1 of the button row is the Don Valley Parkway button, as the assertions below
        // check.
        View dvp = buttons.getChildAt(1);

        // A tap loads a Don Valley Parkway camera in place and starts no activity.
        dvp.performClick();
        idle();
        assertTrue(camImageView().camera.location.startsWith("Don Valley Parkway"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A long press starts ShowExpresswayCamActivity with the expressway name under the extra
        // i_exp.
        dvp.performLongClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowExpresswayCamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Don Valley Parkway", intent.getStringExtra("i_exp"));

        // As Android does, the main screen stops under the expressway screen.
        controller.pause().stop();
        // Robolectric records started intents without launching them, so the expressway screen is
        // built from the recorded intent.
        ActivityController<ShowExpresswayCamActivity> screen = Robolectric.buildActivity(ShowExpresswayCamActivity.class, intent).setup();
        ShowExpresswayCamActivity expressway = screen.get();
        ListView listView = expressway.findViewById(R.id.expressway_camera_list);
        // The expressway screen lists three cameras, and tapping the third shows it in the
        // screen's own image view.
        assertEquals(3, listView.getAdapter().getCount());
        listView.performItemClick(null, 2, 2);
        CamImageView view = expressway.camImageView;
        Camera third = expressway.adapter.getItem(2);
        assertSame(third, view.camera);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Its image steps through the expressway's cameras, wrapping, and opens the favourite screen.
        swipe(view, 700, 300, 100, 320);
        // Forward from the third and last row wraps to row 0, and stepping back returns to the
        // third.
        assertSame(expressway.adapter.getItem(0), view.camera);
        swipe(view, 100, 300, 700, 320);
        assertSame(third, view.camera);
        // The add favourite button starts AddFavouriteCamActivity with the camera's id under c_id.
        view.findViewById(R.id.add_fav).performClick();
        Intent fav = shadowOf(expressway).getNextStartedActivity();
        assertEquals(AddFavouriteCamActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals(third.id, fav.getStringExtra("c_id"));

        // Locate closes it and shows the camera on the main screen's map.
        view.findViewById(R.id.locate).performClick();
        // Locate finishes the expressway screen; it is then torn down and the main screen
        // restarted and resumed, as Android would do.
        assertTrue(expressway.isFinishing());
        screen.pause().stop().destroy();
        controller.restart().resume();
        idle();
        // On the main screen the map is visible and centred on the camera, and its marker's info
        // window carries the camera's location.
        assertEquals(View.VISIBLE, activity.mapFragmentContainerView.getVisibility());
        assertEquals(third.getPosition(), map().getCameraPosition().target);
        assertEquals(third.location, map().getInfoWindowMarker().getTitle());
    }
}
