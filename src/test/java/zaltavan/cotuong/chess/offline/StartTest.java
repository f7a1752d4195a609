/*
 * Starts the app under Robolectric through Device and checks the loading screen, the menu and the
 * first game screen by reading the actor tree and the screen's text description. load steps frames
 * while LoadingScreen is showing and records each change of the percent label. menu seeds
 * SettingsStore after the start but before loading, so the menu is built from those values.
 * startGame taps start and rebuilds the board from the pieces' drawn positions into text that
 * tests compare with START. The last test starts the TV launcher and checks its margins and window
 * flags.
 */
package zaltavan.cotuong.chess.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chess.screen.BoardView;
import app.game.LoadingScreen;
import app.screen.GameMenuScreen;
import app.screen.MenuScreen;
import app.screen.NewGameScreen;
import app.ui.SettingsStore;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Frames until the loading screen gives way, collecting the percentages it showed. */
    private static List<Integer> load(Device device) {
        List<Integer> shown = new ArrayList<>();
        // The 600-frame limit bounds the wait, so a loading screen that never ends fails the
        // screen assertions instead of hanging the test.
        for (int i = 0; i < 600 && device.screen() instanceof LoadingScreen; i++) {
            // The label reads like 42%, and the percent sign is dropped before parsing.
            int percent = Integer.parseInt(((Label) device.find("percentLabel")).getText().toString().replace("%", ""));
            // Only changes are kept, so a value shown for many frames appears once; the comparison
            // unboxes the stored Integer.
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

    private static void assertLoadsToMenu(int width, int height, Class<?> menu) {
        Device device = Device.start(AndroidLauncher.class, width, height, "");
        List<Integer> shown = load(device);
        // Requires at least three distinct values, the first below the second so the percentage is
        // seen rising, and the last no higher than 100.
        assertTrue(shown.toString(), shown.size() > 2 && shown.get(0) < shown.get(1) && shown.get(shown.size() - 1) <= 100);
        assertEquals(menu, device.screen().getClass());
        assertMenu(device);
    }

    @Test
    public void phoneShowsLoadingProgressThenNewGameScreen() {
        assertLoadsToMenu(480, 800, NewGameScreen.class);
    }

    @Test
    public void phoneShowsLoadingProgressThenTheTabletMenuAtTabletSize() {
        assertLoadsToMenu(800, 1200, MenuScreen.class);
    }

    /** The phone app at 480x800 up to its menu, over saved preferences (the store re-reads this start's, then these go in). */
    private static Device menu(String username, boolean level5) {
        Device device = Device.start(AndroidLauncher.class, 480, 800, "");
        // Clearing first keeps keys from an earlier test out of this menu. Both tests put rank 2,
        // and both games show medal2 last.
        SettingsStore.getInstance().clear();
        SettingsStore.getInstance().putString("username", username);
        SettingsStore.getInstance().putBoolean("hasLevel5", level5);
        SettingsStore.getInstance().putInt("rank", 2);
        load(device);
        return device;
    }

    private static String checked(Device device) {
        StringBuilder out = new StringBuilder();
        // Joins the names of all checked image buttons, so a single name means exactly one level
        // is checked.
        for (Actor a : device.actors()) if (a instanceof ImageButton && ((ImageButton) a).isChecked()) out.append(a.getName());
        return out.toString();
    }

    /** Starts the game; the screen read-out then: the labels' texts, the medals, and the board as rows top down, pieces by file. */
    private static String startGame(Device device) {
        device.tap("startButton");
        assertEquals(GameMenuScreen.class, device.screen().getClass());
        String shown = device.describe();
        // The board image's reported position is treated as its centre. The origin x0,y0 lies 4
        // cells and 4.5 cells short of it, at file 0 of the top row, so a piece drawn at x0 + 3
        // cells lands in file 3.
        Matcher board = Pattern.compile("Image -1 \\(480/board.png\\) @(\\d+),(\\d+)").matcher(shown);
        assertTrue(board.find());
        float cell = BoardView.cellSize, x0 = Integer.parseInt(board.group(1)) - 4 * cell, y0 = Integer.parseInt(board.group(2)) - 4.5f * cell;
        char[][] rows = new char[10][9];
        for (char[] row : rows) Arrays.fill(row, '.');
        Matcher piece = Pattern.compile("Image \\d+ \\(480/([rb])(.)\\.png\\) @(\\d+),(\\d+)").matcher(shown);
        while (piece.find()) {
            float x = (Integer.parseInt(piece.group(3)) - x0) / cell, y = (Integer.parseInt(piece.group(4)) - y0) / cell;
            // Each piece must sit within 0.05 of a cell of a grid point; an image name starting
            // with r gives an upper-case letter, one starting with b a lower-case letter.
            assertEquals(Math.round(x), x, 0.05);
            assertEquals(Math.round(y), y, 0.05);
            rows[Math.round(y)][Math.round(x)] = piece.group(1).equals("r") ? piece.group(2).toUpperCase().charAt(0) : piece.group(2).charAt(0);
        }
        StringBuilder out = new StringBuilder(((Label) device.find("firstLabel")).getText() + " " + ((Label) device.find("secondLabel")).getText());
        // The medals read medal4 medal2 at Winter and medal5 medal2 at Zaltavan in the tests
        // below.
        Matcher medal = Pattern.compile("(levelBadge|rankBadge) \\(480/(medal\\d)").matcher(shown);
        while (medal.find()) out.append(' ').append(medal.group(2));
        for (char[] row : rows) out.append(' ').append(row);
        return out.toString();
    }

    /**
     * Each row starts with a space to match the one startGame puts before every row: black's
     * lower-case pieces are in the top row, red's upper-case pieces in the bottom.
     */
    private static final String START = " rnbakabnr ......... .c.....c. p.p.p.p.p ......... ......... P.P.P.P.P .C.....C. ......... RNBAKABNR";

    @Test
    public void typedNameIsTrimmedAndCutAt12OneLevelIsCheckedAndStartShowsTheGame() {
        Device device = menu("", false);
        // Without hasLevel5 the Zaltavan button is absent, and Spring is checked by default.
        assertNull(device.find("Zaltavan"));
        assertEquals("Spring", checked(device));
        device.tap("Summer");
        assertEquals("Summer", checked(device));
        device.tap("Winter");
        assertEquals("Winter", checked(device));
        device.tap("nameField");
        device.type("  Alexander the Great");
        // The field keeps 12 characters: two spaces, the nine of Alexander, and one space.
        // Trimming then saves Alexander.
        assertEquals("  Alexander ", ((TextField) device.find("nameField")).getText());
        assertEquals("Winter Alexander medal4 medal2" + START, startGame(device));
        assertEquals("Alexander", SettingsStore.getInstance().getString("username"));
        // The Winter choice is saved as level 3.
        assertEquals(3, SettingsStore.getInstance().getInt("level"));
    }

    @Test
    public void blankNameKeepsTheSavedOneAndTheFifthLevelShowsOnceUnlocked() {
        Device device = menu("Saved", true);
        assertEquals("Saved", ((TextField) device.find("nameField")).getText());
        device.tap("Zaltavan");
        assertEquals("Zaltavan", checked(device));
        device.tap("nameField");
        // Five deletes clear the five letters of Saved, and the three typed spaces trim to an
        // empty name, so the saved name is kept.
        for (int i = 0; i < 5; i++) device.key(KeyEvent.KEYCODE_DEL);
        device.type("   ");
        assertEquals("Zaltavan Me medal5 medal2" + START, startGame(device));
        assertEquals("Saved", SettingsStore.getInstance().getString("username"));
    }

    @Test
    public void menuLogoOpensTheLevel5InfoDialogAndItsButtonClosesIt() {
        Device device = menu("", false);
        String info = "Win at the Winter level to unlock Zaltavan, the strongest level.";
        assertNull(device.find(info));
        device.tap("boardImage");
        assertNotNull(device.find(info));
        device.tap("Close");
        // Lets a second of frames pass before checking, so a close that runs over time has
        // finished.
        device.seconds(1);
        assertNull(device.find(info));
        assertNull(device.find("Close"));
    }

    @Test
    public void backKeyGoesHomeFooterShowsTheVersionAndReadBytesReadsAnAssetFromTheOffset() throws Exception {
        Device device = menu("", false);
        assertEquals("1.0", ((Label) device.find("statusLabel")).getText().toString());
        device.back();
        // Back on the menu starts the home screen, which the activity's shadow records as the next
        // started activity.
        Intent home = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        InputStream in = device.activity.getAssets().open("i18n/strings.properties");
        in.skip(7);
        byte[] bytes = in.readAllBytes();
        assertTrue(bytes.length > 100);
        // readBytes with offset 7 must equal the asset read after skipping 7 bytes; more than 100
        // bytes means the comparison covers real content.
        assertArrayEquals(bytes, ((AndroidLauncher) device.activity).readBytes("i18n/strings.properties", 7));
    }

    @Test
    public void tvIsLandscapeFullscreenWithTheGameInsideItsMargins() {
        Device device = Device.start(LaucherTV.class, 1280, 720, "-television");
        load(device);
        // The fully qualified name is needed because the imported MenuScreen comes from another
        // package.
        assertTrue(device.screen() instanceof app.game.MenuScreen);
        int[] at = new int[2];
        ((AndroidGraphics) Gdx.graphics).getView().getLocationOnScreen(at);
        // The view sits 48 by 27 pixels in, and the game's size is the screen less both margins:
        // 1184 by 666.
        assertEquals(48, at[0]);
        assertEquals(27, at[1]);
        assertEquals(1280 - 2 * 48, device.width());
        assertEquals(720 - 2 * 27, device.height());
        assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
