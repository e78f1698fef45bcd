/*
 * Injects a broadcast receiver's fields on its first onReceive. It casts the Hilt component
 * obtained from the context to PowerOffWidgetInjector and hands it this receiver as a
 * BroadcastPowerOffWidget.
 */
package app.broadcast.injection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetor.doze.broadcasts.BroadcastPowerOffWidget;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class PowerOffWidgetReceiver extends BroadcastReceiver {
    public volatile boolean injected = false;
    public final Object injectLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Inject dependencies only once, on the first broadcast delivered.
        if (!injected) {
            // Re-checking the volatile flag inside the lock makes concurrent first deliveries
            // inject once.
            synchronized (injectLock) {
                if (!injected) {
                    PowerOffWidgetInjector injector = (PowerOffWidgetInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                    // This throws ClassCastException unless the runtime object is a
                    // BroadcastPowerOffWidget.
                    injector.injectPowerOffWidget((BroadcastPowerOffWidget) this);
                    injected = true;
                }
            }
        }
    }
}
