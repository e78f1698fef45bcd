package com.cynetor.doze.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.multiprocess.RemoteWorkManager
import app.util.scheduleScreenOffWorker

class ForceIdleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        // A null or empty action is ignored; only this exact action string schedules the screen-off (force doze) work.
        if (action.isNullOrEmpty()) return

        if (action == "com.example.doze.ACTIVATE_DOZE") {
            RemoteWorkManager.getInstance(context).scheduleScreenOffWorker()
        }
    }
}
