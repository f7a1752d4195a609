// Stand-in for the Play services SDK's connection-failed listener: told why a client got no service.
package s1;

import common.ConnectionResult;

public interface h_2 {
    void onConnectionFailed(ConnectionResult result);
}
