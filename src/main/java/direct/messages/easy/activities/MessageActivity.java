/*
 * Collects a phone number and a message, adds a dial code taken from the SIM or picked by the
 * user, and hands both to WhatsApp or the SMS app. onCreate loads the banner and interstitial ads,
 * styles the action bar and binds the views. It then fills in the dial code through findBySim.
 * Each send button runs storeData, which copies the fields into phoneNo and message, and then
 * Validation, which checks them against countryCode before taking the WhatsApp or SMS path. A send
 * that finds an app to handle it is first saved to the history table with a date stamp, and
 * leaving the screen shows the interstitial.
 */
package direct.messages.easy.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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

public class MessageActivity extends AppCompatActivity implements OnCountryPickerListener {
    ///////////////////// Variable for Country picker ///////////////////
    private CountryPicker countryPicker;
    private TextView tvContryPicker;
    /**
     * Loaded once in onCreate and shown from both exit paths, onBackPressed and
     * onSupportNavigateUp.
     */
    private InterstitialAd mInterstitialAd;
    ////////////////// End Country Picker ///////////////////////////////////
    private EditText etPhone, etMessage;
    /**
     * countryCode starts as a single space so the trimmed emptiness check in Validation still
     * fails before any country is chosen; currentDate is taken when a history row is saved.
     */
    private String phoneNo, fullPhoneNo, message, countryCode = " ", currentDate;

    private static final String TAG = MessageActivity.class.getSimpleName();
    private RelativeLayout layoutForm;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);


        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        //initialize Interstitial Ad

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        Helper.setStatusbar(this);
        setHeader();
        init();

        // findBySim needs init to have run first: it writes to tvContryPicker and anchors its
        // Snackbar on layoutForm, and both would still be null otherwise.
        findBySim();
    }

    private void setHeader() {
        setTitle(null);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_bg_massages_activity)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setElevation(0.0f);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here. It closes the screen, and the item is still passed to
        // the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        layoutForm = findViewById(R.id.layoutForm);
        etPhone = findViewById(R.id.etPhone);
        etMessage = findViewById(R.id.etMessage);
        tvContryPicker = findViewById(R.id.tvCountryPicker);
    }

    /**
     * Builds the picker with this activity as its listener and tries to read the country from the
     * SIM. With no SIM country, the label shows "Sel" and countryCode keeps its blank starting
     * value, so Validation blocks sending until a country is picked.
     */
    private void findBySim() {
        /////////////// Country Picker Work ////////////////////////////////////////////
        countryPicker = new CountryPicker.Builder().with(this)
                // intialize country from activity context
                .listener(this).build();

        final Country countryFromSIM = countryPicker.getCountryFromSIM();
        if (countryFromSIM == null) {
            tvContryPicker.setText("Sel");
            Snackbar.make(layoutForm, "Select Your country Code", Snackbar.LENGTH_SHORT).show();
        } else {
            showResultActivity(countryFromSIM);
        }
    }

    /**
     * Shared by the SIM lookup and the picker callback. It stores the dial code that Validation
     * later puts in front of the number, and shows it in the label in the chosen-state color.
     */
    private void showResultActivity(final Country c) {
        countryCode = c.getDialCode();
        tvContryPicker.setText(countryCode);
        tvContryPicker.setTextColor(getResources().getColor(R.color.color_country_code_2));

    }
    //////////////////////// END Country Picker /////////////////////////////////////////////////////


    public void OnClick(View view) {

        // Both send buttons copy the fields first because Validation reads phoneNo and message,
        // not the views. The int picks the channel: 0 for WhatsApp and 1 for SMS.
        switch (view.getId()) {
            case R.id.btnSendWhatsapp:
                storeData();
                Validation(0);
                break;
            case R.id.btnSendSMS:
                storeData();
                Validation(1);
                break;


            case R.id.tvCountryPicker:
                showPicker();
                break;

            // A tap on the form background sends the done action to both inputs to end editing.
            case R.id.layoutForm:
                etPhone.onEditorAction(EditorInfo.IME_ACTION_DONE);
                etMessage.onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;


            default:
                break;
        }
    }

    /**
     * Rebuilds the picker each time with its style, theme and search enabled, replacing the one
     * made in findBySim. The chosen country comes back through onSelectCountry.
     */
    private void showPicker() {

        ///////////////////// Hide keyboard ///////////////////
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //************* Country Picker Work ****************//

        //initialize the Country picker Build
        final CountryPicker.Builder builder =
                new CountryPicker.Builder().with(this).listener(this);
        //set picker style
        builder.style(R.style.CountryPickerStyle);
        //set theme
        builder.theme(2);

        //To enable search functionality
        builder.canSearch(true);
        //build instance
        countryPicker = builder.build();
        //for bottom sheet picker
        countryPicker.showBottomSheet(this);



    }

    /**
     * Only the phone number is trimmed. The message is kept as typed, so a message made only of
     * spaces passes the emptiness check in Validation, while saveData trims its own copy.
     */
    private void storeData() {
        phoneNo = etPhone.getText().toString().trim();
        message = etMessage.getText().toString();
    }

    /**
     * Checks run in order and stop at the first failure: both fields non-empty, then a phone of
     * exactly 10 characters, then a chosen dial code. Only when all pass are the code and number
     * joined with no separator and sent down the chosen path.
     */
    private void Validation(int shareType) {
        if (phoneNo.isEmpty() || message.isEmpty()) {
            errorDialog();
            etPhone.requestFocus();
            etPhone.setHintTextColor(getResources().getColor(R.color.colorError));
            // etMessage is focused last, so it keeps the focus after both hints turn red.
            etMessage.requestFocus();
            etMessage.setHintTextColor(getResources().getColor(R.color.colorError));
            return;
        }
        // A 9-character number such as 987654321 fails here, and so does an 11-character one. The
        // error is shown on the phone field.
        if (phoneNo.length() < 10 || phoneNo.length() > 10) {
            etPhone.requestFocus();
            etPhone.setHintTextColor(getResources().getColor(R.color.colorError));
            etPhone.setError("Phone number length invalid...!");
            return;
        }

        // Reached only with a valid number. The label is reset to a red "Select" prompt and given
        // focus.
        if (countryCode.trim().isEmpty()) {

            tvContryPicker.setText("Select");
            tvContryPicker.setTextColor(Color.RED);
            tvContryPicker.requestFocus();

            Snackbar.make(layoutForm, "Select Your country Code", Snackbar.LENGTH_SHORT).show();
            return;
        }
        fullPhoneNo = countryCode + phoneNo;
        if (shareType == 0) {
            shareToWhatsapp(fullPhoneNo, message);
        } else shareToSMS(fullPhoneNo, message);


    }

    private void errorDialog() {
        //      Show Error when Empty Phone no or Message is given ////////////
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitle("Oops...");
        pDialog.setContentText("Enter Record in Empty Field...!");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The number goes into the URL as it is, while the text is percent-encoded with Uri.encode so
     * spaces or ampersands in the message cannot break the query. The intent is pinned to the
     * WhatsApp package and started from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. History is saved only when some activity resolves the intent;
     * otherwise nothing is saved, started or logged.
     */
    private void shareToWhatsapp(String phoneNo, String text) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?phone=" + phoneNo + "&text=" + Uri.encode(text);
        intent.setPackage("com.whatsapp");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(packageManager) != null) {
            saveData("Wh", phoneNo, text);
            getApplicationContext().startActivity(intent);
        }
    }

    private void shareToSMS(String phoneNo, String body) {
        // The smsto URI carries the full number, and the body travels separately in the sms_body
        // extra. History is written only if an SMS app resolves the intent.
        String smsNumber = String.format("smsto: %s", phoneNo);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(smsNumber));
        sendIntent.putExtra("sms_body", body);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            saveData("SMS", phoneNo, body);
            startActivity(sendIntent);
        } else {
            Log.e(TAG, "Can't resolve app for ACTION_SENDTO Intent.");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The interstitial is shown before the normal Up handling, matching onBackPressed.
        mInterstitialAd.show();
        return super.onSupportNavigateUp();

    }

    /**
     * Stamps the record with today's date as a two-digit day, an abbreviated month and a
     * four-digit year joined by hyphens, and trims the message before storing it. The type tag,
     * "Wh" or "SMS", is what HistoryMessageAdapter reads back to pick the row icon and the reopen
     * action.
     */
    private void saveData(String type,String phoneNo, String message) {

        currentDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        HistoryMessage historyMessage=new HistoryMessage(phoneNo,message.trim(),type,currentDate);
                AppDatabase.getAppDatabase(this).messageDao().insert(historyMessage);
    }

    @Override
    public void onBackPressed() {
        mInterstitialAd.show();
        super.onBackPressed();
    }

    /**
     * Picker callback shared by the picker built in findBySim and the one built in showPicker. It
     * sends the selection through showResultActivity, the same as the SIM path.
     */
    @Override
    public void onSelectCountry(Country country) {
        showResultActivity(country);
    }
}
