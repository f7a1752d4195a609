/*
 * Builds the in-game screen that sits over a MenuScreen parent and reads its sizes, asset folder
 * and isActive flag to place everything. createBoardLayout sets topMargin and boardHeight. initUi
 * puts a warning label in that margin. initActors places the two avatars with their CircleTimers
 * and labels, and initHud lines up the logo and two badges with the first avatar, so it needs
 * initActors to have run first. initStage builds the bottom button bar, records its height in
 * panelY, and only then calls buildSettingsPanel, which places the settings panel at that height.
 */
package app.screen;

import app.chess.screen.BoardView;
import app.chess.screen.CircleTimer;
import app.game.GameScreen;
import core.Game;
import app.game.MenuScreen;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import app.assets.Assets;

import java.io.File;

/**
 * In-game screen built over a MenuScreen parent. Layout values such as boardHeight and topMargin
 * set in createBoardLayout feed the positions computed in initUi and initActors.
 */
public class GameMenuScreen extends GameScreen {

    public GameMenuScreen(Game navigator, MenuScreen parentScreen) {
        super(navigator, parentScreen);
    }

    /**
     * Shows the gray label for the "before_ads" bundle text in the top strip that
     * createBoardLayout reserves with topMargin.
     */
    @Override
    protected void initUi() {
        Label label = UiFactory.createVisibilityLabel(Color.GRAY, bundle.get("before_ads"), false, this.getFont());
        this.warningLabel = label;
        // Centres the warning label horizontally and vertically inside the top margin of height
        // topMargin. With a height of 800 and topMargin 100, the label centre sits at y = 750.
        label.setPosition((float) (this.screenWidth / 2) - this.warningLabel.getWidth() / 2.0F, (float) (Gdx.graphics.getHeight() - this.topMargin / 2) - this.warningLabel.getHeight() / 2.0F);
        this.stage.addActor(this.warningLabel);
    }

    /**
     * Places both avatars on one horizontal line between the top of the board and boardHeight, one
     * at each side. Each avatar gets a CircleTimer, and the offsets passed to setOffsets are taken
     * from the same avatar positions.
     */
    @Override
    protected void initActors() {
        this.firstAvatar = UiFactory.createImage(userTextures[2], false);
        this.secondAvatar = UiFactory.createImage(userTextures[1], false);
        this.firstAvatar.addListener(this.showNotifyListener);
        this.secondAvatar.addListener(this.showNotifyListener);
        // Avatar side is 19/120 of the image size, rounded up: an image size of 320 gives
        // 6080 / 120 = 50.67, so 51.
        int avatarSize = (int) Math.ceil(this.menuScreen.getResolution() * 19 / 120.0);
        // The left avatar sits avatarSize / 3 from the left edge (integer division, so 51 gives
        // 17). The right avatar at screenWidth - 4/3 * avatarSize leaves the same 17 on the right:
        // 480 - 68 = 412, and its right edge is 463.
        float avatarX = (float) (avatarSize / 3);
        // The avatar centre sits halfway between boardHeight and a point 1.5 large-font lines
        // above the board's top edge. With boardHeight 700, boardY 100, board height 480, line
        // height 20 and avatarSize 51: the gap is 700 - 100 - 480 - 30 = 90, the centre is 700 -
        // 45 = 655, and y = 655 - 25 = 630.
        float avatarY = (float) boardHeight - ((float) boardHeight - BoardView.boardY - BoardView.boardHeight - this.getLargeFont().getLineHeight() * 1.5F) / 2.0F - (float) (avatarSize / 2);
        float secondAvatarX = (float) this.screenWidth - (float) avatarSize * 4.0F / 3.0F;
        this.bottomTimer = new CircleTimer(this.stage, avatarX, avatarY, this.firstAvatar, this.imagePrefix, this.menuScreen.getResolution(), avatarSize);
        this.topTimer = new CircleTimer(this.stage, secondAvatarX, avatarY, this.secondAvatar, this.imagePrefix, this.menuScreen.getResolution(), avatarSize);
        this.firstLabel = UiFactory.createCenteredLabel(MenuScreen.backgroundColor, "", this.getLargeFont());
        this.secondLabel = UiFactory.createCenteredLabel(MenuScreen.backgroundColor, "", this.getLargeFont());
        this.stage.addActor(this.firstLabel);
        this.stage.addActor(this.secondLabel);
        // timerY is the avatars' vertical centre. Both offset pairs sit a quarter cell below it.
        // The first starts at the right edge of the left avatar, and the second starts half a cell
        // left of the right avatar.
        float timerY = avatarY + (float) (avatarSize / 2);
        this.setOffsets(avatarX + (float) avatarSize, timerY - BoardView.cellSize / 4.0F, secondAvatarX - BoardView.cellSize / 2.0F, timerY - BoardView.cellSize / 4.0F);
    }

    /**
     * imagePrefix defaults to the parent's asset folder. When the parent is active it becomes the
     * resolution folder instead. With NewGameScreen as parent, the active case sets resolution to
     * 480 and assetDir to "480" plus the separator, so both paths give the same prefix.
     */
    @Override
    protected void loadAssets() {
        this.imagePrefix = this.menuScreen.getAssetDir();
        if (this.menuScreen.isActive()) {
            this.imagePrefix = this.menuScreen.getResolution() + File.separator;
        }

    }

    /**
     * Centres the logo horizontally at the first avatar's y. It also puts the two badges at the
     * screen edges with their centres level with the first avatar's centre, so firstAvatar must
     * already be placed.
     */
    @Override
    protected void initHud() {
        Image logo = UiFactory.createImage(Assets.getInstance().getTexture(this.menuScreen.getAssetDir() + "logo.png"), this.menuScreen.isActive());
        this.levelBadge = UiFactory.createImage(medalTextures[1], false);
        // The stored "rank" setting is used straight as an index into medalTextures, so it must
        // lie inside that array.
        this.rankBadge = UiFactory.createImage(medalTextures[SettingsStore.getInstance().getInt("rank")], false);
        float badgeWidth = logo.getWidth();
        float badgeHeight = logo.getHeight();
        float medalWidth = this.levelBadge.getWidth();
        float medalHeight = this.levelBadge.getHeight();
        // An active parent makes the images scale from the screen instead of using texture sizes.
        // With width 480 the logo is 160 × 64.8. With cellSize 64 each medal is 16 × 78.4.
        if (this.menuScreen.isActive()) {
            badgeWidth = (float) (this.screenWidth / 3);
            badgeHeight = badgeWidth / 2.47F;
            medalWidth = BoardView.cellSize * 80.0F / 320.0F;
            medalHeight = BoardView.cellSize * 392.0F / 320.0F;
        }

        float logoX = (float) (this.screenWidth / 2) - badgeWidth / 2.0F;
        float logoY = this.firstAvatar.getY();
        UiFactory.placeImage(logo, badgeWidth, badgeHeight, logoX, logoY, this.menuScreen.isActive());
        logo.addListener(this.showNotifyListener);
        this.stage.addActor(logo);
        // Each badge is inset by half a medal width. The level badge's left edge is at medalWidth
        // / 2, and the rank badge's right edge is at screenWidth - medalWidth / 2.
        float rankX = (float) this.screenWidth - 1.5F * medalWidth;
        float medalY = this.firstAvatar.getY() + this.firstAvatar.getHeight() / 2.0F - medalHeight / 2.0F;
        UiFactory.placeImage(this.levelBadge, medalWidth, medalHeight, medalWidth / 2.0F, medalY, this.menuScreen.isActive());
        this.stage.addActor(this.levelBadge);
        UiFactory.placeImage(this.rankBadge, medalWidth, medalHeight, rankX, medalY, this.menuScreen.isActive());
        this.stage.addActor(this.rankBadge);
    }

    @Override
    protected void initStage() {
        Actor backButton = UiFactory.createImageButton(Assets.getInstance().getTexture("back_up.png"), Assets.getInstance().getTexture("back_down.png"), null, true);
        this.newGameButton = UiFactory.createImageButton(Assets.getInstance().getTexture("new_up.png"), Assets.getInstance().getTexture("new_down.png"), null, true);
        this.takeBackButton = UiFactory.createImageButton(Assets.getInstance().getTexture("takeback_up.png"), Assets.getInstance().getTexture("takeback_down.png"), null, true);
        Actor settingsButton = UiFactory.createImageButton(Assets.getInstance().getTexture("setting_up.png"), Assets.getInstance().getTexture("setting_down.png"), null, true);
        // The bar height grows with the screen width but is capped at BoardView.boardY. Because
        // the bar is drawn from y = 0, the cap keeps it from reaching above that y.
        float headerHeight = (float) (this.screenWidth / 13) + this.unit + 10L;
        if (headerHeight > BoardView.boardY) {
            headerHeight = BoardView.boardY;
        }

        Table header = new Table();
        header.setHeight(headerHeight);
        header.setWidth((float) this.screenWidth);
        // A 1×1 black pixel is stretched into the background. The Texture built from it keeps its
        // own copy of the pixel data, so disposing the Pixmap afterwards leaves the background
        // intact.
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixel.setColor(Color.BLACK);
        pixel.fill();
        header.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixel))));
        header.setPosition(0.0F, 0.0F);
        pixel.dispose();
        // An AlphaAction with no duration jumps to its alpha on the first stage update, so the bar
        // is drawn at 30% opacity.
        AlphaAction fade = new AlphaAction();
        fade.setAlpha(0.3F);
        header.addAction(fade);
        this.stage.addActor(header);
        Table content = new Table();
        content.setHeight(header.getHeight());
        content.setWidth((float) this.screenWidth);
        content.align(1);
        this.stage.addActor(content);
        // Settings made on row() apply to every cell of that row, so each of the four buttons gets
        // a cell screenWidth / 4.5 wide and as tall as the bar.
        content.row().width((float) this.screenWidth / 4.5F).height(header.getHeight()).pad(0.0F, 0.0F, 0.0F, 0.0F);
        content.add(backButton).left().expand();
        content.add(this.newGameButton).expand().center().padLeft(20.0F).padRight(10.0F);
        content.add(this.takeBackButton).expand().center().padLeft(10.0F).padRight(10.0F);
        content.add(settingsButton).expand().right();
        // buildSettingsPanel reads panelY to place the panel just above the bar, so it must be set
        // before the call below.
        this.panelY = header.getHeight();
        backButton.addListener(this.menuListener);
        this.newGameButton.addListener(this.newGameListener);
        this.takeBackButton.addListener(this.takeBackListener);
        settingsButton.addListener(this.openPanelListener);
        this.buildSettingsPanel();
    }

    @Override
    protected void createBoardLayout() {
        // tall screens take their top margin from the platform
        if (Gdx.graphics.getHeight() > 760) {
            // The ad height is the top margin. boardHeight is only
            // changed on this branch; otherwise it keeps its previous value.
            this.topMargin = this.app.launcher.getAdHeight();
            this.boardHeight = Gdx.graphics.getHeight() - this.topMargin;
        } else {
            // Screens 760 pixels high or less use a fixed margin of 20.
            this.topMargin = 20;
        }

    }

    /**
     * Builds the settings panel with four rows, each an icon followed by a left-aligned label: AI
     * first, music, sound and rating. Each label has the same listener as its icon, so tapping the
     * text acts like tapping the button. The panel starts at x = screenWidth, fully off the right
     * edge, at height panelY.
     */
    protected void buildSettingsPanel() {
        // Icons are 120/320 of a board cell, so a cell of 64 gives 24.
        float toggleHeight = BoardView.cellSize * 120.0F / 320.0F;
        this.musicButton = UiFactory.createImageButton(Assets.getInstance().getTexture("music_on.png"), Assets.getInstance().getTexture("music_off.png"), Assets.getInstance().getTexture("music_off.png"), true);
        this.musicButton.setSize(toggleHeight, toggleHeight);
        // The button shows checked when the stored "off" flag is true. The label then offers the
        // opposite action ("turn_on_music" while music is off).
        this.musicButton.setChecked(SettingsStore.getInstance().getBoolean("offMusic"));
        this.musicButton.addListener(this.musicToggleListener);
        this.soundButton = UiFactory.createImageButton(Assets.getInstance().getTexture("sound_on.png"), Assets.getInstance().getTexture("sound_off.png"), Assets.getInstance().getTexture("sound_off.png"), true);
        this.soundButton.setSize(toggleHeight, toggleHeight);
        this.soundButton.setChecked(SettingsStore.getInstance().getBoolean("offSound"));
        this.soundButton.addListener(this.soundToggleListener);
        Color textColor = Color.WHITE;
        String musicText = SettingsStore.getInstance().getBoolean("offMusic") ? this.bundle.get("turn_on_music") : this.bundle.get("turn_off_music");
        this.musicLabel = UiFactory.createVisibilityLabel(textColor, musicText, true, this.getSmallFont());
        this.musicLabel.addListener(this.musicToggleListener);
        this.musicLabel.setAlignment(8);
        String soundText = SettingsStore.getInstance().getBoolean("offSound") ? this.bundle.get("turn_on_sound") : this.bundle.get("turn_off_sound");
        this.soundLabel = UiFactory.createVisibilityLabel(textColor, soundText, true, this.getSmallFont());
        this.soundLabel.addListener(this.soundToggleListener);
        this.soundLabel.setAlignment(8);
        ImageButton ratingButton = UiFactory.createImageButton(Assets.getInstance().getTexture("rating_on.png"), Assets.getInstance().getTexture("rating_off.png"), Assets.getInstance().getTexture("rating_on.png"), true);
        this.infoLabel = UiFactory.createVisibilityLabel(textColor, this.bundle.get("rating"), true, this.getSmallFont());
        this.infoLabel.setAlignment(8);
        this.infoLabel.addListener(this.rateListener);
        ratingButton.addListener(this.rateListener);
        this.aiFirstButton = UiFactory.createImageButton(Assets.getInstance().getTexture(this.menuScreen.getAssetDir() + "rk.png"), Assets.getInstance().getTexture(this.menuScreen.getAssetDir() + "bk.png"), Assets.getInstance().getTexture(this.menuScreen.getAssetDir() + "bk.png"), true);
        this.aiFirstButton.setChecked(SettingsStore.getInstance().getBoolean("ai_move_first"));
        this.aiFirstButton.addListener(this.aiToggleListener);
        // The AI label has the logic reversed compared with music and sound. When "ai_move_first"
        // is on, the button is checked and the text offers to turn it off.
        String aiText = SettingsStore.getInstance().getBoolean("ai_move_first") ? this.bundle.get("turn_off_ai_first") : this.bundle.get("turn_on_ai_first");
        this.aiFirstLabel = UiFactory.createVisibilityLabel(textColor, aiText, true, this.getSmallFont());
        this.aiFirstLabel.setAlignment(8);
        this.aiFirstLabel.addListener(this.aiToggleListener);
        float panelWidth = (float) (this.screenWidth / 2);
        this.panel = new Table();
        this.panel.setHeight(this.musicButton.getHeight() * 4.0F + this.unit * 5L + 20.0F);
        this.panel.setWidth(panelWidth);
        this.panel.align(8);
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixel.setColor(Color.BLACK);
        pixel.fill();
        TextureRegionDrawable panelBackground = new TextureRegionDrawable(new TextureRegion(new Texture(pixel)));
        this.panel.setBackground(panelBackground);
        this.panel.setPosition((float) this.screenWidth, this.panelY);
        this.panel.setTouchable(Touchable.enabled);
        pixel.dispose();
        AlphaAction fade = new AlphaAction();
        fade.setAlpha(0.8F);
        this.panel.addAction(fade);
        // Only the first row gets the extra top padding of unit + 10, and only the last row gets
        // the matching bottom padding. All rows are inset by unit on the left and are twice the
        // icon height tall.
        Cell row = this.panel.row().height(this.musicButton.getHeight() * 2.0F);
        long inset = this.unit;
        row.pad((float) (inset + 10L), (float) inset, 10.0F, 0.0F);
        Cell aiCell = this.panel.add(this.aiFirstButton);
        // The AI icon's cell is 4 larger than the other icons, so with toggleHeight 24 it is 28 ×
        // 28.
        float aiButtonSize = 4.0F + toggleHeight;
        aiCell.size(aiButtonSize, aiButtonSize);
        this.panel.add(this.aiFirstLabel).align(8).fillX();
        this.panel.row().height(this.musicButton.getHeight() * 2.0F).pad(0.0F, (float) this.unit, 10.0F, 0.0F);
        this.panel.add(this.musicButton).size(toggleHeight, toggleHeight);
        this.panel.add(this.musicLabel).align(8).fillX();
        this.panel.row().height(this.soundButton.getHeight() * 2.0F).pad(0.0F, (float) this.unit, 10.0F, 0.0F);
        this.panel.add(this.soundButton).size(toggleHeight, toggleHeight);
        this.panel.add(this.soundLabel).align(8).fillX();
        row = this.panel.row().height(this.soundButton.getHeight() * 2.0F);
        inset = this.unit;
        row.pad(0.0F, (float) inset, (float) (inset + 10L), 0.0F);
        this.panel.add(ratingButton).size(toggleHeight, toggleHeight);
        this.panel.add(this.infoLabel).align(8).fillX();
        this.stage.addActor(this.panel);
    }
}
