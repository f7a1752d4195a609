package app.chess.core;

import java.io.Serializable;

/**
 * One played move: start square, end square and the name of the piece it took (null if none).
 */
public class MoveRecord implements Serializable {
	public Move from;
	public Move to;
	public String notation;
	public MoveRecord(Move from, Move to, String notation) {
		this.from = from;
		this.to = to;
		this.notation = notation;
	}
    /**
     * No-argument constructor for deserialization or later field filling.
     */
    public MoveRecord(){        
    }
}
