/*
 * Shows one non-interactive image centred on a board cell, turning cell indices into screen pixels
 * with the shared BoardView cell size, border offset and board origin; the image stays hidden
 * until show is called.
 */
package app.chess.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Marker {
    private Image image;
    private int row;
    private int column;

    public Marker(Image grew) {
        image = grew;
        image.setVisible(false);
        image.setTouchable(Touchable.disabled);
    }

    public int getScreenX() {
        return Math.round(row * BoardView.cellSize + BoardView.borderOffset + BoardView.boardX);
    }

    public int getScreenY() {
        return Math.round(column * BoardView.cellSize + BoardView.borderOffset + BoardView.boardY);
    }

    public void hide() {
        image.setVisible(false);
    }

    public void addTo(Stage stage) {
        stage.addActor(image);
    }

    public void show(int r, int c) {
        // The arguments are stored crossed over, so c feeds getScreenX and r feeds getScreenY.
        row = c;
        column = r;
        image.setPosition(getScreenX() - image.getWidth() / 2, getScreenY() - image.getHeight() / 2);
        image.setVisible(true);
    }
}
