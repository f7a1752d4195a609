package chess;

import app.chess.screen.BoardView;
import app.chess.screen.Piece;
import app.chess.screen.SoundPlayer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Map;

/**
 * Collects what the BoardView builds (pieces, overlays, bundle, sounds) and hands it to the
 * GameController.
 */
public class BoardBuilder
{
	/**
	 * Fixed at construction; everything else arrives through setters and reads as null until set.
	 */
	private final Map<String, Piece> pieces;
	private final BoardView view;
	private final int screenWidth;
	private final int screenHeight;
	private Piece[][] board;
	private Image smallFocus;
	private Image focus;
	private Image captureBlink;
	private Image checkMate;
	private Image check;
	private Label statusLabel;
	private I18NBundle bundle;
	private SoundPlayer soundPlayer;
	private float[][] squarePositions;

	public BoardBuilder(Map<String, Piece> pieces, BoardView view, int screenWidth, int screenHeight)
	{
		this.pieces = pieces;
		this.view = view;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * The array itself is kept, not a copy, so later writes by the caller show through getBoard.
	 */
	public void setPieces(Piece[][] board)
	{
		this.board = board;
	}

	public void setSmallFocus(Image smallFocus)
	{
		this.smallFocus = smallFocus;
	}

	public void setFocus(Image focus)
	{
		this.focus = focus;
	}

	public void setCaptureBlink(Image captureBlink)
	{
		this.captureBlink = captureBlink;
	}

	public void setCheckMate(Image checkMate)
	{
		this.checkMate = checkMate;
	}

	public void setCheck(Image check)
	{
		this.check = check;
	}

	public void setStatusLabel(Label statusLabel)
	{
		this.statusLabel = statusLabel;
	}

	public void setBundle(I18NBundle bundle)
	{
		this.bundle = bundle;
	}

	public void setSoundPlayer(SoundPlayer soundPlayer)
	{
		this.soundPlayer = soundPlayer;
	}

	public void setSquarePositions(float[][] squarePositions)
	{
		this.squarePositions = squarePositions;
	}

	public Map<String, Piece> getPieces()
	{
		return pieces;
	}

	public BoardView getView()
	{
		return view;
	}

	public Piece[][] getBoard()
	{
		return board;
	}

	/**
	 * The small focus, left on the square a piece moved from.
	 */
	public Image getTipImage()
	{
		// The getter names differ from the setters: this returns the image given to setSmallFocus.
		return smallFocus;
	}

	/**
	 * The focus, shown on the square a piece moved to.
	 */
	public Image getArrowImage()
	{
		// Returns the image given to setFocus.
		return focus;
	}

	/**
	 * The capture blink, placed on the king in check.
	 */
	public Image getCheckImage()
	{
		// Returns the image given to setCaptureBlink.
		return captureBlink;
	}

	public Image getMateBanner()
	{
		return checkMate;
	}

	public Image getCheckBanner()
	{
		return check;
	}

	public I18NBundle getBundle()
	{
		return bundle;
	}

	public SoundPlayer getSoundPlayer()
	{
		return soundPlayer;
	}

	/**
	 * Indexed by side: where that side's captured pieces go.
	 */
	public float[][] getCoords()
	{
		// Returns the array given to setSquarePositions.
		return squarePositions;
	}
}
