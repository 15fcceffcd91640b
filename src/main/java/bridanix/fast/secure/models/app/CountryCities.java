/*
 * Gson-mapped city entry inside a country's list.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class CountryCities {

    @SerializedName("city_flag")
    private String cityFlag;
    @SerializedName("city_name")
    private String cityName;

    @SerializedName("ping")
    private int ping;
    /**
     * Mapped as an int rather than a boolean; a missing key leaves 0 here and in ping, while the
     * String fields stay null.
     */
    @SerializedName("is_free")
    private int isFree;
    @SerializedName("guid")
    private String guid;

    public String getCityName() {
        return cityName;
    }

    public int getPing() {
        return ping;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getGuid() {
        return guid;
    }

    public String getCityFlag() {
        return cityFlag;
    }
}
