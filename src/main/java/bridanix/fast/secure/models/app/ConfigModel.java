/*
 * Holds one server's connection details as Gson reads them from JSON: a status flag, the OpenVPN
 * and V2Ray configs, a DNS value, and the country, flag and IP. A key that is missing from the
 * JSON leaves its field at the Java default, false or null.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class ConfigModel {

    @SerializedName("status")
    private boolean status;
    /**
     * The OpenVPN config text.
     */
    @SerializedName("config")
    private String config;
    /**
     * The V2Ray config JSON, null when the server has none.
     */
    @SerializedName("v2ray_config")
    private String v2rayConfig;
    @SerializedName("v2r_dns")
    private String v2rDns;
    @SerializedName("country")
    private String country;
    @SerializedName("flag")
    private String flag;
    @SerializedName("ip")
    private String ip;

    public boolean isStatus() {
        return status;
    }

    public String getConfig() {
        return config;
    }

    public String getV2rayConfig() {
        return v2rayConfig;
    }

    public String getV2rDns() {
        return v2rDns;
    }

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }
}
