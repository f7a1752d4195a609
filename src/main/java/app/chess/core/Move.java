/*
 * Holds a board square as row and column, and converts moves to and from four-character text in
 * which a column is a lowercase letter counted from 'a' and a row is a digit counted from '0'.
 */
package app.chess.core;

import java.io.Serializable;

public class Move implements Serializable {
    public int row, col;
    public int side;
    public int type;

    /**
     * Reads the first square of the text when i is 0 and the second otherwise, e.g. "b2e7" with i
     * 1 gives col 4 and row 7.
     */
    public Move(String move, int i)
    {
        char[] point = move.toCharArray();
        int from;
        if (i == 0) {
            col = point[0] - 97;
            from = (point[1]);
        } else {
            col = (point[2] - 97);
            from = (point[3]);
        }

        row = (from - 48);
    }

    public Move(int row, int col)
    {
        this.row = row;
        this.col = col;
    }

    public Move(int row, int col, int type)
    {
        this.row = row;
        this.col = col;
        this.type = type;
    }

    public static String toNotation(Move from, Move to)
    {
        String text = "";
        text += ((char)(from.col+97));
        text += ((char)(from.row+48));
        text += ((char)(to.col+97));
        text += ((char)(to.row+48));
        return text;
    }

    /**
     * Reflects both squares through the board's centre, column c to 8-c and row r to 9-r, so "a0"
     * becomes "i9".
     */
    public static String mirror(String move)
    {
        char[] point = move.toCharArray();
        String text = "";
        text += ((char)(8-(point[0] - 97) + 97));
        text += ((char)(9-(point[1] - 48) + 48));

        text += ((char)(8-(point[2] - 97) + 97));
        text += ((char)(9-(point[3] - 48) + 48));
        return text;
    }

    @Override
    public String toString()
    {
        return "Move{" +
        "row=" + row +
        ", col=" + col +
        ", side=" + side +
        ", type=" + type +
        '}';
    }
}
