/*
 * Handles the power-off widget broadcast. After the base receiver runs, a main-thread coroutine
 * either sends a power key event through a root shell or, without root, shows a toast.
 */
package com.cynetor.doze.broadcasts

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import app.broadcast.injection.PowerOffWidgetReceiver
import app.doze.RootStatus
import com.cynetor.doze.R
import app.util.showToast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BroadcastPowerOffWidget : PowerOffWidgetReceiver() {

    lateinit var rootStatus: RootStatus

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        MainScope().launch {
            if (rootStatus.isGranted()) {
                // The key code is inserted as its integer value into the input keyevent command.
                rootStatus.su(
                        commands = "input keyevent ${KeyEvent.KEYCODE_POWER}"
                )
            } else {
                showToast(context, R.string.widget_only_root)
            }
        }
    }
}
