// Stand-in for the ad SDK's internal error reporter: logs an error that an ad call caught, under the call's name.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class ce0 {
    private final String packageName;

    private ce0(String packageName) {
        this.packageName = packageName;
    }

    public static ce0 c(Context context) {
        return new ce0(context.getPackageName());
    }

    public void a(Throwable error, String where) {
        Log.w("Ads", packageName + ": " + where, error);
    }
}
