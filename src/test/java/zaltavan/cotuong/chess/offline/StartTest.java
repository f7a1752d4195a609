package zaltavan.cotuong.chess.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.game.LoadingScreen;
import app.screen.MenuScreen;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Frames until the loading screen gives way, collecting the percentages it showed. */
    private static List<Integer> load(Device device) {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 600 && device.screen() instanceof LoadingScreen; i++) {
            int percent = Integer.parseInt(((Label) device.find("percentLabel")).getText().toString().replace("%", ""));
            if (shown.isEmpty() || shown.get(shown.size() - 1) != percent) shown.add(percent);
            device.frames(1);
        }
        return shown;
    }

    private static void assertMenu(Device device) {
        for (String shown : new String[] {"Spring", "Summer", "Autumn", "Winter", "nameField", "startButton"}) {
            assertNotNull(shown, device.find(shown));
        }
    }

    @Test
    public void phoneShowsLoadingProgressThenTheTabletMenuAtTabletSize() {
        Device device = Device.start(AndroidLauncher.class, 800, 1200, "");
        List<Integer> shown = load(device);
        assertTrue(shown.toString(), shown.size() > 2 && shown.get(0) < shown.get(1) && shown.get(shown.size() - 1) <= 100);
        assertEquals(MenuScreen.class, device.screen().getClass());
        assertMenu(device);
    }

    @Test
    public void tvIsLandscapeFullscreenWithTheGameInsideItsMargins() {
        Device device = Device.start(LaucherTV.class, 1280, 720, "-television");
        load(device);
        assertTrue(device.screen() instanceof app.game.MenuScreen);
        int[] at = new int[2];
        ((AndroidGraphics) Gdx.graphics).getView().getLocationOnScreen(at);
        assertEquals(48, at[0]);
        assertEquals(27, at[1]);
        assertEquals(1280 - 2 * 48, device.width());
        assertEquals(720 - 2 * 27, device.height());
        assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
