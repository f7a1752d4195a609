/*
 * Draws a round timer on the given stage: a background ring, a RevealImage overlay whose progress
 * shows the share of the current period used, and an icon centred on both. update moves the
 * overlay only between activate and deactivate; it is yellow in the first period and red once a
 * period has run out. deactivate resets time, period count and overlay, and hides it.
 */
package app.chess.screen;

import app.assets.Assets;
import app.ui.RevealImage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CircleTimer {
    private final Stage stage;
    private PolygonSpriteBatch batch;
    private RevealImage ring;
    private float elapsed = 0;
    private int round = 1;
    /**
     * Length of one period, in the units of dt passed to update.
     */
    private int period = 60;
    private boolean running = false;
    Image icon;
    private float  x, y;

    public CircleTimer(Stage stage, float x, float y, Image icon, String mode, int xPos, int size)
    {
        this.stage = stage;
        this.x = x;
        this.y = y;
        this.icon = icon;
        build(mode, xPos, size);
    }

    /**
     * x and y are the background's lower-left corner; the overlay and icon are centred on it by
     * their own sizes, and mode prefixes the overlay's texture name.
     */
    private void build(String mode, int xPos, int size)
    {
        batch = new PolygonSpriteBatch();
        //load a ring image as the background
        Texture texture = Assets.getInstance().getTexture("circle_bg.png");
        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);
        Image background = new Image(texture);
        background.setSize(size, size);
        background.setPosition(x, y);
        stage.addActor(background);

        //load the overlay ring, centered on the background

        Texture texture2 = Assets.getInstance().getTexture( mode + "circle_overlay.png");
        texture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion ringOverlay = new TextureRegion(texture2);
        ring = new RevealImage(ringOverlay, batch);
        ring.setPosition(x + background.getWidth()/2.0f - ring.getWidth()/2.0f, y + background.getHeight()/2.0f - ring.getHeight()/2.0f);
        // Transparent until the first update colours it.
        ring.setColor(Color.CLEAR);
        stage.addActor(ring);

        icon.setOrigin(icon.getWidth()/2.0f, icon.getHeight()/2.0f);
        icon.setPosition(x + background.getWidth()/2.0f - icon.getWidth()/2.0f, y + background.getHeight()/2.0f - icon.getHeight()/2.0f);
        stage.addActor(icon);
    }

    public void update(float dt)
    {
        if (!running) {
            return;
        }

        elapsed += dt;
        // Percent of the current period used, e.g. 45 of 60 gives 75.
        float percentage = elapsed*100.0f/period;
        if(percentage >= 100) {
            //this will happen when the time has expired
            round++;

        }

        // round only grows here and only deactivate resets it, so once red the overlay stays red.
        if(round > 1) {
            ring.setColor(Color.RED);
        } else {
            ring.setColor(Color.YELLOW);
        }
        ring.setProgress(percentage);
        // Keeps elapsed below one period: at 61 of 60, round rises, progress is set to about 101.7
        // and elapsed wraps to 1.
        elapsed = elapsed % ((float)period);
    }

    public void activate()
    {
        running = true;
        ring.setVisible(true);

    }

    public void deactivate()
    {
        running = false;
        elapsed = 0;
        round = 1;
        ring.setProgress(0);
        ring.setVisible(false);
    }
    
}
