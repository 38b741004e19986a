/*
 * Robolectric tests for Cities_List_Activity over a real DBHandler. setUp stores Paris and then
 * Tokyo before building the screen, because the screen reads the table in onCreate and lists the
 * rows in the order db.all() returns them. Each test starts from Robolectric's fresh application,
 * so these two rows are the whole table.
 */
package com.garlatro.inc.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CitiesListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DBHandler db = new DBHandler(context);
    private Cities_List_Activity activity;
    private ListView list;

    @Before
    public void setUp() {
        // The names carry a leading space, the form the screens display.
        db.addCitiesDetials(" Paris", "current");
        db.addCitiesDetials(" Tokyo", "");
        activity = Robolectric.buildActivity(Cities_List_Activity.class).setup().get();
        list = activity.findViewById(R.id.cities_list);
    }

    @Test
    public void tappingACityShowsItsWeather() {
        assertEquals(2, list.getCount());
        assertEquals(" Paris", list.getItemAtPosition(0));
        assertEquals(" Tokyo", list.getItemAtPosition(1));

        // Position 1 is Tokyo, so the started intent must carry " Tokyo"; performItemClick fires
        // the listener that onCreate set.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(First_activity.class.getName(), started.getComponent().getClassName());
        assertEquals(" Tokyo", started.getStringExtra("location"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theButtonOpensTheSearch() {
        activity.findViewById(R.id.search_city).performClick();
        assertEquals(Search_Page.class.getName(), TestSupport.nextStarted(activity));
    }

    @Test
    public void aLongPressDeletesTheCity() {
        // Position 0 is Paris, so its id must be deleted from the table and the list rebuilt with
        // Tokyo alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals(" Tokyo", list.getItemAtPosition(0));
        assertEquals(0, db.search(" Paris").getCount());
    }

    @Test
    public void updateAndDeleteAnswerWhetherTheIdExisted() {
        Cursor paris = db.search(" Paris");
        paris.moveToFirst();
        int id = paris.getInt(paris.getColumnIndexOrThrow("id"));

        assertTrue(db.CitiesUpdate(id, " Lyon", "", null, null));
        assertEquals(1, db.search(" Lyon").getCount());
        // Only two rows exist, so id 999 matches none and the update reports false.
        assertFalse(db.CitiesUpdate(999, " Nice", "", null, null));
        assertTrue(db.CityDelete(id));
        // The row is already gone, so a second delete of the same id reports false and Tokyo alone
        // remains.
        assertFalse(db.CityDelete(id));
        assertEquals(1, db.all().getCount());
    }
}
