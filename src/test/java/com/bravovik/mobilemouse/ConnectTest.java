package com.bravovik.mobilemouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.ConnectFragment;
import com.bravovik.mobilemouse.fragments.home.connect.connect2.Connect2Fragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.AppBank;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ConnectException;
import java.net.InetAddress;
import java.util.Locale;

/** The connect screens and the phone's web server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Captured when the test object is built, so tearDown can undo Locale.setDefault, which would
     * otherwise carry into later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Stays null until a test starts the activity. tearDown checks for null so a test that fails
     * early does not throw again.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
        Locale.setDefault(locale);
    }

    /**
     * Presses Next on a settled home screen and returns the connect screen once its background
     * part is done. The server checks below expect the server to be answering by then.
     */
    private ConnectFragment openConnectScreen() {
        controller = TestApp.start();
        TestApp.waitForScreen(HomeFragment.class);
        TestApp.click(R.id.next_btn_RV);
        return TestApp.waitForScreen(ConnectFragment.class);
    }

    @Test
    public void homeNextOpensConnectScreenWithItsServer() throws Exception {
        openConnectScreen();
        assertEquals(200, TestApp.get("/").status);
    }

    @Test
    public void connectScreenShowsPhoneAddressAndFreshCredentials() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.5"));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        ConnectFragment connect = openConnectScreen();

        // The first clickable span in ss_TV opens the dialog that shows the address.
        TestApp.clickLink(connect.getView().findViewById(R.id.ss_TV), 0);
        Dialog ipDialog = ShadowDialog.getLatestDialog();
        assertTrue(ipDialog.isShowing());
        // The dialog shows the address with the same port 8080 that TestApp.get connects to.
        assertTrue(((TextView) ipDialog.findViewById(R.id.ip_TV)).getText().toString().endsWith(" 192.168.1.5:8080"));

        TextView paragraph3 = connect.getView().findViewById(R.id.paragraph_3_TV);
        // The pair is saved before the refresh link is tapped, so the assertion below can show
        // that the tap replaced it.
        String credentials = AppBank.randomUsername + " " + AppBank.randomPassword;
        assertTrue(paragraph3.getText().toString().contains(AppBank.randomUsername));
        assertTrue(paragraph3.getText().toString().contains(AppBank.randomPassword));
        TestApp.clickLink(paragraph3, 1);
        // Comparing the joined pair passes if either the username or the password changed.
        assertNotEquals(credentials, AppBank.randomUsername + " " + AppBank.randomPassword);
        // The paragraph is redrawn with the new password, not left showing the old one.
        assertTrue(paragraph3.getText().toString().contains(AppBank.randomPassword));
        // twelve random digits, too many to guess over the network
        assertTrue(AppBank.randomPassword.matches("banana[0-9]{12}"));
    }

    @Test
    public void browserLogsInAndGetsThePagesFiles() throws Exception {
        openConnectScreen();

        TestApp.Page login = TestApp.get("/");
        assertTrue(login.body.contains("lang=\"en\""));
        // The username field comes before the password field in the page markup.
        assertTrue(login.body.indexOf("name=\"username\"") < login.body.indexOf("name=\"password\""));
        // setUp cleared computerIp, so this value comes from the browser's first request, which
        // here arrives from loopback.
        assertEquals("127.0.0.1", AppBank.computerIp);
        assertEquals("image/png", TestApp.get("/logo.png").type);
        assertEquals("text/css", TestApp.get("/style.css").type);

        // The right username with a wrong password gives a page that says "wrong". The right pair
        // gives the desktop receiver download page.
        TestApp.Page failed = TestApp.get("/login_attempt?username=" + AppBank.randomUsername + "&password=banana-1");
        assertTrue(failed.body.contains("wrong"));
        TestApp.Page download = TestApp.get("/login_attempt?username=" + AppBank.randomUsername
                + "&password=" + AppBank.randomPassword);
        assertTrue(download.body.contains("desktop receiver"));
    }

    @Test
    public void serverRefusesPathsOutOfThePageFolder() throws Exception {
        openConnectScreen();
        TestApp.get("/");
        // The ../ path would leave the page folder, and the server answers 500. TestApp.get reads
        // that body from the error stream.
        assertEquals(500, TestApp.get("/../heb/style.css").status);
    }

    @Test
    public void hebrewDeviceGetsHebrewPages() throws Exception {
        // Java uses the language code iw for Hebrew. tearDown puts the saved locale back.
        Locale.setDefault(new Locale("iw"));
        openConnectScreen();
        assertTrue(TestApp.get("/").body.contains("lang=\"he\" dir=\"rtl\""));
        // A failed login is also served as a Hebrew page, carrying an element with the error
        // class.
        assertTrue(TestApp.get("/login_attempt?username=x&password=y").body.contains("class=\"error\""));
    }

    @Test
    public void nextWaitsForTheComputerThenSavesItAndListens() throws Exception {
        openConnectScreen();
        // No browser has asked for a page yet, so Next only raises an error dialog and the connect
        // screen stays current.
        TestApp.click(R.id.next_btn_RV);
        TestApp.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(FragmentHandler.getCurrentFrag() instanceof ConnectFragment);

        TestApp.get("/");
        TestApp.click(R.id.next_btn_RV);
        TestApp.waitForScreen(ListenFragment.class);
        assertEquals("127.0.0.1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_prefs", 0).getString("ip", ""));

        // After popListen there is no current fragment, which waitFor checks.
        controller.get().popListen();
        TestApp.waitFor("listen screen popped", () -> FragmentHandler.getCurrentFrag() == null);
    }

    @Test
    public void backReturnsHomeAndStopsTheServer() throws Exception {
        openConnectScreen();
        TestApp.click(R.id.back_btn_RV);
        TestApp.waitForScreen(HomeFragment.class);
        // ConnectException shows that nothing listens on 8080 after Back.
        assertThrows(ConnectException.class, () -> TestApp.get("/"));

        // Going forward again starts the server anew, and it answers 200.
        TestApp.click(R.id.next_btn_RV);
        TestApp.waitForScreen(ConnectFragment.class);
        assertEquals(200, TestApp.get("/").status);
    }

    @Test
    public void secondConnectStepGoesBackOrOnToListen() {
        controller = TestApp.start();
        MainActivity activity = controller.get();
        TestApp.waitForScreen(HomeFragment.class);
        // The second step is pushed directly with its tag rather than reached through clicks.
        activity.addFragmentToBack(activity.getConnect2Fragment(), "connect_2_fragment");
        TestApp.waitForScreen(Connect2Fragment.class);
        TestApp.click(R.id.back_btn_RV);
        TestApp.waitForScreen(HomeFragment.class);

        activity.addFragmentToBack(activity.getConnect2Fragment(), "connect_2_fragment");
        TestApp.waitForScreen(Connect2Fragment.class);
        // Next on the second step opens the listen screen with the back stack emptied, and the
        // activity keeps running.
        TestApp.click(R.id.next_btn_RV);
        TestApp.waitForScreen(ListenFragment.class);
        assertEquals(0, activity.getBackStackCount());
        assertFalse(activity.isFinishing());
    }
}
