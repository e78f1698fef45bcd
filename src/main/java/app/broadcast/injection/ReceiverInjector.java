package app.broadcast.injection;

/**
 * The object returned by BroadcastReceiverComponentManager.generatedComponent(context) is cast to
 * this type, so it must implement it.
 */
public interface ReceiverInjector {
    void injectReceiver(ScreenStateReceiver receiver);
}
