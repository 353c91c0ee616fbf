/*
 * Robolectric tests of the launcher screen: the keypad, the dial code from the SIM or the picker,
 * the checks run by the send button, the share dialog that starts WhatsApp or SMS and saves
 * history, and the navigation drawer. Each test clears the shared history and starts HomeActivity
 * through home() with a chosen SIM country. It then drives views with performClick and reads the
 * latest dialog from ShadowDialog and the latest started intent from started(). Checks on posted
 * work, such as the snackbar or the drawer closing, first run the main looper with idle() or
 * frames().
 */
package direct.messages.easy;

import static direct.messages.easy.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import direct.messages.easy.activities.HistoryActivity;
import direct.messages.easy.activities.HomeActivity;
import direct.messages.easy.activities.MessageActivity;
import direct.messages.easy.databaseHelper.MessageDao;
import direct.messages.easy.model.HistoryMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private MessageDao history;

    @Before
    public void setUp() {
        history = emptyHistory();
    }

    private static String number(HomeActivity home) {
        return ((EditText) home.findViewById(R.id.edtPhoneNumber)).getText().toString();
    }

    private static String label(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks keys in order, so btnOne, btnTwo, btndel leaves "1".
     */
    private static void type(HomeActivity home, int... keys) {
        for (int key : keys) {
            home.findViewById(key).performClick();
        }
    }

    /**
     * In this order the keys type "9876543210", the ten-digit number the share tests expect in the
     * intents.
     */
    private static final int[] TEN_DIGITS = {R.id.btnNine, R.id.btnEight, R.id.btnSeven, R.id.btnSix, R.id.btnFive,
            R.id.btnFour, R.id.btnThree, R.id.btnTwo, R.id.btnOne, R.id.btnZero};

    private static Dialog send(HomeActivity home) {
        home.findViewById(R.id.btnDirectMessage).performClick();
        // Returns the last dialog opened. If the click opened none, this is still the earlier
        // dialog, which the countryless check relies on.
        return ShadowDialog.getLatestDialog();
    }

    private static String snackbar(android.app.Activity screen) {
        idle();
        // The snackbar's text view comes from the Material library's R and is null when no
        // snackbar is showing.
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void startShowsHeaderKeypadAndSimDialCode() {
        HomeActivity home = home("in");
        // The package's launch intent resolves to HomeActivity.
        assertEquals(HomeActivity.class.getName(), home.getIntent().getComponent().getClassName());
        assertTrue(home.getSupportActionBar().isShowing());
        assertNotNull(home.findViewById(R.id.btnZero));
        // SIM country "in" gives India's dial code, +91, at start.
        assertEquals("+91", label(home, R.id.tvPickerCountry));
        assertNull(snackbar(home));
    }

    @Test
    public void keypadTypesDeletesAndLongPressEmpties() {
        HomeActivity home = home("in");
        type(home, R.id.btnOne, R.id.btnTwo, R.id.btnThree);
        assertEquals("123", number(home));
        home.findViewById(R.id.btndel).performLongClick();
        assertEquals("", number(home));
        type(home, R.id.btnFour, R.id.btnFive, R.id.btndel);
        assertEquals("4", number(home));
    }

    @Test
    public void countryPickerSetsDialCodeOnHomeAndMessage() {
        // No SIM country, so the label starts unset and only the picker can supply a code.
        HomeActivity home = home("");
        home.findViewById(R.id.tvPickerCountry).performClick();
        // "Jap" must match one country name only; +81 is Japan's dial code.
        pick("Jap");
        assertEquals("+81", label(home, R.id.tvPickerCountry));
        // A picked code recolours the label, and the home and message screens use different colour
        // resources for it.
        assertEquals(home.getColor(R.color.color_country_code_1), ((TextView) home.findViewById(R.id.tvPickerCountry)).getCurrentTextColor());

        MessageActivity message = open(home, R.id.nav_SMS, MessageActivity.class);
        message.findViewById(R.id.tvCountryPicker).performClick();
        pick("germ");
        assertEquals("+49", label(message, R.id.tvCountryPicker));
        assertEquals(home.getColor(R.color.color_country_code_2), ((TextView) message.findViewById(R.id.tvCountryPicker)).getCurrentTextColor());
    }

    /** Searches the open picker and chooses the one country found. */
    static void pick(String search) {
        // The picker is the latest dialog because clicking the country label just opened it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), EditText.class).setText(search);
        ListView list = find(sheet.getWindow().getDecorView(), ListView.class);
        // Exactly one match is required so the search text names the country without doubt; item 0
        // is then that country.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The picker dismisses itself once a country is chosen.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sendOpensShareDialogAtBottom() {
        HomeActivity home = home("in");
        type(home, TEN_DIGITS);
        Dialog share = send(home);
        assertTrue(share.isShowing());
        assertEquals(Gravity.BOTTOM, share.getWindow().getAttributes().gravity);
        assertNotNull(share.findViewById(R.id.ivShareWhatspp));
        assertNotNull(share.findViewById(R.id.ivshareSMS));
    }

    @Test
    public void sendRefusesEmptyShortAndCountrylessNumbers() {
        HomeActivity home = home("");
        // Without a SIM country the label reads "Sel" and a snackbar asks for a code.
        assertEquals("Sel", label(home, R.id.tvPickerCountry));
        assertEquals("Select Your country Code", snackbar(home));

        assertEquals("Enter Phone Number", ((SweetAlertDialog) send(home)).getContentText());
        type(home, R.id.btnOne, R.id.btnTwo);
        // Two digits fail the length check.
        assertEquals("Phone number length invalid", ((SweetAlertDialog) send(home)).getContentText());

        // Two deletes clear "12" before the ten digits are typed.
        type(home, R.id.btndel, R.id.btndel);
        type(home, TEN_DIGITS);
        // A valid number without a dial code opens no dialog, so the latest dialog is still this
        // one, and the label turns red instead.
        Dialog last = ShadowDialog.getLatestDialog();
        assertSame(last, send(home));
        assertEquals("Sel", label(home, R.id.tvPickerCountry));
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.tvPickerCountry)).getCurrentTextColor());
    }

    @Test
    public void shareIconsOpenWhatsappOrSmsAndSaveHistory() {
        installWhatsappAndSms();
        HomeActivity home = home("in");
        type(home, TEN_DIGITS);
        Dialog share = send(home);

        share.findViewById(R.id.ivShareWhatspp).performClick();
        Intent whatsapp = started();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The number sent is the dial code followed by the typed digits: "+91" + "9876543210".
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", whatsapp.getDataString());

        share.findViewById(R.id.ivshareSMS).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto: +919876543210", sms.getDataString());

        // Each launch saves one row with an empty message and today's date; the test expects
        // getAll to return them in insert order, WhatsApp then SMS.
        List<HistoryMessage> rows = history.getAll();
        assertEquals(2, rows.size());
        assertEquals("Wh", rows.get(0).getType());
        assertEquals("SMS", rows.get(1).getType());
        for (HistoryMessage row : rows) {
            assertEquals("+919876543210", row.getPhoneNo());
            assertEquals("", row.getMessage());
            assertEquals(TODAY, row.getDate());
        }
    }

    @Test
    public void shareWithNoAppStartsAndSavesNothing() {
        HomeActivity home = home("in");
        type(home, TEN_DIGITS);
        Dialog share = send(home);
        share.findViewById(R.id.ivShareWhatspp).performClick();
        share.findViewById(R.id.ivshareSMS).performClick();
        // With no app registered, neither tap starts an activity and no row is saved, so history
        // is written only alongside a launch.
        assertNull(started());
        assertTrue(history.getAll().isEmpty());
    }

    @Test
    public void drawerOpensScreensSharesAndBackClosesIt() {
        // One saved row makes the history screen's "history" extra 1.
        history.insert(new HistoryMessage("+911234567890", "", "Wh", TODAY));
        HomeActivity home = home("in");
        assertNotNull(open(home, R.id.nav_SMS, MessageActivity.class));
        HistoryActivity historyScreen = open(home, R.id.nav_history, HistoryActivity.class);
        assertEquals(1, historyScreen.getIntent().getIntExtra("history", -1));

        // The share item starts a chooser wrapping a text/plain intent whose text holds the app's
        // package id.
        Intent chooser = choose(home, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=direct.messages.easy"));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer rather than finishing the activity.
        home.onBackPressed();
        frames();
        // The drawer's slide settles as a frame is drawn.
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }
}
