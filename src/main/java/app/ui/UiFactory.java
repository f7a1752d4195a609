/*
 * Static helpers that build and animate scene2d widgets for the game screens. Builders take
 * textures from the Assets singleton or from callers, set texture filters (linear, or mipmap
 * linear when the caller says mipmaps exist), and wrap them in drawables and styles. Fonts come
 * from loadFont, which generates a FreeType bitmap font. Animation helpers attach Actions to
 * actors, so their effects play only while the actor's stage is acted. Marker helpers show or hide
 * markers from coordinate arrays, and no method keeps state between calls.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.assets.Assets;
import app.chess.screen.Marker;
import com.badlogic.gdx.files.FileHandle;
import app.game.MenuScreen;
import com.badlogic.gdx.Gdx;

import java.util.List;

public class UiFactory {

    /**
     * Fades the image to alpha 0.8, then loops 0.8 to 0.2 forever, since a count of -1 repeats
     * without end. Each fade step is shorter on wider screens: wider than 1440 pixels gives 0.8 s,
     * 1080 to 1440 gives 1.0 s, and narrower gives 1.2 s. For example, a 1080-wide screen takes
     * 2.0 s per full pulse.
     */
    public static void pulse(Image image) {
        float duration;
        if (Gdx.graphics.getWidth() > 1440) {
            duration = 0.8f;
        } else if(Gdx.graphics.getWidth() >= 1080) {
            duration = 1.0f;
        } else {
            duration = 1.2f;
        }

        AlphaAction base = new AlphaAction();
        base.setAlpha(0.8f);
        base.setDuration(duration);
        image.addAction(base);

        AlphaAction pulse = new AlphaAction();
        pulse.setAlpha(0.2f);
        pulse.setDuration(duration);

        RepeatAction pulseRepeat = new RepeatAction();
        pulseRepeat.setCount(-1);
        pulseRepeat.setAction(Actions.sequence(base, pulse));

        image.addAction(pulseRepeat);
    }

    public static BitmapFont loadFont(String fontFileName, int size) {
        // Sizes below 5 fall back to 14, and a null or empty name falls back to arial.ttf, read
        // from internal files.
        if (size < 5) {
            size = 14;
        }

        String fontName;

        if (fontFileName == null || fontFileName.isEmpty()) {
            fontName = "arial.ttf";
        } else {
            fontName = fontFileName;
        }

        FileHandle fontFile = Gdx.files.internal(fontName);
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(fontFile);

        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = size;
        // Only the glyphs in this characters string are generated, so any other character has no
        // glyph in the returned font.
        fontParameter.characters = "aA\u00e0\u00c0\u1ea3\u1ea2\u00e3\u00c3\u00e1\u00c1\u1ea1\u1ea0\u0103\u0102\u1eb1\u1eb0\u1eb3\u1eb2\u1eb5\u1eb4\u1eaf\u1eae\u1eb7\u1eb6\u00e2\u00c2\u1ea7\u1ea6\u1ea9\u1ea8\u1eab\u1eaa\u1ea5\u1ea4\u1ead\u1eacbBcCdD\u0111\u0110eE\u00e8\u00c8\u1ebb\u1eba\u1ebd\u1ebc\u00e9\u00c9\u1eb9\u1eb8\u00ea\u00ca\u1ec1\u1ec0\u1ec3\u1ec2\u1ec5\u1ec4\u1ebf\u1ebe\u1ec7\u1ec6 fFgGhHiI\u00ec\u00cc\u1ec9\u1ec8\u0129\u0128\u00ed\u00cd\u1ecb\u1ecajJkKlLmMnNoO\u00f2\u00d2\u1ecf\u1ece\u00f5\u00d5\u00f3\u00d3\u1ecd\u1ecc\u00f4\u00d4\u1ed3\u1ed2\u1ed5\u1ed4\u1ed7\u1ed6\u1ed1\u1ed0\u1ed9\u1ed8\u01a1\u01a0\u1edd\u1edc\u1edf\u1ede\u1ee1\u1ee0\u1edb\u1eda\u1ee3\u1ee2pPqQrRsStTu U\u00f9\u00d9\u1ee7\u1ee6\u0169\u0168\u00fa\u00da\u1ee5\u1ee4\u01b0\u01af\u1eeb\u1eea\u1eed\u1eec\u1eef\u1eee\u1ee9\u1ee8\u1ef1\u1ef0vVwWxXyY\u1ef3\u1ef2\u1ef7\u1ef6\u1ef9\u1ef8\u00fd\u00dd\u1ef5\u1ef4zZ 0123456789:!?@#%^&*()_.,/<>+-";
        BitmapFont font = fontGenerator.generateFont(fontParameter);
        // The generator is no longer needed once the font exists. The font's texture then gets
        // linear filtering so it scales smoothly.
        fontGenerator.dispose();

        Texture tex = font.getRegion().getTexture();
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return font;
    }


    /**
     * Builds a text field whose text and cursor both use the menu background color; the cursor is
     * a 1x6 texture filled with that color. It also sets linear filtering on the passed font's
     * texture, which affects every other user of that font.
     */
    public static TextField createTextField(String textFieldText, BitmapFont font) {
        Pixmap pMap = new Pixmap(1, 6, Pixmap.Format.RGB888);
        pMap.setColor(MenuScreen.backgroundColor);
        pMap.fill();

        TextFieldStyle style = new TextFieldStyle();
        style.fontColor = MenuScreen.backgroundColor;
        style.font = font;
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Image img = new Image(new Texture(pMap));
        style.cursor = img.getDrawable();

        TextField textField = new TextField(textFieldText, style);
        // The pixmap is disposed only after the Texture has been made from it.
        pMap.dispose();

        return textField;
    }

    /**
     * Returns a w by h drawable of one color. It fills a pixmap, uploads it as a texture, then
     * disposes the pixmap.
     */
    public static Drawable createSolidDrawable(int w, int h, Color color) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
        return drawable;
    }

    /**
     * Hides every marker in both lists; either list may be empty but not null.
     */
    public static void drawAll(List<Marker> markers1, List<Marker> markers2) {
        for (Marker flip: markers1) {
            flip.hide();
        }

        for (Marker flip: markers2) {
            flip.hide();
        }
    }

    public static Image createBackground() {
        Texture texture = Assets.getInstance().getTexture("play_bg.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image bgImage = new Image(texture);

        float width, height;

        // Portrait: the image first fits the screen width. If it is then too short, it fits the
        // height instead and overflows sideways. With a 1080x1920 screen and a 1000x1000 texture,
        // the width 1080 gives height 1080, which is below 1920, so the result is 1920x1920.
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) { // Portrait
            width = Gdx.graphics.getWidth() * 1.0f;
            height = width * bgImage.getHeight() / bgImage.getWidth();

            if (height < Gdx.graphics.getHeight()) {
                height = Gdx.graphics.getHeight();
                width = 1.0f * height * bgImage.getWidth() / bgImage.getHeight();
            }
        } else { // Landscape
            // Landscape always fits the width only. For example, a 1920-wide screen and a
            // 1000x1500 texture give 1920x2880, with no check against the screen height.
            width = Gdx.graphics.getWidth();
            height = Gdx.graphics.getWidth() * 1.0f * bgImage.getHeight() / bgImage.getWidth();
        }

        bgImage.setSize(width, height);

        return bgImage;
    }

    public static Image createImage(Texture texture, boolean hasMipmap) {
        // The mipmap filter is chosen only when hasMipmap is set, and it suits only textures that
        // carry mipmaps.
        TextureFilter textureFilter = TextureFilter.Linear;

        if (hasMipmap) {
            textureFilter = TextureFilter.MipMapLinearLinear;
        }

        texture.setFilter(textureFilter, textureFilter);
        return new Image(texture);
    }

    /**
     * up is required. A null down reuses the up drawable, and a null check builds a button with no
     * checked state. Every texture given gets the same filter.
     */
    public static ImageButton createImageButton(Texture up, Texture down, Texture check, boolean hasMipMap) {
        TextureFilter filter = TextureFilter.Linear;
        if (hasMipMap) {
            filter = TextureFilter.MipMapLinearLinear;
        }

        up.setFilter(filter, filter);
        TextureRegionDrawable imageUp = new TextureRegionDrawable(new TextureRegion(up));
        TextureRegionDrawable imageDown;

        if (down != null) {
            down.setFilter(filter, filter);
            imageDown = new TextureRegionDrawable(new TextureRegion(down));
        } else {
            imageDown = imageUp;
        }

        if (check != null) {
            check.setFilter(filter, filter);
            TextureRegionDrawable imageCheck = new TextureRegionDrawable(new TextureRegion(check));
            return new ImageButton(imageUp, imageDown, imageCheck);
        } else {
            return new ImageButton(imageUp, imageDown);
        }
    }

    /**
     * Generates a new font for every label. Sizes below 5 become 13 here, so loadFont's own
     * fallback to 14 is never reached from this method.
     */
    public static Label createLabel(Color fontColor, String labelText, int fontSize) {
        if (fontSize < 5) {
            fontSize = 13;
        }

        BitmapFont font = loadFont("arial.ttf", fontSize);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, fontColor);

        return new Label(labelText, labelStyle);
    }

    public static Label createCenteredLabel(Color fontColor, String labelText, BitmapFont font) {
        // A null font is replaced by a newly generated 13-point arial font.
        if (font == null) {
            font = loadFont("arial.ttf", 13);
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, fontColor);
        Label label = new Label(labelText, labelStyle);
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * The font must be given, and the visibility applies at once.
     */
    public static Label createVisibilityLabel(Color fontColor, String labelText, boolean visibility, BitmapFont font) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, fontColor);
        Label label = new Label(labelText, labelStyle);
        label.setAlignment(Align.center);
        label.setVisible(visibility);

        return label;
    }

    /**
     * up and down are texture names looked up in Assets. Only the up texture gets the chosen
     * filter; the down texture keeps the filter it already has. The text color is the menu
     * background color.
     */
    public static TextButton createTextButton(String buttonText, String up, String down, BitmapFont font, boolean hasMipmap) {
        TextureFilter filter = TextureFilter.Linear;
        if (hasMipmap) {
            filter = TextureFilter.MipMapLinearLinear;
        }

        Texture btnUp = Assets.getInstance().getTexture(up);
        btnUp.setFilter(filter, filter);

        TextureRegion btnUpTextureRegion = new TextureRegion(btnUp);
        NinePatch btnUpNinePatch = new NinePatch(btnUpTextureRegion);

        NinePatchDrawable btnUpDrawable = new NinePatchDrawable(btnUpNinePatch);

        Texture btnDown = Assets.getInstance().getTexture(down);

        TextureRegion btnDownTextureRegion = new TextureRegion(btnDown);
        NinePatch btnDownNinePatch = new NinePatch(btnDownTextureRegion);

        NinePatchDrawable btnDownDrawable = new NinePatchDrawable(btnDownNinePatch);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = btnUpDrawable;
        style.down = btnDownDrawable;
        style.font = font;
        style.fontColor = MenuScreen.backgroundColor;

        return new TextButton(buttonText, style);
    }

    /**
     * Moves the actor to (x, y) over duration seconds, with touch input disabled during the move.
     * Touch is turned back on at the end, and the three steps run in sequence.
     */
    public static void slideWithInputLock(Actor actor, float x, float y, float duration) {
        MoveToAction move = new MoveToAction();
        move.setPosition(x, y);
        move.setDuration(duration);

        actor.addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                move,
                Actions.touchable(Touchable.enabled)));
    }

    /**
     * Rotates the image by -360 degrees every 2 s around its center, repeated forever; the zero
     * delay adds no pause. The origin comes from the current size, so a later resize keeps the
     * pivot at the old center.
     */
    public static void spin(Image image) {
        SequenceAction actions = new SequenceAction();

        RepeatAction rotateForever = new RepeatAction();
        rotateForever.setCount(-1);
        rotateForever.setAction(actions);

        actions.addAction(Actions.rotateBy(-360.0f, 2.0f));
        actions.addAction(Actions.delay(0.0f));

        image.setOrigin(image.getWidth()/2.0f, image.getHeight()/2.0f);
        image.addAction(rotateForever);
    }

    /**
     * The size is applied only when defaultSize is true. The position is applied only when both
     * boxed coordinates are non-null, so passing null keeps the current position. Returns the same
     * image for chaining.
     */
    public static Image placeImage(Image image, float width, float height, Float x, Float y, boolean defaultSize) {

        if (defaultSize) {
            image.setSize(width, height);
        }

        if (x != null && y != null) {
            image.setPosition(x, y);
        }

        return image;
    }

    /**
     * name and listener are optional, and the size is set only when necessary is true. A capture
     * listener receives events in the capture phase, before the button's children do. The position
     * is always set.
     */
    public static ImageButton configureButton(ImageButton button, String name, float sizeW, float sizeH, EventListener listener, float posX, float posY, boolean necessary) {
        if (name != null) {
            button.setName(name);
        }

        if (necessary) {
            button.setSize(sizeW, sizeH);
        }

        if (listener != null) {
            button.addCaptureListener(listener);
        }

        button.setPosition(posX, posY);

        return button;
    }

    /**
     * Each int[][] holds x values in row 0 and y values in row 1, and marker i of a list is shown
     * at column i. A list needs at least as many markers as there are columns, or get throws;
     * extra markers are left as they are.
     */
    public static void applyPoints(int[][] left, List<Marker> leftFlips, int[][] right, List<Marker> rightFlips) {
        for (int i = 0; i < left[0].length; i++) {
            int x = left[0][i];
            int y = left[1][i];

            Marker flip = leftFlips.get(i);
            flip.show(x, y);
        }

        for (int i = 0; i < right[0].length; i++) {
            int x = right[0][i];
            int y = right[1][i];

            Marker flip = rightFlips.get(i);
            flip.show(x, y);
        }

    }

    /**
     * Moves by a relative amount from wherever the actor is when the action starts.
     */
    public static void moveBy(Actor actor, float xAmount, float yAmount, float duration) {
        MoveByAction moveAction = new MoveByAction();
        moveAction.setAmount(xAmount, yAmount);
        moveAction.setDuration(duration);
        actor.addAction(moveAction);
    }


    /**
     * Snaps the image to a scale that makes it as wide as the screen, then sets full alpha and
     * scales it to scale over duration. It holds for 4.0 s if highlight is set, else 2.2 s, then
     * hides the image. For example, a 1080-wide screen and a 270-wide image start at scale 4.
     */
    public static void animateShow(final Image image, boolean highlight, float duration, float scale) {
        image.setVisible(true);

        ScaleToAction small = new ScaleToAction();
        small.setScale(Gdx.graphics.getWidth() / image.getWidth());

        image.addAction(Actions.sequence(small, Actions.alpha(1.0f)));

        ScaleToAction normal = new ScaleToAction();
        normal.setScale(scale);
        normal.setDuration(duration);
        image.addAction(normal);

        float delay = highlight ? 4.0f : 2.2f;

        image.addAction(Actions.sequence(small, normal, Actions.delay(delay), new Action() {
            @Override
            public boolean act(float delta) {
                // Returning true ends this action after its first frame, so the hide runs once.
                image.setVisible(false);
                return true;
            }
        }));
    }


}
