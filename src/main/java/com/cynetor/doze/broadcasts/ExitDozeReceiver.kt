package com.cynetor.doze.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.multiprocess.RemoteWorkManager
import app.util.scheduleScreenOnWorker

class ExitDozeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A null or empty action is ignored; only this exact action string schedules the screen-on work.
        if (action.isNullOrEmpty()) return
        if (action == "com.example.doze.DEACTIVATE_DOZE") {
            RemoteWorkManager.getInstance(context).scheduleScreenOnWorker()
        }
    }
}
