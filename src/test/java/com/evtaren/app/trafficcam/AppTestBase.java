package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtaren.app.map.AbstractMapActivity;
import com.evtaren.app.trafficcam.toronto.TorontoCamActivity;
import com.evtaren.app.trafficcam.toronto.TorontoCamApplication;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does and waits for work that goes through IO threads and the main
 * looper. The started activity is destroyed after each test, so no subscriber outlives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<TorontoCamActivity> controller;
    protected TorontoCamActivity activity;

    /**
     * Starts TorontoCamActivity, waits for the camera feed and lets the delayed map attach run.
     */
    public TorontoCamActivity startApp() {
        controller = Robolectric.buildActivity(TorontoCamActivity.class).setup();
        activity = controller.get();
        idleUntil(() -> app().camFeed != null);
        idleFor(1500);
        return activity;
    }

    /**
     * Stops and restarts the app on the same database, as a second start does.
     */
    public TorontoCamActivity restartApp() {
        controller.pause().stop().destroy();
        app().camFeed = null;
        return startApp();
    }

    /** The main screen's map, which the activity keeps to itself. */
    public GoogleMap map() throws Exception {
        Field field = AbstractMapActivity.class.getDeclaredField("map");
        field.setAccessible(true);
        return (GoogleMap) field.get(activity);
    }

    public static TorontoCamApplication app() {
        return (TorontoCamApplication) RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, giving IO threads time between runs.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    @After
    public void stopApp() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
