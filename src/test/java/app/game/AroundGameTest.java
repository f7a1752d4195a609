/*
 * Runs the phone app under Robolectric through the Device harness on a 480 by 800 screen. It finds
 * actors by name and images by their file in device.describe(), and advances frames or seconds of
 * game time. Each test opens the menu with start(), which clears the SettingsStore. end() disposes
 * a GameScreen still showing and clears the store again, and the restart test calls end() and
 * start() mid-test to run the app twice. The tests follow rank and level 5 through the store and
 * the medal badges, the settings panel toggles, the online notice, the ad warning with its
 * interstitial requests, and what a restart keeps.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.AdView;
import app.chess.screen.BoardView;
import app.ui.SettingsStore;
import device.Device;
import services.AvailabilityChecker;
import zaltavan.cotuong.chess.offline.AndroidLauncher;

/** Around the game on the phone: ranks and level 5, the settings panel, the online notice, ads, a restart. */
@RunWith(RobolectricTestRunner.class)
public class AroundGameTest {
    /** The human's moves against level 0, whose replies are fixed (files a-i, ranks 0-9 from the human's side): a mate, and a way to be mated. */
    private static final String WIN = "b2e2 e2e6 h2h4 h4e4", LOSE = "b2d2 f0e1 d2c2";
    /**
     * Set by start() and read by every helper and by end(), so each test calls start() before
     * anything else.
     */
    private Device device;

    private static SettingsStore store() {
        return SettingsStore.getInstance();
    }

    /**
     * Checks the condition, then steps one frame, until the condition holds. The limit is
     * wall-clock time from System.nanoTime, not game time: 20 means twenty real seconds however
     * many frames pass, after which the test fails with "not in time".
     */
    private void until(BooleanSupplier shown, double seconds) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !shown.getAsBoolean(); device.frames(1)) {
            assertTrue("not in time", System.nanoTime() < end);
        }
    }

    /** The phone app up to its menu (tap "startButton" for a game). */
    private void start() {
        device = Device.start(AndroidLauncher.class, 480, 800, "");
        // Cleared once the app is up, so the test begins without the rank, level or settings of an
        // earlier test.
        store().clear();
        until(() -> device.screen() instanceof MenuScreen, 20);
    }

    private GameScreen game() {
        return (GameScreen) device.screen();
    }

    /** The process ends: the game screen's own dispose and the store's clear drop what a new process would not have. */
    @After
    public void end() {
        if (device.screen() instanceof GameScreen) game().dispose();
        store().clear();
    }

    private String text(String name) {
        Actor a = device.find(name);
        // Null when no actor has that name; a named actor that is not a Label throws
        // ClassCastException.
        return a == null ? null : ((Label) a).getText().toString();
    }

    private void tapSquare(char file, char rank) {
        Actor board = device.find("-1");
        float cell = BoardView.cellSize;
        // The square's point in the coordinates of the board actor (named "-1") is the border
        // offset plus one cell per file and per rank, so e2 lies four cells across and two up. It
        // is then taken to stage and then screen coordinates, the ones device.tap expects.
        Vector2 p = board.localToStageCoordinates(new Vector2(BoardView.borderOffset + cell * (file - 'a'), BoardView.borderOffset + cell * (rank - '0')));
        p = board.getStage().stageToScreenCoordinates(p);
        device.tap(p.x, p.y);
    }

    /** Plays the moves, each followed by the computer's reply (and a moment, as a player takes), until the game ends. */
    private void play(String moves) {
        for (String m : moves.split(" ")) {
            tapSquare(m.charAt(0), m.charAt(1));
            tapSquare(m.charAt(2), m.charAt(3));
            // Stops waiting once it is not the computer's turn or the state is 1, the value the
            // assertion below demands after the last move.
            until(() -> !game().board.isAiTurn() || game().board.getState() == 1, 10);
            device.seconds(0.3);
        }
        // A move list that leaves the game running fails here.
        assertEquals(1, game().board.getState());
        device.frames(3);
    }

    private String storePage() {
        // Robolectric queues intents of started activities and this call takes the next one.
        // Calling it once before a tap clears older intents, so the call after the tap returns
        // that tap's page, or null.
        Intent started = shadowOf(device.activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    private String medal(String badge) {
        // Finds the badge name followed by " (480/medalN" in the description and returns "medalN"
        // from the first match, or null.
        Matcher m = Pattern.compile(badge + " \\(480/(medal\\d)").matcher(device.describe());
        return m.find() ? m.group(1) : null;
    }

    /** Taps the middle of the image drawn from this file. */
    private void tapImage(String file) {
        // The description lists each image as "(file) @x,y"; the first match is tapped there, and
        // the test fails if none is drawn.
        Matcher at = Pattern.compile("\\(" + file + "\\) @(\\d+),(\\d+)").matcher(device.describe());
        assertTrue(file, at.find());
        device.tap(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)));
    }

    /** Taps the settings button; the panel slides in. */
    private void openPanel() {
        tapImage("setting_up.png");
        device.seconds(0.4);
    }

    @Test
    public void winRaisesTheRankLevel5UnlocksAtRank4AndItsOfferStartsItLossLowersTheRankAndLocksIt() {
        start();
        // A show_online of 2, the count the notice test reaches after two "Later" taps, keeps the
        // online notice off the screen.
        store().putInt("show_online", 2);
        device.tap("startButton");
        play(WIN);
        // One win from the cleared rank 0 gives rank 1 and medal1; the loss below takes it back to
        // 0 and medal0.
        assertEquals(1, store().getInt("rank"));
        assertEquals("medal1", medal("rankBadge"));
        device.tap("newGameButton");
        play(LOSE);
        assertEquals(0, store().getInt("rank"));
        assertEquals("medal0", medal("rankBadge"));
        // Winter cannot be beaten from taps here: its mate handling is driven as GameController drives it.
        device.back();
        device.tap("Winter");
        device.tap("startButton");
        // Called on the board with Winter chosen, it puts rank at 4 from 0, not at 1, and sets
        // hasLevel5.
        game().board.checkLevelUp();
        assertEquals(4, store().getInt("rank"));
        assertTrue(store().getBoolean("hasLevel5"));
        // The level 5 offer appears within 1.5 seconds, and "try_later" removes it while the game
        // stays open.
        device.seconds(1.5);
        assertNotNull(device.find(game().bundle.get("up_level5")));
        device.tap(game().bundle.get("try_later"));
        device.seconds(0.5);
        assertNull(device.find(game().bundle.get("up_level5")));
        device.back();
        device.seconds(1.2);
        assertNotNull(device.find("Zaltavan"));
        device.tap("startButton");
        // levelDown takes rank from 4 to 3 and clears hasLevel5, so the menu drops Zaltavan again.
        game().board.levelDown();
        assertEquals(3, store().getInt("rank"));
        assertFalse(store().getBoolean("hasLevel5"));
        device.back();
        device.seconds(1.2);
        assertNull(device.find("Zaltavan"));
        device.tap("startButton");
        game().board.checkLevelUp();
        device.seconds(1.5);
        // "try_now" starts level 5 at once: Zaltavan is the first player with medal5, and the
        // stored level and the menu's checked side button are both index 4, counting five levels
        // from 0.
        device.tap(game().bundle.get("try_now"));
        assertEquals("Zaltavan", text("firstLabel"));
        assertEquals("medal5", medal("levelBadge"));
        assertEquals(4, store().getInt("level"));
        assertEquals(4, game().menuScreen.sideGroup.getCheckedIndex());
    }

    @Test
    public void settingsPanelSlidesInAndOutItsTogglesAreKeptAndTheRatingOpensTheStorePage() {
        start();
        device.tap("startButton");
        assertNull(device.find("aiFirstLabel"));
        openPanel();
        assertEquals("Computer moves first", text("aiFirstLabel"));
        // A tap at screen point 240,20 closes the panel once its 0.4 second slide is over.
        device.tap(240, 20);
        device.seconds(0.4);
        assertNull(device.find("aiFirstLabel"));

        openPanel();
        device.tap("aiFirstLabel");
        assertTrue(store().getBoolean("ai_move_first"));
        // With the computer first the game restarts and the computer opens, so the test waits for
        // state 2 and the human's turn.
        until(() -> game().board.getState() == 2 && !game().board.isAiTurn(), 10);
        openPanel();
        // Each label names what its next tap does, so with the flag on it reads "You move first".
        assertEquals("You move first", text("aiFirstLabel"));
        device.tap("musicLabel");
        assertEquals("Turn music on", text("musicLabel"));
        assertTrue(store().getBoolean("offMusic"));
        assertFalse(game().audio.isMusicOn());
        // Buttons and labels toggle the same settings: the sound button turns sound off as the
        // music label did music, and the music button turns music back on.
        device.tap("soundButton");
        assertEquals("Turn sound on", text("soundLabel"));
        assertTrue(store().getBoolean("offSound"));
        assertFalse(game().audio.isSoundOn());
        device.tap("musicButton");
        assertEquals("Turn music off", text("musicLabel"));
        assertFalse(store().getBoolean("offMusic"));
        assertTrue(game().audio.isMusicOn());
        // Drops any earlier intent so only the rating tap's page is read.
        storePage();
        device.tap("infoLabel");
        assertEquals("market://details?id=zaltavan.cotuong.chess.offline", storePage());
    }

    @Test
    public void onlineNoticeShowsAfterFinishedSeasonGamesUntilLaterTwiceAndPlayNowOpensTheOnlineApp() {
        start();
        device.tap("startButton");
        String notice = game().bundle.get("notify_online");
        // Each pass loses one game. In the first two passes the notice shows after 3.6 seconds and
        // "Later" raises show_online to the pass number; after two taps the third loss shows no
        // notice.
        for (int later = 1; later <= 3; later++) {
            play(LOSE);
            assertNull(device.find(notice));
            device.seconds(3.6);
            if (later == 3) break;
            assertNotNull(device.find(notice));
            device.tap("Later");
            assertEquals(later, store().getInt("show_online"));
            device.seconds(0.5);
            device.tap("newGameButton");
        }
        assertNull(device.find(notice));
        // The logo leads to a "Play now" button whose store page has a different package id from
        // the rating page.
        tapImage("480/logo.png");
        device.seconds(0.6);
        storePage();
        device.tap("Play now");
        assertEquals("market://details?id=zaltavan.cotuong.chess.online.xiangqi", storePage());
    }

    @Test
    public void beforeAdsShowsInTheBannerMarginDuringTheWaitThenTheInterstitialIsAskedForIfStillInTheGame() throws Exception {
        start();
        // gameView is read by reflection, and its interstitial field is swapped for an AdView
        // whose post only counts calls in asked and runs nothing.
        Object view = field(AndroidLauncher.class, "gameView").get(device.activity);
        int[] asked = {0};
        field(views.GameView.class, "interstitial").set(view, new AdView(device.activity) {
            @Override
            public boolean post(Runnable action) {
                asked[0]++;
                return true;
            }
        });
        device.tap("startButton");
        GameScreen game = game();
        assertEquals(AvailabilityChecker.instance.check(device.activity), game.topMargin);
        device.seconds(3.5);
        // The before_ads warning stands at x 240, half the 480 width, and y half the top margin: a
        // margin of 100 puts it at 240,50.
        assertTrue(device.describe().contains("warningLabel \"" + game.bundle.get("before_ads") + "\" @240," + game.topMargin / 2 + "\n"));
        // Leaving during the wait ends it with asked still 0.
        device.back();
        until(() -> !game.delaying, 12);
        assertEquals(0, asked[0]);

        device.tap("startButton");
        until(() -> asked[0] == 1, 15);
        // Pausing and resuming brings the warning and its wait back; when the wait ends the label
        // goes and asked reaches 2.
        new Instrumentation().callActivityOnPause(device.activity);
        new Instrumentation().callActivityOnResume(device.activity);
        device.seconds(3.5);
        assertNotNull(device.find("warningLabel"));
        until(() -> !game.delaying, 12);
        assertNull(device.find("warningLabel"));
        assertEquals(2, asked[0]);
    }

    /**
     * getDeclaredField sees only fields declared on that very class; setAccessible lets non-public
     * ones be read and set.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void settingsAndTheNameSurviveARestart() {
        start();
        device.tap("nameField");
        device.type("Tester");
        device.tap("Summer");
        device.tap("startButton");
        openPanel();
        device.tap("musicLabel");
        device.tap("soundLabel");
        device.tap("aiFirstLabel");
        // Both end() and start() clear the store, yet the name, the level and the three toggles
        // chosen before come back.
        end();
        start();
        assertEquals("Tester", ((TextField) device.find("nameField")).getText());
        device.tap("startButton");
        assertEquals("Summer Tester", text("firstLabel") + " " + text("secondLabel"));
        assertEquals("Turn music on Turn sound on You move first", game().musicLabel.getText() + " " + game().soundLabel.getText() + " " + game().aiFirstLabel.getText());
        // Checked buttons go with music off, sound off and the computer first, and the audio
        // agrees.
        assertTrue(game().musicButton.isChecked() && game().soundButton.isChecked() && game().aiFirstButton.isChecked());
        assertFalse(game().audio.isMusicOn() || game().audio.isSoundOn());
    }
}
