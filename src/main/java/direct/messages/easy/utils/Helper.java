package direct.messages.easy.utils;

import android.app.Activity;

import direct.messages.easy.R;

public class Helper {
    /**
     * Gives the status bar the colour of the screens' header bars.
     */
    public static void setStatusbar(Activity activity) {
        // Window.setStatusBarColor exists only from API 21 on.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_bg_massages_activity));
    }
}
