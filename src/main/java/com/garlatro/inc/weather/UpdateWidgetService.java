package com.garlatro.inc.weather;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import zh.wang.android.yweathergetter4a.YahooWeather;

/**
 * Widgets Update Service, shows the cached weather data on the widget view
 *
 */

public class UpdateWidgetService extends Service {
    private static final String LOG = "";
    RemoteViews remoteViews;
    private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat("HH:mm");
    private YahooWeather mYahooWeather = YahooWeather.getInstance(3000, true);
    BroadcastReceiver _broadcastReceiver;
    // One clock handler for every start, so a new start can remove the clocks of the last one.
    private static final Handler clockHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * intilizing the widget data
     * @param intent
     * @param startId
     */
    @Override
    public void onStart(Intent intent, int startId) {

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this.getApplicationContext());

        // The intent must carry EXTRA_APPWIDGET_IDS, because the loop below has no null check.
        int[] allWidgetIds = intent
                .getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        // The clocks of the previous start are replaced by the ones posted below.
        clockHandler.removeCallbacksAndMessages(null);

        for (int widgetId : allWidgetIds) {
            remoteViews = new RemoteViews(this.getApplicationContext()
                    .getPackageName(), R.layout.widget_layout);

            // Set DATE

            String currentDateString = DateFormat.getDateInstance().format(
                    new Date());

            remoteViews.setTextViewText(R.id.date, "" + currentDateString);

            remoteViews.setTextViewText(R.id.update, "");

            // The clock first runs after 10 ms and then reposts itself every 1000 ms, so the time
            // text is rebuilt and handed to the widget once a second, until the next start.

            //Setting Runnable to get time after every second
            clockHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String currentDateTimeString = DateFormat
                            .getTimeInstance().format(new Date());
                    clockHandler.postDelayed(this, 1000);
                    remoteViews.setTextViewText(R.id.time, "" + currentDateTimeString);
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);

                }
            }, 10);

            // Shared Preferences for getting cached data
            SharedPreferences settings = getSharedPreferences("weather", MODE_PRIVATE);

            // Cached values are shown only after a city has been stored; until then the widget
            // keeps the layout's default texts.
            if (settings.getString("city", null) != null) {

                String city = settings.getString("city", "No name defined");
                String type = settings.getString("type", "No name defined");
                String temp = settings.getString("temp", "No name defined");

                remoteViews.setTextViewText(R.id.city, "" + city);
                remoteViews.setTextViewText(R.id.type, "" + type);
                remoteViews.setTextViewText(R.id.temp, "" + temp + getString(R.string.degree_sign));
            }



            //Setting intent to refresh widget Data
            Intent active = new Intent(getApplicationContext(), MyWidgetProvider.class);
            active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);


            // The broadcast carries every widget id, so tapping update on one widget refreshes
            // them all. With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused
            // and its extras are replaced.
            active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, active, PendingIntent.FLAG_UPDATE_CURRENT);

            // Register an onClickListener
            remoteViews.setOnClickPendingIntent(R.id.update, actionPendingIntent);

            //open the cities list on click of the widget layout
            Intent launchActivity = new Intent(getApplicationContext(), Cities_List_Activity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchActivity, 0);


            remoteViews.setOnClickPendingIntent(R.id.layout,pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }

        // The service stops after a single pass over the widgets.
        stopSelf();
        super.onStart(intent, startId);
    }


}
