/*
 * Gson-mapped entry inside a QuickModel's items list.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class QuickItems {

    @SerializedName("city")
    private String city;
    /**
     * ping and is_free are ints, so absent keys read as 0 rather than null, unlike the String
     * fields.
     */
    @SerializedName("ping")
    private int ping;
    @SerializedName("icon")
    private String icon;
    @SerializedName("is_free")
    private int isFree;
    @SerializedName("guid")
    private String guid;
    @SerializedName("title")
    private String title;

    public String getCity() {
        return city;
    }

    public int getPing() {
        return ping;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getIcon() {
        return icon;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }
}
