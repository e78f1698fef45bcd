/*
 * Checks the screen-off widget's button. With root it runs exactly one shell command; without root
 * it runs none and shows a toast. Both tests share tapPowerOff, which binds, updates and taps the
 * widget, then drains the looper.
 */
package com.cynetor.doze

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.cynetor.doze.widgets.ScreenOff
import com.topjohnwu.superuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The power-off widget as the launcher runs it: bound to the widget provider of the manifest, updated by the
 * APPWIDGET_UPDATE broadcast, and its button tapped, which sends the widget's PendingIntent.
 */
class PowerOffWidgetTest : AppTest() {
    private fun tapPowerOff() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Widget id 1 is bound to the ScreenOff provider so the update broadcast below names an id
        // whose views the shadow can return.
        widgets.bindAppWidgetId(1, ComponentName(app, ScreenOff::class.java))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, ScreenOff::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))
        // Runs the provider's update handling so the widget views exist before getViewFor reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        val widget = widgets.getViewFor(1) as ViewGroup
        // the button shows its word
        assertEquals(app.getString(R.string.screen_off), (widget.getChildAt(1) as TextView).text)
        widget.findViewById<android.view.View>(R.id.power_off).performClick()
        // The click's work goes through a PendingIntent and may hop threads. The looper is drained
        // 50 times with 20 ms sleeps, about a second, before the checks read the shell log or the
        // toast.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun withRootTheButtonPressesThePowerKey() {
        Shell.rootForTest = true
        tapPowerOff()
        assertEquals(listOf("input keyevent 26"), Shell.commandsForTest)
    }

    @Test
    fun withoutRootTheButtonSaysTheWidgetNeedsRoot() {
        tapPowerOff()
        assertEquals(emptyList<String>(), Shell.commandsForTest)
        assertEquals("The screen-off widget needs root", ShadowToast.getTextOfLatestToast())
    }
}
