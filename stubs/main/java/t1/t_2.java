// Stand-in for the Play services SDK's telemetry logging client: logs one telemetry record.
package t1;

import l2.h_2;

public interface t_2 {
    h_2<Void> b(r_2 data);
}
