/*
 * Plays games on the phone through the Device harness and checks the board by reading
 * device.describe(). Image names and positions are mapped back to squares, then compared with
 * START plus the moves played. Each test calls start(), which disposes any BoardView held in the
 * static field from an earlier start, and then play(level). play opens a game and swaps each Sound
 * field of its SoundPlayer for a proxy that records the field name, so sounds lists what played in
 * order. Moves go through tap() on square centres, and reply() waits for the computer's answer.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.chess.screen.BoardView;
import app.chess.screen.Piece;
import app.chess.screen.SoundPlayer;
import app.ui.SettingsStore;
import device.Device;
import zaltavan.cotuong.chess.offline.AndroidLauncher;

/** Games on the phone from taps; squares are files a-i and ranks 0-9 from the human's side. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Square and piece code pairs of the start position; each code is an image name whose first
     * letter is the colour, r on the human's ranks 0 to 3 and b on the computer's ranks 6 to 9, so
     * a0 holds rr.png.
     */
    private static final String START = "a0 rr b0 rn c0 rb d0 ra e0 rk f0 ra g0 rb h0 rn i0 rr b2 rc h2 rc a3 rp c3 rp e3 rp g3 rp i3 rp"
            + " a6 bp c6 bp e6 bp g6 bp i6 bp b7 bc h7 bc a9 br b9 bn c9 bb d9 ba e9 bk f9 ba g9 bb h9 bn i9 br";
    private Device device;
    private GameScreen game;
    /**
     * Filled in play order by the proxies play() installs; it keeps growing across games within
     * one test, hence the contains checks.
     */
    private final List<String> sounds = new ArrayList<>();

    private void until(BooleanSupplier done, double seconds) {
        // Steps one frame per failed check and fails after that many wall-clock seconds.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !done.getAsBoolean(); device.frames(1)) {
            assertTrue("not in time", System.nanoTime() < end);
        }
    }

    /** The phone app; the online notice is kept away. A board an earlier start in this JVM left is disposed first. */
    private void start() throws Exception {
        Field left = BoardView.class.getDeclaredField("instance");
        left.setAccessible(true);
        if (left.get(null) != null) ((BoardView) left.get(null)).dispose();
        device = Device.start(AndroidLauncher.class, 480, 800, "");
        SettingsStore.getInstance().clear();
        SettingsStore.getInstance().putInt("show_online", 2);
    }

    private void play(String level) throws Exception {
        // The level button appears once the app reaches its menu, allowed up to 20 seconds.
        until(() -> device.find(level) != null, 20);
        device.tap(level);
        device.tap("startButton");
        until(() -> device.screen() instanceof GameScreen, 5);
        game = game();
        // the sounds the game plays, by field name
        for (Field f : SoundPlayer.class.getDeclaredFields()) {
            if (f.getType() != Sound.class) continue;
            f.setAccessible(true);
            f.set(game().audio, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                    (p, m, a) -> m.getName().equals("play") && sounds.add(f.getName()) ? 0L : null));
        }
        // Twenty frames let the new game settle before the first tap.
        device.frames(20);
    }

    @After
    public void end() {
        // game is set only by play(), so a test that never opened a game disposes nothing.
        if (game != null) game.dispose();
        SettingsStore.getInstance().clear();
    }

    private GameScreen game() {
        return (GameScreen) device.screen();
    }

    /**
     * Stage point is boardX plus borderOffset plus one cell per file, and boardY likewise per
     * rank. stageToScreenCoordinates then flips y, so rank 0 gets the largest screen y.
     */
    private Vector2 screen(String square) {
        float cell = BoardView.cellSize;
        return game().stage.stageToScreenCoordinates(new Vector2(BoardView.boardX + BoardView.borderOffset + cell * (square.charAt(0) - 'a'),
                BoardView.boardY + BoardView.borderOffset + cell * (square.charAt(1) - '0')));
    }

    private void tap(String square) {
        Vector2 p = screen(square);
        device.tap(p.x, p.y);
    }

    /** Frames until the computer's reply stands (or the game ended). */
    private void reply() {
        // Up to sixty real seconds for the deep engine levels; the frames after let the reply's
        // slide finish.
        until(() -> !game().board.isAiTurn() || game().board.getState() == 1, 60);
        device.frames(20);
    }

    /** The human's moves, each with the computer's reply. */
    private void move(String... moves) {
        for (String m : moves) {
            // The first two characters are the origin square, the rest the target.
            tap(m.substring(0, 2));
            tap(m.substring(2));
            reply();
        }
    }

    /** What shows on each square: the pattern's group 1 where its middle stands. */
    private Map<String, String> on(String pattern) {
        // The pattern must hold exactly one group, so the positions are groups 2 and 3. The
        // TreeMap sorts squares, so markers lists them alphabetically.
        Map<String, String> at = new TreeMap<>();
        Vector2 a0 = screen("a0");
        Matcher m = Pattern.compile(pattern + " @(\\d+),(\\d+)").matcher(device.describe());
        while (m.find()) {
            // Column and row are the distances from a0 in cells, rounded, with y measured upward
            // from a0: an image at a0.x plus 2 cells and a0.y minus 3 cells lands on c3.
            int col = Math.round((Integer.parseInt(m.group(2)) - a0.x) / BoardView.cellSize);
            int row = Math.round((a0.y - Integer.parseInt(m.group(3))) / BoardView.cellSize);
            // Images off the 9 by 10 board, such as avatars and buttons, are left out.
            if (col >= 0 && col < 9 && row >= 0 && row < 10) at.put("" + (char) ('a' + col) + row, m.group(1));
        }
        return at;
    }

    private Map<String, String> board() {
        // Group 1 is the piece code from a path such as 480/rn.png.
        return on("Image \\d+ \\(480/(\\w+)\\.png\\)");
    }

    /** The start position with these moves played. */
    private static Map<String, String> after(String... moves) {
        Map<String, String> at = new TreeMap<>();
        String[] s = START.split(" ");
        for (int i = 0; i < s.length; i += 2) at.put(s[i], s[i + 1]);
        // Each move lifts the piece from its origin and puts it on the target, overwriting what
        // stood there, so "h7h0" leaves bc on h0 and drops rn.
        for (String m : moves) at.put(m.substring(2), at.remove(m.substring(0, 2)));
        return at;
    }

    /** The one move of a piece whose image starts with colour between the two boards. */
    private static String moved(Map<String, String> b, Map<String, String> a, char colour) {
        String from = "", to = "";
        // Squares where a piece of that colour was before but is gone or changed after count as
        // origins; squares where one appears after count as targets. The assertion needs exactly
        // one of each, holding the same piece, so a capture passes while two moves fail.
        for (String sq : b.keySet()) if (b.get(sq).charAt(0) == colour && !b.get(sq).equals(a.get(sq))) from += sq;
        for (String sq : a.keySet()) if (a.get(sq).charAt(0) == colour && !a.get(sq).equals(b.get(sq))) to += sq;
        assertTrue(b + " / " + a, from.length() == 2 && to.length() == 2 && b.get(from).equals(a.get(to)));
        return from + to;
    }

    private String turn() {
        // A turn image left of x 240, the middle of the 480 screen, means the computer's turn; no
        // such image gives null.
        Matcher m = Pattern.compile("RevealImage \\S+ @(\\d+)").matcher(device.describe());
        return !m.find() ? null : Integer.parseInt(m.group(1)) < 240 ? "computer" : "me";
    }

    private String markers(String file) {
        return String.join(" ", on("Image \\((" + file + ")\\)").keySet());
    }

    @Test
    public void tapsSelectMarkTargetsMoveAndRefuseWrongOrKingExposingMoves() throws Exception {
        start();
        play("Spring");
        // The cannon on b2 slides along rank 2 and up file b to b6, and can capture b9 over the
        // piece on b7.
        tap("b2");
        assertEquals("a2 b1 b3 b4 b5 b6 c2 d2 e2 f2 g2", markers("point.png"));
        assertEquals("b9", markers("capture_blink.png"));
        // b8 is no target: only the warning sound plays and the board stays unchanged.
        tap("b8");
        assertEquals(List.of("warningSound"), sounds);
        assertEquals(after(), board());
        tap("e2");
        assertEquals(List.of("warningSound", "moveSound"), sounds);
        device.frames(20);
        assertEquals(after("b2e2"), board());
        reply();
        // the last moves: the computer's cannon took the horse on h0
        assertEquals("h0", markers("focus.png"));
        assertEquals("h7", markers("small_focus.png"));
        // Target markers are gone once the reply has been played.
        assertEquals("", markers("point.png"));
        // the advisor would open the rank between the cannon on h0 and the king
        tap("f0");
        tap("e1");
        assertEquals(after("b2e2", "h7h0"), board());
        // The refused move leaves the board as it was and shows the check message.
        assertNotNull(device.find("That move leaves your king in check!"));
    }

    @Test
    public void aSecondSlideOfAPieceReplacesTheOneInProgressAndItsHighlightWaitsForTheEnd() throws Exception {
        start();
        play("Spring");
        Field pieces = BoardView.class.getDeclaredField("pieces");
        pieces.setAccessible(true);
        // The board's pieces array is read by reflection to reach the piece at index [0][0].
        Piece rook = ((Piece[][]) pieces.get(game.board))[0][0];
        Image highlight = new Image();
        rook.slideTo(5, 0, highlight);
        game.stage.act(0.1f);
        // The second slide begins 0.1 seconds into the first. The highlight is still hidden 0.16
        // seconds later and visible by 0.27, so it waits for the second slide's end.
        rook.slideTo(5, 8, highlight);
        game.stage.act(0.15f);
        game.stage.act(0.01f);
        assertFalse(highlight.isVisible());
        game.stage.act(0.1f);
        game.stage.act(0.01f);
        assertTrue(highlight.isVisible());
        // At rest the piece's x is its screen x less half its image width, centring the image.
        assertEquals(rook.getScreenX() - rook.getImageWidth() / 2, rook.getX(), 0.01f);
    }

    @Test
    public void theComputerRepliesAtEveryLevelThroughHumanPlayerThenTheEngineAtDepths6To10() throws Exception {
        start();
        // hasLevel5 makes Zaltavan, the fifth level, selectable.
        SettingsStore.getInstance().putBoolean("hasLevel5", true);
        // the installed engine behind a tee that logs what the game sends it
        File engine = new File(device.activity.getApplicationInfo().nativeLibraryDir, "libgdx-util.so"), log = new File(engine.getParent(), "sent");
        Files.delete(engine.toPath());
        Files.writeString(engine.toPath(), "#!/bin/sh\ntee '" + log + "' | /usr/games/fairy-stockfish\n");
        assertTrue(engine.setExecutable(true));
        String[] levels = {"Spring", "Summer", "Autumn", "Winter", "Zaltavan"};
        for (int level = 0; level < 5; level++) {
            play(levels[level]);
            tap("b2");
            tap("e2");
            assertEquals("computer", turn());
            reply();
            assertEquals("me", turn());
            String reply = moved(after("b2e2"), board(), 'b');
            String sent = Files.readString(log.toPath());
            // Levels 0 and 1 send no "go depth" command. From level 2 on, the last one sent must
            // have depth 2 + 2 × level: 6 at Autumn, 8 at Winter, 10 at Zaltavan.
            assertEquals(sent, level < 2 ? -1 : sent.lastIndexOf("go depth " + (2 + 2 * level)), sent.lastIndexOf("go depth"));
            if (level == 0) {
                // the cannon took the horse, which stands beside the computer's avatar
                assertEquals("h7h0", reply);
                Matcher avatar = Pattern.compile("firstAvatar \\S+ @(\\d+),(\\d+)").matcher(device.describe());
                Matcher horse = Pattern.compile("rn.png\\) @(\\d+),(\\d+)").matcher(device.describe());
                // The second rn.png in the description is the captured horse. It must share the
                // avatar's y and lie right of it by under two cells.
                assertTrue(avatar.find() && horse.find() && horse.find());
                int dx = Integer.parseInt(horse.group(1)) - Integer.parseInt(avatar.group(1));
                assertTrue(dx > 0 && dx < 2 * BoardView.cellSize && horse.group(2).equals(avatar.group(2)));
            }
            // Back and OK leave the game for the menu before the next level.
            device.back();
            device.tap("OK");
            device.frames(30);
        }
    }

    @Test
    public void withComputerMovesFirstANewGameTurnsTheBoardAndTheEngineOpens() throws Exception {
        start();
        play("Autumn");
        Matcher settings = Pattern.compile("\\(setting_up.png\\) @(\\d+),(\\d+)").matcher(device.describe());
        assertTrue(settings.find());
        device.tap(Integer.parseInt(settings.group(1)), Integer.parseInt(settings.group(2)));
        device.frames(20);
        device.tap("aiFirstButton");
        reply();
        // the human's black pieces stand at the bottom; the computer's red opening is answered in turn
        Map<String, String> turned = new TreeMap<>();
        // The start turned half a turn: file x goes to 'i' - (x - 'a') and rank r to 9 - r, so b2
        // maps to h7 and the red pieces stand at the top.
        after().forEach((sq, piece) -> turned.put("" + (char) ('i' - sq.charAt(0) + 'a') + (char) ('9' - sq.charAt(1) + '0'), piece));
        // The only red move from the turned start is the computer's opening.
        String opening = moved(turned, board(), 'r');
        assertEquals("me", turn());
        move("b2e2");
        // With the opening and b2e2 applied, the board must differ by exactly one red reply.
        turned.put(opening.substring(2), turned.remove(opening.substring(0, 2)));
        turned.put("e2", turned.remove("b2"));
        moved(turned, board(), 'r');
    }

    @Test
    public void checkShowsBannerAndKingMarkerMateShowsResultAndEndsTheGame() throws Exception {
        start();
        play("Spring");
        move("b2b4");
        // The cannon moves from b4 to e4 and checks the king on e9: the banner shows, e9 blinks
        // and the check sound plays.
        tap("b4");
        tap("e4");
        assertTrue(device.describe(), device.describe().contains("(check.png)"));
        assertEquals("e9", markers("capture_blink.png"));
        assertTrue(sounds.contains("checkSound"));
        reply();
        // With moves made, a new game waits for OK in its dialog.
        device.tap("newGameButton");
        device.frames(20);
        device.tap("OK");
        device.frames(30);
        move("b2e2", "e2e6", "h2h4", "h4e4");
        assertTrue(device.describe().contains("(check_mate.png)"));
        assertNotNull(device.find("You win!"));
        assertTrue(sounds.contains("winSound"));
        device.seconds(2);
        Map<String, String> end = board();
        // After the mate, a move and a take back change nothing, and the game-over message shows.
        tap("a0");
        tap("a1");
        device.tap("takeBackButton");
        device.frames(30);
        assertEquals(end, board());
        assertNotNull(device.find("The game is over: start a new game."));
        device.tap("newGameButton");
        device.frames(30);
        move("b2d2", "f0e1", "d2c2");
        assertTrue(device.describe().contains("(check_mate.png)"));
        assertNotNull(device.find("You lose!"));
        assertTrue(sounds.contains("loseSound"));
    }

    @Test
    public void takeBackUndoesBothPliesAndTheCaptureButNotWhileTheComputerThinks() throws Exception {
        start();
        play("Spring");
        tap("b2");
        tap("e2");
        // Take back while the computer thinks only shows a message.
        device.tap("takeBackButton");
        assertNotNull(device.find("The computer is thinking, take back later."));
        reply();
        assertEquals(after("b2e2", "h7h0"), board());
        // One take back undoes the human's move and the computer's capture, restoring the start
        // and the human's turn.
        device.tap("takeBackButton");
        device.frames(20);
        assertEquals(after(), board());
        assertEquals("me", turn());
        // the engine's position goes back too: its reply to another move is legal
        device.back();
        device.tap("OK");
        device.frames(30);
        play("Autumn");
        move("b2e2");
        device.tap("takeBackButton");
        device.frames(20);
        assertEquals(after(), board());
        // After the take back, h2e2 must draw exactly one black reply from the start plus h2e2.
        move("h2e2");
        moved(after("h2e2"), board(), 'b');
    }

    @Test
    public void newGameStartsAtOnceWithoutMovesAndAsksOtherwiseButNotWhileTheComputerThinks() throws Exception {
        start();
        play("Spring");
        device.tap("newGameButton");
        // With no moves made a new game starts without a dialog.
        assertNull(device.find("newGameDialog"));
        tap("b2");
        tap("e2");
        device.tap("newGameButton");
        assertNotNull(device.find("The computer is thinking, please wait."));
        reply();
        device.tap("newGameButton");
        // Cancel keeps both plies on the board.
        device.tap("Cancel");
        device.frames(30);
        assertEquals(after("b2e2", "h7h0"), board());
        device.tap("newGameButton");
        assertNotNull(device.find("Start a new game?"));
        device.tap("OK");
        device.frames(30);
        assertEquals(after(), board());
    }

    @Test
    public void backLeavesAtOnceAtTheStartAsksMidGameAndStopsTheTimers() throws Exception {
        start();
        play("Spring");
        // At the start position back goes straight to the menu.
        device.back();
        assertTrue(device.screen() instanceof MenuScreen);
        play("Spring");
        move("b2e2");
        Matcher back = Pattern.compile("\\(back_up.png\\) @(\\d+),(\\d+)").matcher(device.describe());
        assertTrue(back.find());
        // The on-screen back image asks as the device's back key does; Cancel closes the dialog.
        device.tap(Integer.parseInt(back.group(1)), Integer.parseInt(back.group(2)));
        device.tap("Cancel");
        device.frames(30);
        assertNull(device.find("backDialog"));
        device.back();
        assertNotNull(device.find("Leave this game and go back to the menu?"));
        device.tap("OK");
        assertTrue(device.screen() instanceof MenuScreen);
        play("Spring");
        assertEquals(after(), board());
        // The new game shows the start position and no turn image before any move.
        assertNull(turn());
    }
}
