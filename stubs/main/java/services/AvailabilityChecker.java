// Stand-in for the ad SDK's banner sizing: the height in pixels of a screen-wide banner on this display.
package services;

import android.content.Context;
import android.util.DisplayMetrics;

public class AvailabilityChecker {
    public static final AvailabilityChecker instance = new AvailabilityChecker();

    /** 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, 90 dp above, in pixels. */
    public int check(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return Math.round(bannerDp * metrics.density);
    }
}
