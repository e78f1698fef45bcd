package app.viewmodel.jobs

import com.cynetor.doze.viewmodels.DozeTunablesViewModel

class ResetNaptimeSettingsJob(private val viewModel: DozeTunablesViewModel) : suspend () -> String {
    override suspend operator fun invoke() = viewModel.run {
        val prefix = if (rootStatus.isGranted())
            "settings put global device_idle_constants "
        else ""
        // Same format as ApplyNaptimeSettingsJob, but each value is the setting's defaultValue
        // written as is, except the -1 that marks the boolean wait_for_unlock: that is written as true.
        StringBuilder(prefix).apply {
            dozeUtils.settingsByCategory.values.forEach { categorySettings ->
                categorySettings.forEach { setting ->
                    val value = if (setting.defaultValue == -1) true else setting.defaultValue
                    append(setting.constant)
                    append('=')
                    append(value)
                    append(',')
                }
            }
        }.removeSuffix(",").toString()
    }
}
