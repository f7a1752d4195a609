// Stand-in for the Play services SDK's API description: its name, the builder of its client and the client's key.
package r1;

import android.content.Context;
import android.os.Looper;

public final class a_2<O> {

    final a_3<? extends t1.c_2, O> builder;

    /** The name and key tell APIs apart in Google's client manager; here each API object builds its own client. */
    public <C extends t1.c_2> a_2(String name, a_3<C, O> builder, g_2<C> key) {
        // No null checks here, unlike the SDK.
        this.builder = builder;
    }

    /** Key of an API's client. */
    public static final class g_2<C extends t1.c_2> {
    }

    /** Builds an API's client. */
    public abstract static class a_3<T extends t1.c_2, O> {
        public abstract T buildClient(Context context, Looper looper, t1.d_2 settings, O options,
                s1.c_2 callbacks, s1.h_2 failedListener);
    }
}
