package app.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.multiprocess.RemoteWorkManager
import app.doze.worker.AggressiveDozeWindowCheck
import app.support.binding.ViewBindingInflater
import com.cynetor.doze.workers.DeviceIdleController
import com.cynetor.doze.workers.DozeTunablesUpdates
import com.cynetor.doze.workers.ScreenOffWorker
import com.cynetor.doze.workers.ScreenOnWorker
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "com.example.doze.LOG"

fun Context.getCurrentLocale(): Locale = resources.configuration.locales[0]

/**
 * Each part is taken after the larger units are removed, so 90061000 ms gives "1 day 1 h 1 m 1
 * s " with a trailing space. Zero, sub-second and negative inputs all yield "0s", since no
 * part is above zero.
 */
fun Long.formatMilliseconds(): String {
    val unit = TimeUnit.MILLISECONDS
    val seconds = unit.toSeconds(this) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(this))
    val minutes = unit.toMinutes(this) - TimeUnit.HOURS.toMinutes(unit.toHours(this))
    val hours = unit.toHours(this) - TimeUnit.DAYS.toHours(unit.toDays(this))
    val days = unit.toDays(this)
    return buildString {
        // "day" is singular only for exactly one day.
        if (days > 0L) append("$days " + if (days <= 1L) "day " else "days ")
        if (hours > 0L) append("$hours h ")
        if (minutes > 0L) append("$minutes m ")
        if (seconds > 0L) append("$seconds s ")
        if (isEmpty()) append("0s")
    }
}

fun showToast(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
}

// The inflater hands back what bindingInflater builds, a T, so the cast holds.
@Suppress("UNCHECKED_CAST")
fun <T : ViewBinding> AppCompatActivity.viewBinding(bindingInflater: (LayoutInflater) -> T): Lazy<T> =
    lazy(ViewBindingInflater(this, bindingInflater)) as Lazy<T>

val Any.isPie: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

val Any.isQ: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

fun RemoteWorkManager.scheduleDozeTunablesUpdatesWorker() {
    // With descendants true, the request fires on changes to device_idle_constants or anything
    // under its URI.
    val constraints = Constraints.Builder()
        .addContentUriTrigger(Settings.Global.getUriFor("device_idle_constants"), true)
        .build()
    val request = OneTimeWorkRequest.Builder(DozeTunablesUpdates::class.java)
        .setInitialDelay(10L, TimeUnit.SECONDS)
        .addTag("DozeTunablesUpdates")
        .setConstraints(constraints)
        .build()
    // The worker calls this again to watch for the next change while it is still running, and
    // KEEP would leave that running request in place: REPLACE puts a new one in its stead.
    enqueueUniqueWork("DozeTunablesUpdates", ExistingWorkPolicy.REPLACE, request)
}

fun RemoteWorkManager.scheduleScreenOnWorker() {
    val request = OneTimeWorkRequest.Builder(ScreenOnWorker::class.java)
        .addTag("ScreenStateWorker")
        .build()
    // The screen-on and screen-off workers share the unique name "ScreenStateWorker" with
    // REPLACE, so each new request supersedes whichever one was pending.
    enqueueUniqueWork("ScreenStateWorker", ExistingWorkPolicy.REPLACE, request)
}

fun RemoteWorkManager.scheduleScreenOffWorker(delaySeconds: Long = 0L) {
    val request = OneTimeWorkRequest.Builder(ScreenOffWorker::class.java)
        .addTag("ScreenStateWorker")
        .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
        .build()
    enqueueUniqueWork("ScreenStateWorker", ExistingWorkPolicy.REPLACE, request)
}

fun RemoteWorkManager.schedulePeriodicIdleControllerWorker() {
    val request = PeriodicWorkRequest.Builder(DeviceIdleController::class.java, 1L, TimeUnit.HOURS)
        .addTag("DeviceIdleController")
        .build()
    // KEEP keeps an existing hourly schedule instead of restarting its period.
    enqueueUniquePeriodicWork("DeviceIdleController", ExistingPeriodicWorkPolicy.KEEP, request)
}

fun scheduleJobs(workManager: RemoteWorkManager) {
    workManager.scheduleDozeTunablesUpdatesWorker()
    workManager.schedulePeriodicIdleControllerWorker()
}

suspend fun isInAggressiveDozeWindow(enabled: Boolean, start: Long, end: Long, fallback: Boolean): Boolean =
    withContext(Dispatchers.IO) { AggressiveDozeWindowCheck(enabled, start, end, fallback)() }

fun Any.log(message: String) {
    Log.d(TAG, message)
}

fun Any.logWarning(message: String) {
    Log.w(TAG, message)
}
