/*
 * Pins down Move's notation and MoveLog's shuttle check. Each square is a column letter and then a
 * row digit, so c7e9 runs from row 7, column 2 to row 9, column 4. Mirroring sends row r to 9 − r
 * and column c to 8 − c. So c7e9 becomes g2e0, and mirroring twice gives back the move.
 */
package app.chess.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chess.MoveLog;

public class MoveTest {

    @Test
    public void notationRoundTripsAndMirrorsThroughTheBoardCentre() {
        Move from = new Move("c7e9", 0);
        Move to = new Move("c7e9", 1);
        assertEquals(7, from.row);
        assertEquals(2, from.col);
        assertEquals(9, to.row);
        assertEquals(4, to.col);
        assertEquals("c7e9", Move.toNotation(from, to));
        assertEquals("i9a0", Move.mirror("a0i9"));
        assertEquals("g2e0", Move.mirror("c7e9"));
        assertEquals("c7e9", Move.mirror(Move.mirror("c7e9")));
    }

    @Test
    public void aMoveLogSeesOnlyTheBackAndForthShuttle() {
        MoveLog log = new MoveLog();
        log.push("h9g7");
        log.push("g7h9");
        // Two moves back and forth are not enough yet.
        assertFalse(log.endsInRepetition("h9g7"));
        log.push("h9g7");
        // After h9g7, g7h9, h9g7, playing g7h9 again counts; a different move from h9 does not.
        assertTrue(log.endsInRepetition("g7h9"));
        assertFalse(log.endsInRepetition("h9i7"));
        log.pop();
        log.push("a9a8");
        assertFalse(log.endsInRepetition("g7h9"));
        log.clear();
        // Popping an empty log must not throw.
        log.pop();
        assertFalse(log.endsInRepetition("g7h9"));
    }
}
