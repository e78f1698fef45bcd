/*
 * Turns Bluetooth off and records disableBluetoothKey only if the adapter accepts; with no
 * adapter, nothing happens.
 */
package app.doze.utils

import android.bluetooth.BluetoothAdapter

suspend fun DozeUtils.disableBluetooth() {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return

    if (bluetoothAdapter.disable())
        setState(disableBluetoothKey)
}
