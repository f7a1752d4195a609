package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import app.chess.core.Move;
import ui.ChessRules;

public class HumanPlayerTest {

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final HumanPlayer player = new HumanPlayer();

    @Before
    public void setUp() {
        player.setListener(answers::add);
    }

    private String answer() throws InterruptedException {
        // The wait is bounded at 60 seconds, and a null result fails with "no answer" instead of
        // hanging at depth 4.
        String move = answers.poll(60, TimeUnit.SECONDS);
        assertTrue("no answer", move != null);
        return move;
    }

    // The human's move, as the game passes it on; returns the computer's answer.
    private String reply(String move) throws InterruptedException {
        // Index 0 and 1 pick the from and to squares of the same four-character move, so one
        // string gives both ends.
        player.makeMove(new Move(move, 0), new Move(move, 1), false);
        return answer();
    }

    // The game's rules, in the game's orientation, accept the move for side 2; it is then played.
    private static void assertLegal(ChessRules game, String move) {
        Move from = new Move(move, 0), to = new Move(move, 1);
        assertTrue(move, game.isValidMove(from.row, from.col, to.row, to.col, 2)
                && !game.wouldLoseKing(from.row, from.col, to.row, to.col, 2));
        game.makeMove(from.row, from.col, to.row, to.col);
    }

    @Test
    public void takesAnUndefendedPieceAndAnswersTheRestoredPositionAfterUndo() throws Exception {
        player.setDepth(2);
        // The rook leaves a0, so the horse on b0 is undefended against the cannon on b7.
        assertEquals("b7b0", reply("a0a1"));
        player.addMove("b7b0");
        // The take-back of both moves; then the mirror image is answered.
        player.undoMove();
        // Two undos take back both the human's move and the answer just added, which restores the
        // start position.
        player.undoMove();
        assertEquals("h7h0", reply("i0i1"));
    }

    @Test
    public void opensTheGameFromTheTopAtDepth4() throws Exception {
        player.setDepth(4);
        // The computer opens: it plays side 2, on rows 5 to 9 of the game's board.
        player.search();
        ChessRules game = new ChessRules();
        String first = answer();
        assertLegal(game, first);
        player.addMove(first);
        // This plays the human's h2e2 straight on the rules board, as row 2 from file h (7) to
        // file e (4), because assertLegal only accepts side 2's moves.
        game.makeMove(2, 7, 2, 4);
        String second = reply("h2e2");
        assertLegal(game, second);
    }

    @Test
    public void answersNobestmoveWhenMated() throws Exception {
        player.setDepth(2);
        // The rook goes round to a8 and the horse to b8 while black waits; b8d7 then mates.
        String[] game = {"a0a1", "i9i8", "a1d1", "i8i9", "d1d8", "i9i8", "d8a8", "i8i9", "b0c2", "i9i8",
            "c3c4", "i8i9", "c2b4", "i9i8", "b4c6", "i8i9", "c6b8", "i6i5"};
        // addMove only extends the position and produces no answer. Only the final reply call
        // makes the player search, so the queue holds exactly one answer.
        for (String move : game) player.addMove(move);
        // With no legal reply the player answers the literal "nobestmove" instead of a move.
        assertEquals("nobestmove", reply("b8d7"));
    }
}
