// Stand-in for the Play services SDK's API client: builds and connects the service client, then runs calls on it.
package r1;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.c_2;

import java.util.ArrayList;
import java.util.List;

import common.ConnectionResult;

public abstract class e_2<O> {

    private final Context context;
    private final r1.a_2<O> api;
    private final O options;
    private final List<c_2> pendingCalls = new ArrayList<>();
    private final List<l2.i_2<Void>> pendingSources = new ArrayList<>();
    private t1.c_2 client;
    private boolean connected;

    protected e_2(Context context, r1.a_2<O> api, O options, a_2 settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    /** Runs the call once the client is connected; the returned task completes when the call completes it. */
    protected l2.h_2<Void> d(c_2 call) {
        l2.i_2<Void> source = new l2.i_2<>();
        if (connected) {
            call.run(client, source);
            return source.getTask();
        }
        pendingCalls.add(call);
        pendingSources.add(source);
        if (client == null) {
            // Always the main looper, whatever the settings.
            client = api.builder.buildClient(context, Looper.getMainLooper(), new t1.d_2(), options,
                    this::onConnected, this::onConnectionFailed);
            client.connect();
        }
        return source.getTask();
    }

    private void onConnected() {
        connected = true;
        for (int i = 0; i < pendingCalls.size(); i++) {
            pendingCalls.get(i).run(client, pendingSources.get(i));
        }
        pendingCalls.clear();
        pendingSources.clear();
    }

    /** Fails the waiting calls; the next call builds a new client. */
    private void onConnectionFailed(ConnectionResult result) {
        for (l2.i_2<Void> source : pendingSources) {
            // The SDK fails such tasks with an ApiException; here they get an
            // IllegalStateException.
            source.setException(new IllegalStateException("No service, error " + result.errorCode));
        }
        pendingCalls.clear();
        pendingSources.clear();
        client = null;
    }

    /** Settings of an API client; the default one runs its callbacks on the main looper. */
    public static final class a_2 {

        public static final a_2 c = new a_2();

        private a_2() {
        }
    }
}
