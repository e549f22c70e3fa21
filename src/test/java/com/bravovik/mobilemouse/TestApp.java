package com.bravovik.mobilemouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovik.mobilemouse.utils.AppBank;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and waits for its background jobs, for the tests. */
public final class TestApp {

    private TestApp() {
    }

    /** Clears the process-wide state that one test would leave to the next. */
    public static void reset() {
        AppBank.computerIp = null;
        AppBank.runTime = 0;
        AppBank.clientLang = "";
    }

    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, with the clock moving on, until the condition holds (5 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the given screen to be the current one, with its background part done. */
    public static <T> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(FragmentHandler.getCurrentFrag()));
        // each screen's background job ends with views shown on the main thread; let it finish
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return screen.cast(FragmentHandler.getCurrentFrag());
    }
}
