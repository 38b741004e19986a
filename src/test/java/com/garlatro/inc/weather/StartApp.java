/*
 * A one-test launcher run through Robolectric. It starts WeatherServer on the port of the
 * weather.url property, grants fine location, sets a GPS fix and opens First_activity with an
 * optional location extra. It then waits for the spinner to close and prints the views and the
 * latest toast. print walks the view tree from the background layout down.
 */
package com.garlatro.inc.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import weather.service.WeatherServer;
import zh.wang.android.yweathergetter4a.YahooWeather;

/**
 * The README's start, not a test: runs the app in Robolectric against the stand-in weather
 * service, launches the main screen and prints what it shows.
 * mvn -q test -Dtest=StartApp [-Dlocation=Tokyo] [-Dgps=48.85,2.35] [-Dweather.url=http://localhost:8765]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("weather.url", YahooWeather.DEFAULT_URL);
        // Writing the chosen URL back makes the client and the server agree on it; URI.getPort
        // gives -1 when the URL names no port.
        System.setProperty("weather.url", url);
        WeatherServer.start(URI.create(url).getPort());

        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The gps property is latitude and then longitude, split at the comma; a value without a
        // comma throws on gps[1].
        String[] gps = System.getProperty("gps", "48.85,2.35").split(",");
        TestSupport.setGpsFix(context, Double.parseDouble(gps[0]), Double.parseDouble(gps[1]));

        Intent intent = new Intent(context, First_activity.class);
        // Without -Dlocation no extra is passed, so the screen takes its no-extra path (stored
        // city or GPS fix).
        if (System.getProperty("location") != null) {
            intent.putExtra("location", System.getProperty("location"));
        }
        First_activity activity = Robolectric.buildActivity(First_activity.class, intent).setup().get();
        TestSupport.waitUntil(TestSupport::answered);

        print(activity.findViewById(R.id.background), activity.getResources());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, Resources resources) {
        // Views without an id get a null name and print nothing themselves, but their children are
        // still visited.
        String name = view.getId() == View.NO_ID ? null : resources.getResourceEntryName(view.getId());
        if (view.getId() == R.id.background) {
            int background = shadowOf(view.getBackground()).getCreatedFromResId();
            System.out.println("background: " + (background == 0 ? "none" : resources.getResourceEntryName(background)));
        } else if (view instanceof TextView && name != null) {
            System.out.println(name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && name != null) {
            System.out.println(name + ": " + (((ImageView) view).getDrawable() == null ? "no image" : "image shown"));
        }
        // Children are visited depth-first in child order, so the output follows the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
