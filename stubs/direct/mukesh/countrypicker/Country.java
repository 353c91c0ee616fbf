// Replacement for the direct.mukesh.countrypicker library, which no registry serves: written from
// the app's calls, with the dial codes from libphonenumber and the country names from Locale.
package direct.mukesh.countrypicker;

public class Country {
    private final String name;
    private final String dialCode;

    Country(String name, String dialCode) {
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
