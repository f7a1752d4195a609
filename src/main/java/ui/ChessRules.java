package ui;

import app.chess.screen.BoardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of xiangqi on 10 rows by 9 columns. Side 1 starts on rows 0 to 4 (row 0 its back rank)
 * and side 2 on rows 5 to 9; piece types index "kabrcnp" and 7 is an empty square.
 */
public class ChessRules {

    private static ChessRules instance;

    /**
     * Piece type on each square, [row][column]; 7 when empty.
     */
    public final int[][] types = new int[10][9];
    /**
     * Side on each square, 1 or 2; 0 when empty.
     */
    public final int[][] sides = new int[10][9];

    // Each played move: from row, from column, to row, to column, captured type, captured side.
    private final List<int[]> history = new ArrayList<>();
    // The capturing targets found by the last getTargets.
    private int[][] captures = new int[2][0];

    /**
     * A position of its own, at the start; the game itself uses {@link #getInstance()}.
     */
    public ChessRules() {
        reset();
    }

    public static synchronized ChessRules getInstance() {
        if (instance == null) {
            instance = new ChessRules();
        }
        return instance;
    }

    /**
     * Back to the starting position.
     */
    public void reset() {
        history.clear();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                types[i][j] = BoardView.layout[i][j];
                // sides is 0 exactly where types is 7, and makeMove and undoLastMove keep that
                // pairing.
                sides[i][j] = BoardView.layout[i][j] == 7 ? 0 : (i < 5 ? 1 : 2);
            }
        }
    }

    /**
     * Plays a move without checking it; whatever stands on the target is captured.
     */
    public void makeMove(int fromRow, int fromCol, int toRow, int toCol) {
        // Storing the captured type and side lets undoLastMove restore them; an empty target
        // stores 7 and 0.
        history.add(new int[] {fromRow, fromCol, toRow, toCol, types[toRow][toCol], sides[toRow][toCol]});
        types[toRow][toCol] = types[fromRow][fromCol];
        sides[toRow][toCol] = sides[fromRow][fromCol];
        types[fromRow][fromCol] = 7;
        sides[fromRow][fromCol] = 0;
    }

    /**
     * Takes back the last move, which ended on (row, col): its piece goes back to where it came
     * from and a captured piece returns.
     */
    public void undoLastMove(int row, int col) {
        // row and col must be the target of the last move; on an empty history this throws.
        int[] move = history.remove(history.size() - 1);
        types[move[0]][move[1]] = types[row][col];
        sides[move[0]][move[1]] = sides[row][col];
        types[row][col] = move[4];
        sides[row][col] = move[5];
    }

    /**
     * Drops the game's position; the next getInstance starts a new one.
     */
    public void dispose() {
        // Only getInstance sees this; code still holding the old position keeps it.
        instance = null;
    }

    /**
     * The move follows its piece's rule and takes no own piece.
     */
    public boolean isValidMove(int fromRow, int fromCol, int toRow, int toCol, int side) {
        return sides[fromRow][fromCol] == side && follows(types[fromRow][fromCol], side, fromRow, fromCol, toRow, toCol);
    }

    private boolean follows(int type, int side, int fromRow, int fromCol, int toRow, int toCol) {
        // This also refuses the from square itself, since it holds a piece of side.
        if (sides[toRow][toCol] == side) return false;
        int dr = toRow - fromRow, dc = toCol - fromCol;
        int adr = Math.abs(dr), adc = Math.abs(dc);
        switch (type) {
            case 0: // king: one step along a line, inside the palace
                return adr + adc == 1 && inPalace(toRow, toCol, side);
            case 1: // advisor: one step diagonally, inside the palace
                return adr == 1 && adc == 1 && inPalace(toRow, toCol, side);
            case 2: // elephant: two diagonally on its own half, the eye between empty
                return adr == 2 && adc == 2 && (side == 1 ? toRow <= 4 : toRow >= 5)
                        && types[fromRow + dr / 2][fromCol + dc / 2] == 7;
            case 3: // rook
                return (dr == 0 || dc == 0) && between(fromRow, fromCol, toRow, toCol) == 0;
            case 4: // cannon: moves like a rook, captures over exactly one piece
                return (dr == 0 || dc == 0) && between(fromRow, fromCol, toRow, toCol) == (sides[toRow][toCol] == 0 ? 0 : 1);
            case 5: // horse: one step along a line then one diagonally, the leg empty
                // The product is 2 only for steps of 1 and 2; integer division puts the leg one
                // step along the longer direction, so from (0, 1) to (2, 2) the leg is (1, 1).
                return adr * adc == 2 && types[fromRow + dr / 2][fromCol + dc / 2] == 7;
            case 6: // pawn: forward, and sideways once across the river
                // Side 1 moves toward higher rows, so it is across from row 5 on, and side 2 from
                // row 4 down.
                boolean across = side == 1 ? fromRow >= 5 : fromRow <= 4;
                return (dc == 0 && dr == (side == 1 ? 1 : -1)) || (across && dr == 0 && adc == 1);
        }
        return false;
    }

    private boolean inPalace(int row, int col, int side) {
        return col >= 3 && col <= 5 && (side == 1 ? row <= 2 : row >= 7);
    }

    // Pieces strictly between two squares on one line.
    private int between(int fromRow, int fromCol, int toRow, int toCol) {
        // Callers pass squares on one row or column; squares out of line make the walk miss the
        // target and run off the board.
        int dr = Integer.signum(toRow - fromRow), dc = Integer.signum(toCol - fromCol);
        int count = 0;
        for (int r = fromRow + dr, c = fromCol + dc; r != toRow || c != toCol; r += dr, c += dc) {
            if (types[r][c] != 7) count++;
        }
        return count;
    }

    // The square of a side's king as {row, col}.
    private int[] king(int side) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                if (types[i][j] == 0 && sides[i][j] == side) return new int[] {i, j};
            }
        }
        // The result is null when side has no king; kingInDanger and givesCheck then throw, so
        // both kings must stay on the board.
        return null;
    }

    // Some piece of side could take on (row, col).
    private boolean attacks(int side, int row, int col) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                if (sides[i][j] == side && follows(types[i][j], side, i, j, row, col)) return true;
            }
        }
        return false;
    }

    private boolean kingInDanger(int side) {
        int[] own = king(side), other = king(3 - side);
        if (attacks(3 - side, own[0], own[1])) return true;
        // The kings may not face each other on an open file.
        return own[1] == other[1] && between(own[0], own[1], other[0], other[1]) == 0;
    }

    /**
     * After this move the mover's king could be taken, or the two kings would face each other.
     */
    public boolean wouldLoseKing(int fromRow, int fromCol, int toRow, int toCol, int side) {
        // The move is played and taken back, so position and history are as before on return.
        makeMove(fromRow, fromCol, toRow, toCol);
        boolean lost = kingInDanger(side);
        undoLastMove(toRow, toCol);
        return lost;
    }

    /**
     * side now threatens the other side's king.
     */
    public boolean givesCheck(int side) {
        int[] other = king(3 - side);
        // Only attacks count here; kings facing each other on an open file are not reported.
        return attacks(side, other[0], other[1]);
    }

    /**
     * side has no move that leaves its king safe; having no move at all loses too.
     */
    public boolean isCheckmate(int side) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                // getTargets runs first in the condition and refreshes captures for the same
                // piece; afterwards getCaptureTargets holds the last piece tried.
                if (sides[i][j] == side && (getTargets(i, j, side, types[i][j])[0].length > 0 || captures[0].length > 0)) return false;
            }
        }
        return true;
    }

    /**
     * The legal quiet targets of the piece on (row, col) as {rows, cols}; its legal captures are
     * kept for {@link #getCaptureTargets()}.
     */
    public int[][] getTargets(int row, int col, int side, int type) {
        // 90 slots hold every square, so the counters never run past the end.
        int[][] quiet = new int[2][90];
        int[][] taken = new int[2][90];
        int q = 0, t = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                // Only a line or the two squares around can be reached.
                if (i != row && j != col && (Math.abs(i - row) > 2 || Math.abs(j - col) > 2)) continue;
                // follows goes first, so wouldLoseKing only plays moves the piece can make.
                if (!follows(type, side, row, col, i, j) || wouldLoseKing(row, col, i, j, side)) continue;
                if (sides[i][j] == 0) {
                    quiet[0][q] = i;
                    quiet[1][q++] = j;
                } else {
                    taken[0][t] = i;
                    taken[1][t++] = j;
                }
            }
        }
        // This is replaced on every call; getCaptureTargets answers for the latest getTargets
        // only.
        captures = new int[][] {Arrays.copyOf(taken[0], t), Arrays.copyOf(taken[1], t)};
        return new int[][] {Arrays.copyOf(quiet[0], q), Arrays.copyOf(quiet[1], q)};
    }

    /**
     * The capturing targets of the piece last given to getTargets, as {rows, cols}.
     */
    public int[][] getCaptureTargets() {
        return captures;
    }
}
