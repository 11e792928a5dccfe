/*
 * Redraws the voltage widgets through WidgetUpdater with CHANGE_ALL and a null second argument on
 * every launcher update. The passed manager and ids are unused.
 */
package com.dc.battery.monitor2.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import widget.ActionType;
import widget.WidgetUpdater;

/**
 * Home-screen widget with the last battery's voltage, charge and state; redrawn in full whenever
 * the launcher asks (a widget added, the update period).
 */
public class VoltageWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.updateVoltageWidget(ActionType.CHANGE_ALL, null);
    }
}
