package com.bravovik.mobilemouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.AppBank;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Starts with a computer on this machine saved, as after a login, and waits for the listen screen. */
    public static ActivityController<MainActivity> startOnListenScreen(int runTime) {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", 0).edit()
                .putString("ip", "127.0.0.1").putInt("run_time", runTime).commit();
        ActivityController<MainActivity> controller = start();
        waitForScreen(ListenFragment.class);
        return controller;
    }

    /** Runs the main looper, with the clock moving on, until the condition holds (gives up after 500 rounds, at least 5 s of real time). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's other threads run for a moment (real time, not the looper's clock). */
    public static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the given screen to be the current one, with its background part done. */
    public static <T> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(FragmentHandler.getCurrentFrag()));
        // each screen's background job ends with views shown on the main thread; let it finish
        for (int i = 0; i < 10; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return screen.cast(FragmentHandler.getCurrentFrag());
    }

    /** Clicks the view with this id on the current screen. */
    public static void click(int id) {
        FragmentHandler.getCurrentFrag().getView().findViewById(id).performClick();
    }

    /** Taps the link (clickable span) with this index in the text view. */
    public static void clickLink(TextView textView, int index) {
        Spanned text = (Spanned) textView.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(textView);
    }

    /** What the phone's web server answered: status, content type and body. */
    public static final class Page {
        public int status;
        public String type;
        public String body;
    }

    /** Asks the phone's web server on this machine for a path, as the computer's browser does. */
    public static Page get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        Page page = new Page();
        page.status = connection.getResponseCode();
        page.type = connection.getContentType();
        try (InputStream in = page.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null)
                in.transferTo(body);
            page.body = body.toString(StandardCharsets.UTF_8);
        }
        return page;
    }
}
