package com.cynetor.doze.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.prefs.NaptimePrefs
import com.cynetor.doze.R
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.broadcasts.VideoAdWarnAgainNextDay
import java.util.concurrent.TimeUnit

/**
 * Periodic reminder for free users that a watched video ad gives a day of premium. The
 * notification (id 9) opens the donations screen; its action snoozes it until the next day.
 */
class VideoAdWarning(
  private val context: Context,
  workerParams: WorkerParameters,
  private val naptimePrefs: NaptimePrefs
) : CoroutineWorker(context, workerParams) {

  override suspend fun doWork(): Result {
    // A video ad watched, or the warning put off ("remind me tomorrow"), within the last day
    val lastWatch = naptimePrefs.naptimePrefs.getLong("last_video_ad_watch_utc", 0L)
    if (naptimePrefs.isPremium() || System.currentTimeMillis() <= lastWatch + TimeUnit.DAYS.toMillis(1)) {
      return Result.success()
    }

    val remindTomorrow = PendingIntent.getBroadcast(
      context, 0, Intent(context, VideoAdWarnAgainNextDay::class.java), 0
    )
    val notification = NotificationCompat.Builder(context, "video_ad_channel")
      .setSmallIcon(R.drawable.ic_notif_icon)
      .setContentTitle(context.getString(R.string.video_ad_warning_title))
      .setContentText(context.getString(R.string.video_ad_warning_text))
      .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, Donations::class.java), 0))
      .setAutoCancel(true)
      .addAction(0, context.getString(R.string.remind_me_tomorrow), remindTomorrow)
      .build()
    NotificationManagerCompat.from(context).notify(9, notification)

    return Result.success()
  }
}
