/*
 * Builds a modal, fixed-size message dialog whose look depends on the GameCallbacks passed in.
 * Their flags choose texture filtering, the background's minimum size and the font size, and their
 * asset directory locates the background image. The constructor sets the layout and loads the font
 * first, so text and addButton can reuse that font. showCentered or showAt then fades the dialog
 * in on a stage, centred on the screen, and buttons are plain coloured blocks drawn at runtime.
 */
package app.chess.screen;

import app.assets.Assets;
import app.game.GameCallbacks;
import app.game.MenuScreen;
import app.ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends Dialog {
    /**
     * Integer arithmetic truncates: a 960-pixel-wide screen gives 960*53/480 = 106, and other
     * sizes below scale from this value.
     */
    public final int baseWidth = Gdx.graphics.getWidth() * 53 / 480;
    private float unit = Gdx.graphics.getDensity();
    /**
     * Field initialisers run before the constructor body, so BoardView.cellSize must already be
     * set; a cellSize of 320 gives padding 80, a quarter of a cell.
     */
    private float padding = BoardView.cellSize * 80.0f / 320.0f;
    private float bigPadding = unit * 10;

    private BitmapFont font;
    private boolean useMipMap;
    private boolean compact;
    private String themeFolder;

    public MessageDialog(String title, Skin skin, GameCallbacks callback) {
        super(title, skin);
        // isActive selects mipmap filtering and a minimum background size, canGoBack selects the
        // smaller font, and getAssetDir is the prefix for dialog.png.
        this.useMipMap = callback.isActive();
        this.compact = callback.canGoBack();
        this.themeFolder = callback.getAssetDir();
        setUpLayout();
    }

    private void setUpLayout() {
        padLeft(bigPadding);
        padRight(bigPadding);
        padBottom(bigPadding);
        padTop(padding * 1.5f);
        getButtonTable().padBottom(padding);
        getButtonTable().row().pad(padding);
        getContentTable().padTop(padding);
        setColor(MenuScreen.backgroundColor);
        setModal(true);
        setMovable(false);
        setResizable(false);
        // The font is width/30 pixels, or width/46 when compact; on a 1080-pixel screen that is 36
        // or 23.
        int fontSize = (int) Gdx.graphics.getWidth() / 30;
        font = UiFactory.loadFont("arial.ttf", compact ? Gdx.graphics.getWidth() / 46 : fontSize);
        font.getData().markupEnabled = true;
        applyBackground();
        // Sized last, after the background is set, so the preferred size takes in the background's
        // minimum width and height.
        setSize(getPrefWidth(), getPrefHeight());
    }

    private void applyBackground() {
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        if (useMipMap) {
            filter = Texture.TextureFilter.MipMapLinearLinear;
        }
        // themeFolder is joined with no separator, so it must end in one itself.
        Texture texture = Assets.getInstance().getTexture(themeFolder + "dialog.png");
        texture.setFilter(filter, filter);
        Drawable bg = new TextureRegionDrawable(new TextureRegion(texture));
        if (useMipMap) {
            // The integer product is divided before the float assignment: baseWidth 106 gives
            // 242740/320 = 758, and the minimum height becomes 758/2.7, about 281.
            float pad = baseWidth * 2290 / 320;
            bg.setMinWidth(pad);
            bg.setMinHeight(pad / 2.7f);
        }
        setBackground(bg);
    }

    public Dialog showCentered(Stage stage) {
        // The dialog starts transparent, waits one second and then fades in over 0.4 s; it is then
        // centred against the screen size and rounded to whole pixels.
        show(stage, Actions.sequence(Actions.alpha(0.0f), Actions.delay(1.0f), Actions.fadeIn(0.4f, Interpolation.fade)));
        setPosition(Math.round((Gdx.graphics.getWidth() - getWidth()) / 2),
                Math.round((Gdx.graphics.getHeight() - getHeight()) / 2));
        return this;
    }

    public Dialog showAt(Stage stage, int delaySeconds) {
        // Same as showCentered, but the delay before the fade-in comes from the caller's int, not a
        // fixed 1.
        show(stage, Actions.sequence(Actions.alpha(0.0f), Actions.delay(delaySeconds), Actions.fadeIn(0.4f, Interpolation.fade)));
        setPosition(Math.round((Gdx.graphics.getWidth() - getWidth()) / 2),
                Math.round((Gdx.graphics.getHeight() - getHeight()) / 2));
        return this;
    }

    /**
     * Hides the dialog when a touch lands outside its bounds.
     */
    public void enableOutsideClose() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Coordinates are local to the dialog, so any negative value or one past its width
                // or height is outside; touches inside return false and are not consumed here.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public MessageDialog text(String text) {
        // The text takes the dialog font and the same colour the dialog is tinted with, and is
        // centred and wrapped.
        Label.LabelStyle style = new Label.LabelStyle(font, MenuScreen.backgroundColor);
        Label label = new Label(text, style);
        label.setAlignment(Align.center);
        label.setWrap(true);
        text(label);
        return this;
    }

    /**
     * color 1 gives goldenrod text and any other value MenuScreen.backgroundColor; the button is
     * returned so callers can adjust it further.
     */
    public TextButton addButton(String text, InputListener actionListener, int color) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

        // With baseWidth 106 this gives 106*604/320 = 200 (integer division before rounding) and a
        // height of round(200*3.6/10) = 72.
        int colWidth = Math.round(baseWidth * 604 / 320);
        int colHeight = Math.round(colWidth * 3.6f / 10);

        Pixmap pixmap = new Pixmap(colWidth, colHeight, Pixmap.Format.RGBA8888);
        Color c = new Color(0x8E8B82AA);
        pixmap.setColor(c);
        pixmap.fill();
        Texture px = new Texture(pixmap);
        pixmap.dispose();
        TextureRegion tr = new TextureRegion(px);
        tr = new TextureRegion(tr);
        // The region is wrapped as a tinted patch with no split lines, so it stretches to whatever
        // size the button takes; the gray copy below is the pressed state.
        NinePatch np = new NinePatch(tr, c);
        NinePatchDrawable colDrawable = new NinePatchDrawable(np);

        pixmap = new Pixmap(colWidth, colHeight, Pixmap.Format.RGBA8888);
        c = Color.GRAY;
        pixmap.setColor(c);
        pixmap.fill();
        px = new Texture(pixmap);
        pixmap.dispose();
        tr = new TextureRegion(px);
        tr = new TextureRegion(tr);
        np = new NinePatch(tr, c);
        NinePatchDrawable colDrawableDown = new NinePatchDrawable(np);

        style.up = colDrawable;
        style.down = colDrawableDown;
        style.font = font;
        style.fontColor = color == 1 ? Color.GOLDENROD : MenuScreen.backgroundColor;
        TextButton button = new TextButton(text, style);
        if (actionListener != null)
            button.addListener(actionListener);
        button.padLeft(padding);
        button.padRight(padding);
        button.center();
        // Registering through button() places it in the dialog's button table, where a click also
        // hides the dialog.
        button(button);
        return button;
    }
}
