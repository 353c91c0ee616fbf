// Replacement for the direct.mukesh.countrypicker library, which no registry serves: written from
// the app's calls, with the dial codes from libphonenumber and the country names from Locale.
package direct.mukesh.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import direct.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    private final Context context;
    private final OnCountryPickerListener listener;
    private final int style;
    private final boolean canSearch;

    private CountryPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        style = builder.style;
        canSearch = builder.canSearch;
    }

    private static Country country(String region) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        return code == 0 ? null : new Country(new Locale("", region).getDisplayCountry(), "+" + code);
    }

    /** The country of the SIM, or null when the SIM names none. */
    public Country getCountryFromSIM() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        return iso == null || iso.isEmpty() ? null : country(iso.toUpperCase(Locale.US));
    }

    /** Lists the countries in a bottom sheet; choosing one tells the listener and closes it. */
    public void showBottomSheet(AppCompatActivity activity) {
        List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(country(region));
        }
        countries.sort(Comparator.comparing(Country::getName));
        BottomSheetDialog dialog = new BottomSheetDialog(activity, style);
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(countries));
        ListView listView = new ListView(dialog.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onSelectCountry(adapter.getItem(position));
            dialog.dismiss();
        });
        LinearLayout layout = new LinearLayout(dialog.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (canSearch) {
            EditText search = new EditText(dialog.getContext());
            search.setHint("Search");
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String typed = s.toString().toLowerCase(Locale.ROOT);
                    adapter.clear();
                    for (Country country : countries) {
                        if (country.getName().toLowerCase(Locale.ROOT).contains(typed)) {
                            adapter.add(country);
                        }
                    }
                }
            });
            layout.addView(search);
        }
        layout.addView(listView);
        dialog.setContentView(layout);
        dialog.show();
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;
        private int style;
        private boolean canSearch;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /** Taken for the callers; this replacement has one look. */
        public Builder theme(int theme) {
            return this;
        }

        public Builder canSearch(boolean canSearch) {
            this.canSearch = canSearch;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
