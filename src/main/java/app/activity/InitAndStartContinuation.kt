/*
 * Picks the splash screen's next step from four checks, which run one after another off the main
 * thread. A missing Naptime whitelist only posts a notification. If OEM Doze is off, startup stops
 * behind a dialog that closes the app. With root, missing grants are sent as shell commands and
 * the main screen opens. Without root, missing permissions keep rootDialog up while the view
 * model's flow is observed, and RootGrantedObserver restarts initAndStart once the flow reports
 * true.
 */
package app.activity

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Typeface
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.asLiveData
import app.doze.DumpPermissionCheck
import app.doze.NaptimeWhiteListCheck
import app.doze.OemDozeEnabledCheck
import app.doze.WriteSecureSettingsCheck
import app.doze.billing.TypefaceSpan
import com.cynetor.doze.R
import com.cynetor.doze.activities.SplashActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Checks the permissions and the Doze state, then opens the main screen or explains what is missing.
suspend fun SplashActivity.initAndStartContinuation(rootMode: Boolean) {
    // Each withContext suspends until its check finishes, so the checks never overlap.
    val hasDumpPermission = withContext(Dispatchers.IO) {
        DumpPermissionCheck(contextHolder).hasDumpPermission()
    }
    val hasSecureSettingsPermission = withContext(Dispatchers.IO) {
        WriteSecureSettingsCheck(contextHolder).hasWriteSecureSettings()
    }
    val hasBeenWhitelistedInNaptime = withContext(Dispatchers.Default) {
        NaptimeWhiteListCheck(contextHolder).isNaptimeWhiteListed()
    }
    val hasOemDozeEnabled = withContext(Dispatchers.IO) {
        OemDozeEnabledCheck().isDozeEnabledByOem()
    }

    if (!hasBeenWhitelistedInNaptime) {
        val batterySettingsIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        // The PendingIntent is immutable with request code 0; tapping the notification opens the
        // battery optimization settings, and auto-cancel then removes it.
        val batterySettingsPendingIntent = PendingIntent.getActivity(this, 0, batterySettingsIntent, PendingIntent.FLAG_IMMUTABLE)
        val notification =
            NotificationCompat.Builder(this, "naptime_whitelist_channel").apply {
                setContentTitle(getString(R.string.naptime_whitelist_title))
                setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.naptime_whitelist_notif)))
                setSmallIcon(R.drawable.ic_baseline_settings_24)
                setAutoCancel(true)
                setContentIntent(batterySettingsPendingIntent)
            }.build()
        // A fixed id makes later launches replace this notification rather than add another.
        NotificationManagerCompat.from(this).notify(893475, notification)
    }
    if (!hasOemDozeEnabled) {
        MaterialAlertDialogBuilder(this).apply {
            // With no cancel and a single button, the only way out is closing the app, and nothing
            // below runs.
            setCancelable(false)
            setTitle(R.string.doze_is_disabled_title)
            setMessage(R.string.doze_is_disabled_summary)
            setPositiveButton(R.string.close_the_app) { _, _ ->
                finish() //close the app
            }
        }.show()
    } else {
        if (rootMode) { //Just execute the commands if we are in root mode...
            // One command goes on each line, and the whitelist line comes last, so it needs no
            // newline; nothing is sent when all three are already present.
            val grantCommands = StringBuilder()
            if (!hasDumpPermission) {
                grantCommands.append("pm grant com.cynetor.doze android.permission.DUMP")
                grantCommands.append("\n")
            }
            if (!hasSecureSettingsPermission) {
                grantCommands.append("pm grant com.cynetor.doze android.permission.WRITE_SECURE_SETTINGS")
                grantCommands.append("\n")
            }
            if (!hasBeenWhitelistedInNaptime) {
                grantCommands.append("dumpsys deviceidle whitelist +com.cynetor.doze")
            }
            if (grantCommands.isNotEmpty()) {
                root.su(grantCommands.toString())
            }
        }
        // Root mode always takes the else branch, so it goes straight on after su; a missing
        // whitelist alone never blocks startup.
        if (!rootMode && (!hasDumpPermission || !hasSecureSettingsPermission)) { //show the adb shell text.
            @Suppress("SpellCheckingInspection")
            val text = getString(R.string.no_root_summary)
            val monospaceText = "adb -d shell pm grant com.cynetor.doze android.permission.DUMP"
            val monospaceText2 =
                "adb -d shell pm grant com.cynetor.doze android.permission.WRITE_SECURE_SETTINGS"
            // The spans are placed by searching the resource text, so no_root_summary must contain
            // both commands exactly as written; each end index is one past the last character.
            val startIndex = text.indexOf(monospaceText)
            val startIndex2 = text.indexOf(monospaceText2)
            val endIndex = startIndex + monospaceText.length
            val endIndex2 = startIndex2 + monospaceText2.length
            val richText = SpannableString(text)
            richText.setSpan(TypefaceSpan(Typeface.MONOSPACE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Both commands end up monospace at 75% size, and the exclusive edges keep text
            // inserted next to them unstyled.
            richText.setSpan(RelativeSizeSpan(0.75f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            richText.setSpan(
                TypefaceSpan(Typeface.MONOSPACE),
                startIndex2,
                endIndex2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            richText.setSpan(RelativeSizeSpan(0.75f), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            rootDialog.setMessage(richText)
            rootDialog.show()
            // With the 5000 ms timeout the flow stays collected for five seconds after observation
            // stops, so a short pause does not restart it.
            splashViewModel.permissionsGrantedFlow()
                .asLiveData(Dispatchers.IO, 5000L)
                .observe(this@initAndStartContinuation, RootGrantedObserver(this@initAndStartContinuation))
        } else {
            // A half-second pause comes before the main screen, and finish drops the splash so
            // back does not return to it.
            delay(500)
            startActivity(mainIntent)
            finish()
        }
    }
}

// The block SplashActivity hands to lifecycleScope.launch.
class InitAndStartContinuation(private val activity: SplashActivity, private val rootMode: Boolean) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; rootMode is the value given at construction.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.initAndStartContinuation(rootMode)
}
