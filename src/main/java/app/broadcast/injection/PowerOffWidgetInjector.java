package app.broadcast.injection;

import com.cynetor.doze.broadcasts.BroadcastPowerOffWidget;

/**
 * The object returned by BroadcastReceiverComponentManager.generatedComponent(context) is cast to
 * this type, so it must implement it.
 */
public interface PowerOffWidgetInjector {
    void injectPowerOffWidget(BroadcastPowerOffWidget receiver);
}
