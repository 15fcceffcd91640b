/*
 * Gson-mapped root of the configuration response, grouping the settings object, the list-valued
 * sections and the user record. Gson fills the private fields by reflection from the
 * @SerializedName keys, so renaming a field is harmless but changing a key breaks mapping; a key
 * missing from the JSON leaves its getter returning null.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppModel {

    @SerializedName("app_settings")
    private AppSettings appSettings;
    @SerializedName("quick_items")
    private List<QuickModel> quickModels;
    @SerializedName("products_items")
    private List<ProductsItems> productsItems;
    @SerializedName("location_items")
    private List<LocationItems> locationItems;
    @SerializedName("user_model")
    private UserModel userModel;

    public List<QuickModel> getQuickModels() {
        return quickModels;
    }

    public List<ProductsItems> getProductsItems() {
        return productsItems;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public List<LocationItems> getLocationItems() {
        return locationItems;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
