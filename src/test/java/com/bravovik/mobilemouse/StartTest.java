/*
 * Robolectric tests of the first screen. With no saved IP, the app opens on home with the toolbar
 * hidden. With an IP saved, it opens on the listen screen with the toolbar shown, loads the IP
 * into AppBank and raises the stored run count. setUp clears the AppBank fields first.
 */
package com.bravovik.mobilemouse;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.AppBank;
import com.bravovik.mobilemouse.utils.SharedPreferencesHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen follows the saved computer IP. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void firstStartShowsHomeWithToolbarHidden() {
        MainActivity activity = TestApp.start().get();
        TestApp.waitForScreen(HomeFragment.class);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void laterStartShowsListenWithToolbarAndCountsTheRun() {
        Context context = RuntimeEnvironment.getApplication();
        // The address is saved through the app's own prefs handler. The in-memory copy is then
        // cleared, so the later check proves the start read it back from prefs.
        AppBank.computerIp = "127.0.0.1";
        new SharedPreferencesHandler().saveComputerIP(context);
        AppBank.computerIp = null;

        MainActivity activity = TestApp.start().get();
        TestApp.waitForScreen(ListenFragment.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals("127.0.0.1", AppBank.computerIp);
        // The default of -1 tells a count that was never written apart from a real one. The start
        // wrote 1.
        assertEquals(1, context.getSharedPreferences("shared_prefs", 0).getInt("run_time", -1));
    }
}
