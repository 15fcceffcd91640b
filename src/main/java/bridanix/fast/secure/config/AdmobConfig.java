/*
 * Holds ad state shared across the app as static fields: load flags, loaders and native ads, each
 * kept as a main copy and a dialog copy.
 */
package bridanix.fast.secure.config;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdmobConfig {

    public static boolean fullScreenLoaded = false;
    public static boolean nativeLoaded = false;
    public static boolean nativeLoadedDialog = false;

    public static AdLoader adLoader;
    public static AdLoader adLoaderDialog;





    public static UnifiedNativeAd unifiedNativeAd;
    public static UnifiedNativeAd unifiedNativeAdDialog;


}
