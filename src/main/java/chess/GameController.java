/*
 * Drives a two-player board game on a scene2d board. Taps become square selections and moves, each
 * move is checked and applied in the ChessRules singleton, mirrored in the Piece grid and on
 * screen, and recorded in a history that take-backs undo in reverse. A HumanPlayer and an
 * EngineBridge act as engines chosen by level, and both hear each human move. Engine output comes
 * back through a listener into handleEngineMove, which paces and applies it. setLevel or
 * getEngineNames must run before any search or human move, since they set currentPlayer.
 */
package chess;

import app.chess.core.Move;
import app.chess.core.MoveRecord;
import app.engine.EngineBridge;
import player.HumanPlayer;
import api.EngineApi;
import app.chess.screen.BoardView;
import app.chess.screen.Piece;
import app.chess.screen.SoundPlayer;
import ui.ChessRules;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameController extends InputListener
{
	/**
	 * Holds 0 before any move of a new game, 2 once a move has been applied, and 1 after
	 * checkmate. startAiFirst acts only in state 0, and state 1 suppresses status text and engine
	 * notification.
	 */
	private int state;
	/**
	 * Holds 1 or 2, flipped with 3 - sideToMove; side 1 is the human, as humanSide is fixed at 1.
	 */
	private int sideToMove;
	private final int humanSide;
	private Piece selectedPiece;
	private Piece hoveredPiece;
	private EngineApi currentPlayer;
	private EngineApi[] players;
	private final I18NBundle bundle;
	private EngineApi[] engines;
	/**
	 * Indexed by level like players, but it holds the other engine at every index, so
	 * players[level] and alternativeEngines[level] always differ.
	 */
	private EngineApi[] alternativeEngines;
	private int level;
	private EngineApi aiPlayer;
	private EngineApi humanPlayer;
	private final List<MoveRecord> history;
	/**
	 * Both arrays are indexed by level 0 to 4: setLevel(3) gives a search depth of 8 and a minimum
	 * reply time of 700 ms in handleEngineMove.
	 */
	private int[] searchDepths = { 2, 4, 6, 8, 10 };
	private int[] timeLimits = { 1000, 1000, 700, 700, 700 };
	/**
	 * Z-order base read from piece "0". moveNumber counts up from it as pieces get z-indices or
	 * are captured, and takeBack counts it back down.
	 */
	private int initialMoveCount = 0;
	private Random random = new Random();
	private long moveStartTime = 0;
	private int moveNumber = 0;
	private final Map<String, Piece> pieces;
	private final BoardView ui;
	private final Piece[][] board;
	private final Image tipImage;
	private final Image arrowImage;
	private final Image checkImage;
	private final Image mateBanner;
	private final Image checkBanner;
	private boolean aiMovesFirst;
	private SoundPlayer status;
	/**
	 * Capture-area coordinates indexed by side; applyMove passes coords[sideToMove] to a captured
	 * piece.
	 */
	private float[][] coords;

	public GameController(BoardBuilder builder)
	{
		pieces = builder.getPieces();
		ui = builder.getView();
		board = builder.getBoard();
		tipImage = builder.getTipImage();
		arrowImage = builder.getArrowImage();
		checkImage = builder.getCheckImage();
		mateBanner = builder.getMateBanner();
		checkBanner = builder.getCheckBanner();
		bundle = builder.getBundle();
		status = builder.getSoundPlayer();
		coords = builder.getCoords();
		initEngines();
		history = new ArrayList<>();
		state = 0;
		sideToMove = 1;
		humanSide = 1;
	}

	/**
	 * Reverses the last history entry in both the Piece grid and ChessRules, and flips the turn
	 * back. With an empty history it returns null, first asking currentPlayer to search again when
	 * the computer moves first, so the computer replays its opening move.
	 */
	private MoveRecord takeBack()
	{
		MoveRecord rec;
		if (history.size() == 0)
		{
			if (aiMovesFirst)
				currentPlayer.search();
			return null;
		}
		rec = history.get(history.size()-1);
		history.remove(history.size()-1);
		Move from = rec.from;
		Move to = rec.to;
		sideToMove = 3 - sideToMove;
		updateTurnIndicator();
		// The moved piece returns to its source square, and the piece found by the name stored in
		// the record is put back on the target square.
		board[from.row][from.col] = board[to.row][to.col];
		board[to.row][to.col] = pieces.get(rec.notation);
		board[from.row][from.col].resetScale();
		board[from.row][from.col].hideHighlight();
		tipImage.setVisible(false);
		checkImage.setVisible(false);
		mateBanner.setVisible(false);
		arrowImage.setVisible(false);
		ui.clearStatus();
		UiFactory.drawAll(ui.markers, ui.captureMarkers);
		board[from.row][from.col].slideTo(from.row, from.col, arrowImage);
		// Decrementing moveNumber undoes the increment applyMove made when it sent this piece to
		// the capture area.
		if (rec.notation!=null)
			pieces.get(rec.notation).moveTo(to.row, to.col, arrowImage, --moveNumber);
		// Each engine takes back its last move too, so it follows the restored position.
		for (EngineApi engine : engines)
			engine.undoMove();
		ChessRules.getInstance().undoLastMove(to.row, to.col);
		return rec;
	}

	/**
	 * Returns false when the rules reject the move or when the move would leave the mover's king
	 * lost. On success it updates the check and mate indicators, flips sideToMove and hands the
	 * board update to applyMove; computerMove marks engine replies.
	 */
	private boolean tryMove(Move from, Move to, boolean computerMove, boolean aiMove)
	{
		boolean valid = false;
		try
		{
			valid = ChessRules.getInstance().isValidMove(from.row, from.col, to.row, to.col, sideToMove);
			if (valid)
			{
				if (ChessRules.getInstance().wouldLoseKing(from.row, from.col, to.row, to.col, sideToMove)){
					if (state!=1)ui.showStatus(bundle.get("make_king_die"));
					status.playWarning();
					return false;
				}
				ChessRules.getInstance().makeMove(from.row, from.col, to.row, to.col);
				state = 2;
				checkImage.setVisible(false);
				mateBanner.setVisible(false);
				checkBanner.setVisible(false);
				boolean inCheck = false;
				// Mate is tested on the opponent, 3 - sideToMove, before the turn flips, so case 1
				// is a human win and case 2 a human loss.
				if (ChessRules.getInstance().isCheckmate(3 - sideToMove))
				{
					status.playCheck();
					status.playResult(3 - sideToMove);
					UiFactory.animateShow(mateBanner, true,ui.getBannerDuration(),ui.getScale());
					state = 1;
					ui.getTopPlayer().deactivate();
					ui.getBottomPlayer().deactivate();
					switch (sideToMove)
					{
					case 1:
						ui.showStatus(bundle.get("win"));
						ui.checkLevelUp();
						break;
					case 2:
						ui.showStatus(bundle.get("lose"));
						ui.levelDown();
						break;
					}
					ui.maybeShowOnlineNotice();
				}
				else if (ChessRules.getInstance().givesCheck(sideToMove))
				{
					UiFactory.animateShow(checkBanner, false,ui.getBannerDuration(),ui.getScale());
					status.playCheck();
					checkImage.setPosition(BoardView.kings[3 - sideToMove].getScreenX() -  checkImage.getWidth() / 2, BoardView.kings[3 - sideToMove].getScreenY() -  checkImage.getHeight() / 2);
					checkImage.setVisible(true);
					// Only a human move that gives check passes inCheck on to
					// currentPlayer.makeMove.
					inCheck = !computerMove;
				}
				// The flip comes before applyMove, so inside it sideToMove already names the side
				// that did not just move.
				sideToMove = 3 - sideToMove;
				applyMove(from, to, computerMove, aiMove, inCheck);
				if (state!=1)ui.clearStatus();
			}
			else
			{
				status.playWarning();
			}
		}
		catch ( Exception exception )
		{
			// Any exception is reported through the error text, and the method still returns
			// whatever valid held when the exception was thrown.
			ui.showStatus(bundle.get("error"));
			exception.printStackTrace();
		}
		return valid;
	}

	/**
	 * Only a pointer value of -1 maps coordinates to a square; touchDown passes the actor's name
	 * as this value, so any other actor yields null.
	 */
	private Move screenToBoard(float x, float y, int pointer){
		if (pointer!=-1)return null;
		// Snap the touch point to the nearest board intersection
		float cell = BoardView.cellSize;
		int offsetX = (int)(x - BoardView.borderOffset) % (int)BoardView.cellSize;
		int offsetY = (int)(y - BoardView.borderOffset) % (int)cell;
		// Each axis rounds to the nearest cell. With cellSize 60 and borderOffset 20, x = 100
		// leaves an offset of 20, under half a cell, so it snaps to 80 and gives column 1; x = 110
		// leaves 30, snaps up to 140 and gives column 2. Only the column is capped, at 8.
		float snappedY = y - offsetY + (offsetY < cell / 2.0F ? 0 : (int)cell);
		int col = (int)((x - offsetX + (offsetX < cell / 2.0F ? 0 : (int)cell) - BoardView.borderOffset) / BoardView.cellSize);
		int row = (int)((snappedY - BoardView.borderOffset) / BoardView.cellSize);
		col = col > 8?8:col;
		return new Move(row,col);
	}

	/**
	 * Levels 0 and 1 make the HumanPlayer currentPlayer, and levels 2 to 4 make it the
	 * EngineBridge. Both engines report moves through onEngineOutput.
	 */
	private void initEngines()
	{
		this.humanPlayer = new HumanPlayer();
		this.aiPlayer = new EngineBridge();
		players = new EngineApi[5];
		alternativeEngines = new EngineApi[5];
		players[0] = humanPlayer;
		players[1] = humanPlayer;
		players[2] = aiPlayer;
		players[3] = aiPlayer;
		players[4] = aiPlayer;
		alternativeEngines[0] = aiPlayer;
		alternativeEngines[1] = aiPlayer;
		alternativeEngines[2] = humanPlayer;
		alternativeEngines[3] = humanPlayer;
		alternativeEngines[4] = humanPlayer;
		engines = new EngineApi[2];
		engines[0] = humanPlayer;
		engines[1] = aiPlayer;
		for (EngineApi mEngine : engines)
		{
			mEngine.setListener(this::onEngineOutput);
		}
	}

	private void onEngineOutput(String move)
	{
		handleEngineMove(move);
	}

	/**
	 * Moves the Piece in the grid to match the move already made in ChessRules and frames it with
	 * the tip image. It records the move in history with the captured piece's name, or with null
	 * when nothing was taken.
	 */
	private void applyMove(Move from, Move to, boolean computerMove, boolean aiMove, boolean inCheck)
	{
		Piece piece = board[to.row][to.col];
		board[to.row][to.col] = board[from.row][from.col];
		board[from.row][from.col] = null;
		board[to.row][to.col].hideHighlight();
		int x = (int)(board[to.row][to.col].getX() - (tipImage.getWidth() - board[to.row][to.col].getImageWidth()) / 2.0F);
		int y = (int)(board[to.row][to.col].getY() - (tipImage.getHeight() - board[to.row][to.col].getImageWidth()) / 2.0F);
		tipImage.setPosition(x, y);
		tipImage.setVisible(true);
		board[to.row][to.col].slideTo(to.row, to.col, arrowImage);
		status.playMove();
		String name = null;
		if (piece != null)
		{
			name = piece.getName();
			status.playCapture();
			piece.moveCaptured(coords[sideToMove],moveNumber++);
		}
		history.add(new MoveRecord(from, to, name));
		UiFactory.drawAll(ui.markers, ui.captureMarkers);
		// For a human move, both engines learn it: currentPlayer through makeMove, and the other
		// engine through addMove in notation. Engine replies are passed on by handleEngineMove
		// instead.
		if (!computerMove && state!=1)
		{
			currentPlayer.makeMove(from, to, inCheck);
			alternativeEngines[level].addMove(Move.toNotation(from, to));
			refreshHighlights();
		}
		selectedPiece = null;
		ui.setGameOver(true);
	}

	/**
	 * After a human move the bottom indicator goes active, matching updateTurnIndicator while the
	 * computer is to move. After checkmate both indicators are off; refreshOpponentHighlights is
	 * the mirror used after engine replies.
	 */
	private void refreshHighlights()
	{
		if (state==1){
			ui.getTopPlayer().deactivate();
			ui.getBottomPlayer().deactivate();
			return;
		}
		ui.getTopPlayer().deactivate();
		ui.getBottomPlayer().activate();
	}

	private void refreshOpponentHighlights()
	{
		if (state==1){
			ui.getTopPlayer().deactivate();
			ui.getBottomPlayer().deactivate();
			return;
		}
		ui.getBottomPlayer().deactivate();
		ui.getTopPlayer().activate();
	}

	private void shutdownEngines()
	{
		for (EngineApi engine : engines)
		{
			engine.shutdown();
		}
		ChessRules.getInstance().dispose();
	}

	/**
	 * Reads the reply's source and target as Move(notation, 0) and Move(notation, 1); replies that
	 * arrive on the human's turn are dropped.
	 */
	public void handleEngineMove(String notation)
	{
		if (sideToMove == humanSide)
		{
			System.err.println("CPU move error!");
			return;
		}
		// When no move is found, the human's last move is taken back and the turn returns to the
		// human.
		if (notation.equals("nobestmove"))
		{
			status.playWarning();
			takeBack();
			refreshOpponentHighlights();
			ui.showStatus(bundle.get("move_loop"));
			return;
		}
		Move from = new Move(notation, 0);
		Move to = new Move(notation, 1);
		// Replies faster than timeLimits[level] wait for the rest of that time plus 0 to 300 ms.
		// At level 2, with 200 ms elapsed and nextInt returning 2, the sleep is 700 + 200 - 200 =
		// 700 ms, and it blocks whichever thread delivered the reply.
		long elapsed = System.currentTimeMillis() - moveStartTime;
		int delay = timeLimits[level];
		if (elapsed < delay)
		{
			long extra = delay + random.nextInt(4) * 100 - elapsed;
			try
			{
				Thread.sleep(extra);
			}
			catch ( InterruptedException exception )
			{
				exception.printStackTrace();
			}
		}
		if (!tryMove(from, to, true, false))
		{
			ui.showStatus("_debug CPU move error");
			return;
		}
		// Every engine records the reply only after it has been applied; a rejected reply is not
		// recorded.
		for (EngineApi engine : engines)
		{
			engine.addMove(notation);
		}
		refreshOpponentHighlights();
	}

	/**
	 * Tapping the selected piece deselects it, and tapping an opposing piece while one is selected
	 * tries a capture. Tapping a piece of the side to move selects it and marks its targets, and
	 * tapping an empty square with a selection tries a move there. Returns false on a rejected
	 * move or on a tapped piece that is not the mover's and cannot be captured.
	 */
	public boolean selectSquare(Move square){
		moveStartTime = System.currentTimeMillis();
		if (initialMoveCount==0){
			initialMoveCount = pieces.get("0").getZOrder();
			moveNumber = initialMoveCount + 32;
		}
		hoveredPiece = board[square.row][square.col];
		if (hoveredPiece != null && selectedPiece != null && (selectedPiece == hoveredPiece || selectedPiece.side != hoveredPiece.side))
		{
			if (selectedPiece == hoveredPiece)
			{
				selectedPiece.hideHighlight();
				UiFactory.drawAll(ui.markers, ui.captureMarkers);
				selectedPiece = null;
			}
			else
			{
				if (!tryMove(new Move(selectedPiece.row, selectedPiece.column, selectedPiece.type), new Move(hoveredPiece.row, hoveredPiece.column, hoveredPiece.type), false, false))
				{
					return false;
				}
			}
		}
		else if (hoveredPiece != null)
		{
			if (hoveredPiece.side != sideToMove)
			{
				return false;
			}
			selectedPiece = hoveredPiece;
			selectedPiece.showHighlight();
			UiFactory.drawAll(ui.markers, ui.captureMarkers);
			int[][] moves = ChessRules.getInstance().getTargets(selectedPiece.row, selectedPiece.column, selectedPiece.side, selectedPiece.type);
			int[][] captures = ChessRules.getInstance().getCaptureTargets();
			UiFactory.applyPoints(moves,ui.markers,captures,ui.captureMarkers);
		}
		else if (selectedPiece != null)
		{
			if (!tryMove(new Move(selectedPiece.row, selectedPiece.column, selectedPiece.type), new Move(square.row, square.col,selectedPiece.type), false, false))
			{
				return false;
			}
		}
		
		return true;
	}

	public void dispose()
	{
		shutdownEngines();
	}

	public int getState()
	{
		return state;
	}

	public boolean isComputerTurn()
	{
		return sideToMove != humanSide;
	}

	public void newGame()
	{
		aiMovesFirst = SettingsStore.getInstance().getBoolean("ai_move_first");
		for (EngineApi engine : engines){
			engine.reset();
		}
		if (initialMoveCount==0)initialMoveCount = pieces.get("0").getZOrder();
		sideToMove = 1;
		checkImage.setVisible(false);
		mateBanner.setVisible(false);
		checkBanner.setVisible(false);
		tipImage.setVisible(false);
		arrowImage.setVisible(false);
		state = 0;
		hoveredPiece = null;
		selectedPiece = null;
		ChessRules.getInstance().reset();
		history.clear();
		updateTurnIndicator();
		ui.setGameOver(false);
		// Pieces get consecutive z-indices from initialMoveCount, which leaves moveNumber at
		// initialMoveCount plus the number of pieces. selectSquare's starting value of
		// initialMoveCount + 32 agrees only when pieces holds 32 entries.
		moveNumber = initialMoveCount;
		for (Piece v : pieces.values()){
			v.setZIndex(moveNumber++);
		}
	}

	/**
	 * The top indicator is active while the human side is to move, and the bottom one while the
	 * computer is.
	 */
	public void updateTurnIndicator()
	{
		ui.getTopPlayer().deactivate();
		ui.getBottomPlayer().deactivate();
		if (humanSide == sideToMove)
		{
			ui.getTopPlayer().activate();
		}
		else
		{
			ui.getBottomPlayer().activate();
		}
	}

	@Deprecated
	public void noop()
	{
	}

	public void saveState()
	{
		SettingsStore.getInstance().putInt("side_playing", sideToMove);
		SettingsStore.getInstance().saveHistory("take_back_lst", history);
	}

	/**
	 * l must be 0 to 4, the length of players, searchDepths and timeLimits.
	 */
	public void setLevel(int l)
	{
		level = l;
		currentPlayer = players[l];
		currentPlayer.setDepth(searchDepths[level]);
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		try{
			ui.hidePanel();
			if (sideToMove!=humanSide)return false;
			// The actor's name is both a key into pieces and, parsed as an integer,
			// screenToBoard's pointer; a non-numeric name ends in the catch. When screenToBoard
			// returns null, the tapped piece's own square is used.
			String id = event.getListenerActor().getName();
			Piece piece = pieces.get(id);
			Move square = screenToBoard(x, y, Integer.valueOf(id));
			if (square == null)square = new Move(piece.row,piece.column);
			return selectSquare(square);
		}catch(Exception ex){
			ui.showStatus(bundle.get("error"));
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets currentPlayer from the current level, then starts each engine and joins the strings its
	 * startEngine returns.
	 */
	public String getEngineNames()
	{
		currentPlayer = players[level];
		String engineNames = "";
		for (EngineApi engine :engines)
		{
			engineNames += engine.startEngine();
		}
		return engineNames;
	}

	/**
	 * Acts only before the first move, with the ai_move_first setting on: side 2 gets the turn,
	 * and the answer arrives through handleEngineMove.
	 */
	public void startAiFirst(){
		aiMovesFirst = SettingsStore.getInstance().getBoolean("ai_move_first");
		if (aiMovesFirst && state==0){
			sideToMove = 2;
			updateTurnIndicator();
			currentPlayer.search();
		}
	}

	/**
	 * Two take-backs undo the computer's reply and the human move before it. With the computer
	 * moving first and history [A, B, C], one request leaves [A]. The next pops A, finds history
	 * empty and has the engine search its opening again.
	 */
	public void undoRequest(){
		if (sideToMove!=humanSide){
			ui.showStatus(bundle.get("ai_thingking_takeback"));
			status.playWarning();
			return;
		}
		takeBack();
		takeBack();
	}
}
