/*
 * Gson-mapped country entry holding its list of cities together with name and flag.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationItems {

    @SerializedName("country_cities")
    private List<CountryCities> countryCities;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_flag")
    private String countryFlag;
    private int avPing;

    public int getAvPing() {
        return avPing;
    }

    public void setAvPing(int avPing) {
        this.avPing = avPing;
    }

    public List<CountryCities> getCountryCities() {
        return countryCities;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryFlag() {
        return countryFlag;
    }


}
