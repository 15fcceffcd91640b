/*
 * Routes lifecycle events to an AdaptiveAdManager: ON_RESUME calls its onResume and ON_STOP calls
 * its onStop. Calls flagged onAny, and all other events, do nothing.
 */
package bridanix.fast.secure.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdaptiveAdManager_LifecycleAdapter implements GeneratedAdapter {
  final AdaptiveAdManager mReceiver;

  AdaptiveAdManager_LifecycleAdapter(AdaptiveAdManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // When a logger is given, the call runs only if the logger approves it; with no logger it
      // runs directly.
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
