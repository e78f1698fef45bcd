/*
 * Builds the summary shown for the timeout preference on the Experiments screen. The summary is
 * either a fixed notice or the apply-timeout value in seconds, depending on a flag.
 */
package app.doze.preferences

import androidx.preference.Preference
import com.cynetor.doze.R
import com.cynetor.doze.fragments.Experiments

internal class PreferenceSummaryProvider<T : Preference>(private val experiments: Experiments, private val disableMotionDetection: Boolean) : Preference.SummaryProvider<T> {
    override fun provideSummary(preference: T): CharSequence {
        val summary: String

        // The flag is fixed when this provider is built. A provider built with it set always
        // returns the notice, whatever the timeout text is.
        if (disableMotionDetection) {
            summary = experiments.getString(R.string.only_available_with_disable_motion_detection_off)
        } else {
            val timeoutText = experiments.dozeApplyTimeoutPref.text
            // Example: text "30" gives "30 seconds". Unset, empty or non-numeric text shows the
            // preference's default, 5.
            summary = (timeoutText?.toIntOrNull() ?: 5).toString() + " seconds"

        }
        return summary
    }

}
