/*
 * Gson-mapped settings block nested in the configuration response, holding ad, notification,
 * social-link and custom-JSON values. Every value except the nested CustomJson is kept as a
 * String, even ones named like flags or a version code, so callers compare or parse text
 * themselves. A key absent from the JSON makes its getter return null.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class AppSettings {

    @SerializedName("ad_full_url")
    private String adFullUrl;
    @SerializedName("ad_native_banner")
    private String adNativeBanner;
    /**
     * Held as text, so callers must parse it before any numeric comparison.
     */
    @SerializedName("notif_version_code")
    private String notifVersionCode;
    /**
     * Status values arrive as strings, not booleans, so checks must match the exact text sent.
     */
    @SerializedName("native_status")
    private String nativeStatus;
    @SerializedName("full_status")
    private String fullStatus;
    @SerializedName("telegram")
    private String telegram;
    @SerializedName("instagram")
    private String instagram;
    @SerializedName("notif_status")
    private String notifStatus;
    @SerializedName("notif_title")
    private String notifTitle;
    @SerializedName("ad_mode")
    private String adMode;
    @SerializedName("ad_native_url")
    private String adNativeUrl;
    @SerializedName("notif_data")
    private String notifData;
    @SerializedName("twitter")
    private String twitter;
    /**
     * Nested object mapped by Gson into CustomJson; null when the key is missing or set to JSON
     * null.
     */
    @SerializedName("custom_json")
    private CustomJson customJson;

    public String getAdFullUrl() {
        return adFullUrl;
    }

    public String getAdNativeBanner() {
        return adNativeBanner;
    }

    public String getNotifVersionCode() {
        return notifVersionCode;
    }

    public String getNativeStatus() {
        return nativeStatus;
    }

    public String getFullStatus() {
        return fullStatus;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getNotifStatus() {
        return notifStatus;
    }

    public String getNotifTitle() {
        return notifTitle;
    }

    public String getAdMode() {
        return adMode;
    }

    public String getAdNativeUrl() {
        return adNativeUrl;
    }

    public String getNotifData() {
        return notifData;
    }

    public String getTwitter() {
        return twitter;
    }

    public CustomJson getCustomJson() {
        return customJson;
    }

}
