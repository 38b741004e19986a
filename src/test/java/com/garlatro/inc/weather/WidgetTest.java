/*
 * Robolectric tests of the home-screen widget chain. createWidgets adds two widgets of
 * MyWidgetProvider and checks that the provider started UpdateWidgetService with both ids. It then
 * runs that service by hand, because Robolectric records a started service without running it. The
 * service's views are read back per widget id from ShadowAppWidgetManager.
 */
package com.garlatro.inc.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Creates two widgets and runs the service that their provider starts; each update replaces the views, as a home screen does. */
    private int[] createWidgets() {
        // Each update replaces the views, so a later partial update that left out the city would
        // show the layout's empty text.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(ids, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1);
        return ids;
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsTheCachedWeatherAndTheTime() {
        context.getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
                .putString("city", " Paris").putString("type", "Cloudy").putString("temp", "6").commit();
        int[] ids = createWidgets();

        assertEquals(" Paris", text(ids[1], R.id.city));
        assertEquals("Cloudy", text(ids[1], R.id.type));
        assertEquals("6°", text(ids[1], R.id.temp));
        assertEquals(DateFormat.getDateInstance().format(new Date()), text(ids[1], R.id.date));
        // The clock is empty right after the start and filled only once the main looper has
        // advanced a second, so the service posts it with a delay.
        assertEquals("", text(ids[1], R.id.time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(text(ids[1], R.id.time).isEmpty());
        // The tick's update must repeat the cached city, since the views are recreated on each
        // update.
        assertEquals(" Paris", text(ids[1], R.id.city));

        // Another start replaces the clocks of this one.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // internalGetSize counts the messages waiting on the main queue, which holds the pending
        // clock ticks.
        int clocks = queue.internalGetSize();
        createWidgets();
        assertEquals(clocks, queue.internalGetSize());
    }

    @Test
    public void withNoCitySavedTheLayoutTextsStay() {
        // No "weather" preferences were written, so the service finds no city.
        int[] ids = createWidgets();
        assertEquals("", text(ids[0], R.id.city));
        assertEquals("", text(ids[0], R.id.temp));
    }

    @Test
    public void updateRefreshesEveryWidgetAndATapOpensTheCitiesList() {
        int[] ids = createWidgets();
        View widget = widgets.getViewFor(ids[0]);

        widget.findViewById(R.id.update).performClick();
        // The update button broadcasts ACTION_APPWIDGET_UPDATE to MyWidgetProvider with every
        // widget id, so one tap refreshes them all through onUpdate.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(MyWidgetProvider.class.getName(), update.getComponent().getClassName());
        assertArrayEquals(ids, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // A tap anywhere on the layout opens Cities_List_Activity.
        widget.findViewById(R.id.layout).performClick();
        assertEquals(Cities_List_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
