/*
 * Forwards every widget update to UpdateWidgetService, passing the whole appWidgetIds array under
 * EXTRA_APPWIDGET_IDS so that one service start fills all the widgets; the provider itself sets no
 * views.
 */
package com.garlatro.inc.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget: on every update it hands all the widget ids to UpdateWidgetService, which
 * fills them from the cached weather.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }
}
