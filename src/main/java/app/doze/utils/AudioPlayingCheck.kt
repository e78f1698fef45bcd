/*
 * Reports on the IO dispatcher whether any audio stream is playing; a missing AudioManager yields
 * false.
 */
package app.doze.utils

import android.media.AudioManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AudioPlayingCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        dozeUtils.context.getSystemService(AudioManager::class.java)?.isMusicActive == true
    }
}
