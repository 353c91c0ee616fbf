/*
 * Lets the user enter a phone number on an in-app keypad, detect or pick a dialing code, and open
 * a chat with that number in WhatsApp or an SMS app, recording each opened conversation in the app
 * database. Digits build up in phoneNo and are mirrored into etPhoneNo; countryCode comes from the
 * SIM at startup or later from the picker. The direct-message button runs Validation, which opens
 * the share dialog only for a 10-character number with a code; the ivShareWhatspp and ivshareSMS
 * clicks join code and number and call openWhatsapp or openSMS. Drawer items open MessageActivity
 * or HistoryActivity, showing the interstitial first when it is loaded and starting the target
 * from the ad's close listener.
 */
package direct.messages.easy.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import direct.messages.easy.R;
import direct.messages.easy.databaseHelper.AppDatabase;
import direct.messages.easy.model.HistoryMessage;
import direct.messages.easy.utils.Helper;
import direct.mukesh.countrypicker.Country;
import direct.mukesh.countrypicker.CountryPicker;
import direct.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements OnCountryPickerListener, NavigationView.OnNavigationItemSelectedListener {
    private CountryPicker countryPicker;
    private String currentDate;
    private DrawerLayout drawer;
    private EditText etPhoneNo;
    private LinearLayout layoutDirectMessage;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private TextView tvPickerCountry;
    /**
     * Working copy of the typed number; buttonClickEvent re-reads it from etPhoneNo on every
     * keypad press before changing it.
     */
    private String phoneNo = "";
    /**
     * Only read in saveData, where it is trimmed, so its initial single space is stored as an
     * empty message.
     */
    private String message = " ";
    private String fullPhoneNo = "";
    /**
     * Starts as a single space so that trim().isEmpty() in Validation treats it as unset until a
     * country is detected or picked.
     */
    private String countryCode = " ";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        Helper.setStatusbar(this);
        // Keeps the system keyboard down because digits come from the in-app keypad.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setAds();
        initialization();
        setDrawer();
        findBySim();
    }

    private void setAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void initialization() {
        this.layoutDirectMessage = findViewById(R.id.layout_direct_message);
        this.drawer = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.navigationView);
        this.etPhoneNo = findViewById(R.id.edtPhoneNumber);
        this.tvPickerCountry = findViewById(R.id.tvPickerCountry);
        longClick();
    }

    private void setDrawer() {
        setTitle(null);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_bg_massages_activity)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        // The toggle links the drawer to the action bar's home button; both accessibility strings
        // use the same resource.
        this.toggle = new ActionBarDrawerToggle(this, this.drawer, R.string.image_dis, R.string.image_dis);
        this.drawer.addDrawerListener(this.toggle);
        // Sets the toggle's indicator to match the drawer's current open or closed state.
        this.toggle.syncState();
        this.navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle consumes home-button presses to open or close the drawer; other items fall
        // through to the default handling.
        if (this.toggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void currentDate() {
        // Formats today as a two-digit day, abbreviated month name and four-digit year joined by
        // dashes, in the default locale.
        this.currentDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
    }

    /**
     * Share clicks use phoneNo as last set by the keypad, not the edit text; for example a code of
     * "+1" and ten typed digits give "+1" followed by those digits.
     */
    public void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDirectMessage) {
            Validation();
        } else if (id == R.id.ivShareWhatspp) {
            this.fullPhoneNo = this.countryCode.trim() + this.phoneNo.trim();
            openWhatsapp(this.fullPhoneNo);
        } else if (id != R.id.ivshareSMS) {
            if (id != R.id.tvPickerCountry) {
                return;
            }
            showPicker();
        } else {
            this.fullPhoneNo = this.countryCode.trim() + this.phoneNo.trim();
            openSMS(this.fullPhoneNo);
        }
    }

    /**
     * Builds a searchable picker in CountryPickerStyle and shows it as a bottom sheet; the chosen
     * country comes back through onSelectCountry.
     */
    private void showPicker() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        CountryPicker.Builder builder = new CountryPicker.Builder().with(this).listener(this);
        builder.style(R.style.CountryPickerStyle);
        builder.theme(2);
        builder.canSearch(true);
        this.countryPicker = builder.build();
        this.countryPicker.showBottomSheet(this);
    }

    /**
     * The picker here is built only to read the SIM country; with none, the label shows "Sel", a
     * snackbar asks for a code, and countryCode stays a single space.
     */
    private void findBySim() {
        this.countryPicker = new CountryPicker.Builder().with(this).listener(this).build();
        Country countryFromSIM = this.countryPicker.getCountryFromSIM();
        if (countryFromSIM == null) {
            this.tvPickerCountry.setText("Sel");
            Snackbar.make(this.layoutDirectMessage, "Select Your country Code", Snackbar.LENGTH_SHORT).show();
            return;
        }
        showResultActivity(countryFromSIM);
    }

    /**
     * Shared by the SIM path and the picker path: stores the dial code and shows it in the
     * selected-code color.
     */
    private void showResultActivity(Country country) {
        this.countryCode = country.getDialCode();
        this.tvPickerCountry.setText(this.countryCode);
        this.tvPickerCountry.setTextColor(getResources().getColor(R.color.color_country_code_1));
    }

    @Override
    public void onSelectCountry(Country country) {
        showResultActivity(country);
    }

    /**
     * Each press first syncs phoneNo from the field, then appends one digit and writes it back;
     * for example "98" plus btnSeven gives "987". Unmatched ids only resync, and any exception is
     * logged.
     */
    public void buttonClickEvent(View view) {
        this.phoneNo = this.etPhoneNo.getText().toString();
        try {
            switch (view.getId()) {
                case R.id.btndel:
                    // Each short press on delete removes one character; a long press, registered
                    // in initialization, empties the field.
                    singleClick();
                    break;
                case R.id.btnEight:
                    this.phoneNo += "8";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnFive:
                    this.phoneNo += "5";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnFour:
                    this.phoneNo += "4";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnNine:
                    this.phoneNo += "9";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnOne:
                    this.phoneNo += "1";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnSeven:
                    this.phoneNo += "7";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnSix:
                    this.phoneNo += "6";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnThree:
                    this.phoneNo += "3";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnTwo:
                    this.phoneNo += "2";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
                case R.id.btnZero:
                    this.phoneNo += "0";
                    this.etPhoneNo.setText(this.phoneNo);
                    break;
            }
        } catch (Exception e) {
            Log.e("check", "" + e);
        }
    }

    /**
     * Drops the last character, so "123" becomes "12"; on an empty number it just rewrites the
     * empty text.
     */
    private void singleClick() {
        if (this.phoneNo != null && this.phoneNo.length() > 0) {
            this.phoneNo = this.phoneNo.substring(0, this.phoneNo.length() - 1);
        }
        this.etPhoneNo.setText(this.phoneNo);
    }

    /**
     * A long press sets phoneNo to a single space and shows its trimmed, empty form; the next
     * keypad press re-reads the empty field, and Validation trims it to empty as well.
     */
    private void longClick() {
        findViewById(R.id.btndel).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (HomeActivity.this.phoneNo != null && HomeActivity.this.phoneNo.length() > 0) {
                    HomeActivity.this.phoneNo = " ";
                }
                HomeActivity.this.etPhoneNo.setText(HomeActivity.this.phoneNo.trim());
                return true;
            }
        });
    }

    /**
     * Checks run in order: blank number, then length, then code. The two length tests together
     * accept exactly 10 characters, so 9 or 11 digits show "Phone number length invalid".
     */
    private void Validation() {
        if (this.phoneNo.trim().isEmpty()) {
            errorDialog("Enter Phone Number");
            this.etPhoneNo.requestFocus();
        } else if (this.phoneNo.length() >= 10 && this.phoneNo.length() <= 10) {
            if (this.countryCode.trim().isEmpty()) {
                this.tvPickerCountry.setText("Sel");
                this.tvPickerCountry.setTextColor(Color.RED);
                this.tvPickerCountry.requestFocus();
                Snackbar.make(this.layoutDirectMessage, "Select Your country Code", Snackbar.LENGTH_SHORT).show();
                return;
            }
            shareDialog();
        } else {
            this.etPhoneNo.requestFocus();
            errorDialog("Phone number length invalid");
        }
    }

    /**
     * Not cancelable, so the back key and outside touches do not dismiss the warning.
     */
    private void errorDialog(String text) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitle("Oops...");
        sweetAlertDialog.setContentText(text);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    private void saveData(String type, String phoneNo) {
        // Argument order differs from this method's: the number comes first, then the message,
        // then the type ("Wh"/"SMS"), then the date, the day of saving.
        currentDate();
        HistoryMessage historyMessage = new HistoryMessage(phoneNo, this.message.trim(), type, this.currentDate);
        AppDatabase.getAppDatabase(this).messageDao().insert(historyMessage);
    }

    /**
     * Transparent window background lets the layout's own shape show; no listeners are attached to
     * the dialog's views here.
     */
    private void shareDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_share_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width at the bottom of the screen, giving a bottom sheet style dialog.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Opens the send URL with the full number as the phone parameter, limited to the com.whatsapp
     * package; when no activity resolves, nothing is saved or started.
     */
    public void openWhatsapp(String phoneNo) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?phone=" + phoneNo;
        intent.setPackage("com.whatsapp");
        // A new task is required because the intent is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(packageManager) != null) {
            saveData("Wh", phoneNo);
            getApplicationContext().startActivity(intent);
        }
    }

    private void openSMS(String phoneNo) {
        // The number is written after "smsto:" and a space, giving a URI such as "smsto: +1…"; the
        // record is saved only when some app can handle it.
        String smsNumber = String.format("smsto: %s", phoneNo);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(smsNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            saveData("SMS", phoneNo);
            startActivity(intent);
            return;
        }
        Log.e("check", "Can't resolve app for ACTION_SENDTO Intent.");
    }

    /**
     * nav_SMS opens MessageActivity, nav_history opens HistoryActivity, nav_share opens the share
     * chooser; every selection closes the drawer and returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.nav_SMS) {
            if (itemId != R.id.nav_history) {
                if (itemId == R.id.nav_share) {
                    shareApp();
                }
            } else {
                // The listener is set before historyActivityOpen, so closing a shown ad counts all
                // records, starts HistoryActivity and reloads the ad for the next use.
                this.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        List<HistoryMessage> all = AppDatabase.getAppDatabase(HomeActivity.this).messageDao().getAll();
                        Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
                        // Counts every record of either type; HistoryActivity shows its error
                        // layout when this is 0.
                        intent.putExtra("history", all.size());
                        HomeActivity.this.startActivity(intent);
                        HomeActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
                historyActivityOpen();
            }
        } else {
            this.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this, MessageActivity.class));
                    HomeActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            messageActivityOpen();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * With a loaded ad, only the ad is shown and the close listener navigates; otherwise
     * HistoryActivity starts at once with the same record count.
     */
    private void historyActivityOpen() {
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
            return;
        }
        List<HistoryMessage> all = AppDatabase.getAppDatabase(this).messageDao().getAll();
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("history", all.size());
        startActivity(intent);
    }

    /**
     * Same pattern as historyActivityOpen, with the close listener set in onNavigationItemSelected
     * starting MessageActivity.
     */
    private void messageActivityOpen() {
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            startActivity(new Intent(this, MessageActivity.class));
        }
    }

    /**
     * Sends a plain-text recommendation with the store link through a chooser; any exception shows
     * an "App not found" snackbar.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Direct Message");
            intent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "direct.messages.easy" + "\n\n");
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception unused) {
            Snackbar.make(this.layoutDirectMessage, "App not found", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is requested on every back press, including presses that only close the drawer.
        // Its listener is cleared first, so closing it does not open an earlier drawer destination.
        this.mInterstitialAd.setAdListener(new AdListener() {});
        this.mInterstitialAd.show();
        // An open drawer takes the back press and closes; only with the drawer closed does the
        // activity handle back normally.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
