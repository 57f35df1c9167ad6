package com.evtaren.app.trafficcam.toronto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.model.DatabaseHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): Android's start of TorontoCamApplication and
 * TorontoCamActivity under Robolectric. It waits for the camera feed, writes the window to
 * target/start.png and prints which screen shows and how many cameras are loaded.
 * Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        startApp();
        TorontoCamApplication app = app();
        // Lets the camera image's load (which fails without a network) finish.
        Thread.sleep(500);
        idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(activity.getFragmentContainerInt());
        System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        System.out.println("Cameras loaded: " + (app.camFeed == null ? 0 : app.camFeed.cameras.size())
                + ", stored in the database: " + DatabaseHelper.get().getCameraDao().countOf());
        System.out.println("Window written to " + png.getAbsolutePath());
    }
}
