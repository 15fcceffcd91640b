/*
 * Carries the settings that Gson reads from app_settings.custom_json. Every field is boxed
 * (Boolean, Integer or String), so an omitted key reads as null instead of false or 0. Because of
 * this, Prefrences.setPreferences can tell an omitted key from a real value and keep the stored
 * one.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

/**
 * The remote settings in app_settings.custom_json. Each JSON name is the Prefrences key its reader
 * uses; a setting the server leaves out stays null and is not stored.
 */
public class CustomJson {

    @SerializedName("full_connect")
    private Boolean fullConnect;
    @SerializedName("full_connected")
    private Boolean fullConnected;
    @SerializedName("full_disconnect")
    private Boolean fullDisconnect;
    @SerializedName("full_after_splash")
    private Boolean fullAfterSplash;
    @SerializedName("need_check_ping")
    private Boolean needCheckPing;
    /**
     * Prefrences.getAppOpenAdsDisabled reads this key with default false, so app open ads stay off
     * until the server has sent true once, and a later omission keeps the last stored value.
     */
    @SerializedName("app_open_enable")
    private Boolean appOpenEnable;
    /**
     * Unlike most of its neighbours, this JSON name is in camel case, and setPreferences stores it
     * under that exact spelling, so a reader asking for show_ad_not_connected would get only its
     * default.
     */
    @SerializedName("showAdNotConnected")
    private Boolean showAdNotConnected;
    /**
     * The fields from here to appversion are stored with putInt under their JSON names.
     * SharedPreferences throws ClassCastException when getInt meets a value stored as another
     * type, so changing a field's type here also means changing every reader of that key.
     */
    @SerializedName("connect_order")
    private Integer connectOrder;
    @SerializedName("ovp_connect_time")
    private Integer ovpConnectTime;
    @SerializedName("need_check_timeout")
    private Integer needCheckTimeout;
    @SerializedName("ad_ao_show_limit_seconds")
    private Integer adAoShowLimitSeconds;
    @SerializedName("ad_show_limit_seconds")
    private Integer adShowLimitSeconds;
    @SerializedName("ad_full_show_limit_seconds")
    private Integer adFullShowLimitSeconds;
    @SerializedName("ad_click_limit_hours")
    private Integer adClickLimitHours;
    @SerializedName("ad_click_count_limit")
    private Integer adClickCountLimit;
    @SerializedName("ad_click_ban_hours")
    private Integer adClickBanHours;
    @SerializedName("loading_min_time")
    private Integer loadingMinTime;
    @SerializedName("loading_max_time")
    private Integer loadingMaxTime;
    @SerializedName("app_open_expire_h")
    private Integer appOpenExpireH;
    @SerializedName("minimumRate")
    private Integer minimumRate;
    @SerializedName("appversion")
    private Integer appversion;
    /**
     * The fields from here to ServerBase are stored with putString. An empty string is stored as
     * it is; only null is skipped.
     */
    @SerializedName("yeti_full_connect")
    private String yetiFullConnect;
    @SerializedName("yeti_full_connected")
    private String yetiFullConnected;
    @SerializedName("yeti_full_disconnect")
    private String yetiFullDisconnect;
    @SerializedName("yeti_full_splash")
    private String yetiFullSplash;
    @SerializedName("yeti_app_open")
    private String yetiAppOpen;
    @SerializedName("yeti_banner_main")
    private String yetiBannerMain;
    @SerializedName("yeti_native_main")
    private String yetiNativeMain;
    @SerializedName("updatelink")
    private String updatelink;
    @SerializedName("more_apps")
    private String moreApps;
    @SerializedName("app_id")
    private String appId;
    /**
     * The capital S is kept in the stored key as well, so readers must use exactly "ServerBase".
     */
    @SerializedName("ServerBase")
    private String serverBase;

    /**
     * These getters return null for any omitted key, so unboxing one directly, for example in if
     * (getFullConnect()), throws NullPointerException.
     */
    public Boolean getFullConnect() {
        return fullConnect;
    }

    public Boolean getFullConnected() {
        return fullConnected;
    }

    public Boolean getFullDisconnect() {
        return fullDisconnect;
    }

    public Boolean getFullAfterSplash() {
        return fullAfterSplash;
    }

    public Boolean getNeedCheckPing() {
        return needCheckPing;
    }

    public Boolean getAppOpenEnable() {
        return appOpenEnable;
    }

    public Boolean getShowAdNotConnected() {
        return showAdNotConnected;
    }

    public Integer getConnectOrder() {
        return connectOrder;
    }

    public Integer getOvpConnectTime() {
        return ovpConnectTime;
    }

    public Integer getNeedCheckTimeout() {
        return needCheckTimeout;
    }

    public Integer getAdAoShowLimitSeconds() {
        return adAoShowLimitSeconds;
    }

    public Integer getAdShowLimitSeconds() {
        return adShowLimitSeconds;
    }

    public Integer getAdFullShowLimitSeconds() {
        return adFullShowLimitSeconds;
    }

    public Integer getAdClickLimitHours() {
        return adClickLimitHours;
    }

    public Integer getAdClickCountLimit() {
        return adClickCountLimit;
    }

    public Integer getAdClickBanHours() {
        return adClickBanHours;
    }

    public Integer getLoadingMinTime() {
        return loadingMinTime;
    }

    public Integer getLoadingMaxTime() {
        return loadingMaxTime;
    }

    public Integer getAppOpenExpireH() {
        return appOpenExpireH;
    }

    public Integer getMinimumRate() {
        return minimumRate;
    }

    public Integer getAppversion() {
        return appversion;
    }

    public String getYetiFullConnect() {
        return yetiFullConnect;
    }

    public String getYetiFullConnected() {
        return yetiFullConnected;
    }

    public String getYetiFullDisconnect() {
        return yetiFullDisconnect;
    }

    public String getYetiFullSplash() {
        return yetiFullSplash;
    }

    public String getYetiAppOpen() {
        return yetiAppOpen;
    }

    public String getYetiBannerMain() {
        return yetiBannerMain;
    }

    public String getYetiNativeMain() {
        return yetiNativeMain;
    }

    public String getUpdatelink() {
        return updatelink;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerBase() {
        return serverBase;
    }
}
