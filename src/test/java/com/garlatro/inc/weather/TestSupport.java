/*
 * Helpers shared by the Robolectric tests. server is static, so one WeatherServer serves every
 * test in the JVM, and each call to startWeatherService points the weather.url property back at
 * it. failAfter redirects that property to a silent socket and restores it afterwards. waitUntil
 * and failAfter advance the paused main looper by hand, since the weather queries answer on other
 * threads.
 */
package com.garlatro.inc.weather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import weather.service.WeatherServer;

/** Shared by the tests: the stand-in weather service and waiting for a query's answer. */
final class TestSupport {

    private static HttpServer server;

    private TestSupport() {
    }

    /** Starts the stand-in service once, on a free port, and points the weather client at it. */
    static void startWeatherService() throws IOException {
        if (server == null) {
            server = WeatherServer.start(0);
        }
        System.setProperty("weather.url", "http://localhost:" + server.getAddress().getPort());
    }

    /** Runs the main thread's tasks until done holds: a query answers on another thread. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds: sleeping lets the query thread work, and
        // idle runs what that thread posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Holds back the service's answer while closeScreen runs, then lets the query fail and runs
     * the failed answer on the main thread, after the screen that asked is gone.
     */
    static void failAfter(Runnable closeScreen) throws Exception {
        try (ServerSocket held = new ServerSocket(0)) {
            // accept gives up after ten seconds if the screen never connects, and the test fails
            // with a timeout.
            held.setSoTimeout(10000);
            System.setProperty("weather.url", "http://localhost:" + held.getLocalPort());
            closeScreen.run();
            // Closing the accepted connection without a reply makes the query fail.
            held.accept().close();
        }
        startWeatherService();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waits up to about ten seconds for the failure callback to reach the main queue, then
        // runs it; an exception there fails the test.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse("no answer in time", main.isIdle());
        main.idle();
    }

    /** True once the newest spinner is gone, which the screens do when an answer comes. */
    static boolean answered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False until some dialog has been shown, and false while the newest one is still showing.
        return dialog != null && !dialog.isShowing();
    }

    static void setGpsFix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The class, or else the action, of the next screen that activity started. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null component means an action intent, such as the location settings; with no started
        // activity this throws.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
