package bridanix.fast.secure.utilities.app;

import android.content.Context;
import android.content.SharedPreferences;

import bridanix.fast.secure.models.app.AppModel;
import bridanix.fast.secure.models.app.CustomJson;

/**
 * The app's settings store: one SharedPreferences file, separate from AppConfig's prefs. It holds
 * the remote settings, the base link index and the ad-click bookkeeping. Writes use commit(), so a
 * read right after sees the value.
 */
public class Prefrences {

    private static final String PREFS_NAME = "yeti_prefs";

    private static SharedPreferences getPrefs() {
        return MyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public static boolean getboolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    /**
     * The interstitial click ban lasts while this stored time lies in the future; 0 means none.
     */
    public static long getFirstAdClickTime() {
        return getPrefs().getLong("first_ad_click_time", 0L);
    }

    public static void setFirstAdClickTime(long time) {
        getEditor().putLong("first_ad_click_time", time).commit();
    }

    /**
     * Counts how often a click ban was set.
     */
    public static void increaseAdClickBanCount() {
        getEditor().putInt("ad_click_ban_count", getInt("ad_click_ban_count", 0) + 1).commit();
    }

    /**
     * The app open click ban time, kept apart from the interstitial one; 0 means none.
     */
    public static long getFirstAOAdClickTime() {
        return getPrefs().getLong("first_ao_ad_click_time", 0L);
    }

    /**
     * App open ads are off while the remote setting app_open_enable is false.
     */
    public static boolean getAppOpenAdsDisabled() {
        return !getboolean("app_open_enable", false);
    }

    /**
     * Stores the remote settings of app_settings.custom_json, each under its own key with the
     * type its reader uses. Settings the server leaves out keep their stored value.
     */
    public static void setPreferences(AppModel model) {
        if (model == null || model.getAppSettings() == null || model.getAppSettings().getCustomJson() == null)
            return;
        CustomJson customJson = model.getAppSettings().getCustomJson();
        SharedPreferences.Editor editor = getEditor();
        putBoolean(editor, "full_connect", customJson.getFullConnect());
        putBoolean(editor, "full_connected", customJson.getFullConnected());
        putBoolean(editor, "full_disconnect", customJson.getFullDisconnect());
        putBoolean(editor, "full_after_splash", customJson.getFullAfterSplash());
        putBoolean(editor, "need_check_ping", customJson.getNeedCheckPing());
        putBoolean(editor, "app_open_enable", customJson.getAppOpenEnable());
        putBoolean(editor, "showAdNotConnected", customJson.getShowAdNotConnected());
        putInt(editor, "connect_order", customJson.getConnectOrder());
        putInt(editor, "ovp_connect_time", customJson.getOvpConnectTime());
        putInt(editor, "need_check_timeout", customJson.getNeedCheckTimeout());
        putInt(editor, "ad_ao_show_limit_seconds", customJson.getAdAoShowLimitSeconds());
        putInt(editor, "ad_show_limit_seconds", customJson.getAdShowLimitSeconds());
        putInt(editor, "ad_full_show_limit_seconds", customJson.getAdFullShowLimitSeconds());
        putInt(editor, "ad_click_limit_hours", customJson.getAdClickLimitHours());
        putInt(editor, "ad_click_count_limit", customJson.getAdClickCountLimit());
        putInt(editor, "ad_click_ban_hours", customJson.getAdClickBanHours());
        putInt(editor, "loading_min_time", customJson.getLoadingMinTime());
        putInt(editor, "loading_max_time", customJson.getLoadingMaxTime());
        putInt(editor, "app_open_expire_h", customJson.getAppOpenExpireH());
        putInt(editor, "minimumRate", customJson.getMinimumRate());
        putInt(editor, "appversion", customJson.getAppversion());
        putString(editor, "yeti_full_connect", customJson.getYetiFullConnect());
        putString(editor, "yeti_full_connected", customJson.getYetiFullConnected());
        putString(editor, "yeti_full_disconnect", customJson.getYetiFullDisconnect());
        putString(editor, "yeti_full_splash", customJson.getYetiFullSplash());
        putString(editor, "yeti_app_open", customJson.getYetiAppOpen());
        putString(editor, "yeti_banner_main", customJson.getYetiBannerMain());
        putString(editor, "yeti_native_main", customJson.getYetiNativeMain());
        putString(editor, "updatelink", customJson.getUpdatelink());
        putString(editor, "more_apps", customJson.getMoreApps());
        putString(editor, "app_id", customJson.getAppId());
        putString(editor, "ServerBase", customJson.getServerBase());
        editor.commit();
    }

    private static void putBoolean(SharedPreferences.Editor editor, String key, Boolean value) {
        if (value != null)
            editor.putBoolean(key, value);
    }

    private static void putInt(SharedPreferences.Editor editor, String key, Integer value) {
        if (value != null)
            editor.putInt(key, value);
    }

    private static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (value != null)
            editor.putString(key, value);
    }
}
