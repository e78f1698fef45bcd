/*
 * Emits once whether any activity on the device resolves the battery-optimization settings intent.
 * A null resolveActivity result becomes false, which tells callers that screen is unavailable.
 */
package app.viewmodel.jobs

import android.content.Intent
import android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
import androidx.lifecycle.LiveDataScope
import com.cynetor.doze.viewmodels.DozeSettingsViewModel

class BatteryOptimizationCheckJob(private val viewModel: DozeSettingsViewModel) :
    suspend (LiveDataScope<Boolean>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Boolean>) {
        val isSupported =
            Intent(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).resolveActivity(
                viewModel.application.packageManager
            ) != null
        scope.emit(isSupported)
    }
}
