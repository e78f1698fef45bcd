/*
 * Reports on the IO dispatcher whether a call looks active: audio mode in-call or
 * in-communication, or telephony call state off-hook or ringing.
 */
package app.doze.utils

import android.media.AudioManager
import android.telephony.TelephonyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhoneCallCheck(private val dozeUtils: DozeUtils) {

    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        // Either service missing gives false before any state is read.
        val audioManager = dozeUtils.context.getSystemService(AudioManager::class.java) ?: return@withContext false
        val telephonyManager = dozeUtils.context.getSystemService(TelephonyManager::class.java) ?: return@withContext false

        audioManager.mode == AudioManager.MODE_IN_COMMUNICATION || audioManager.mode == AudioManager.MODE_IN_CALL
                || telephonyManager.callState == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.callState == TelephonyManager.CALL_STATE_RINGING
    }
}
