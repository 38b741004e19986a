/*
 * Robolectric tests for Search_Page against the local WeatherServer. setUp starts the service and
 * builds the screen, and search types a place, presses the search button and waits for the spinner
 * to close. The cases cover searching by button and by keyboard, the empty-box refusal, and a
 * failure that arrives after the screen is gone. They also cover filling the box from GPS, the
 * back paths to Cities_List_Activity and saving a found city once.
 */
package com.garlatro.inc.weather;

import static com.garlatro.inc.weather.TestSupport.nextStarted;
import static com.garlatro.inc.weather.TestSupport.setGpsFix;
import static com.garlatro.inc.weather.TestSupport.text;
import static com.garlatro.inc.weather.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Search_Page activity;
    private EditText area;

    @Before
    public void setUp() throws Exception {
        TestSupport.startWeatherService();
        activity = Robolectric.buildActivity(Search_Page.class).setup().get();
        area = activity.findViewById(R.id.edittext_area);
    }

    private void search(String place) throws InterruptedException {
        area.setText(place);
        activity.findViewById(R.id.search_button).performClick();
        waitUntil(TestSupport::answered);
    }

    @Test
    public void searchesByTheTypedName() throws Exception {
        search("Tokyo");
        // The save button becomes visible once a city is found; with no search it stays gone, as
        // anEmptyFieldIsRefused checks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_btn).getVisibility());
        assertEquals(" Tokyo", text(activity, R.id.city));
        assertEquals(" Tokyo Japan", text(activity, R.id.country));
        assertEquals("9°", text(activity, R.id.main_temp));
        assertEquals(R.drawable.clear, shadowOf(activity.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        // This screen joins min and max with single spaces, unlike the main screen's three.
        assertEquals("3° / 11°", text(activity, R.id.min_max1));

        // The keyboard's search action does the same; the box keeps what was typed.
        area.setText("cairo");
        area.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(TestSupport::answered);
        assertEquals(" Cairo", text(activity, R.id.city));
        assertEquals("cairo", area.getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("location is not inputted", ShadowToast.getTextOfLatestToast());
        // Resetting between the two checks proves that the editor action raised its own toast, not
        // that the button's toast was still the latest.
        ShadowToast.reset();
        area.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("location is not inputted", ShadowToast.getTextOfLatestToast());
        // No query ran, so the save button keeps its initial GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.save_btn).getVisibility());
    }

    @Test
    public void aFailedAnswerAfterTheScreenClosedIsLetGo() throws Exception {
        // The search goes to a socket that never answers and the screen is destroyed; the test
        // passes only if the failed answer then runs on the main looper without throwing.
        TestSupport.failAfter(() -> {
            ActivityController<Search_Page> closing = Robolectric.buildActivity(Search_Page.class).setup();
            ((EditText) closing.get().findViewById(R.id.edittext_area)).setText("Paris");
            closing.get().findViewById(R.id.search_button).performClick();
            closing.destroy();
        });
    }

    @Test
    public void gpsWritesThePlaceNameIntoTheBox() throws Exception {
        setGpsFix(context, 40.4, -3.7);

        activity.findViewById(R.id.gps_button).performClick();
        waitUntil(TestSupport::answered);
        // For this fix the box is filled with the full place name, and the screen shows the
        // weather for Madrid.
        assertEquals("Madrid, Madrid, Spain", area.getText().toString());
        assertEquals(" Madrid", text(activity, R.id.city));
    }

    @Test
    public void gpsNeedsTheNetworkAndTheLocationSetting() {
        LocationManager manager = context.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the location provider off, the GPS button sends the user to the system location
        // settings instead of querying.
        activity.findViewById(R.id.gps_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(activity));

        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The provider is still off, yet offline no settings screen opens, so the network check
        // comes first.
        activity.findViewById(R.id.gps_button).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOpensTheCitiesList() {
        activity.findViewById(R.id.back).performClick();
        assertEquals(Cities_List_Activity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        // The first screen has finished, so a fresh one is built for the system back path.
        activity = Robolectric.buildActivity(Search_Page.class).setup().get();
        activity.onBackPressed();
        assertEquals(Cities_List_Activity.class.getName(), nextStarted(activity));
    }

    @Test
    public void saveStoresOnlyAFoundCityOnce() throws Exception {
        // Atlantis is not found, so save has no city name to store and the screen stays open.
        search("Atlantis");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("No city name provided", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DBHandler(context).all().getCount());
        assertFalse(activity.isFinishing());

        search("Paris");
        // A found city is stored with its leading space, and the screen moves on to the list.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("city added in list", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHandler(context).search(" Paris").getCount());
        assertEquals(Cities_List_Activity.class.getName(), nextStarted(activity));

        // Saving the same city again is refused and leaves one row.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("City already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHandler(context).all().getCount());
    }
}
