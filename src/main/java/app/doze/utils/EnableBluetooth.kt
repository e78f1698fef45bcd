package app.doze.utils

import android.bluetooth.BluetoothAdapter

suspend fun DozeUtils.enableBluetooth() {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return

    // enable() returns false when refused; state is saved only when accepted.
    if (bluetoothAdapter.enable())
        setState(enableBluetoothKey)
}
