package direct.messages.easy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import direct.messages.easy.activities.HomeActivity;
import direct.messages.easy.databaseHelper.AppDatabase;
import direct.messages.easy.databaseHelper.MessageDao;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Starts the app's screens the way it joins them, for the tests. */
final class Screens {
    /**
     * This is fixed when the class loads, so a run that crosses midnight compares against the
     * earlier day.
     */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

    /** The history, emptied: the database outlives a test's application. */
    static MessageDao emptyHistory() {
        AppDatabase database = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        database.clearAllTables();
        return database.messageDao();
    }

    /** The launcher activity, started with the SIM's country set to simCountry ("" for none). */
    static HomeActivity home(String simCountry) {
        // Set before the activity starts, because home reads the SIM country as it is created.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        // Uses the manifest's launch intent, so home gets the same action and category as from the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("direct.messages.easy");
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** Chooses a drawer item on home and returns the activity intent that it started. */
    static Intent choose(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        // Gives null if the item started no activity.
        return started();
    }

    /** Chooses a drawer item on home and starts the screen that it asked for. */
    static <T extends Activity> T open(HomeActivity home, int item, Class<T> screen) {
        // Robolectric only records a started intent, so the next screen is built here from that
        // intent.
        return Robolectric.buildActivity(screen, choose(home, item)).setup().get();
    }

    static Intent started() {
        // Each call takes the next recorded intent off the queue, or gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Makes an app of the device handle action on URIs of scheme. */
    static void install(String packageName, String action, String scheme) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The ".Main" class name is arbitrary, because only the filter decides how intents
        // resolve.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves an implicit intent only to filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static void installWhatsappAndSms() {
        install("com.whatsapp", Intent.ACTION_VIEW, "https");
        install("com.sms", Intent.ACTION_SENDTO, "smsto");
    }

    /** The first view of that type below root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The search is depth first with children in order. A view that is not a ViewGroup has no
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets one second of the main looper's clock pass, so that layouts and animations run. */
    static void frames() {
        // Advances the looper clock by one second and runs everything due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
