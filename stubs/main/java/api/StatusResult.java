// Stand-in for the Play services SDK's result interface: a result that carries a Status.
package api;

import com.google.android.gms.common.api.Status;

public interface StatusResult {
    Status getStatus();
}
