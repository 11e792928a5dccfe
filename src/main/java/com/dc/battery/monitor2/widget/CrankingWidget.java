/*
 * Redraws every cranking widget through WidgetUpdater with CHANGE_ALL each time the launcher
 * requests an update. The passed manager and ids are ignored.
 */
package com.dc.battery.monitor2.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import widget.ActionType;
import widget.WidgetUpdater;

/**
 * Home-screen widget with the last battery's two newest cranking tests; redrawn in full whenever
 * the launcher asks.
 */
public class CrankingWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.updateCrankingWidget(ActionType.CHANGE_ALL);
    }
}
