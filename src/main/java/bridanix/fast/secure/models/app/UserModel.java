/*
 * The signed-in user's state as Gson reads it. Days is the only field with a setter, so callers
 * can change it locally after parsing.
 */
package bridanix.fast.secure.models.app;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("logged_in")
    private boolean loggedIn;
    @SerializedName("days")
    private int days;
    @SerializedName("email")
    private String email;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getEmail() {
        return email;
    }
}
