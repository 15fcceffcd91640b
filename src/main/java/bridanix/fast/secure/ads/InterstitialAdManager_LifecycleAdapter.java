/*
 * Forwards process lifecycle events to InterstitialAdManager: ON_RESUME calls onResume and ON_STOP
 * calls onStop. Every other event, including the ON_ANY pass, does nothing.
 */
package bridanix.fast.secure.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to support pre-generated "Lifecycling"
 * based on {@link androidx.lifecycle.LifecycleObserver}
 */
public class InterstitialAdManager_LifecycleAdapter implements GeneratedAdapter {
    final InterstitialAdManager mReceiver;

    InterstitialAdManager_LifecycleAdapter(InterstitialAdManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager has no ON_ANY handler, so that pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
               // When a logger is given, it approves each call first and may refuse one that was
               // already made.
               if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
               if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
