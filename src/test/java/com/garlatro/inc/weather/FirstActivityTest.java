/*
 * Robolectric tests for First_activity against the local WeatherServer that setUp starts. launch
 * builds the screen with an optional "location" extra and blocks until its spinner closes, because
 * the query answers on another thread. The cases cover the three ways a city is chosen (the extra,
 * a stored city, a GPS fix) and what a found city writes to DBHandler and to the "weather"
 * preferences. They also cover the buttons, GPS switched off, no network and the Dexter permission
 * flow. Robolectric resets the table and the preferences between tests.
 */
package com.garlatro.inc.weather;

import static com.garlatro.inc.weather.TestSupport.nextStarted;
import static com.garlatro.inc.weather.TestSupport.setGpsFix;
import static com.garlatro.inc.weather.TestSupport.text;
import static com.garlatro.inc.weather.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startWeatherService();
        // The permission was answered before, so Dexter is not asked.
        context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("p", true).commit();
    }

    /** Starts the main screen, with location as its "location" extra unless null, and waits for its answer. */
    private First_activity launch(String location) throws InterruptedException {
        Intent intent = new Intent(context, First_activity.class);
        if (location != null) {
            intent.putExtra("location", location);
        }
        First_activity activity = Robolectric.buildActivity(First_activity.class, intent).setup().get();
        // answered is true only after a dialog has been shown and dismissed, so a screen that
        // never shows its spinner fails here after about ten seconds.
        waitUntil(TestSupport::answered);
        return activity;
    }

    @Test
    public void showsTheWeatherOfTheLocationExtra() throws Exception {
        // The input is lower case with a trailing space, yet the screen must show " Paris".
        First_activity activity = launch("paris ");

        assertEquals(" Paris", text(activity, R.id.city));
        assertEquals(" Ile de France France", text(activity, R.id.country));
        assertEquals("6°", text(activity, R.id.main_temp));
        assertEquals("Cloudy", text(activity, R.id.temp_type));
        assertEquals("11 km/h", text(activity, R.id.wind_speed));
        assertEquals(R.drawable.cloudy, shadowOf(activity.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        assertNotNull(((ImageView) activity.findViewById(R.id.icon)).getDrawable());
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH);
        // day1 is today and day5 is today plus four days, written as day and short English month;
        // on this screen min and max are joined by a slash with three spaces on each side.
        assertEquals(LocalDate.now().format(day), text(activity, R.id.day1));
        assertEquals("2°   /   7°", text(activity, R.id.min_max1));
        assertEquals(LocalDate.now().plusDays(4).format(day), text(activity, R.id.day5));
        assertEquals("1°   /   6°", text(activity, R.id.min_max5));
        assertNotNull(((ImageView) activity.findViewById(R.id.icon5)).getDrawable());
    }

    @Test
    public void withNoCityKnownAddsTheCityFoundByGps() throws Exception {
        // With no extra and no stored city, the screen falls back on the last GPS fix, here a
        // point the service answers as Tokyo.
        setGpsFix(context, 35.6, 139.8);
        First_activity activity = launch(null);

        assertEquals(" Tokyo", text(activity, R.id.city));
        assertEquals("city added in list", ShadowToast.getTextOfLatestToast());
        Cursor cursor = new DBHandler(context).search(" Tokyo");
        assertTrue(cursor.moveToFirst());
        // A city found by GPS is stored marked "current", and its name, temperature and type are
        // cached under the "weather" keys that WidgetTest reads.
        assertEquals("current", cursor.getString(cursor.getColumnIndexOrThrow("current_city")));
        SharedPreferences weather = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        assertEquals(" Tokyo", weather.getString("city", null));
        assertEquals("9", weather.getString("temp", null));
        assertEquals("Clear", weather.getString("type", null));

        // The next start asks for the saved city by name and finds it stored already.
        launch(null);
        // A second stored row would make the count 2; the toast shows that the screen found the
        // city already saved.
        assertEquals("City already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHandler(context).all().getCount());
    }

    @Test
    public void anUnknownPlaceLeavesTheScreenAsItWas() throws Exception {
        First_activity activity = launch("Atlantis");

        assertEquals("", text(activity, R.id.city));
        assertEquals("", text(activity, R.id.main_temp));
        assertEquals(0, new DBHandler(context).all().getCount());

        // Refresh closes the screen while its query runs; the failed answer then finds it gone.
        TestSupport.failAfter(() -> {
            // This screen's query goes to a socket that never answers. Destroying the screen
            // before failAfter lets the query fail checks that the late failure, run on the main
            // looper, does not throw.
            ActivityController<First_activity> closing = Robolectric.buildActivity(First_activity.class,
                    new Intent(context, First_activity.class).putExtra("location", "Paris")).setup();
            closing.get().findViewById(R.id.refresh).performClick();
            closing.destroy();
        });
    }

    @Test
    public void refreshRestartsAddCityOpensTheListAndGpsQueriesThePosition() throws Exception {
        First_activity activity = launch("Paris");

        activity.findViewById(R.id.refresh).performClick();
        assertEquals(First_activity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        activity = launch("Paris");
        activity.findViewById(R.id.add_city).performClick();
        assertEquals(Cities_List_Activity.class.getName(), nextStarted(activity));

        activity = launch("Paris");
        // The fix is set only now, so the launch above used the extra and the button alone brings
        // Berlin.
        setGpsFix(context, 52.5, 13.4);
        activity.findViewById(R.id.location).performClick();
        assertEquals("Current City Weather", ShadowToast.getTextOfLatestToast());
        waitUntil(TestSupport::answered);
        assertEquals(" Berlin", text(activity, R.id.city));
    }

    @Test
    public void withGpsOffTheButtonAndTheDialogOpenTheLocationSettings() throws Exception {
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        First_activity activity = launch(null);

        // The spinner is also among the shown dialogs, so the GPS dialog is picked out by having a
        // view with id no.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.findViewById(R.id.no) != null).findFirst().get();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // The dialog's no button and, below, the location button both open the system location
        // settings by action, so nextStarted returns the action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(activity));

        activity.findViewById(R.id.location).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(activity));
        assertEquals("Turn on your system location (GPS)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineItSaysSo() throws Exception {
        // A null active network is the offline state; launch still waits for the spinner to close,
        // so the screen must dismiss it offline too.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch("Paris");

        assertEquals("No internet Connection !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddButtonBlinksWhileNoCityIsStored() throws Exception {
        // The add button carries an animation only while no city is stored.
        assertNotNull(launch("Paris").findViewById(R.id.add_city).getAnimation());
        // That start stored Paris.
        assertNull(launch("Paris").findViewById(R.id.add_city).getAnimation());
    }

    @Test
    public void aGrantedPermissionIsRecorded() throws Exception {
        SharedPreferences permission = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        permission.edit().putBoolean("p", false).commit();
        // p starts false, so the screen goes through Dexter; with the permission granted, the
        // screen must set p back to true, which waitUntil polls for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        launch("Paris");
        waitUntil(() -> permission.getBoolean("p", false));
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() throws Exception {
        context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("p", false).commit();
        First_activity activity = launch("Paris");

        // Dexter asks through its own screen, which the system answers.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // The denial is delivered with the request code Dexter used, and idling the main looper
        // then runs the callbacks that follow it.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // With a default of true, this passes only if p is stored as false, not merely absent.
        assertFalse(context.getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("p", true));
    }
}
