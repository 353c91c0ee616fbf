/*
 * Robolectric tests of the history screen. Each test empties the shared database, inserts
 * HistoryMessage rows, and opens the screen through the home drawer so the screen gets home's
 * intent. Rows of type "Wh" show in rvWhatspp and "SMS" rows in rvSMS. A click on tvHistorySMS
 * switches tabs, and the helpers follow it with frames() so layout and the tab colour change have
 * run before views are read. Rows are read with getChildAt, so they are laid-out children, not
 * adapter items.
 */
package direct.messages.easy;

import static direct.messages.easy.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import direct.messages.easy.activities.HistoryActivity;
import direct.messages.easy.databaseHelper.MessageDao;
import direct.messages.easy.model.HistoryMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private MessageDao history;

    @Before
    public void setUp() {
        // Runs before every test because the database instance outlives each test's application;
        // without clearing, rows from an earlier test would appear.
        history = emptyHistory();
    }

    private static HistoryActivity openHistory() {
        HistoryActivity screen = open(home("in"), R.id.nav_history, HistoryActivity.class);
        // Lets a second of looper time pass so the RecyclerViews are laid out; before that
        // getChildAt would return null.
        frames();
        return screen;
    }

    private static View row(HistoryActivity screen, int list, int position) {
        // Index among the children laid out on screen, not an adapter position; 0 is the top
        // visible row.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int colour(HistoryActivity screen, int tab) {
        // The selected tab is marked only by its GradientDrawable fill, so colour is how these
        // tests tell which tab is active.
        return ((GradientDrawable) screen.findViewById(tab).getBackground()).getColor().getDefaultColor();
    }

    private static void showSmsTab(HistoryActivity screen) {
        screen.findViewById(R.id.tvHistorySMS).performClick();
        frames();
    }

    @Test
    public void tabsListTheirRowsAndBackLeaves() {
        history.insert(new HistoryMessage("+911111111111", "Hello", "Wh", TODAY));
        history.insert(new HistoryMessage("+912222222222", "", "SMS", TODAY));
        HistoryActivity screen = openHistory();
        // Fill colour of the highlight drawable, compared with each tab's background below.
        int highlighted = ((GradientDrawable) screen.getDrawable(R.drawable.custome_txt_with_background)).getColor().getDefaultColor();

        View whatsapp = row(screen, R.id.rvWhatspp, 0);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvWhatspp)).getAdapter().getItemCount());
        assertEquals("+911111111111", text(whatsapp, R.id.tvMessagePhoneNumber));
        assertEquals(View.VISIBLE, whatsapp.findViewById(R.id.tvHistoryMessage).getVisibility());
        assertEquals("Hello", text(whatsapp, R.id.tvHistoryMessage));
        assertEquals(TODAY, text(whatsapp, R.id.tvMessageDate));
        assertEquals(highlighted, colour(screen, R.id.tvWhatsppHistory));

        showSmsTab(screen);
        View sms = row(screen, R.id.rvSMS, 0);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvSMS)).getAdapter().getItemCount());
        assertEquals("+912222222222", text(sms, R.id.tvMessagePhoneNumber));
        // A row whose message is empty hides the message line (GONE) instead of showing blank
        // text.
        assertEquals(View.GONE, sms.findViewById(R.id.tvHistoryMessage).getVisibility());
        assertTrue(((ImageView) sms.findViewById(R.id.ivMessageIcon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(highlighted, colour(screen, R.id.tvHistorySMS));
        assertNotEquals(highlighted, colour(screen, R.id.tvWhatsppHistory));
        // Choosing the SMS tab hides the WhatsApp list's container.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_show_history_whatsapp).getVisibility());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noRowsAndAnEmptyTabShowTheEmptyState() {
        HistoryActivity empty = openHistory();
        // With no rows, home passes 0 in the "history" extra; the -1 default would show the extra
        // was missing.
        assertEquals(0, empty.getIntent().getIntExtra("history", -1));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_error).getVisibility());

        history.insert(new HistoryMessage("+911111111111", "", "Wh", TODAY));
        HistoryActivity screen = openHistory();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_error).getVisibility());
        showSmsTab(screen);
        // One WhatsApp row does not satisfy the SMS tab: the empty state follows the selected
        // tab's own rows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_show_history_SMS).getVisibility());
    }

    @Test
    public void swipingARowToTheStartDeletesIt() {
        history.insert(new HistoryMessage("+911111111111", "", "Wh", TODAY));
        history.insert(new HistoryMessage("+912222222222", "", "Wh", TODAY));
        HistoryActivity screen = openHistory();
        RecyclerView list = screen.findViewById(R.id.rvWhatspp);
        View row = list.getChildAt(0);
        // Starts at 90% of the width and moves left by 8% in each of ten steps, ending at 10%. For
        // a 1000-pixel list x goes 900 to 100, an 800-pixel swipe, well past ItemTouchHelper's
        // default threshold of half the width.
        float x = list.getWidth() * 0.9f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() * 0.08f;
            // Event times rise 10 ms per step so the gesture has a measurable velocity; the UP at
            // 110 ms ends it.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the swipe-out animation finish so the deletion reaches both the adapter and the
        // database.
        frames();

        // The top row, "+911111111111", was swiped, so only the second survives in the list and in
        // the table.
        assertEquals(1, list.getAdapter().getItemCount());
        List<HistoryMessage> rows = history.getAll();
        assertEquals(1, rows.size());
        assertEquals("+912222222222", rows.get(0).getPhoneNo());
    }

    @Test
    public void rowIconsReopenWhatsappOrSms() {
        // Registers apps for the WhatsApp https link and for smsto:, so the icon clicks have an
        // activity to start and started() records it.
        installWhatsappAndSms();
        history.insert(new HistoryMessage("+911111111111", "Hello", "Wh", TODAY));
        history.insert(new HistoryMessage("+912222222222", "Hi", "SMS", TODAY));
        HistoryActivity screen = openHistory();

        row(screen, R.id.rvWhatspp, 0).findViewById(R.id.ivMessageIcon).performClick();
        Intent whatsapp = started();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+911111111111", whatsapp.getDataString());

        showSmsTab(screen);
        row(screen, R.id.rvSMS, 0).findViewById(R.id.ivMessageIcon).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS URI keeps a space after "smsto:", as the screen builds it.
        assertEquals("smsto: +912222222222", sms.getDataString());
    }
}
