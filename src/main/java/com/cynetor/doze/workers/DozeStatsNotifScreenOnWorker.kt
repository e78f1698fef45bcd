/*
 * Worker that, when the screen_off_session_notif preference is on, turns the stored stats of the
 * last screen-off session into a notification. Durations come from LastSessionPrefs, become shares
 * of the screen-off time, are formatted with the current locale and shown as expandable text;
 * tapping opens DozeStatsActivity.
 */
package com.cynetor.doze.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import com.cynetor.doze.R
import com.cynetor.doze.activities.DozeStatsActivity
import app.util.formatMilliseconds
import app.util.getCurrentLocale
import kotlin.math.min

class DozeStatsNotifScreenOnWorker(
  private val context: Context,
  workerParams: WorkerParameters,
  private val naptimePrefs: NaptimePrefs,
  private val lastSessionStatsPrefs: LastSessionPrefs
) : CoroutineWorker(context, workerParams) {

  override suspend fun doWork(): Result {

    if (!naptimePrefs.naptimePrefs.getBoolean("screen_off_session_notif", false)) {
      return Result.success()
    }

    val screenOffDuration = lastSessionStatsPrefs.getScreenOffSessionDuration()
    val storedLightDozeDuration = lastSessionStatsPrefs.getLightDozeDuration()
    // Light doze time is capped at the screen-off time, e.g. 75 min stored against 60 min off
    // becomes 60 min, so it never exceeds the whole session.
    val lightDozeDuration =
      if (storedLightDozeDuration >= screenOffDuration) screenOffDuration else storedLightDozeDuration
    val deepDozeDuration = lastSessionStatsPrefs.getDeepDozeDuration()
    val batteryDuration = lastSessionStatsPrefs.lastSessionPrefs
      .getInt("battery_duration", 0)

    // Zero durations short-circuit to 0, so an empty session yields 0 rather than a NaN share;
    // e.g. 15 of 60 min gives 25.0.
    var lightDozePercentage = if (lightDozeDuration == 0L || screenOffDuration == 0L) {
      0F
    } else {
      (lightDozeDuration.toFloat() / screenOffDuration.toFloat()) * 100
    }
    lightDozePercentage = min(lightDozePercentage, 100F)

    // Deep doze time itself is not capped, only its percentage, so 90 of 60 min prints the full
    // 90-minute duration beside 100.0%.
    var deepDozePercentage = if (deepDozeDuration == 0L || screenOffDuration == 0L) {
      0F
    } else {
      (deepDozeDuration.toFloat() / screenOffDuration.toFloat()) * 100
    }

    deepDozePercentage = min(deepDozePercentage, 100F)

    // Each stat line ends with a newline except the battery one. A "+" is prefixed only for gains,
    // while losses keep their own minus sign, so 5 reads "+ 5%" and -3 reads "-3%" after a space.
    val lastSessionStats = StringBuilder()
      .append(context.getString(R.string.screen_off_duration))
      .append(": ${screenOffDuration.formatMilliseconds()}\n")
      .append(context.getString(R.string.light_doze_duration))
      .append(": ${lightDozeDuration.formatMilliseconds()} (${
        String.format(
          context.getCurrentLocale(), "%.1f", lightDozePercentage
        )
      }%)\n")
      .append(context.getString(R.string.deep_doze_duration))
      .append(": ${deepDozeDuration.formatMilliseconds()} (${
        String.format(
          context.getCurrentLocale(), "%.1f", deepDozePercentage
        )
      }%)\n")
      .append(context.getString(R.string.battery_change))
      .append(": ${if (batteryDuration > 0) "+" else ""} ${batteryDuration}%")
      .toString()

    val bigTextStyle = NotificationCompat.BigTextStyle()
      .bigText(lastSessionStats)
    val builder = NotificationCompat.Builder(context, "doze_stats")
      .setColor(context.getColor(R.color.colorPrimary))
      .setSmallIcon(R.drawable.ic_show_chart_black_24dp)
      .setContentTitle(context.getString(R.string.stats_from_last_session))
      .setContentIntent(
        PendingIntent.getActivity(
          context,
          0,
          Intent(context, DozeStatsActivity::class.java),
          0
        )
      )
      .setStyle(bigTextStyle)
      .build()

    with(NotificationManagerCompat.from(context)) {
      // The fixed id makes each new summary replace the previous notification instead of stacking.
      notify(293, builder)
    }

    return Result.success()
  }

}
