/* Stand-in for the Google Mobile Ads SDK class of this name: the state of each ad adapter. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
