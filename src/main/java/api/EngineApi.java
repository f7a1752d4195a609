package api;

import app.chess.core.Move;
import app.engine.EngineEvent;

/**
 * A computer player: it follows the game's moves and answers through its {@link EngineEvent}.
 */
public interface EngineApi {

    void addMove(String move);

    String startEngine();

    void undoMove();

    void setDepth(int depth);

    void search();

    void setListener(EngineEvent listener);

    /**
     * HumanPlayer never reads skip and always returns true once it has started the reply's search.
     */
    boolean makeMove(Move from, Move to, boolean skip);

    void reset();

    void shutdown();
}
