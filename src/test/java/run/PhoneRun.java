package run;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import zaltavan.cotuong.chess.offline.AndroidLauncher;

/**
 * Starts the phone app and plays a script of steps, printing what the screen shows after each:
 * {@code mvn -B -q test -Dtest=PhoneRun -Dsize=480x800 -Dsteps="wait 3s; tap startButton; back"}.
 * Steps, split by ';': "wait N" frames or "wait Ns" seconds; "tap X,Y" (view pixels from the top left) or
 * "tap NAME" (an actor's name, the screen's field holding it, or its text); "back"; "key CODE" (an Android key code,
 * e.g. 23 for a remote's centre key); "type TEXT".
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRun {
    @Test
    public void run() {
        play(AndroidLauncher.class, "480x800", "");
    }

    static void play(Class<? extends Activity> launcher, String defaultSize, String qualifiers) {
        // -Dsize must be WIDTHxHEIGHT in whole pixels, for example 480x800.
        String[] size = System.getProperty("size", defaultSize).split("x");
        Device device = Device.start(launcher, Integer.parseInt(size[0]), Integer.parseInt(size[1]), qualifiers);
        System.out.print("start: " + device.describe());
        for (String step : System.getProperty("steps", "wait 3s").split(";")) {
            step = step.replaceFirst("^\\s+", "");
            // text is everything after the first word and one whitespace character, so "type"
            // keeps any further spaces; arg is trimmed for the other steps. For example, "type  hi
            // " gives text " hi " and arg "hi".
            String text = step.replaceFirst("^\\S+\\s?", ""), arg = text.trim();
            switch (step.split("\\s")[0]) {
                case "wait":
                    // A trailing "s" means seconds. "wait 1.5s" waits 1.5 seconds; "wait 10" runs
                    // 10 frames.
                    if (arg.endsWith("s")) device.seconds(Double.parseDouble(arg.substring(0, arg.length() - 1)));
                    else device.frames(Integer.parseInt(arg));
                    break;
                case "tap":
                    // Two numbers joined by a comma are pixel coordinates. Anything else is looked
                    // up by name, and a miss is printed without stopping the script.
                    if (arg.matches("[\\d.]+,[\\d.]+")) device.tap(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]));
                    else if (!device.tap(arg)) System.out.println("(nothing on screen shows \"" + arg + "\")");
                    break;
                case "back":
                    device.back();
                    break;
                case "key":
                    device.key(Integer.parseInt(arg));
                    break;
                case "type":
                    device.type(text); // as typed, spaces kept
                    break;
                // An empty step, such as one after a trailing ';', is skipped without printing the
                // screen.
                case "":
                    continue;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.print(step + ": " + device.describe());
        }
    }
}
