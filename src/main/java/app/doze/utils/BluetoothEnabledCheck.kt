/*
 * Reports on the IO dispatcher whether the default Bluetooth adapter is enabled; no adapter gives
 * false.
 */
package app.doze.utils

import android.bluetooth.BluetoothAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BluetoothEnabledCheck {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return@withContext false

        adapter.isEnabled
    }
}
