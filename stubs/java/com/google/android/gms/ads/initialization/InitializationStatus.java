// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): the state of each
// adapter after initialization, by adapter class name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
