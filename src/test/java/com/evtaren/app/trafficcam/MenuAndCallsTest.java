/*
 * Covers the bottom-sheet menu, the exit dialog on back, the two licence loaders, the
 * WebDownloadRx helpers against a MockWebServer, and the toolbar Up arrow. Dialog text is read
 * through messageOf from the standard message view, and snackbar text through showsText, which
 * walks the layout. The licence test compares against the asset file read from src/main/assets, a
 * path relative to the directory the tests run in.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evtaren.app.map.AsyncLoadLicenseInfo;
import com.evtaren.app.map.GoogleLicenseFromAssetsProvider;
import com.evtaren.app.trafficcam.incident.ExampleTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.network.WebDownloadRx;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The bottom sheet's "More apps", the exit dialog, the licence dialogs and
 * WebDownloadRx.
 */
public class MenuAndCallsTest extends AppTestBase {

    private static String messageOf(Dialog dialog) {
        // Only for dialogs built with a message; without that view findViewById gives null and
        // this throws NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean showsText(View view, String text) {
        // Unlike a CharSequence compare, the text is turned into a String and must be equal.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void menuSheetMoreAppsShowsMoreAppsFragment() {
        startApp();
        activity.findViewById(R.id.menu).performClick();
        idle();
        // The sheet is a dialog fragment, not the container's fragment, so it is picked out by
        // type from all fragments.
        TrafficCamBottomSheetFragment sheet = (TrafficCamBottomSheetFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof TrafficCamBottomSheetFragment).findFirst().get();
        assertTrue(sheet.getDialog().isShowing());

        // More apps is the first button in the first row of the sheet's table.
        Button moreApps = (Button) ((TableRow) sheet.tableLayout.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.more_apps), moreApps.getText().toString());
        moreApps.performClick();
        idle();
        // Choosing an item dismisses the sheet.
        assertFalse(sheet.isAdded());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof MoreAppsFragment);
        assertEquals(View.VISIBLE, activity.fragmentContainerView.getVisibility());
        // More apps replaces the map with the list container.
        assertEquals(View.INVISIBLE, activity.mapFragmentContainerView.getVisibility());
        // Not a tab of its own: no bottom navigation item stays checked.
        assertFalse(activity.bottomNavigationView.getMenu().findItem(R.id.nav_listings).isCheckable());

        shown.getView().findViewById(R.id.more_apps_link).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link opens the store page as an ACTION_VIEW Intent with the URL string.
        assertEquals(activity.getString(R.string.more_apps_url), store.getDataString());
    }

    @Test
    public void backOnMainScreenAsksAndYesExits() {
        startApp();
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back on the main screen asks first instead of finishing.
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceDialogsShowTheAssetTextOrASnackbar() throws Exception {
        // Read as UTF-8 so it can be compared character for character with the dialog text.
        String licence = new String(Files.readAllBytes(Paths.get("src/main/assets/googleOpenSoftwareLicenseInfo.txt")),
                StandardCharsets.UTF_8);
        startApp();

        GoogleLicenseFromAssetsProvider provider = new GoogleLicenseFromAssetsProvider(activity, R.style.Theme_ExitDialog);
        provider.subscribe();
        // subscribe starts the load; the dialog appears only once the text has arrived.
        idleUntil(() -> provider.dialog.isShowing());
        assertEquals(licence, messageOf(provider.dialog));
        // Dismissed so it is no longer showing when the next loader runs.
        provider.dialog.dismiss();

        // While loading a progress dialog shows; the licence dialog replaces it.
        new AsyncLoadLicenseInfo(activity).execute();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The load has ended once the latest dialog is no longer the progress one; idle then lets
        // the new dialog fill in.
        idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        idle();
        assertEquals(licence, messageOf(ShadowDialog.getLatestDialog()));
        // The progress dialog is closed, not left behind the licence.
        assertFalse(progress.isShowing());

        // The asset cannot be made unreadable without changing the app; a dialog that cannot take
        // the text fails the same load, which must end in the snackbar.
        provider.dialog = null;
        provider.subscribe();
        // The load fails, and its end is the snackbar text somewhere in the main layout.
        idleUntil(() -> showsText(activity.mainLayout, "Unable to retrieve license"));
    }

    @Test
    public void downloadStringReturnsBodyWithModifierAndFailsOnErrorStatus() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("id,latitude\n8001,43.6"));
        // Two responses: the first answers downloadString, the second answers toSingle.
        server.enqueue(new MockResponse().setResponseCode(503));
        String url = server.url("/feed.csv").toString();

        // The modifier receives the request builder, so it can add headers.
        assertEquals("id,latitude\n8001,43.6", WebDownloadRx.downloadString(url, b -> b.header("X-Key", "k1")));
        // takeRequest returns the first request, the one that carried the header.
        assertEquals("k1", server.takeRequest().getHeader("X-Key"));

        Throwable[] error = new Throwable[1];
        // The asserts run right after subscribe, so the error must arrive on the calling thread
        // before subscribe returns.
        WebDownloadRx.toSingle(url, null).subscribe(body -> fail("503 gave " + body), e -> error[0] = e);
        assertNotNull(error[0]);
        // The status code appears in the error message.
        assertTrue(error[0].getMessage(), error[0].getMessage().contains("code=503"));
        server.shutdown();
    }

    @Test
    public void upArrowLeavesTheEditGroupAndIncidentsScreensAsBackDoes() {
        Intent edit = new Intent(app(), EditFavouriteGroupActivity.class)
                .putExtra(EditFavouriteGroupActivity.PARAM_GROUP, new FavGroup("Home"));
        for (Activity screen : new Activity[]{
                Robolectric.buildActivity(EditFavouriteGroupActivity.class, edit).setup().get(),
                Robolectric.buildActivity(ExampleTrafficIncidentsActivity.class).setup().get()}) {
            ArrayList<View> up = new ArrayList<>();
            // The Up arrow is found in the toolbar by its content description.
            screen.findViewById(R.id.toolbar).findViewsWithText(up,
                    screen.getString(R.string.abc_action_bar_up_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            up.get(0).performClick();
            assertTrue(screen.isFinishing());
            // Up only finishes the screen and starts no parent activity, the same as back.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
