/*
 * Represents one piece on the board as grid coordinates plus a scene2d Image, and moves that image
 * between cells either instantly or with timed actions. Setup order matters: createImage reads the
 * folder, image name and size flags, so it must run after their setters and before any method that
 * touches the image, and setHighlight must come before the highlight methods. Screen positions
 * come from the shared BoardView values, with column giving x and row giving y, and each placement
 * centres the image on that point.
 */
package app.chess.screen;

import app.assets.Assets;
import app.ui.UiFactory;
import chess.GameController;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One chess piece
 */
public class Piece {
    /**
     * A sequential id as a string, also set as the image's actor name in createImage.
     */
    public String name;
    public int row;
    /**
     * The cell that resetToHome restores; set at construction and again by saveHome.
     */
    private int homeRow;
    public int column;
    private int homeColumn;
    private String folder;
    /**
     * Used as a duration in seconds by slideTo and moveCaptured, not as a size factor.
     */
    private float scale;
    private String imageName;
    private Image image;
    private Image highlight;
    private boolean large;
    private boolean enlarged;
    public int side;
    public int type;
    private boolean locked;

    /**
     * Shared by all pieces; remove() sets it back to 0, so pieces built afterwards count from "0"
     * again.
     */
    private static int nextId = 0;
    /**
     * One action reused by every slideTo call.
     */
    private final MoveToAction moveAction;
    private SequenceAction slide;

    public Piece(int row, int column, int side, int type, float scale) {
        this.scale = scale;
        this.folder = "";
        name = nextId++ + "";
        this.row = row;
        homeRow = row;
        this.column = column;
        homeColumn = column;
        this.side = side;
        this.type = type;
        moveAction = new MoveToAction();
    }

    public void hideHighlight() {
        highlight.setVisible(false);
    }

    public void saveHome() {
        homeRow = row;
        homeColumn = column;
    }

    public void addListener(GameController l) {
        image.addListener(l);
    }

    public void createImage() {
        try {
            // && binds tighter than ||, so enlarged alone is enough, while large with locked and
            // not enlarged gives false; when true the image is also forced to one cell square.
            image = UiFactory.createImage(Assets.getInstance().getTexture(folder + imageName), large && !locked || enlarged);
            if (large && !locked || enlarged) {
                float size = BoardView.cellSize;
                image.setSize(size, size);
            }
            image.setName(name);
            image.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
        } catch (Exception e) {
            // On failure the stack trace is printed and image keeps its previous value, which is
            // null on the first call.
            e.printStackTrace();
        }
    }

    public void remove() {
        image.clear();
        image.remove();
        nextId = 0;
    }

    public String getName() {
        return name;
    }

    public float getImageWidth() {
        return image.getWidth();
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return image.getX();
    }

    /**
     * For example, column 3 with cellSize 50, borderOffset 10 and boardX 20 gives 3*50+10+20 =
     * 180.
     */
    public int getScreenX() {
        return Math.round(column * BoardView.cellSize + BoardView.borderOffset + BoardView.boardX);
    }

    public float getY() {
        return image.getY();
    }

    public int getScreenY() {
        return Math.round(row * BoardView.cellSize + BoardView.borderOffset + BoardView.boardY);
    }

    public int getZOrder() {
        return image.getZIndex();
    }

    public void addTo(Stage stage) {
        stage.addActor(image);
    }

    /**
     * Brings the image to the top z-order and makes it touchable again; over 0.2 s it moves to the
     * new cell while returning to scale 1, which undoes the halving done by moveCaptured.
     */
    public void moveTo(int r, int c, Image highlight, int maxZIndex) {
        row = r;
        column = c;
        image.setZIndex(maxZIndex);
        image.setTouchable(Touchable.enabled);
        MoveToAction move = new MoveToAction();
        move.setDuration(0.2f);
        move.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
        ScaleToAction scale = new ScaleToAction();
        scale.setScale(1.0f);
        scale.setDuration(0.2f);
        image.addAction(Actions.parallel(move, scale));
    }

    public void placeAt(int r, int c) {
        row = r;
        column = c;
        image.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
    }

    /**
     * deltas[0] and deltas[1] are an absolute target x and y, because MoveToAction moves to a
     * position; the piece shrinks to half size over scale seconds and stops taking touches at
     * once.
     */
    public void moveCaptured(float[] deltas, int maxZIndex) {
        float eatTime = getScale();
        MoveToAction move = new MoveToAction();
        move.setPosition(deltas[0], deltas[1]);
        move.setDuration(eatTime);
        ScaleToAction scale = new ScaleToAction();
        scale.setScale(0.5f);
        scale.setDuration(eatTime);
        image.setZIndex(maxZIndex);
        image.addAction(Actions.parallel(scale, move));
        image.setTouchable(Touchable.disabled);
    }

    public void slideTo(int r, int c, Image highlight) {
        row = r;
        column = c;
        // The one shared action is reset and used again, so starting a new slide replaces the one
        // in progress, which is removed first.
        image.removeAction(slide);
        moveAction.restart();
        moveAction.setDuration(scale);
        moveAction.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
        // The highlight jumps to the destination now but stays hidden; visibleAction shows it only
        // after moveAction completes, because a SequenceAction runs its actions in turn.
        highlight.setPosition(getScreenX() - highlight.getWidth() / 2, getScreenY() - highlight.getHeight() / 2);
        highlight.setVisible(false);
        // shows the highlight once the move has finished
        Action visibleAction = new Action() {
            @Override
            public boolean act(float delta) {
                highlight.setVisible(true);
                return true;
            }
        };
        slide = new SequenceAction(moveAction, visibleAction);
        image.addAction(slide);
    }

    /**
     * Restores the home cell instantly, with no action, and undoes the scale, touchability and
     * highlight changes that moves make.
     */
    public void resetToHome() {
        row = homeRow;
        column = homeColumn;
        image.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
        image.setVisible(true);
        image.setScale(1);
        image.setTouchable(Touchable.enabled);
        highlight.setVisible(false);
    }

    public void resetScale() {
        image.setScale(1);
    }

    public void showHighlight() {
        // Centres the highlight on the image's current position rather than its cell and truncates
        // to int: image x 100, width 50 and highlight width 70 give 100 - 10 = 90.
        int shadowX = (int) (image.getX() - (highlight.getWidth() - image.getWidth()) / 2);
        int shadowY = (int) (image.getY() - (highlight.getHeight() - image.getHeight()) / 2);
        highlight.setVisible(true);
        highlight.setPosition(shadowX, shadowY);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @Override
    public String toString() {
        String imgName = "img_X=" + image.getX() + ", +img_Y:" + image.getY();
        return "Piece [name=" + name + ", imgName=" + imageName + ", side=" + side + ", type=" + type + ". IMG: " + imgName + "]";
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setHighlight(Image highlight) {
        this.highlight = highlight;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setZIndex(int newZOrder) {
        image.setZIndex(newZOrder);
    }
}
