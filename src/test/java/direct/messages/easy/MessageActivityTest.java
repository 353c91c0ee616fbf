/*
 * Robolectric tests of the message screen opened from the home drawer's SMS item. compose() fills
 * the phone and message fields before the send buttons are clicked. One test checks the WhatsApp
 * and SMS intents, the two saved rows, the keyboard closing on a tap outside the fields, and back.
 * The other checks the error for each bad input, and that nothing is started or saved.
 */
package direct.messages.easy;

import static direct.messages.easy.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import direct.messages.easy.activities.MessageActivity;
import direct.messages.easy.databaseHelper.MessageDao;
import direct.messages.easy.model.HistoryMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private MessageDao history;

    @Before
    public void setUp() {
        history = emptyHistory();
    }

    private static MessageActivity compose(String simCountry, String number, String message) {
        // Going through home() sets the SIM country that the message screen's dial code comes
        // from.
        MessageActivity screen = open(home(simCountry), R.id.nav_SMS, MessageActivity.class);
        ((EditText) screen.findViewById(R.id.etPhone)).setText(number);
        ((EditText) screen.findViewById(R.id.etMessage)).setText(message);
        return screen;
    }

    @Test
    public void sendsWhatsappAndSmsWithTheMessageAndSavesThem() {
        installWhatsappAndSms();
        MessageActivity screen = compose("in", "9876543210", "Hi there");

        screen.findViewById(R.id.btnSendWhatsapp).performClick();
        Intent whatsapp = started();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The message is URL-encoded into the text parameter: the space in "Hi there" becomes %20.
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210&text=Hi%20there", whatsapp.getDataString());

        screen.findViewById(R.id.btnSendSMS).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto: +919876543210", sms.getDataString());
        // SMS carries the message in the sms_body extra, not in the URI.
        assertEquals("Hi there", sms.getStringExtra("sms_body"));

        List<HistoryMessage> rows = history.getAll();
        assertEquals(2, rows.size());
        assertEquals("Wh", rows.get(0).getType());
        assertEquals("SMS", rows.get(1).getType());
        assertEquals("Hi there", rows.get(1).getMessage());
        assertEquals(TODAY, rows.get(0).getDate());
        assertEquals(TODAY, rows.get(1).getDate());

        List<Integer> keyboardActions = new ArrayList<>();
        TextView.OnEditorActionListener keyboard = (field, action, event) -> keyboardActions.add(action);
        ((TextView) screen.findViewById(R.id.etPhone)).setOnEditorActionListener(keyboard);
        ((TextView) screen.findViewById(R.id.etMessage)).setOnEditorActionListener(keyboard);
        // Tapping the form sends IME_ACTION_DONE to each field in turn, which the listeners set
        // just above record.
        screen.findViewById(R.id.layoutForm).performClick();
        assertEquals(List.of(EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_DONE), keyboardActions);

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendRefusesEmptyFieldsShortNumbersAndNoCountry() {
        installWhatsappAndSms();
        MessageActivity screen = compose("", "", "Hi");
        screen.findViewById(R.id.btnSendWhatsapp).performClick();
        assertEquals("Enter Record in Empty Field...!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        EditText phone = screen.findViewById(R.id.etPhone);
        // An empty field shows the alert and turns the phone hint to the error colour.
        assertEquals(screen.getColor(R.color.colorError), phone.getCurrentHintTextColor());

        phone.setText("98765");
        screen.findViewById(R.id.btnSendSMS).performClick();
        // A five-digit number is refused on the field itself through setError, not in a dialog.
        assertEquals("Phone number length invalid...!", phone.getError().toString());

        phone.setText("9876543210");
        screen.findViewById(R.id.btnSendSMS).performClick();
        TextView label = screen.findViewById(R.id.tvCountryPicker);
        // With no SIM country the label reads "Select" and turns red when a valid number is sent
        // without a code.
        assertEquals("Select", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        // Apps are installed, yet no intent starts and no row is saved, because every attempt was
        // refused.
        assertNull(started());
        assertTrue(history.getAll().isEmpty());
    }
}
