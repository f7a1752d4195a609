/*
 * Shows a splash screen with a logo, a title, a progress bar, a percent label and a dark-gray
 * frame, then hands control to a menu screen. show() schedules a half-second timer task that
 * builds the next screen and sets loaded. Until then, render() raises the displayed progress by 3
 * each frame but never past 99. Once loaded is set, it pins progress to 100 and counts framesLeft
 * down before calling navigator.setScreen. All sizes scale from the screen width, with 480 pixels
 * as the reference, and landscape uses a smaller logo and margin.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;

import app.assets.Assets;
import app.chess.core.ColorProgressBar;
import core.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.Gdx;
import app.ui.UiFactory;

public class LoadingScreen implements Screen {

    private int progress;
    /**
     * Frames still drawn at 100% after loaded turns true; with 10, the switch happens on the tenth
     * such frame.
     */
    private int framesLeft = 10;
    private int margin, screenHeight, screenWidth;
    private Stage stage;
    private I18NBundle bundle;
    private Game navigator;
    /**
     * Written only by the timer task in show() and polled each frame by render().
     */
    private boolean loaded = false;
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    private Label percentLabel;
    private ColorProgressBar progressBar;
    private MenuScreen nextScreen;

    public LoadingScreen(Game navigator) {
        this.navigator = navigator;
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        boolean portrait = true;
        this.bundle = navigator.getBundle();
        this.stage = new Stage();
        this.batch = new SpriteBatch();
        // Portrait scaling against a 480-wide reference: 480 wide gives margin 30 and font 18, and
        // 1080 wide gives margin 67 and font 40.
        this.margin = this.screenWidth * 30 / 480;
        int fontSize = this.screenWidth * 18 / 480;
        float logoWidth = this.screenWidth * 0.7f;
        // Landscape branch: 1920x1080 gives a 768-wide logo, margin 60 and font 53.
        if (this.screenWidth > this.screenHeight) {
            logoWidth = 0.4f * this.screenWidth;
            this.margin = this.screenWidth * 15 / 480;
            fontSize = this.screenWidth * 30 / 1080;
            portrait = false;
        }
        // Height comes from width through a fixed ratio, so 700 wide gives about 283 high.
        float logoHeight = logoWidth / 2.466f;
        Image logo = UiFactory.createImage(Assets.getInstance().getTexture("white_logo.png"), portrait);
        Label titleLabel = UiFactory.createLabel(Color.LIGHT_GRAY, bundle.get("title"), fontSize);
        titleLabel.setPosition(this.screenWidth / 2 - titleLabel.getWidth() / 2, this.screenHeight / 2);
        this.stage.addActor(titleLabel);
        UiFactory.placeImage(logo, logoWidth, logoHeight, this.screenWidth / 2 - logoWidth / 2, this.screenHeight / 2 + titleLabel.getHeight() * 3 / 2, true);
        this.stage.addActor(logo);
        // The bar is 63% of the width and width/48 high, so 1080 wide gives about 680 by 22.
        this.progressBar = new ColorProgressBar((int) (this.screenWidth * 0.63), this.screenWidth / 48);
        this.progressBar.setPosition(this.screenWidth / 2 - this.progressBar.getWidth() / 2, this.screenHeight / 2 - this.progressBar.getHeight() * 2);
        this.stage.addActor(this.progressBar);
        this.percentLabel = UiFactory.createLabel(Color.LIGHT_GRAY, "00%", fontSize - 4);
        this.percentLabel.setPosition(this.screenWidth / 2 - this.percentLabel.getWidth() / 2, this.progressBar.getY() - this.percentLabel.getHeight() * 3 / 2);
        this.stage.addActor(this.percentLabel);
        this.shapeRenderer = new ShapeRenderer();
        this.shapeRenderer.setColor(Color.DARK_GRAY);
        // Integer division sets the frame thickness: 1080 wide gives 4, and under 240 wide it
        // drops to 0.
        Gdx.gl20.glLineWidth(this.screenWidth / 240);
    }

    private MenuScreen chooseNextScreen() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float ratio = (float) height / (float) width;
        // Picks app.screen.MenuScreen only for portrait screens at least 480 wide whose
        // height/width is below 1.6. For example, 1200x1600 (ratio 1.33) qualifies, while 720x1280
        // (ratio 1.78) gets NewGameScreen.
        if (width < height && width >= 480 && ratio < 1.6f) {
            return new app.screen.MenuScreen(navigator);
        }
        return new app.screen.NewGameScreen(navigator);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }


    @Override
    public void dispose() {
        // Progress is reset so a reused instance would start its count from zero again.
        this.progress = 0;
        this.batch.dispose();
        this.stage.dispose();
        this.shapeRenderer.dispose();
    }

    @Override
    public void show() {
        // The next screen is built inside the task, after the 0.5 second delay, so the splash has
        // frames to draw before the switch.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                nextScreen = chooseNextScreen();
                loaded = true;
            }
        }, 0.5f);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // After 34 frames progress reaches 102 and is set back to 99. Each later frame repeats
        // this, so the bar holds at 99 until loading finishes.
        this.progress += 3;
        if (this.progress > 100) {
            this.progress = 99;
        }

        // 下一屏创建完成后再等待若干帧切换
        if (this.loaded) {
            this.progress = 100;
            // The pre-decrement means framesLeft falls from 10 to 0 across ten frames, and
            // setScreen is called on the tenth.
            if (--this.framesLeft <= 0) {
                navigator.setScreen(nextScreen);
            }
        }
        this.percentLabel.setText(this.progress + "%");
        this.progressBar.setValue((float) this.progress / 100f);
        this.stage.act();
        this.stage.draw();
        this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        // Four lines form a frame inset by margin from each edge, each running margin/2 past the
        // corners so the ends cross.
        this.shapeRenderer.line(margin, margin / 2, margin, this.screenHeight - margin / 2);
        this.shapeRenderer.line(margin / 2, margin, this.screenWidth - margin / 2, margin);
        this.shapeRenderer.line(this.screenWidth - margin, margin / 2, this.screenWidth - margin, this.screenHeight - margin / 2);
        this.shapeRenderer.line(margin / 2, this.screenHeight - margin, this.screenWidth - margin / 2, this.screenHeight - margin);
        this.shapeRenderer.end();
    }

    @Override
    public void hide() {
    }
}
