package app.broadcast.injection;

import com.cynetor.doze.broadcasts.VideoAdWarnAgainNextDay;

/**
 * The object returned by BroadcastReceiverComponentManager.generatedComponent(context) is cast to
 * this type, so it must implement it.
 */
public interface VideoAdWarnInjector {
    void injectVideoAdWarn(VideoAdWarnAgainNextDay receiver);
}
