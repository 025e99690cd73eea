package cn.talrolor.bt.pet.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class EasyLinkUtils {

	/**
     * Returns true for a large or xlarge screen (e.g. tablet),
     * but false for small and normal screens (e.g. phones).
     *
     * @param context
     * @return true if the screen is at least large
     */
    public static boolean isScreenXLarge(Context context) {
        final Configuration cfg = context.getResources().getConfiguration();
        // The size bits are masked out of screenLayout. Both the large and xlarge size classes
        // pass the comparison.
        return (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Large screens keep free rotation. Only smaller screens are locked to portrait.
     */
    public static void setProtraitOrientationEnabled(Activity activity) {
        if (!EasyLinkUtils.isScreenXLarge(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
