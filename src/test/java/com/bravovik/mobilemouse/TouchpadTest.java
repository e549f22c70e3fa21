package com.bravovik.mobilemouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.connect2.Connect2Fragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.AppBank;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The listen screen connects to the desktop receiver, which this test plays with its own socket
 * on this machine, and the touchpad sends the gestures to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchpadTest {

    /**
     * Sent by acceptPhone as the zoom delay. The pinch test moves the clock by exactly this much
     * between looks at the gap.
     */
    private static final short ZOOM_DELAY = 300;
    private final Locale locale = Locale.getDefault();
    /**
     * Holds every accepted or filler socket, so tearDown can close them all.
     */
    private final List<Socket> sockets = new ArrayList<>();
    private ServerSocket receiver;
    private DataInputStream fromPhone;
    private ActivityController<MainActivity> controller;
    private View pad;

    @Before
    public void setUp() throws IOException {
        TestApp.reset();
        receiver = new ServerSocket();
        // Set before bind, so each test can bind the same port again while earlier connections
        // linger in TIME_WAIT.
        receiver.setReuseAddress(true);
        receiver.bind(new InetSocketAddress("127.0.0.1", AppBank.computerPort));
    }

    @After
    public void tearDown() throws IOException {
        Locale.setDefault(locale);
        if (controller != null)
            controller.pause().stop().destroy();
        for (Socket socket : sockets)
            socket.close();
        receiver.close();
    }

    private MainActivity startOnListenScreen(int runTime) {
        controller = TestApp.startOnListenScreen(runTime);
        return controller.get();
    }

    /** Takes the phone's connection as the receiver does and sends it the zoom delay and select timeout. */
    private Socket acceptPhone() throws IOException {
        Socket phone = receiver.accept();
        sockets.add(phone);
        // A 5 s read timeout, so a short that never comes fails the test instead of hanging it.
        phone.setSoTimeout(5000);
        DataOutputStream toPhone = new DataOutputStream(phone.getOutputStream());
        toPhone.writeShort(ZOOM_DELAY);
        toPhone.writeShort(60);
        // Replaced on each accept, so assertions always read from the newest connection.
        fromPhone = new DataInputStream(phone.getInputStream());
        return phone;
    }

    private Socket connectTouchpad() throws IOException {
        // Tapping the pulser makes the phone connect. accept blocks until it does, and only then
        // does the test wait for the interaction screen.
        TestApp.click(R.id.mouse_pulser_IV);
        Socket phone = acceptPhone();
        pad = TestApp.waitForScreen(InteractionFragment.class).getView();
        return phone;
    }

    /** One touch event; xy holds each pointer's x and y, pointer ids in order from 0. */
    private void touch(int action, float... xy) {
        // Two floats per pointer; a trailing odd value is dropped by integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Puts pointer index 1 into the action's index bits. For example, ACTION_POINTER_DOWN (5) with
     * a shift of 8 gives 5 | 256 = 261, meaning the second finger went down.
     */
    private static int second(int action) {
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Two fingers go down at (x1, y1) and (x2, y2). */
    private void twoFingersDown(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(second(MotionEvent.ACTION_POINTER_DOWN), x1, y1, x2, y2);
    }

    /** Two fingers leave at (x1, y1) and (x2, y2), the second one first. */
    private void twoFingersUp(float x1, float y1, float x2, float y2) {
        // The pointer-up event still carries both pointers while index 1 leaves. The final up
        // carries only the first finger.
        touch(second(MotionEvent.ACTION_POINTER_UP), x1, y1, x2, y2);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Moves the looper's clock, not real time, so runnables the app posted with a delay come due.
     */
    private void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads exactly as many shorts as expected, each waiting up to the socket timeout. It then
     * compares whole arrays, so a failure shows both sequences.
     */
    private void assertSent(int... shorts) throws IOException {
        short[] read = new short[shorts.length];
        short[] expected = new short[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            expected[i] = (short) shorts[i];
            read[i] = fromPhone.readShort();
        }
        assertArrayEquals(expected, read);
    }

    private void assertNothingMoreSent() throws IOException {
        // A short real pause lets any write still in flight arrive before available() is checked
        // for zero.
        TestApp.sleep();
        assertEquals(0, fromPhone.available());
    }

    @Test
    public void mouseTapFadesInThePulserAndConnects() throws IOException {
        startOnListenScreen(0);
        View pulser = FragmentHandler.getCurrentFrag().getView().findViewById(R.id.pulsator);
        connectTouchpad();
        // One second of looper time lets the pulser finish fading in to full alpha.
        later(1000);
        assertEquals(1f, pulser.getAlpha(), 0f);
        // At run count 0 the banner stays hidden.
        assertEquals(View.GONE, pad.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void secondMouseTapClosesTheSocket() throws IOException {
        startOnListenScreen(0);
        TestApp.click(R.id.mouse_pulser_IV);
        Socket phone = receiver.accept();
        sockets.add(phone);
        phone.setSoTimeout(5000);
        // A second tap while connected closes the phone's side. read then returns -1, meaning end
        // of stream.
        TestApp.click(R.id.mouse_pulser_IV);
        assertEquals(-1, phone.getInputStream().read());
    }

    @Test
    public void mouseTapWithoutComputerSaysSoAndLinkShowsEarDialog() {
        controller = TestApp.start();
        MainActivity activity = controller.get();
        TestApp.waitForScreen(HomeFragment.class);
        activity.addFragmentToBack(activity.getConnect2Fragment(), "connect_2_fragment");
        TestApp.waitForScreen(Connect2Fragment.class);
        // Reaching listen through the second step saves no computer, so tapping the pulser only
        // shows a toast.
        TestApp.click(R.id.next_btn_RV);
        ListenFragment listen = TestApp.waitForScreen(ListenFragment.class);

        TestApp.click(R.id.mouse_pulser_IV);
        assertEquals(activity.getString(R.string.establish_new_conneciton_msg), ShadowToast.getTextOfLatestToast());

        TestApp.clickLink(listen.getView().findViewById(R.id.ss_TV), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // In the default locale the ear screenshot is not a BitmapDrawable. The Hebrew test below
        // waits until it becomes one.
        assertFalse(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ear_ss_IV)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void hebrewEarDialogShowsHebrewScreenshot() {
        Locale.setDefault(new Locale("iw"));
        startOnListenScreen(0);
        TestApp.clickLink(FragmentHandler.getCurrentFrag().getView().findViewById(R.id.ss_TV), 0);
        ImageView ear = ShadowDialog.getLatestDialog().findViewById(R.id.ear_ss_IV);
        TestApp.waitFor("Hebrew screenshot", () -> ear.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusedOrTimedOutConnectionFadesOutThePulserWithToast() throws IOException {
        MainActivity activity = startOnListenScreen(0);
        View pulser = FragmentHandler.getCurrentFrag().getView().findViewById(R.id.pulsator);
        String failed = activity.getString(R.string.connection_failed_msg);
        // Closing the receiver makes the phone's connection get refused.
        receiver.close();
        TestApp.click(R.id.mouse_pulser_IV);
        TestApp.waitFor("refusal toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        later(1000);
        assertEquals(0f, pulser.getAlpha(), 0f);

        receiver = new ServerSocket();
        receiver.setReuseAddress(true);
        // Rebound with a backlog of 1. The fillers below each get up to 200 ms to connect, and the
        // first one that fails shows the queue is full.
        receiver.bind(new InetSocketAddress("127.0.0.1", AppBank.computerPort), 1);
        // fill the receiver's backlog, so that the phone's connection gets no answer
        for (int i = 0; i < 4; i++) {
            Socket filler = new Socket();
            sockets.add(filler);
            try {
                filler.connect(receiver.getLocalSocketAddress(), 200);
            } catch (IOException e) {
                break;
            }
        }
        TestApp.click(R.id.mouse_pulser_IV);
        // A count of 2 means the refusal toast plus the time-out toast.
        TestApp.waitFor("time-out toast", () -> ShadowToast.shownToastCount() == 2);
        later(600);
        assertEquals(0f, pulser.getAlpha(), 0f);
    }

    @Test
    public void touchpadReadsReceiverSettingsAndSendsMovesAndTaps() throws IOException {
        MainActivity activity = startOnListenScreen(0);
        connectTouchpad();

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 110, 95);
        later(200);
        touch(MotionEvent.ACTION_UP, 110, 95);
        // Moving from (100, 100) to (110, 95) sends the two deltas 10 and -5. Lifting after 200 ms
        // of looper time adds nothing more.
        assertSent(10, -5);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        later(100);
        // Once 100 ms of looper time has passed, a quick tap has sent six shorts.
        assertSent(2000, 2, 1, 2000, 2, 0);

        twoFingersDown(100, 300, 300, 300);
        twoFingersUp(100, 300, 300, 300);
        // Two fingers 200 px apart, lifted without moving, send 2000, 1, 0.
        assertSent(2000, 1, 0);

        // pinched apart: the second look at the gap comes after the receiver's zoom delay
        twoFingersDown(100, 600, 300, 600);
        // The finger gap is about 201 px here, then about 247 px and about 297 px. The gap widens
        // across two ZOOM_DELAY steps, which yields one 2000, 3, 0.
        touch(MotionEvent.ACTION_MOVE, 100, 600, 300, 620);
        later(ZOOM_DELAY);
        touch(MotionEvent.ACTION_MOVE, 90, 590, 330, 650);
        later(ZOOM_DELAY);
        touch(MotionEvent.ACTION_MOVE, 80, 580, 360, 680);
        assertSent(2000, 3, 0);
        later(400);
        twoFingersUp(80, 580, 360, 680);
        // Lifting after the pinch sends nothing further.
        assertNothingMoreSent();

        // Back on the touchpad neither finishes the activity nor leaves the interaction screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(FragmentHandler.getCurrentFrag() instanceof InteractionFragment);
    }

    @Test
    public void rightTapNeedsBothFingersWithinTolerance() throws IOException {
        startOnListenScreen(0);
        connectTouchpad();
        twoFingersDown(100, 300, 300, 300);
        twoFingersUp(100, 300, 334, 300);
        assertSent(2000, 1, 0);
        twoFingersDown(100, 500, 300, 500);
        twoFingersUp(100, 500, 340, 500);
        assertSent(2000, 4, 1);
        assertNothingMoreSent();
    }

    @Test
    public void twoFingersDraggedScrollAndFlickedAutoScroll() throws IOException {
        startOnListenScreen(0);
        connectTouchpad();
        twoFingersDown(100, 300, 300, 300);
        // Two 20 px upward steps, then 400 ms before lifting, send 2000, 0, 0.
        touch(MotionEvent.ACTION_MOVE, 100, 280, 300, 280);
        touch(MotionEvent.ACTION_MOVE, 100, 260, 300, 260);
        later(400);
        twoFingersUp(100, 260, 300, 260);
        assertSent(2000, 0, 0);

        twoFingersDown(100, 300, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        twoFingersUp(100, 200, 300, 200);
        assertSent(2000, 4, 0);

        twoFingersDown(100, 100, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        twoFingersUp(100, 200, 300, 200);
        assertSent(2000, 4, 1);
        assertNothingMoreSent();
    }

    @Test
    public void tapThenHoldKeepsSelectUntilTheNextTap() throws IOException {
        startOnListenScreen(0);
        connectTouchpad();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // Landing again right after a tap, holding 100 ms and dragging 50 px sends 2000, 2, 1 then
        // the move 50, 0. The next tap then sends 2000, 2, 0.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        later(100);
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_UP, 150, 100);
        touch(MotionEvent.ACTION_DOWN, 150, 100);
        touch(MotionEvent.ACTION_UP, 150, 100);
        later(100);
        assertSent(2000, 2, 1, 50, 0, 2000, 2, 0);
        assertNothingMoreSent();
    }

    @Test
    public void lostReceiverBringsBackListenScreenEachTime() throws IOException {
        MainActivity activity = startOnListenScreen(0);
        String lost = activity.getString(R.string.lost_connection_msg_toast);
        for (int connection = 1; connection <= 2; connection++) {
            // The accepted socket is closed at once, so the phone's next writes go to a closed
            // peer.
            connectTouchpad().close();
            touch(MotionEvent.ACTION_DOWN, 100, 100);
            // Moves keep the phone writing, for up to 100 rounds of real sleep and looper idle,
            // until the listen screen comes back.
            for (int i = 0; i < 100 && !(FragmentHandler.getCurrentFrag() instanceof ListenFragment); i++) {
                touch(MotionEvent.ACTION_MOVE, 100 + i, 100);
                TestApp.sleep();
                shadowOf(Looper.getMainLooper()).idle();
            }
            TestApp.waitForScreen(ListenFragment.class);
            assertEquals(lost, ShadowToast.getTextOfLatestToast());
            // The toast count equals the connection number, meaning one lost-connection toast per
            // loss and no others.
            assertEquals(connection, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void bannerShowsFromTheFifthStart() throws IOException {
        // With a saved run count of 5, the banner shows; at 0 it stayed hidden.
        startOnListenScreen(5);
        connectTouchpad();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.adView).getVisibility());
    }
}
