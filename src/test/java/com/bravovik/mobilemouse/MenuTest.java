/*
 * Robolectric tests for the toolbar menu on the listen screen, the about screen, the no-network
 * dialog driven by connectivity broadcasts, and what Back does on each screen. Most tests start
 * through TestApp.startOnListenScreen(0), which saves a loopback computer so the app opens on the
 * listen screen with its toolbar. chooseFromToolbarMenu checks an item's title before firing that
 * item. setUp clears AppBank, and tearDown destroys whichever activity is current.
 */
package com.bravovik.mobilemouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.ConnectFragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.SharedPreferencesHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The toolbar's menu, the about screen, the no-network dialog and back. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private ActivityController<MainActivity> controller;
    /**
     * Set together with controller, so the helpers can reach views and shadows.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private void startOnListenScreen() {
        // The saved run count is 0.
        controller = TestApp.startOnListenScreen(0);
        activity = controller.get();
    }

    private void chooseFromToolbarMenu(int itemId, String title) {
        // The title is checked first, so a renamed item fails here before anything is tapped.
        // performIdentifierAction with flags 0 then runs the item's handler as a tap would.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(title, menu.findItem(itemId).getTitle().toString());
        menu.performIdentifierAction(itemId, 0);
    }

    @Test
    public void connectionTutorialForgetsTheComputerAndShowsHome() {
        startOnListenScreen();
        chooseFromToolbarMenu(R.id.item_action_connection_tutorial, "connection tutorial");
        TestApp.waitForScreen(HomeFragment.class);
        // Home goes on top of listen, leaving one entry on the back stack.
        assertEquals(1, activity.getBackStackCount());
        // Home hides the toolbar again.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // loadFavoritesPrefs returns false once the tutorial item has run.
        assertFalse(new SharedPreferencesHandler().loadFavoritesPrefs(activity));
    }

    @Test
    public void aboutScreenShowsVersionPonyAndMail() {
        startOnListenScreen();
        chooseFromToolbarMenu(R.id.item_action_about, "about");
        View about = TestApp.waitForScreen(AboutFragment.class).getView();
        // The version text comes from the app's version.
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.version_placeholder)).getText().toString());

        about.findViewById(R.id.ponyBtn).performClick();
        // The pony image shows only after some looper time, so the test waits for it.
        TestApp.waitFor("pony", () -> about.findViewById(R.id.developerPonyIV).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, about.findViewById(R.id.ponyBtn).getVisibility());

        about.findViewById(R.id.developerMail).performClick();
        // Tapping the mail view starts an activity after some looper time. The intent has the
        // ACTION_SENDTO and mailto form that IntentFactory.startMailIntent builds.
        TestApp.waitFor("mail", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.developer_mail), mail.getDataString());
    }

    @Test
    public void lostNetworkShowsDialogUntilRetryFindsItBack() {
        startOnListenScreen();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, NetworkUtil.getConnectivityStatus reports TYPE_NOT_CONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast is sent twice on purpose. The count check below proves both broadcasts
        // together show only one dialog.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.waitFor("no-network dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The dialog's no button is labelled with the exit text.
        assertEquals(activity.getString(R.string.exit_app),
                ((TextView) dialog.findViewById(R.id.dialog_no_btn)).getText().toString());

        // Retry while the network is still gone closes this dialog and shows a second one, making
        // two in all.
        dialog.findViewById(R.id.dialog_yes_btn).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());

        // With the saved network put back, retry closes the dialog without showing a third.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        again.findViewById(R.id.dialog_yes_btn).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(again.isShowing());
    }

    @Test
    public void backPopsConnectAndLeavesFromHomeOrListen() {
        controller = TestApp.start();
        activity = controller.get();
        TestApp.waitForScreen(HomeFragment.class);
        TestApp.click(R.id.next_btn_RV);
        TestApp.waitForScreen(ConnectFragment.class);
        // Back on the connect screen pops it off the stack, returning home with the activity still
        // running.
        activity.onBackPressed();
        TestApp.waitForScreen(HomeFragment.class);
        assertFalse(activity.isFinishing());
        // On home there is nothing left to pop, so Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroyed here because controller is about to be replaced, and tearDown only destroys
        // the last activity.
        controller.pause().stop().destroy();

        startOnListenScreen();
        // Back on the listen screen also finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
