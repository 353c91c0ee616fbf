/*
 * Shows saved message history in two tabs, one listing records of type "Wh" and one of type "SMS",
 * read from the app database through messageDao().loadByType. onCreate loads a banner and an
 * interstitial ad, reads the "history" count extra, binds views in init, fills the "Wh" tab and
 * then wires the click listeners. Each tab click restyles the tab headers, then fillData rebuilds
 * the layout managers and the swipe helper, queries the database and attaches a new adapter to
 * that tab's list, or shows the error layout when the query returns nothing. Swiping a row toward
 * the start hands it to its view holder's removeItem. Back and up navigation show the interstitial
 * and finish.
 */
package direct.messages.easy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import direct.messages.easy.R;
import direct.messages.easy.adapter.HistoryMessageAdapter;
import direct.messages.easy.databaseHelper.AppDatabase;
import direct.messages.easy.model.HistoryMessage;
import direct.messages.easy.utils.DeletionSwipeHelper;
import direct.messages.easy.utils.Helper;

import java.util.List;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, DeletionSwipeHelper.OnSwipeListener {
    private ImageView back;
    private HistoryMessageAdapter historyMessageAdapter;
    private List<HistoryMessage> historyMessages;
    /**
     * Total record count passed in by the caller; only a value of exactly 0 shows the error layout
     * at start.
     */
    private int historySize;
    /**
     * Replaced on every fillData call by setLayout, so it always refers to the helper attached to
     * the list filled last.
     */
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout layoutError;
    private LinearLayout layoutSMSHistory;
    private LinearLayout layoutWhatsppHistory;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RecyclerView rvSMS;
    private RecyclerView rvWhatspp;
    private TextView tvHistorySMS;
    private TextView tvWhatsppHistory;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        Helper.setStatusbar(this);
        // The caller puts the count of all records, of either type, under "history"; a missing
        // extra gives -1, which init treats like a non-zero count and leaves the error layout
        // hidden.
        this.historySize = getIntent().getIntExtra("history", -1);
        init();
        // init must run first because fillData uses the views it binds; the "Wh" tab is the one
        // filled on entry.
        fillData("Wh");
        ClickEvent();
    }

    private void init() {
        this.tvWhatsppHistory = findViewById(R.id.tvWhatsppHistory);
        this.tvHistorySMS = findViewById(R.id.tvHistorySMS);
        this.layoutWhatsppHistory = findViewById(R.id.layout_show_history_whatsapp);
        this.layoutSMSHistory = findViewById(R.id.layout_show_history_SMS);
        this.layoutError = findViewById(R.id.layout_error);
        this.rvWhatspp = findViewById(R.id.rvWhatspp);
        this.rvSMS = findViewById(R.id.rvSMS);
        this.back = findViewById(R.id.back);
        // A count of 0 shows the error layout before any query runs; -1 or any positive count
        // hides it.
        if (this.historySize == 0) {
            this.layoutError.setVisibility(View.VISIBLE);
        } else {
            this.layoutError.setVisibility(View.GONE);
        }
    }

    /**
     * Any type other than "Wh" loads the "SMS" records, so the type string selects only between
     * these two queries.
     */
    private void fillData(String type) {
        // Must run before the query, since the adapter branches below attach the itemTouchHelper
        // that setLayout creates.
        setLayout();
        if (type.equals("Wh")) {
            this.historyMessages = AppDatabase.getAppDatabase(this).messageDao().loadByType("Wh");
        } else {
            this.historyMessages = AppDatabase.getAppDatabase(this).messageDao().loadByType("SMS");
        }
        // An empty result returns before any adapter is built, so the list keeps whatever adapter
        // it had while noDataFound hides both tab containers.
        if (this.historyMessages.size() < 1) {
            noDataFound();
            return;
        }
        // One new adapter per fill, holding the list just queried; swipe removals go through this
        // adapter's view holders.
        this.historyMessageAdapter = new HistoryMessageAdapter(this, this.historyMessages);
        if (type.equals("Wh")) {
            this.rvWhatspp.setAdapter(this.historyMessageAdapter);
            setAnimation();
            this.itemTouchHelper.attachToRecyclerView(this.rvWhatspp);
            return;
        }
        this.rvSMS.setAdapter(this.historyMessageAdapter);
        setAnimation();
        this.itemTouchHelper.attachToRecyclerView(this.rvSMS);
    }

    private void setLayout() {
        this.rvWhatspp.setLayoutManager(new LinearLayoutManager(this));
        this.rvSMS.setLayoutManager(new LinearLayoutManager(this));
        // Rows swipe toward the start; 0 disables drag. A fresh helper is built on every fill, so
        // each tab switch attaches a new one.
        this.itemTouchHelper = new ItemTouchHelper(new DeletionSwipeHelper(0, ItemTouchHelper.START, this, this));
    }

    private void setAnimation() {
        this.rvWhatspp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.list_view_left_in));
    }

    /**
     * Shows the error layout and hides both tab containers, whichever tab is selected.
     */
    private void noDataFound() {
        this.layoutError.setVisibility(View.VISIBLE);
        this.layoutWhatsppHistory.setVisibility(View.GONE);
        this.layoutSMSHistory.setVisibility(View.GONE);
    }

    private void ClickEvent() {
        this.tvWhatsppHistory.setOnClickListener(this);
        this.tvHistorySMS.setOnClickListener(this);
        this.back.setOnClickListener(this);
    }

    /**
     * Back goes to onBackPressed, the SMS header fills "SMS", the WhatsApp header fills "Wh", and
     * any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.back) {
            if (id != R.id.tvHistorySMS) {
                if (id != R.id.tvWhatsppHistory) {
                    return;
                }
                // Restyling runs before fillData so that, when the query is empty, the hiding done
                // by noDataFound wins over the visibility set here.
                textWhatsappBackGround();
                fillData("Wh");
                return;
            }
            textSMSBackGround();
            fillData("SMS");
            return;
        }
        onBackPressed();
    }

    /**
     * The selected header gets the filled background and the other the plain one; the error layout
     * is hidden so the following fill decides whether it reappears.
     */
    private void textWhatsappBackGround() {
        this.tvHistorySMS.setBackground(getResources().getDrawable(R.drawable.custome_txt_without_background));
        this.tvWhatsppHistory.setBackground(getResources().getDrawable(R.drawable.custome_txt_with_background));
        this.layoutWhatsppHistory.setVisibility(View.VISIBLE);
        this.layoutSMSHistory.setVisibility(View.GONE);
        this.layoutError.setVisibility(View.GONE);
    }

    private void textSMSBackGround() {
        this.tvHistorySMS.setBackground(getResources().getDrawable(R.drawable.custome_txt_with_background));
        this.tvWhatsppHistory.setBackground(getResources().getDrawable(R.drawable.custome_txt_without_background));
        this.layoutError.setVisibility(View.GONE);
        this.layoutWhatsppHistory.setVisibility(View.GONE);
        this.layoutSMSHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is asked to show and the activity finishes right after, without waiting
        // for the ad to close.
        this.mInterstitialAd.show();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.mInterstitialAd.show();
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The position comes from DeletionSwipeHelper; removing the record and updating the list are
     * left to the view holder.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {
        ((HistoryMessageAdapter.ViewHolder) viewHolder).removeItem(position);
    }
}
