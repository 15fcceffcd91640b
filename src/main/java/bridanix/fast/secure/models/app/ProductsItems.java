/*
 * One purchasable product as Gson reads it: id, title, description, a price kept as the server's
 * text rather than a number, and a day count that is 0 when the JSON omits it.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class ProductsItems {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("price")
    private String price;
    @SerializedName("days")
    private int days;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }
}
