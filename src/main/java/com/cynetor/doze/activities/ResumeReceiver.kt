/*
 * Recreates MainActivity when a broadcast arrives, but only while its lifecycle is at least
 * RESUMED, so deliveries in the background are ignored.
 */
package com.cynetor.doze.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle

class ResumeReceiver(private val activity: MainActivity) : BroadcastReceiver() {
	override fun onReceive(ctx: Context?, intent: Intent?) {
		val lifecycle = activity.lifecycle
		if (lifecycle.currentState >= Lifecycle.State.RESUMED) activity.recreate()
	}
}
