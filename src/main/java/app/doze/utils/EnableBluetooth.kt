/*
 * Turns Bluetooth on and records enableBluetoothKey only if the adapter accepts; with no adapter
 * it returns quietly. The class wraps this as a suspend block that ignores its scope.
 */
package app.doze.utils

import android.bluetooth.BluetoothAdapter
import kotlinx.coroutines.CoroutineScope

suspend fun DozeUtils.enableBluetooth() {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return

    if (bluetoothAdapter.enable())
        setState(enableBluetoothKey)
}

// The block the workers hand to withContext.
class EnableBluetooth(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.enableBluetooth()
}
