// Replacement for the direct.mukesh.countrypicker library, which no registry serves: written from
// the app's calls, with the dial codes from libphonenumber and the country names from Locale.
package direct.mukesh.countrypicker.listeners;

import direct.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
