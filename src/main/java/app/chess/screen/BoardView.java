/*
 * Builds the board screen's visuals and wires them to a GameController: board and coordinate
 * images sized and centred for the device, a selection ring, focus and capture highlights, check
 * and checkmate banners, a status label, two pools of 20 markers, and the pieces. One instance is
 * shared through getInstance until dispose clears it. createPieces must run before addActorsTo,
 * since only pieces already in allPieces are put on the stage. The pieces grid and the static
 * kings array track squares and kings by side, and flipBoard swaps the two sides.
 */
package app.chess.screen;

import app.assets.Assets;
import app.game.GameScreen;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import chess.BoardBuilder;
import chess.GameController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardView {
    private static BoardView instance; //singleton instance
    private GameScreen config;
    private Image board;
    public static float boardY = 120;
    public static float boardX = 0;
    public static float numberY;
    public static float numberX;
    /*cellSize is the size of one board cell; it is also used to position the board
     * relative to the size of the cell.
     * */
    public  static float cellSize = 53;
    public static float borderOffset = 28;
    public static float boardHeight;
    private Image numbers;
    /**
     * Indexed by side, 1 or 2, so slot 0 stays unused; being static, it is shared by every
     * BoardView. createPieces fills it and flipBoard re-points it.
     */
    public static Piece[] kings = new Piece[3];
    private Image selectImage;
    private Image smallFocus;
    private final Image focus;
    private Image captureBlink;
    private Image checkMateImage;
    private Image checkImage;
    private I18NBundle bundle;
    private Label statusLabel;
    /**
     * Side that moves first, 1 or 2: createPieces sets 1, each flipBoard swaps it, and
     * runAiIfNeeded compares it with the setting.
     */
    private int turn;
    public int topMargin = 65;
    public int gap = 5;
    private boolean showNumbers;
    private CircleTimer topPlayer;
    private CircleTimer bottomPlayer;
    public List<Marker> markers;
    public List<Marker> captureMarkers;
    private final GameController controller;
    private final Map<String, Piece> piecesByName;
    private int screenWidth, screenHeight;

    /**
     * Squares as [row][column], 10 rows by 9 columns, null for an empty square; the same array
     * object is handed to the BoardBuilder.
     */
    private final Piece[][] pieces = new Piece[10][9];
    /**
     * Indexed by the type numbers 0 to 6 from layout to give the letter in each piece's image
     * name; type 7 means an empty square.
     */
    private String pieceCodes = "kabrcnp";

    private BoardView(int maxX, int maxY, GameScreen config)
    {
        this.config = config;
        this.bundle = config.getBundle();
        piecesByName = new HashMap<>();
        screenWidth = maxX;
        screenHeight = maxY;

        board = UiFactory.createImage(Assets.getInstance().getTexture( config.getLevelIndex() + File.separator  + "board.png"), config.isActive());
        float width = board.getWidth();
        float height = board.getHeight();
        // On an active non-tablet screen the board fills the width at a 480:532 aspect, e.g. width
        // 720 gives height 798; canGoBack then takes precedence and fits the height instead.
        if(config.isActive() && !config.isTablet()) {
            width = screenWidth;
            height = width*532/480;
        }
        if(config.canGoBack()) {
            height = screenHeight;
            width = height*480/532;
        }
        UiFactory.placeImage(board, width, height, null,  null, config.isActive() || config.canGoBack());

        board.setName("-1");
        boardHeight = board.getHeight();
        cellSize = (int)(board.getWidth()/9);
        // With a 480-wide board, cellSize is 53 (480/9 truncated) and the border is (480 - 424)/2
        // = 28 on each side, the same as the field defaults.
        borderOffset = (board.getWidth() - cellSize*8)/2;
        numbers = UiFactory.createImage(Assets.getInstance().getTexture(config.getAssetDir() + "number.png"), config.isActive() || config.isTablet());

        if(config.isActive() || config.canGoBack()) {
            numbers.setSize(width, width*1.22f);
        }
        // Both images are centred on screen and lowered by a third of a cell, truncated to whole
        // pixels; the canGoBack branch below replaces the vertical positions.
        numberY = (int) ((screenHeight - numbers.getHeight())/2 - cellSize/3);
        numberX = (int)((screenWidth - numbers.getWidth())/2);
        boardY = (int)((screenHeight - board.getHeight())/2 - cellSize/3);
        boardX = (int)((screenWidth - board.getWidth())/2);

        int padding = maxX * 13/480;

        if(config.canGoBack()) {

            // The board's y becomes half the difference between the real screen height and maxY,
            // and the coordinate image is lowered by half its extra height over the board, so the
            // two stay centred on each other.
            numberY = (boardY = (Gdx.graphics.getHeight() - maxY)/2) - (numbers.getHeight() - board.getHeight())/2;

            padding = maxX/80;
        } 
        numbers.setPosition(numberX, numberY);

        board.setPosition(boardX, boardY);

        // Coordinates always show when canGoBack; otherwise they show only on a non-tablet where
        // this margin above the coordinate image exceeds one cell.
        if(config.canGoBack()) {
            showNumbers = true;
        } else if(!config.isTablet() && ((Gdx.graphics.getHeight() - topMargin)*3/4 + boardHeight/4 - topMargin/2 - cellSize/5 - (numbers.getImageY() + numbers.getHeight()) > cellSize)) showNumbers = true;


        // Overlay sizes are in 320ths of a cell: with cellSize 53 the selection ring is about 56,
        // focus 49.7, capture blink 46.4, small focus 23 and move markers 16.1.
        float tempSize = cellSize*338/320;
        selectImage = UiFactory.createImage(Assets.getInstance().getTexture( "select.png"), true);
        selectImage.setSize(tempSize, tempSize);
        selectImage.setVisible(false);
        UiFactory.spin(selectImage);

        tempSize = cellSize*139/320;
        smallFocus = UiFactory.createImage(Assets.getInstance().getTexture( "small_focus.png"), true);
        smallFocus.setSize(tempSize, tempSize);
        // Disabled touch lets taps pass through these overlays to the board and pieces beneath.
        smallFocus.setTouchable(Touchable.disabled);
        smallFocus.setVisible(false);

        tempSize = cellSize*300/320;
        focus = UiFactory.createImage(Assets.getInstance().getTexture( "focus.png"), true);
        focus.setSize(tempSize, tempSize);
        focus.setVisible(false);
        focus.setTouchable(Touchable.disabled);

        tempSize = cellSize*280/320;
        captureBlink = UiFactory.createImage(Assets.getInstance().getTexture( "capture_blink.png"), true);
        captureBlink.setSize(tempSize, tempSize);
        captureBlink.setVisible(false);
        captureBlink.setTouchable(Touchable.disabled);

        // The banner's texture path comes from the message bundle, so each language can supply its
        // own image; a centred origin makes any scaling happen about its middle.
        checkMateImage = UiFactory.createImage( Assets.getInstance().getTexture(bundle.get("check_mate")), config.isActive() || !config.canGoBack());
        checkMateImage.setPosition( (screenWidth-checkMateImage.getWidth()) / 2, (screenHeight-checkMateImage.getHeight()) / 2);
        checkMateImage.setVisible(false);
        checkMateImage.setTouchable(Touchable.disabled);
        checkMateImage.setOrigin(1);
        checkMateImage.setZIndex(990);

        checkImage = UiFactory.createImage( Assets.getInstance().getTexture(bundle.get("check")), config.isActive() || !config.canGoBack());
        checkImage.setPosition( (screenWidth-checkImage.getWidth()) / 2, (screenHeight-checkImage.getHeight()) / 2);
        checkImage.setVisible(false);
        checkImage.setTouchable(Touchable.disabled);
        checkImage.setOrigin(1);
        checkImage.setZIndex(990);

        //add the message label
        float ypos = board.getY() + board.getHeight() + gap;
        // The label sits just above the board, or above the coordinate image when that is shown;
        // canGoBack moves it to the middle of the left margin, three label heights below centre.
        if(showNumbers) ypos = numbers.getY() + numbers.getHeight();
        statusLabel = UiFactory.createVisibilityLabel(Color.GOLD, bundle.get("is_duplicate"), false, config.getFont());
        statusLabel.setPosition(screenWidth/2 - statusLabel.getWidth()/2, ypos);
        if(config.canGoBack()) {
            statusLabel.setPosition(boardX/2-statusLabel.getWidth()/2, maxY/2 - statusLabel.getHeight()*3);
        }

        // Markers are created here, 20 of each kind, and reach the stage only in addActorsTo.
        markers = new ArrayList<>(20);
        tempSize = cellSize*97/320;
        for (int i = 0; i < 20; i++) {
            Image marker = UiFactory.createImage(Assets.getInstance().getTexture( "point.png"), true);
            marker.setSize(tempSize, tempSize);
            Marker insideCircle = new Marker(marker);
            markers.add(insideCircle);

        }

        captureMarkers = new ArrayList<>(20);
        tempSize = cellSize*280/320;
        for (int i = 0; i < 20; i++) {
            Image blink = UiFactory.createImage(Assets.getInstance().getTexture( "capture_blink.png"), true);
            blink.setSize(tempSize, tempSize);
            UiFactory.pulse(blink);
            Marker capMarker = new Marker(blink);
            captureMarkers.add(capMarker);
        }

        // The builder carries the shared grid, name map, overlays, label, bundle, audio and square
        // positions into the controller, which addActorsTo also installs as listener on the board
        // and every piece.
        BoardBuilder builder = new BoardBuilder(piecesByName, this, screenWidth, screenHeight);
        builder.setPieces(pieces);
        builder.setSmallFocus(smallFocus);
        builder.setFocus(focus);
        builder.setCaptureBlink(captureBlink);
        builder.setCheckMate(checkMateImage);
        builder.setCheck(checkImage);
        builder.setStatusLabel(statusLabel);
        builder.setBundle(bundle);
        builder.setSoundPlayer(config.getAudio());
        builder.setSquarePositions(getSquarePositions());
        controller = new GameController(builder);
    }

    /**
     * Only the first call builds the view; later calls ignore their arguments and return the same
     * instance until dispose nulls it, so another screen's settings reach it only through
     * setConfig.
     */
    public static synchronized BoardView getInstance(int maxX, int maxY, GameScreen config)
    {

        if(instance == null) {
            instance = new BoardView(maxX, maxY, config);
        }
        return instance;
    }

    /**
     * Flips the board when the ai_move_first setting disagrees with turn: set while side 1 is
     * first, or unset while side 2 is first. Because flipBoard also swaps turn, a second call with
     * the same setting doesn't flip back.
     */
    public void runAiIfNeeded() { 
        controller.startAiFirst();
        boolean aiFirst = SettingsStore.getInstance().getBoolean("ai_move_first");
        if(aiFirst && turn == 1) {

            flipBoard();
        }

        if(aiFirst == false && turn == 2) {

            flipBoard();
        }
    }


    public void undoRequest() {
        controller.undoRequest();
    }

    public  void  checkLevelUp()
    {
        config.checkLevelUp();
    }

    public void showStatus(String message)
    {
        statusLabel.setText(message);
        statusLabel.setVisible(true);
    }

    /**
     * Removes every piece and the board, whose listeners and actions are cleared, disposes the
     * controller and nulls the singleton so the next getInstance builds a new view.
     */
    public void dispose() {
        for(Piece piece: allPieces) {
            piece.remove();
        }

        board.clear();
        board.remove();
        instance = null;
        controller.dispose();
    }

    /**
     * Every piece made by createPieces, in creation order; nothing here clears it, so
     * refreshPieces can rebuild the grid from it.
     */
    private List<Piece> allPieces = new ArrayList<>();

    /**
     * Starting position row by row: each value is a piece type that indexes pieceCodes, and 7 is
     * empty. It is point-symmetric (row 2 reversed equals row 7), so a piece at (i, j) implies one
     * at (9-i, 8-j), which flipBoard relies on.
     */
    public static final int[][] layout = {
        {3,5,2,1,0,1,2,5,3},
        {7,7,7,7,7,7,7,7,7},
        {7,4,7,7,7,7,7,4,7},
        {6,7,6,7,6,7,6,7,6},
        {7,7,7,7,7,7,7,7,7},
        {7,7,7,7,7,7,7,7,7},
        {6,7,6,7,6,7,6,7,6},
        {7,4,7,7,7,7,7,4,7},
        {7,7,7,7,7,7,7,7,7},
        {3,5,2,1,0,1,2,5,3},
    };

    private String imagePrefix = ""; 

    // swaps every piece with its point-mirrored counterpart and switches the sides
    private void flipBoard()
    {

        // Only rows 0 to 4 are walked, so each mirrored pair is swapped once; occupied squares are
        // taken from layout, the starting position, not from the current grid.
        for (int i = 0; i < 5; i++){
            for (int j = 0; j < 9; j++) {
                if (layout[i][j] != 7) {
                    Piece p = pieces[i][j];
                    Piece negPiece = pieces[9- i][8 - j];
                    pieces[i][j] = negPiece;
                    pieces[9- i][8 - j] = p;
                    // Both pieces are placed, saved with saveHome and reset with resetToHome on
                    // their new squares; refreshPieces later calls resetToHome again for every
                    // piece.
                    p.placeAt(9- i, 8 - j);
                    p.saveHome();
                    negPiece.placeAt(i, j);
                    negPiece.saveHome();
                    p.resetToHome();
                    negPiece.resetToHome();

                    //here just flip the side
                    p.side = 3 - p.side;
                    // 3 - side swaps 1 and 2; turn uses the same swap at the end.
                    negPiece.side = 3 - negPiece.side;

                    //keep the kings registered by side
                    if(p.type == 0 && negPiece.type == 0) {                            
                        // Only the pair at (0, 4) and (9, 4) has type 0 at both ends, so each king
                        // is re-registered under its new side.
                        kings[p.side] = p;
                        kings[negPiece.side] = negPiece;
                    }
                }
            }
        }
        turn = 3 - turn;
    }

    /**
     * Builds one piece per non-7 layout cell and records it in allPieces, piecesByName, pieces
     * and, for type 0, kings. Calling it again appends a second set to allPieces while the grid
     * and map keep only the newest.
     */
    public void createPieces()
    {
        String[] imageNames = {"", "r", "b"};
        int side = 1;
        turn = 1;
        String currTheme = config.getAssetDir();
        // Tablets take piece images from the level folder instead of the asset directory.
        if(config.isTablet()) currTheme = config.getLevelIndex() + File.separator;

        for (int i = 0; i < 10; i++) {    
            // Rows 0 to 5 get side 1 and rows 6 to 9 side 2.
            if(i > 5) side = 2;     
            for (int j = 0; j < 9; j++) {
                int type = layout[i][j];
                if (type != 7) {
                    Piece p = new Piece(i, j, side, type, config.getTimeScale());
                    // After imagePrefix the name is imageNames[side], the type letter and .png, so
                    // a side 1 type 3 piece ends in rr.png and the side 2 king in bk.png.
                    p.setImageName(imagePrefix + imageNames[side] + pieceCodes.charAt(type) + ".png");
                    p.setFolder(currTheme);
                    p.setLarge(config.isActive());
                    p.setLocked(config.isTablet());
                    p.setEnlarged(config.canGoBack());
                    p.setHighlight(selectImage);
                    p.createImage();
                    allPieces.add(p);

                    piecesByName.put(p.getName(), p);
                    pieces[i][j] = p;
                    //register the kings by side
                    if(p.type == 0) {                            
                        kings[p.side] = p;
                    }

                }
            }
        }
    }

    public boolean isAiTurn() {
        return controller.isComputerTurn();
    }

    private boolean gameOver = false;

    public boolean isGameOver()
    {
        return gameOver;
    }

    private final int capacity = 20;

    /**
     * Actors are added back to front: coordinates under the board, the selection and focus
     * overlays and label, the pieces, the capture blink, both marker pools, and last the check
     * banners on top.
     */
    public void addActorsTo(Stage stage) {
        board.addListener(controller);
        if(showNumbers) stage.addActor(numbers);
        stage.addActor(board);

        stage.addActor(selectImage);
        stage.addActor(smallFocus);
        stage.addActor(focus);
        stage.addActor(statusLabel);

        for(Piece p: allPieces) {
            p.addListener(controller);
            p.addTo(stage);
        }
        stage.addActor(captureBlink);
        for(Marker marker: markers) {
            marker.addTo(stage);
        }
        for(Marker marker: captureMarkers) {
            marker.addTo(stage);
        }

        stage.addActor(checkMateImage);
        stage.addActor(checkImage);
    }

    public void refreshPieces()
    {
        // The grid is emptied first so squares with no piece returning to them end up null; each
        // piece is then reset and indexed by its row and column.
        for (int i = 0; i < 10; i++) {            
            for (int j = 0; j < 9; j++) {
                pieces[i][j] = null;
            }
        }

        for(Piece piece: allPieces) { 
            piece.resetToHome();           
            pieces[piece.row][piece.column] = piece;
        }

        UiFactory.drawAll(markers, captureMarkers);
        clearStatus();
        controller.newGame();
    }

    public void undo() {
        controller.noop();   
    }

    public void saveState()
    {
        controller.saveState();
    }

    public void setGameOver(boolean gameOver)
    {
        this.gameOver = gameOver;
    }

    public void clearStatus()
    {
        statusLabel.setText("");
        statusLabel.setVisible(false);
    }

    public void setLevel(int i)
    {
        controller.setLevel(i);    
    }

    public void maybeShowOnlineNotice()
    {
        config.maybeShowOnlineNotice();
    }

    public void startEngines()
    {
        controller.getEngineNames();
    }

    /**
     * Stops both players' timers, for leaving the game.
     */
    public void stop()
    {
        // Both timers must have been set through setTopPlayer and setBottomPlayer first.
        topPlayer.deactivate();
        bottomPlayer.deactivate();
    }

    public float[][] getSquarePositions()
    {
        return config.getOffsets();
    }

    public float getBannerDuration()
    {
        return config.getBannerDuration();
    }

    public void setBottomPlayer(CircleTimer view)
    {
        this.bottomPlayer = view;
    }

    public void setTopPlayer(CircleTimer view)
    {
        this.topPlayer = view;
    }

    public CircleTimer getTopPlayer()
    {
        return topPlayer;
    }

    public CircleTimer getBottomPlayer()
    {
        return bottomPlayer;
    }

    public int getState()
    {
        return controller.getState();
    }

    public void levelDown() { 

        config.levelDown();
    }

    /**
     * Replaces the screen a reused view talks to; sizes, positions and textures chosen by the
     * constructor are not recalculated.
     */
    public void setConfig(GameScreen config) {
        this.config = config;
    }

    public float getScale() {
        return config.getScale();
    }

    public void hidePanel() { 
        config.hidePanel();
    }
}
