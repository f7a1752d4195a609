package run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaltavan.cotuong.chess.offline.LaucherTV;

/** Starts the TV app (landscape) and plays -Dsteps as {@link PhoneRun} does: {@code mvn -B -q test -Dtest=TvRun -Dsteps="wait 3s"}. */
@RunWith(RobolectricTestRunner.class)
public class TvRun {
    @Test
    public void run() {
        // The defaults differ from the phone's: a landscape size and the "-television" qualifier,
        // which is passed on to Device.start.
        PhoneRun.play(LaucherTV.class, "1280x720", "-television");
    }
}
