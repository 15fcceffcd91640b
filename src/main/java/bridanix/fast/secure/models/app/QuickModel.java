/*
 * Gson-mapped group with its own name, icon, description and id that owns a list of QuickItems;
 * AppModel holds these groups under the quick_items key.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuickModel {

    @SerializedName("icon")
    private String icon;
    @SerializedName("desc")
    private String desc;
    /**
     * Null, not empty, when the JSON has no items key, so callers iterating it must check first.
     */
    @SerializedName("items")
    private List<QuickItems> items;
    @SerializedName("name")
    private String name;
    @SerializedName("guid")
    private String guid;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGuid() {
        return guid;
    }

    public List<QuickItems> getItems() {
        return items;
    }

    public String getDesc() {
        return desc;
    }


}
