package app.engine;

/**
 * Receives the engine's answer: a move in {@code Move}'s notation, or "nobestmove".
 */
public interface EngineEvent {

    /**
     * HumanPlayer calls this from its own search thread, not the caller's.
     */
    void onBestMove(String move);
}
