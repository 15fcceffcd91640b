package bridanix.fast.secure.models.lang;

/**
 * One row of the language list: the shown name, the locale code and whether it is the chosen one.
 */
public class LangItems {

    private String country;
    private String local;
    private boolean selected;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
