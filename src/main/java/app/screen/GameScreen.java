/*
 * Lays out the game screen: a logo, two avatar timers, level and rank medals, a translucent bottom
 * bar of four buttons and a hidden settings panel. Each method overrides a hook of the base game
 * screen and writes positions and actors into the shared stage and inherited fields. The hooks
 * depend on each other's results. loadAssets sets imagePrefix for the timers, createBoardLayout
 * sets topMargin for the warning label, and initActors places firstAvatar, whose position initHud
 * reads. initStage sets panelY before it calls buildSettingsTable.
 */
package app.screen;

import app.chess.screen.BoardView;
import app.chess.screen.CircleTimer;
import app.game.MenuScreen;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.Gdx;
import core.Game;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import app.assets.Assets;

import java.io.File;

public class GameScreen extends app.game.GameScreen {
    /** Display the game board and the application logo */
    public GameScreen(Game game, MenuScreen screen) {
        super(game, screen);
    }

    @Override
    protected void initUi() {
        warningLabel = UiFactory.createVisibilityLabel(Color.GRAY, bundle.get("before_ads"), false, getFont());
        // The label is centred horizontally and vertically centred within the top margin band, so
        // it relies on createBoardLayout having set topMargin.
        warningLabel.setPosition(screenWidth / 2 - warningLabel.getWidth() / 2,
                Gdx.graphics.getHeight() - topMargin / 2 - warningLabel.getHeight() / 2);
        stage.addActor(warningLabel);
    }

    @Override
    protected void initActors() {
        // The bottom avatar takes userTextures[2] and the top one userTextures[1]; both open the
        // same notification listener when touched.
        firstAvatar = UiFactory.createImage(userTextures[2], false);
        secondAvatar = UiFactory.createImage(userTextures[1], false);
        firstAvatar.addListener(showNotifyListener);
        secondAvatar.addListener(showNotifyListener);

        // A resolution of 480 gives 480 * 19 / 120 = 76; a fraction, as from 640, is rounded up.
        int sideLength = (int) Math.ceil(menuScreen.getResolution() * 19 / 120f);

        // sideLength is an int, so this divides as integers: a side of 76 gives a left gap of 25.
        float playerX = sideLength / 3;
        // This mirrors the left gap with float division, so the right timer's box ends sideLength
        // / 3 from the right edge: a side of 76 gives screenWidth - 101.33.
        float aiX = screenWidth - 4f * sideLength / 3;
        // The avatar is centred vertically between the board's top edge plus one and a half
        // large-font lines and boardHeight. Half a side is then subtracted so the y value is the
        // avatar's bottom.
        float playerY = boardHeight - (boardHeight - BoardView.boardY - BoardView.boardHeight
                - getLargeFont().getLineHeight() * 1.5f) / 2 - sideLength / 2;
        // Both timers share one y value, so the two avatars sit on a single row.
        bottomTimer = new CircleTimer(stage, playerX, playerY, firstAvatar, imagePrefix, menuScreen.getResolution(), sideLength);
        topTimer = new CircleTimer(stage, aiX, playerY, secondAvatar, imagePrefix, menuScreen.getResolution(), sideLength);

        // Both labels start with empty text.
        firstLabel = UiFactory.createCenteredLabel(MenuScreen.backgroundColor, "", getLargeFont());
        secondLabel = UiFactory.createCenteredLabel(MenuScreen.backgroundColor, "", getLargeFont());
        stage.addActor(firstLabel);
        stage.addActor(secondLabel);

        // These shifts move playerY back to the avatars' vertical centre and playerX to the right
        // edge of the bottom timer's box. aiX moves half a cell left of the top timer's box.
        playerY += sideLength / 2;
        playerX += sideLength;
        aiX -= BoardView.cellSize / 2f;
        // Both offsets are lowered by a quarter cell below the avatars' centre line.
        setOffsets(playerX, playerY - BoardView.cellSize / 4f, aiX, playerY - BoardView.cellSize / 4f);
    }

    @Override
    protected void loadAssets() {
        // The prefix is a directory named after the menu's resolution, such as 480 followed by the
        // platform separator. The timers load their images from it.
        imagePrefix = menuScreen.getResolution() + File.separator;
    }

    @Override
    protected void initHud() {
        // The logo comes from the menu's asset directory, and the menu's active flag is passed to
        // both creation and placement.
        Image image = UiFactory.createImage(Assets.getInstance().getTexture(menuScreen.getAssetDir() + "logo.png"),
                menuScreen.isActive());
        levelBadge = UiFactory.createImage(medalTextures[1], false);
        rankBadge = UiFactory.createImage(
                medalTextures[SettingsStore.getInstance().getInt("rank")], false);
        float w = image.getWidth(), h = image.getHeight();
        float medalW = levelBadge.getWidth(), medalH = levelBadge.getHeight();

        // When active, the logo is scaled to a third of the screen width with its aspect ratio
        // kept: a 300×100 logo on a 480-wide screen becomes 160×53.3.
        if (menuScreen.isActive()) {
            w = screenWidth / 3;
            h = h * w / image.getWidth();
        }
        // The logo is centred horizontally, with its bottom 10 pixels below the bottom avatar's y.
        float imageX = screenWidth / 2 - w / 2, imageY = firstAvatar.getY() - 10;
        UiFactory.placeImage(image, w, h, imageX, imageY, menuScreen.isActive());
        image.addListener(showNotifyListener);
        stage.addActor(image);

        // The rank medal is inset one and a half medal widths from the right, mirroring the level
        // medal's half-width inset from the left. Both are centred vertically on the bottom
        // avatar.
        float medalX = screenWidth - 3 * medalW / 2f;
        float medalY = firstAvatar.getY() + firstAvatar.getHeight() / 2 - medalH / 2;
        UiFactory.placeImage(levelBadge, medalW, medalH, medalW / 2, medalY, menuScreen.isActive());
        stage.addActor(levelBadge);

        UiFactory.placeImage(rankBadge, medalW, medalH, medalX, medalY, menuScreen.isActive());
        stage.addActor(rankBadge);
    }

    @Override
    protected void initStage() {
        ImageButton backButton = UiFactory.createImageButton(Assets.getInstance().getTexture("back_up.png"),
                Assets.getInstance().getTexture("back_down.png"), null, true);
        newGameButton = UiFactory.createImageButton(Assets.getInstance().getTexture("new_up.png"),
                Assets.getInstance().getTexture("new_down.png"), null, true);
        takeBackButton = UiFactory.createImageButton(Assets.getInstance().getTexture("takeback_up.png"),
                Assets.getInstance().getTexture("takeback_down.png"), null, true);
        ImageButton settingsButton = UiFactory.createImageButton(Assets.getInstance().getTexture("setting_up.png"),
                Assets.getInstance().getTexture("setting_down.png"), null, true);

        // Default height of the bottom button bar; when isTablet is true it is instead scaled
        // from the screen's height-to-width ratio times a cell size.
        float tableSize = screenWidth / 13 + unit + 10;
        // The tablet height is scaled by the screen's aspect ratio. The 1.0f forces float
        // division, so a 1600×800 screen with 100-pixel cells gives 0.9 × 2 × 100 = 180.
        if (menuScreen.isTablet())
            tableSize = 0.9f * (Gdx.graphics.getHeight() * 1.0f / screenWidth * BoardView.cellSize);
        // boardY is the board's bottom edge, so this cap keeps the bar from reaching up into the
        // board.
        if (tableSize > BoardView.boardY) tableSize = BoardView.boardY;
        Table buttonTable = new Table();
        buttonTable.setHeight(tableSize);
        buttonTable.setWidth(screenWidth);
        // A 1×1 black pixmap becomes a texture that the table stretches as its background. The
        // pixmap can be disposed once the Texture has been built from it.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        buttonTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        buttonTable.setPosition(0, 0);
        pixmap.dispose();
        // An AlphaAction with its default zero duration sets the bar's alpha to 0.3 on the stage's
        // first act.
        AlphaAction alpha = new AlphaAction();
        alpha.setAlpha(0.3f);
        buttonTable.addAction(alpha);
        stage.addActor(buttonTable);

        // The buttons go in a second, fully opaque table laid over the bar, so the bar's
        // transparency does not fade them.
        Table table = new Table();
        stage.addActor(table);
        table.setHeight(buttonTable.getHeight());
        table.setWidth(screenWidth);
        table.align(Align.center);
        // Each button cell is a quarter-plus of the screen wide and as tall as the bar. Expand
        // spreads the four cells across the row.
        table.row().width(screenWidth / 4.5f).height(buttonTable.getHeight())
                .pad(0f, 0f, 0f, 0f);
        table.add(backButton).left().expand();
        table.add(newGameButton).expand().center().padLeft(20).padRight(10);
        table.add(takeBackButton).expand().center().padLeft(10).padRight(20);
        table.add(settingsButton).expand().right();
        // panelY must be set before buildSettingsTable, which positions the settings panel
        // directly above the bar.
        panelY = buttonTable.getHeight();

        backButton.addListener(menuListener);
        newGameButton.addListener(newGameListener);
        takeBackButton.addListener(takeBackListener);
        settingsButton.addListener(openPanelListener);
        buildSettingsTable();
    }

    /**
     * Builds the settings panel with four toggle rows: AI-first, music, sound and rating. Each
     * button and its label share one listener, so tapping either has the same effect.
     */
    protected void buildSettingsTable() {
        // Icons are 120/320 of a cell: a 64-pixel cell gives 24-pixel buttons.
        float length = BoardView.cellSize * 120f / 320f;
        musicButton = UiFactory.createImageButton(
                Assets.getInstance().getTexture("music_on.png"), Assets.getInstance().getTexture("music_off.png"),
                Assets.getInstance().getTexture("music_off.png"), true);
        musicButton.setSize(length, length);
        // Checked shows the off image, so a stored offMusic of true starts the button in its off
        // state.
        musicButton.setChecked(SettingsStore.getInstance().getBoolean("offMusic"));
        musicButton.addListener(musicToggleListener);

        soundButton = UiFactory.createImageButton(
                Assets.getInstance().getTexture("sound_on.png"), Assets.getInstance().getTexture("sound_off.png"),
                Assets.getInstance().getTexture("sound_off.png"), true);
        soundButton.setSize(length, length);
        soundButton.setChecked(SettingsStore.getInstance().getBoolean("offSound"));
        soundButton.addListener(soundToggleListener);

        // The label offers the opposite of the stored state: with music off it reads as the
        // turn-on text.
        musicLabel = UiFactory.createVisibilityLabel(Color.WHITE,
                SettingsStore.getInstance().getBoolean("offMusic") ? bundle.get("turn_on_music") :
                bundle.get("turn_off_music"), true, getSmallFont());
        musicLabel.setAlignment(Align.left);
        musicLabel.addListener(musicToggleListener);
        soundLabel = UiFactory.createVisibilityLabel(Color.WHITE,
                SettingsStore.getInstance().getBoolean("offSound") ? bundle.get("turn_on_sound") :
                bundle.get("turn_off_sound"), true, getSmallFont());
        soundLabel.setAlignment(Align.left);
        soundLabel.addListener(soundToggleListener);

        ImageButton rateButton = UiFactory.createImageButton(
                Assets.getInstance().getTexture("rating_on.png"), Assets.getInstance().getTexture("rating_off.png"),
                Assets.getInstance().getTexture("rating_on.png"), true);
        infoLabel = UiFactory.createVisibilityLabel(Color.WHITE, bundle.get("rating"), true, getSmallFont());
        infoLabel.setAlignment(Align.left);
        infoLabel.addListener(rateListener);
        rateButton.addListener(rateListener);

        aiFirstButton = UiFactory.createImageButton(Assets.getInstance().getTexture(menuScreen.getAssetDir() + "rk.png"),
                Assets.getInstance().getTexture(menuScreen.getAssetDir() + "bk.png"),
                Assets.getInstance().getTexture(menuScreen.getAssetDir() + "bk.png"), true);
        // The AI-first button toggles AI-moves-first; its label text follows the same inverted
        // pattern as the music and sound labels.
        aiFirstButton.setChecked(SettingsStore.getInstance().getBoolean("ai_move_first"));
        aiFirstButton.addListener(aiToggleListener);

        aiFirstLabel = UiFactory.createVisibilityLabel(Color.WHITE,
                SettingsStore.getInstance().getBoolean("ai_move_first") ?
                        bundle.get("turn_off_ai_first") : bundle.get("turn_on_ai_first"), true,
                getSmallFont());
        aiFirstLabel.setAlignment(Align.left);
        aiFirstLabel.addListener(aiToggleListener);

        float tableWidth = screenWidth / 2;
        panel = new Table();
        // The panel height allows four button heights, five units and 20 pixels of padding.
        panel.setHeight(musicButton.getHeight() * 4 + unit * 5 + 20);
        panel.setWidth(tableWidth);
        panel.align(Align.left);
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        TextureRegionDrawable background = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        panel.setBackground(background);
        // The panel starts just past the right edge of the screen at the bar's top, so it is out
        // of view until something moves it.
        panel.setPosition(screenWidth, panelY);
        panel.setTouchable(Touchable.enabled);
        pixmap.dispose();
        // Unlike the bar's 0.3, the panel is made 0.8 opaque.
        AlphaAction action = new AlphaAction();
        action.setAlpha(0.8f);
        panel.addAction(action);

        // Each row is twice the button height, since musicButton was already sized to length. Only
        // the first row gets extra top padding and only the last row extra bottom padding.
        panel.row().height(musicButton.getHeight() * 2).pad(unit + 10, unit, 10, 0);
        // The AI-first icon is 4 pixels larger on each side than the other icons.
        panel.add(aiFirstButton).size(length + 4, length + 4);
        panel.add(aiFirstLabel).align(Align.left).fillX();
        panel.row().height(musicButton.getHeight() * 2).pad(0, unit, 10, 0);
        panel.add(musicButton).size(length, length);
        panel.add(musicLabel).align(Align.left).fillX();
        panel.row().height(soundButton.getHeight() * 2).pad(0, unit, 10, 0);
        panel.add(soundButton).size(length, length);
        panel.add(soundLabel).align(Align.left).fillX();
        panel.row().height(soundButton.getHeight() * 2).pad(0, unit, 10 + unit, 0);
        panel.add(rateButton).size(length, length);
        panel.add(infoLabel).align(Align.left).fillX();
        stage.addActor(panel);
    }

    @Override
    protected void createBoardLayout() {
        // Tall screens take their top margin from the platform
        if (Gdx.graphics.getHeight() > designHeight) {
            // Only on tall screens is boardHeight recomputed, filling the height below the
            // platform-supplied margin minus 20 pixels.
            topMargin = app.launcher.getAdHeight();
            boardHeight = Gdx.graphics.getHeight() - topMargin - 20;
        } else {
            // On shorter screens boardHeight keeps its inherited value.
            topMargin = 20;
        }
    }
}
