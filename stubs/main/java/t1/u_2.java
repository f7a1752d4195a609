// Stand-in for the Play services SDK's telemetry logging options: the API name sent with the bind request.
package t1;

import android.os.Bundle;

public final class u_2 {

    private final String api;

    public u_2(String api) {
        this.api = api;
    }

    /** Extras for the service request. */
    public Bundle d() {
        Bundle extras = new Bundle();
        extras.putString("api", api);
        return extras;
    }
}
