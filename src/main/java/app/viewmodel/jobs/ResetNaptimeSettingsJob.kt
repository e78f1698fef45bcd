package app.viewmodel.jobs

import com.cynetor.doze.viewmodels.DozeTunablesViewModel

class ResetNaptimeSettingsJob(private val viewModel: DozeTunablesViewModel) : suspend () -> String {
    override suspend operator fun invoke() = viewModel.run {
        val prefix = if (rootStatus.isGranted())
            "settings put global device_idle_constants "
        else ""
        // Same format as ApplyNaptimeSettingsJob, but each value is the setting's defaultValue
        // written as is, including -1.
        StringBuilder(prefix).apply {
            dozeUtils.settingsByCategory.values.forEach { settingsByCategory ->
                settingsByCategory.forEach { setting ->
                    val value = setting.defaultValue
                    append(setting.constant)
                    append('=')
                    append(value)
                    append(',')
                }
            }
        }.removeSuffix(",").toString()
    }
}
