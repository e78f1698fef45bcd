/*
 * Injects a broadcast receiver's fields on its first onReceive. It takes the Hilt component for
 * the delivering context, casts it to ReceiverInjector, and passes it this receiver cast to
 * ScreenStateReceiver.
 */
package app.broadcast.injection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class DozeReceiverBase extends BroadcastReceiver {
    public volatile boolean injected = false;
    public final Object injectLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Inject dependencies only once, on the first broadcast delivered.
        if (!injected) {
            // The volatile flag and the lock together make concurrent first deliveries inject
            // once. Later calls skip the lock entirely.
            synchronized (injectLock) {
                if (!injected) {
                    ReceiverInjector injector = (ReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                    // This throws ClassCastException unless the runtime object is a
                    // ScreenStateReceiver.
                    injector.injectReceiver((ScreenStateReceiver) this);
                    injected = true;
                }
            }
        }
    }
}
