/*
 * Builds the device_idle_constants string from every setting in every category. The changed key
 * gets its new value, and every other setting gets its stored preference.
 */
package app.viewmodel.jobs

import com.cynetor.doze.viewmodels.DozeTunablesViewModel

class ApplyNaptimeSettingsJob(
    private val viewModel: DozeTunablesViewModel,
    private val settingKey: String,
    private val settingValue: Any
) : suspend () -> String {
    override suspend operator fun invoke(): String {
        val settingsValues = viewModel.run {
            // With root the result is a full shell command. Without root it is only the bare
            // key=value list.
            val prefix = if (rootStatus.isGranted())
                "settings put global device_idle_constants "
            else ""
            StringBuilder(prefix).apply {
                dozeUtils.settingsByCategory.values.forEach { categorySettings ->
                    categorySettings.forEach { setting ->
                        val value: Any = when {
                            setting.constant == settingKey -> settingValue.toString()
                            // A defaultValue of -1 marks a boolean setting, which is read with
                            // false as the fallback. Any other setting is read as a string, and a
                            // missing one is written as empty.
                            setting.defaultValue == -1 -> {
                                naptimePrefs.naptimePrefs.getBoolean(setting.constant, false)
                            }
                            else -> {
                                naptimePrefs.naptimePrefs.getString(setting.constant, "") ?: ""
                            }
                        }
                        append(setting.constant)
                        append('=')
                        append(value)
                        append(',')
                    }
                }
            }.removeSuffix(",")
        }
        return settingsValues.toString()
    }
}
