package player;

import api.EngineApi;
import app.chess.core.Move;
import app.engine.EngineEvent;
import ui.ChessRules;

import java.util.ArrayList;
import java.util.List;

/**
 * The computer of the first levels: alpha-beta over material on a position of its own, answering
 * from its own thread like the UCCI engine.
 */
public class HumanPlayer implements EngineApi {

    // Material by piece type, "kabrcnp"; the king is never taken.
    private static final int[] VALUES = {0, 20, 20, 90, 45, 40, 10};
    private static final int MATE = 10000;

    // The moves played since reset, in this player's own orientation.
    private final List<String> moves = new ArrayList<>();
    private EngineEvent listener;
    private int depth = 2;
    // Like the UCCI engine: once asked to open the game, moves are mirrored in and out.
    private boolean mirrored = false;
    // Raised by reset and shutdown, so an answer for an older position is dropped.
    private int generation = 0;

    @Override
    public synchronized void addMove(String move) {
        // Mirroring is fixed when a move arrives: moves added before search raised the flag stay
        // as given.
        moves.add(mirrored ? Move.mirror(move) : move);
    }

    @Override
    public String startEngine() {
        return "HumanPlayer";
    }

    @Override
    public synchronized void undoMove() {
        // Needs at least one move; on an empty list this throws IndexOutOfBoundsException.
        moves.remove(moves.size() - 1);
    }

    @Override
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Searches for the side to move; at the start this is the computer opening the game.
     */
    @Override
    public synchronized void search() {
        // The flag stays raised until reset, so later moves and answers are mirrored too.
        mirrored = true;
        startSearch();
    }

    @Override
    public void setListener(EngineEvent listener) {
        this.listener = listener;
    }

    /**
     * Plays the opponent's move, then searches the reply.
     */
    @Override
    public synchronized boolean makeMove(Move from, Move to, boolean skip) {
        // skip is never read; the move goes through addMove and is mirrored like any other.
        addMove(Move.toNotation(from, to));
        startSearch();
        return true;
    }

    @Override
    public synchronized void reset() {
        moves.clear();
        mirrored = false;
        // A running search is not stopped; its answer is dropped when it comes.
        generation++;
    }

    @Override
    public synchronized void shutdown() {
        generation++;
    }

    private void startSearch() {
        // These copies are taken under the lock, so a later addMove or reset leaves this search
        // alone.
        final List<String> played = new ArrayList<>(moves);
        final int plies = depth;
        final boolean mirror = mirrored;
        final int started = generation;
        new Thread(() -> {
            String best = bestMove(played, plies);
            synchronized (this) {
                if (started != generation) return;
            }
            // "nobestmove" is not a move and is passed on unmirrored.
            listener.onBestMove(mirror && !best.equals("nobestmove") ? Move.mirror(best) : best);
        }).start();
    }

    private static String bestMove(List<String> played, int plies) {
        ChessRules position = new ChessRules();
        int side = 1;
        for (String move : played) {
            Move from = new Move(move, 0), to = new Move(move, 1);
            position.makeMove(from.row, from.col, to.row, to.col);
            // The side to move is the other side from the piece that just landed; with no moves
            // played, side 1 starts.
            side = 3 - position.sides[to.row][to.col];
        }
        String best = "nobestmove";
        // This lies below any score a move can get, so the first legal move always becomes best;
        // at depth 2 it is -10003.
        int alpha = -MATE - plies - 1;
        for (int[] m : legalMoves(position, side)) {
            position.makeMove(m[0], m[1], m[2], m[3]);
            int score = -search(position, 3 - side, plies - 1, -MATE - plies - 1, -alpha);
            position.undoLastMove(m[2], m[3]);
            if (score > alpha) {
                alpha = score;
                best = Move.toNotation(new Move(m[0], m[1]), new Move(m[2], m[3]));
            }
        }
        return best;
    }

    // Negamax with alpha-beta: the material balance for side, or a loss when it has no move.
    private static int search(ChessRules position, int side, int plies, int alpha, int beta) {
        if (plies <= 0) {
            int score = 0;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 9; j++) {
                    if (position.sides[i][j] != 0) {
                        // Empty squares (type 7) are skipped above; VALUES covers types 0 to 6
                        // only.
                        score += position.sides[i][j] == side ? VALUES[position.types[i][j]] : -VALUES[position.types[i][j]];
                    }
                }
            }
            return score;
        }
        // Mated sooner scores lower.
        int best = -MATE - plies;
        for (int[] m : legalMoves(position, side)) {
            position.makeMove(m[0], m[1], m[2], m[3]);
            int score = -search(position, 3 - side, plies - 1, -beta, -Math.max(alpha, best));
            position.undoLastMove(m[2], m[3]);
            if (score > best) {
                best = score;
                // The opponent already has a better line elsewhere, so the remaining moves need
                // not be tried.
                if (best >= beta) break;
            }
        }
        return best;
    }

    // Every legal move of side as {from row, from col, to row, to col}, captures first.
    private static List<int[]> legalMoves(ChessRules position, int side) {
        List<int[]> captures = new ArrayList<>();
        List<int[]> quiet = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                if (position.sides[i][j] != side) continue;
                int[][] targets = position.getTargets(i, j, side, position.types[i][j]);
                // This must follow getTargets for the same square, because the next getTargets
                // replaces it.
                int[][] taken = position.getCaptureTargets();
                for (int k = 0; k < taken[0].length; k++) captures.add(new int[] {i, j, taken[0][k], taken[1][k]});
                for (int k = 0; k < targets[0].length; k++) quiet.add(new int[] {i, j, targets[0][k], targets[1][k]});
            }
        }
        // Captures go first so that alpha-beta finds its cut-offs sooner.
        captures.addAll(quiet);
        return captures;
    }
}
