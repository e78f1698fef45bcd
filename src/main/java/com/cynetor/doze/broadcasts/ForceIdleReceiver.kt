package com.cynetor.doze.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.multiprocess.RemoteWorkManager
import app.util.m

class ForceIdleReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        // A null or empty action is ignored; only this exact action string reaches m.V.
        if (action.isNullOrEmpty()) return

        if (action == "com.example.doze.ACTIVATE_DOZE") {
            m.V(RemoteWorkManager.getInstance(context))
        }
    }
}
