// Stand-in for the Play services SDK's feature list of the client telemetry API.
package d2;

import util.NamedLongKey;

public final class d_2 {

    /** Logging telemetry records. */
    public static final NamedLongKey a = new NamedLongKey("client_telemetry_logging", 1);

    /** All features the telemetry client offers. */
    public static final NamedLongKey[] b = {a};

    private d_2() {
    }
}
