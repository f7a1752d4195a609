// Stand-in for the Play services SDK's service client with an id and settings, over the base client.
package t1;

import android.content.Context;
import android.os.Looper;

public abstract class g_2 extends c_2 {

    /** The id and settings pick the service in Google's broker; here the service is bound by its action. */
    protected g_2(Context context, Looper looper, int serviceId, d_2 settings, s1.c_2 callbacks,
            s1.h_2 failedListener) {
        // The looper is ignored too.
        super(context, callbacks, failedListener);
    }
}
