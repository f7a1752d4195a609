/*
 * Drives EngineBridge against a real engine process. Before each test, Assets gets a proxy
 * platform: its engine folder is a fresh temporary directory and its memory 2048 MB, and every
 * other method returns null. The engine file is a shell script that appends all input to a log
 * before piping it on, so tests can read exactly what the bridge sent. Replies reach a queue
 * through the listener, and the bridge is shut down after every test.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.assets.Assets;
import app.chess.core.Move;
import chess.SavedGame;

/**
 * Runs the bridge against Debian's fairy-stockfish, installed as the platform's libgdx-util.so
 * behind a tee that logs every command the program sends.
 */
public class EngineBridgeTest {

    private File folder;
    private File log;
    private EngineBridge bridge;
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    @Before
    public void attachPlatform() throws Exception {
        folder = Files.createTempDirectory("engine").toFile();
        log = new File(folder, "commands.log");
        Assets.getInstance().attach((SavedGame) java.lang.reflect.Proxy.newProxyInstance(
                SavedGame.class.getClassLoader(), new Class<?>[] {SavedGame.class},
                (proxy, method, args) -> method.getName().equals("getEngineDir") ? folder
                        : method.getName().equals("getTotalMemoryMb") ? 2048L : null));
        bridge = new EngineBridge();
        bridge.setListener(replies::add);
    }

    @After
    public void quit() {
        bridge.shutdown();
    }

    private void installEngine() throws Exception {
        File engine = new File(folder, "libgdx-util.so");
        // tee -a appends, so the log keeps every command sent during the test.
        Files.writeString(engine.toPath(),
                "#!/bin/sh\ntee -a '" + log + "' | /usr/games/fairy-stockfish\n");
        assertTrue(engine.setExecutable(true));
    }

    private String reply() throws InterruptedException {
        // Waits up to 60 seconds for an answer, then requires two squares; nobestmove fails this
        // check.
        String move = replies.poll(60, TimeUnit.SECONDS);
        assertNotNull("no reply from the engine", move);
        assertTrue(move, move.matches("[a-i][0-9][a-i][0-9]"));
        return move;
    }

    private String lastPosition() throws Exception {
        List<String> lines = Files.readAllLines(log.toPath());
        String position = null;
        // The last position line is the one the most recent search was given.
        for (String line : lines) if (line.startsWith("position")) position = line;
        return position;
    }

    private void move(String notation) {
        bridge.makeMove(new Move(notation, 0), new Move(notation, 1), false);
    }

    @Test
    public void getStatusStartsTheEngineFromThePlatformFolderAndRetriesAfterAFailure() throws Exception {
        // With no engine file yet, startEngine returns an _Er: string instead of a path, and the
        // next call tries again.
        assertTrue(bridge.startEngine().startsWith("_Er:"));
        installEngine();
        String path = bridge.startEngine();
        assertEquals(new File(folder, "libgdx-util.so").getAbsolutePath(), path);
        move("h2e2");
        reply();
        String sent = new String(Files.readAllBytes(log.toPath()));
        assertTrue(sent, sent.startsWith("ucci\n") && sent.contains("\nsetoption hashsize 256\n"));
    }

    @Test
    public void repliesComeInTheCallersOrientationAtTheSetDepth() throws Exception {
        installEngine();
        bridge.startEngine();
        bridge.setDepth(3);
        move("h2e2");
        // the computer answers with a piece of the side on rows 5-9
        assertTrue(new Move(reply(), 0).row >= 5);
        // The depth from setDepth is what goes out with go.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("\ngo depth 3\n"));

        bridge.reset();
        bridge.search();
        // opening as the engine's first side, mirrored back onto the computer's rows
        String opening = reply();
        assertTrue(opening, new Move(opening, 0).row >= 5);
        assertEquals("position startpos moves", lastPosition());
        bridge.addMove(opening);
        move("h2e2");
        reply();
        // Once the engine has opened, every move goes out mirrored, both its own opening and the
        // player's h2e2.
        assertEquals("position startpos moves " + Move.mirror(opening) + " " + Move.mirror("h2e2"), lastPosition());
    }

    @Test
    public void aRepeatingReplyIsBannedAndUndoAndResetRewindThePosition() throws Exception {
        installEngine();
        bridge.startEngine();
        // The second move of each pair is recorded with addMove whatever the engine actually
        // answered, so the history is fixed. The last b0c2 is left without a recorded reply.
        String[][] plies = {{"h2e2", "h9g7"}, {"b0c2", "g7h9"}, {"c2b0", "h9g7"}, {"b0c2", null}};
        for (String[] ply : plies) {
            move(ply[0]);
            reply();
            if (ply[1] != null) bridge.addMove(ply[1]);
        }
        // the engine's own replies went h9g7, g7h9, h9g7: g7h9 again would shuttle
        UcciEngine.getInstance().handleLine("bestmove g7h9");
        // A shuttling reply is not passed on: the bridge searches again with g7h9 banned, at depth
        // 4 since setDepth was never called.
        assertNotEquals("g7h9", reply());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("\nbanmoves g7h9\ngo depth 4\n"));

        // Drops the unanswered b0c2, so a0a1 follows h9g7.
        bridge.undoMove();
        move("a0a1");
        reply();
        assertEquals("position startpos moves h2e2 h9g7 b0c2 g7h9 c2b0 h9g7 a0a1", lastPosition());

        // With no search call since reset, moves go out unmirrored again.
        bridge.reset();
        move("h2e2");
        reply();
        assertEquals("position startpos moves h2e2", lastPosition());

        // an engine left with no move says so while its search runs
        bridge.setDepth(40);
        move("h9g7");
        UcciEngine.getInstance().handleLine("nobestmove");
        assertEquals("nobestmove", replies.poll(60, TimeUnit.SECONDS));
    }
}
