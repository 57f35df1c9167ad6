/*
 * Drives the favourites screens through Robolectric and checks the results against a
 * FavCameraManager of its own. Tests post a ShowCameraEvent or click a view, then build the
 * activity that the click asked for from its captured Intent. Editors run apart from the main
 * activity, so returnResult pauses the main controller, hands it the editor's result and resumes
 * it. The screen tests that need existing groups add them through favs before startApp. touch
 * feeds MotionEvents with rising times so that a drag or swipe arrives as one gesture stream.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites: adding a camera from the camera screen, the Favourites tab, editing a group's
 * cameras, renaming and deleting a group, and the FavCameraManager rules they rest on.
 */
public class FavouritesTest extends AppTestBase {
    /**
     * Seeds groups before the app starts and reads back what the screens stored; the asserts
     * depend on it seeing the same favourites the app writes.
     */
    private final FavCameraManager favs = new FavCameraManager();
    /**
     * The add test creates this group by typing " Home ", and favs.getFavCameras(home) then finds
     * its cameras, so a group is found by its name.
     */
    private final FavGroup home = new FavGroup("Home");
    /**
     * Event clock for touch, starting at 0 in each test instance; each event adds 20 ms, so events
     * in a gesture are strictly later than the one before.
     */
    private long time;

    private Fragment screen() {
        // The fragment now in the main container, which is the tab on show; callers cast it to
        // FavouritesFragment only after that tab is open.
        return activity.getSupportFragmentManager().findFragmentById(activity.getFragmentContainerInt());
    }

    /** Taps the camera screen's favourite button and opens the activity it starts. */
    private AddFavouriteCamActivity tapAddFav() {
        activity.cameraListFragment.camImageView.addFavButton.performClick();
        // The click only records the Intent on the shadow, so the new activity is built from that
        // Intent to receive the same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before the test reads its
        // views.
        return Robolectric.buildActivity(AddFavouriteCamActivity.class, intent).setup().get();
    }

    /** Starts the editor the favourites button opened, from the intent it was given. */
    private <T extends Activity> T openEditor(int button, Class<T> cls) {
        activity.findViewById(button).performClick();
        // The favourites buttons start their editors for a result, which returnResult later passes
        // back to the main activity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        T editor = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets the editor's queued work run before the caller touches its views.
        idle();
        return editor;
    }

    private List<String> shownLocations() {
        // Only valid while the Favourites tab is on show; with any other screen the cast throws
        // ClassCastException.
        ViewGroup list = ((FavouritesFragment) screen()).cameraContainer;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are read in view order, so the asserts check both which cameras are shown and
            // their order.
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.fav_cam_location)).getText().toString());
        }
        return shown;
    }

    private static String loc(String camId) {
        // The expected row text comes from the app's camera list, so no location is written into
        // the tests.
        return app().getCamera(camId).location;
    }

    private void touch(View view, int action, float x, float y) {
        // downTime is 0 and each eventTime is 20 ms later: a down then three moves and an up get
        // times 20, 40, 60, 80, 100.
        MotionEvent event = MotionEvent.obtain(0, time += 20, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Each event is recycled after dispatch, and idle runs the handler's posted work before
        // the next event.
        event.recycle();
        idle();
    }

    private static String error(Activity a, int layout) {
        // String.valueOf turns a missing error into "null", so the compare fails instead of
        // throwing.
        return String.valueOf(((TextInputLayout) a.findViewById(layout)).getError());
    }

    @Test
    public void addsCameraFromCameraScreenToNewAndExistingGroup() {
        startApp();
        // As a tap on the first camera in the list does.
        EventBus.getDefault().post(new ShowCameraEvent(app().getCamera("8001")));
        assertEquals("8001", activity.cameraListFragment.camImageView.camera.id);
        AddFavouriteCamActivity add = tapAddFav();
        // With no groups yet the existing-groups label is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.add_fav_groups_label).getVisibility());
        add.findViewById(R.id.add_fav_save).performClick();
        // Saving with no name sets the error on the input layout and leaves the activity open.
        assertEquals(add.getString(R.string.error_empty_group_name), error(add, R.id.new_group_input_layout));
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.new_group_text)).setText(" Home ");
        add.findViewById(R.id.add_fav_save).performClick();
        assertTrue(add.isFinishing());
        // The toast shows "Home" for the typed " Home ", so the spaces around the name are
        // dropped.
        assertEquals("Added to Home", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new ShowCameraEvent(app().getCamera("8002")));
        add = tapAddFav();
        ListView groups = add.findViewById(R.id.add_fav_group_list);
        // populateItems lays out the ListView so that row 0 exists for performItemClick.
        shadowOf(groups).populateItems();
        // The only group is the Home made above.
        assertEquals(1, groups.getCount());
        shadowOf(groups).performItemClick(0);
        assertEquals("Added to Home", ShadowToast.getTextOfLatestToast());
        // Both cameras are in Home in the order they were added.
        assertEquals(Arrays.asList("8001", "8002"), ids(favs.getFavCameras(home)));
    }

    @Test
    public void favouritesTabShowsGroupsAndOpensFirstOnRestart() {
        favs.addFavCamera(home, "8001");
        favs.addFavCamera(home, "8002");
        // Home holds two cameras and Work holds one, so each group's rows can be told apart.
        favs.addFavCamera(new FavGroup("Work"), "8003");
        startApp();
        activity.showCameraListFragment();
        activity.findViewById(R.id.nav_fav).performClick();
        idle();
        FavouritesFragment fav = (FavouritesFragment) screen();
        // Home is on show first.
        assertEquals(Arrays.asList(loc("8001"), loc("8002")), shownLocations());
        // No mode saved yet: CamViewMode.of(null) shows images.
        View image = fav.cameraContainer.getChildAt(0).findViewById(R.id.fav_cam_image);
        assertEquals(View.VISIBLE, image.getVisibility());

        // Position 1 is Work.
        fav.groupSpinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList(loc("8003")), shownLocations());
        // Toggling the view mode to list hides each row's image.
        activity.findViewById(R.id.fav_view_mode).performClick();
        image = fav.cameraContainer.getChildAt(0).findViewById(R.id.fav_cam_image);
        assertEquals(View.GONE, image.getVisibility());

        restartApp();
        assertTrue(screen() instanceof FavouritesFragment);
        fav = (FavouritesFragment) screen();
        // After a restart the Favourites tab returns with the last group and mode.
        assertEquals("Work", fav.group.name);
        assertEquals(CamViewMode.LIST, fav.viewMode);
        assertEquals(Arrays.asList(loc("8003")), shownLocations());
    }

    @Test
    public void editCamerasReordersByDragAndRemovesBySwipe() {
        for (String id : new String[]{"8001", "8002", "8003", "8004"}) {
            favs.addFavCamera(home, id);
        }
        startApp();
        EditFavouritesActivity editor = openEditor(R.id.fav_edit_cameras, EditFavouritesActivity.class);
        RecyclerView list = editor.findViewById(R.id.edit_fav_list);
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.handle);
        // The drag starts at the centre of the first row's handle.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (float step : new float[]{0.3f, 0.8f, 1.2f}) {
            // Moving down 0.3, 0.8 and then 1.2 row heights passes the second row's middle, so
            // rows 1 and 2 swap.
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight());
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 1.2f * row.getHeight());
        // Gives the drop time to settle before the stored order is read.
        idleFor(1000);
        // 8001 and 8002 swapped; the rest kept their places.
        assertEquals(Arrays.asList("8002", "8001", "8003", "8004"), ids(favs.getFavCameras(home)));

        // Swipes the third row: ItemTouchHelper forgets a drop animation only when the list draws,
        // which no frame does here, so a touch on a dropped row would take up its drag again.
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        // A horizontal swipe across the third row, from 30% to 90% of the list width, at that
        // row's centre.
        float width = list.getWidth(), y3 = last.getTop() + last.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, width * 0.3f, y3);
        for (float step : new float[]{0.35f, 0.5f, 0.9f}) {
            touch(list, MotionEvent.ACTION_MOVE, width * step, y3);
        }
        touch(list, MotionEvent.ACTION_UP, width * 0.9f, y3);
        idleFor(1000);
        // 8003, the third row, was removed.
        assertEquals(Arrays.asList("8002", "8001", "8004"), ids(favs.getFavCameras(home)));
        // A tap on the row that moved up into the swiped row's place, which is not bound again.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text).performClick();

        // Pausing and resuming the main activity shows the new order on the Favourites tab.
        controller.pause().resume();
        assertEquals(Arrays.asList(loc("8002"), loc("8001"), loc("8004")), shownLocations());
        restartApp();
        // The order is also kept across a restart.
        assertEquals(Arrays.asList(loc("8002"), loc("8001"), loc("8004")), shownLocations());
    }

    @Test
    public void renamesAndDeletesGroupWithNameErrors() {
        favs.addFavCamera(home, "8001");
        favs.addFavCamera(new FavGroup("Work"), "8003");
        // The app starts on the Favourites tab showing Home, where the edit-group button is.
        TrafficCamPreferences.get().setLastViewFavGroup(home);
        startApp();
        EditFavouriteGroupActivity edit = openEditor(R.id.fav_edit_group, EditFavouriteGroupActivity.class);
        assertEquals("Home", edit.groupNameText.getText().toString());
        edit.groupNameText.setText("  ");
        edit.findViewById(R.id.rename).performClick();
        // A name of only spaces counts as empty.
        assertEquals(edit.getString(R.string.error_empty_group_name), error(edit, R.id.group_name_input_layout));
        edit.groupNameText.setText("Work");
        edit.findViewById(R.id.rename).performClick();
        // The name of another group is refused and the editor stays open.
        assertEquals(edit.getString(R.string.error_group_exists), error(edit, R.id.group_name_input_layout));
        assertFalse(edit.isFinishing());
        edit.groupNameText.setText("Zeta");
        edit.findViewById(R.id.rename).performClick();
        // A free name is accepted and closes the editor.
        assertTrue(edit.isFinishing());
        returnResult(edit);
        // The confirmation is found by searching the whole window for its text.
        assertTrue(shows(activity.getWindow().getDecorView(), "Group renamed"));
        assertEquals("Zeta", ((FavouritesFragment) screen()).group.name);
        // The renamed group keeps its camera.
        assertEquals(Arrays.asList(loc("8001")), shownLocations());

        edit = openEditor(R.id.fav_edit_group, EditFavouriteGroupActivity.class);
        edit.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        returnResult(edit);
        // With Home gone the tab falls back to Work, the only group left.
        assertEquals("Work", ((FavouritesFragment) screen()).group.name);
        assertEquals(Arrays.asList(loc("8003")), shownLocations());
    }

    /** Hands the editor's result back and resumes the app, as closing the editor does. */
    private void returnResult(Activity editor) {
        ShadowActivity shadow = shadowOf(editor);
        // The main activity is paused while an editor is on top, so it is paused around
        // receiveResult and resumed afterwards, as when the editor closes.
        controller.pause();
        shadowOf(activity).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        controller.resume();
        idle();
    }

    @Test
    public void managerRules() {
        startApp(); // stores the cameras that getFavCameras reads
        FavGroup work = new FavGroup("Work");
        assertFalse(favs.hasFav());
        assertTrue(favs.addFavCamera(home, "8001"));
        // Adding a camera a second time to the same group returns false.
        assertFalse("no duplicate in a group", favs.addFavCamera(home, "8001"));
        assertTrue("a camera may be in two groups", favs.addFavCamera(work, "8001"));
        favs.addFavCamera(work, "8002");
        assertTrue(favs.hasFav());
        assertTrue(favs.isCamInFav("8002"));
        assertFalse(favs.isCamInFav("8003"));

        TrafficCamPreferences.get().setLastViewFavGroup(work);
        favs.renameFavGroup(work, "Away");
        // The old group is gone after the rename.
        assertFalse(favs.groupExists(work));
        // The cameras moved to the new name in their order.
        assertEquals(Arrays.asList("8001", "8002"), ids(favs.getFavCameras(new FavGroup("Away"))));
        // The last-viewed group saved in preferences follows the rename.
        assertEquals("Away", TrafficCamPreferences.get().getLastViewFavGroup().name);
        // Away is listed before Home here, though Home was added first.
        assertEquals(Arrays.asList(new FavGroup("Away"), home), favs.getFavGroups());

        favs.deleteFavouriteGroup(new FavGroup("Away"));
        // 8002 was only in the deleted group, so it is no longer a favourite; 8001 stays through
        // Home.
        assertFalse(favs.isCamInFav("8002"));
        assertTrue(favs.isCamInFav("8001"));
        assertEquals(Arrays.asList(home), favs.getFavGroups());
    }

    private static List<String> ids(List<Camera> cameras) {
        List<String> ids = new ArrayList<>();
        for (Camera camera : cameras) {
            ids.add(camera.id);
        }
        return ids;
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches by its characters; the
        // search is depth first over the view tree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
