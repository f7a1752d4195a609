package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ChessRulesTest {

    // Rows 9 down to 0; upper case is side 1, lower case side 2, letters from "kabrcnp".
    private static ChessRules board(String... rows) {
        ChessRules rules = new ChessRules();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                // The strings are written top down, so string 0 is row 9. Board row i therefore
                // comes from rows[9 - i].
                char c = rows[9 - i].charAt(j);
                // Index in "kabrcnp": k 0, a 1, b 2, r 3, c 4, n 5, p 6. Any other character, such
                // as '.', becomes type 7 with side 0, an empty square. For example, 'N' gives type
                // 5, side 1.
                int type = "kabrcnp".indexOf(Character.toLowerCase(c));
                rules.types[i][j] = type < 0 ? 7 : type;
                rules.sides[i][j] = type < 0 ? 0 : Character.isUpperCase(c) ? 1 : 2;
            }
        }
        return rules;
    }

    // Red king on d2 and black king on d9 with only the red horse between them; a black pawn
    // across the river on e3 guards e2.
    private static final String[] PINNED = {
        "...k.....",
        ".........",
        ".........",
        "..P..p...",
        ".........",
        "..B......",
        "...Np....",
        "...K.....",
        ".........",
        "........."};

    @Test
    public void eachPieceMovesByItsRule() {
        // Squares are (row, column), and row 0 is side 1's back rank. The arguments are from row,
        // from column, to row, to column, then the moving side.
        ChessRules start = new ChessRules();
        // King and advisor stay in the palace; no piece takes its own.
        assertTrue(start.isValidMove(0, 4, 1, 4, 1));
        assertFalse(start.isValidMove(0, 4, 0, 3, 1));
        assertTrue(start.isValidMove(0, 3, 1, 4, 1));
        assertFalse(start.isValidMove(0, 3, 1, 2, 1));
        // Only the mover's own pieces move.
        assertFalse(start.isValidMove(3, 0, 4, 0, 2));
        // The horse is blocked at the leg: the elephant on c0 stops b0-d1.
        assertTrue(start.isValidMove(0, 1, 2, 2, 1));
        assertFalse(start.isValidMove(0, 1, 1, 3, 1));
        // The rook runs up to the first piece.
        assertTrue(start.isValidMove(0, 0, 2, 0, 1));
        // The pawn on (3, 0) stops the rook before row 4.
        assertFalse(start.isValidMove(0, 0, 4, 0, 1));
        // The cannon moves like a rook, but captures only over exactly one piece.
        assertTrue(start.isValidMove(2, 1, 6, 1, 1));
        // (7, 1) is the only piece between b2 and b9, so the cannon captures on b9.
        assertTrue(start.isValidMove(2, 1, 9, 1, 1));
        // Without a piece in between, the cannon cannot take (7, 1).
        assertFalse(start.isValidMove(2, 1, 7, 1, 1));
        // (8, 1) is empty but lies beyond a piece, and a plain move cannot jump.
        assertFalse(start.isValidMove(2, 1, 8, 1, 1));
        assertFalse(start.isValidMove(2, 1, 2, 7, 1));

        ChessRules rules = board(PINNED);
        assertTrue(rules.isValidMove(2, 3, 1, 3, 1));
        assertFalse(rules.isValidMove(2, 3, 2, 2, 1));
        assertTrue(rules.isValidMove(9, 3, 8, 3, 2));
        assertFalse(rules.isValidMove(9, 3, 9, 2, 2));
        // The elephant: two diagonally, blocked at the eye (the horse on d3), never across the river.
        assertTrue(rules.isValidMove(4, 2, 2, 0, 1));
        assertFalse(rules.isValidMove(4, 2, 2, 4, 1));
        assertFalse(rules.isValidMove(4, 2, 6, 0, 1));
        // Horse legs: d4 is free, e3 holds the pawn.
        assertTrue(rules.isValidMove(3, 3, 5, 4, 1));
        assertFalse(rules.isValidMove(3, 3, 4, 5, 1));
        // Pawns: only forward before the river, sideways too after it, never back.
        assertTrue(rules.isValidMove(6, 5, 5, 5, 2));
        assertFalse(rules.isValidMove(6, 5, 6, 6, 2));
        assertTrue(rules.isValidMove(6, 2, 7, 2, 1));
        assertTrue(rules.isValidMove(6, 2, 6, 1, 1));
        assertFalse(rules.isValidMove(6, 2, 5, 2, 1));
        // The black pawn on row 3 has crossed, so it may go sideways or down, but not up.
        assertTrue(rules.isValidMove(3, 4, 3, 5, 2));
        assertTrue(rules.isValidMove(3, 4, 2, 4, 2));
        assertFalse(rules.isValidMove(3, 4, 4, 4, 2));
    }

    @Test
    public void kingSafetyCheckAndMate() {
        ChessRules rules = board(PINNED);
        // The horse may not leave the file (the kings would face), the king may not step onto the
        // pawn's square, but it may step back behind the horse.
        assertTrue(rules.wouldLoseKing(3, 3, 5, 4, 1));
        // e2 is (2, 4), which the black pawn on (3, 4) attacks by stepping down.
        assertTrue(rules.wouldLoseKing(2, 3, 2, 4, 1));
        assertFalse(rules.wouldLoseKing(2, 3, 1, 3, 1));
        // wouldLoseKing leaves the position as it was.
        assertEquals(5, rules.types[3][3]);
        assertEquals(7, rules.types[5][4]);

        // Rook on a9 checks, the rook on i8 guards row 8: mate.
        String[] mate = {
            "R...k....",
            "........R",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            "...K....."};
        rules = board(mate);
        // givesCheck(side) asks whether that side checks the other king; isCheckmate(side) asks
        // whether that side is mated.
        assertTrue(rules.givesCheck(1));
        assertFalse(rules.givesCheck(2));
        assertTrue(rules.isCheckmate(2));
        assertFalse(rules.isCheckmate(1));
        // A black rook on a7 can take the checking rook: check, but no mate.
        mate[2] = "r........";
        rules = board(mate);
        assertTrue(rules.givesCheck(1));
        assertFalse(rules.isCheckmate(2));
    }

    private static Set<String> squares(int[][] targets) {
        Set<String> set = new TreeSet<>();
        // targets holds parallel arrays, targets[0] rows and targets[1] columns, read here as
        // "row,col".
        for (int i = 0; i < targets[0].length; i++) set.add(targets[0][i] + "," + targets[1][i]);
        return set;
    }

    @Test
    public void targetsAreTheLegalQuietMovesAndCaptures() {
        ChessRules rules = ChessRules.getInstance();
        // The instance is shared, so it is reset to the start position first.
        rules.reset();
        // The cannon on b2: along row 2 up to its own cannon, up file b to the black cannon, and
        // the capture over it on b9.
        assertEquals(new TreeSet<>(Arrays.asList("1,1", "2,0", "2,2", "2,3", "2,4", "2,5", "2,6",
                "3,1", "4,1", "5,1", "6,1")), squares(rules.getTargets(2, 1, 1, 4)));
        // Captures are kept apart from the quiet moves above, which is why b9 is absent there.
        assertEquals(Set.of("9,1"), squares(rules.getCaptureTargets()));

        // After the capture and its take-back the same targets come back.
        rules.makeMove(2, 1, 9, 1);
        // The take-back names the square moved to; it restores the captured horse (type 5) on b9.
        rules.undoLastMove(9, 1);
        assertEquals(5, rules.types[9][1]);
        assertEquals(11, rules.getTargets(2, 1, 1, 4)[0].length);

        // Moves that leave the king open are no targets: the pinned horse has none, the king one.
        rules = board(PINNED);
        // The pinned horse has no target at all, since each of its moves would let the kings face.
        assertEquals(0, rules.getTargets(3, 3, 1, 5)[0].length);
        assertEquals(Set.of("1,3"), squares(rules.getTargets(2, 3, 1, 0)));
    }
}
