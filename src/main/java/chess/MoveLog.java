/*
 * Keeps an ordered list of move notations, with removal of the latest entry and a repetition
 * check.
 */
package chess;

import java.util.ArrayList;
import java.util.List;

public class MoveLog
{
	private final List<String> moves = new ArrayList<>();

	public void push(String notation)
	{
		moves.add(notation);
	}

	public boolean endsInRepetition(String notation)
	{
		int length = moves.size();
		if (length < 3) return false;
		String move1 = moves.get(length - 1);
		String move2 = moves.get(length - 2);
		String move3 = moves.get(length - 3);
		// Log A, B, A with notation B returns true.
		return notation.equals(move2) && move1.equals(move3);
	}

	public void clear()
	{
		moves.clear();
	}

	public void pop()
	{
		if (moves.isEmpty()) return;
		moves.remove(moves.size() - 1);
	}
}
