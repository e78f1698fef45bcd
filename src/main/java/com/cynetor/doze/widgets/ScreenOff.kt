/*
 * Home-screen widget that, whenever its instances are updated, inflates the screen_off layout and
 * wires its power_off button to send a broadcast to BroadcastPowerOffWidget.
 */
package com.cynetor.doze.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.cynetor.doze.R
import com.cynetor.doze.broadcasts.BroadcastPowerOffWidget

class ScreenOff : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val intent = Intent(context, BroadcastPowerOffWidget::class.java)
            val views = RemoteViews(context.packageName, R.layout.screen_off)
            // Every widget instance gets the same broadcast intent with no per-widget data, so a
            // tap on any copy reaches the same receiver in the same way.
            views.setOnClickPendingIntent(R.id.power_off, PendingIntent.getBroadcast(context, 0, intent, 0))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onEnabled(context: Context) {}
    override fun onDisabled(context: Context) {}
}
