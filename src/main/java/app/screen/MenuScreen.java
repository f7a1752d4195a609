/*
 * Builds the main menu: a large background image, a grid of four season buttons plus an optional
 * fifth, a name field, a start button, and a layout that can switch to and from a level-5
 * arrangement. loadAssets picks assetDir, resolution and the animating flag from the screen width,
 * and the later layout methods scale their sizes by that flag. Positions are chained: the season
 * rows derive from logoImage, and the start button from the bottom-right season button. initLayout
 * must therefore run after buildUi, and initInputs after initLayout. startNormalMode and
 * startLevel5Mode recompute the same positions for each arrangement and pass them to
 * layoutButtons.
 */
package app.screen;

import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;

import core.Game;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.Assets;

import java.io.File;

public class MenuScreen extends app.game.MenuScreen {
    /** Menu screen for choosing a level and entering the player name. */
    public MenuScreen(Game game) {
        super(game);
    }

    @Override
    protected void buildUi() {
        // The background image is 95% of the screen width and 1.5 times as tall as it is wide. On
        // a 480-wide screen that is 456×684, placed at screenHeight - 752.4, or 50 pixels higher
        // with level 5 unlocked.
        logoImage = UiFactory.createImage(Assets.getInstance().getTexture(bundle.get("room_image_path")), true);
        logoImage.addListener(hideKeyboardListener);
        float width = screenWidth * 0.95f;
        float height = width * 1.5f;
        float y = screenHeight - height * 1.1f + (isLevel5Unlocked() ? 50 : 0);
        UiFactory.placeImage(logoImage, width, height, screenWidth / 2 - width / 2, y, true);
        stage.addActor(logoImage);
    }

    @Override
    protected void initLayout() {
        upLeftButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "spring.png"),
                null, Assets.getInstance().getTexture(assetDir + "spring_checked.png"), animating);
        upRightButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "summer.png"),
                null, Assets.getInstance().getTexture(assetDir + "summer_checked.png"), animating);
        downLeftButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "autumn.png"),
                null, Assets.getInstance().getTexture(assetDir + "autumn_checked.png"), animating);
        downRightButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "winter.png"),
                null, Assets.getInstance().getTexture(assetDir + "winter_checked.png"), animating);
        zaltavanButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "zaltavan.png"),
                null, Assets.getInstance().getTexture(assetDir + "zaltavan_checked.png"), animating);
        zaltavanButton.setVisible(false);
        // When animating, buttons are 1200/320 of buttonSize: 64 gives 240.
        float width = upLeftButton.getWidth();
        if (animating)
            width = buttonSize * 1200 / 320;

        // Columns are centred on the quarter and three-quarter widths and nudged 10 pixels inward.
        // Level-5 mode nudges them 10 pixels outward instead.
        float col1x = screenWidth / 4 - width / 2 + 10;
        float col2x = screenWidth * 3 / 4 - width / 2 - 10;
        // The two season rows sit at 3/4.6 and 2/4.6 of the logo's height above its bottom.
        float row1y = logoImage.getY() + (logoImage.getHeight() * 3 / 4.6f) - 30;
        float row2y = logoImage.getY() + (logoImage.getHeight() * 2 / 4.6f) - width / 2;
        // The third row sits between the first two, used for the centred zaltavan button when level
        // 5 is unlocked.
        float row3y = row1y - width + 30 + 40;
        if (isLevel5Unlocked()) {
            col1x = screenWidth / 4 - width / 2 - 10;
            col2x = screenWidth * 3 / 4 - width / 2 + 10;
            row1y = logoImage.getY() + (logoImage.getHeight() * 3 / 4.6f) - 20;
            zaltavanButton.setVisible(true);
            zaltavanButton.setTouchable(Touchable.enabled);
            // With level 5 unlocked the second pair of seasons drops below the zaltavan row instead
            // of using the default second row.
            row2y = row3y - width + 30 + 20;
        }

        // The fifth button is configured even while hidden, so later mode switches only need to
        // show and move it.
        UiFactory.configureButton(zaltavanButton, bundle.get("zaltavan"), width, width, hideKeyboardListener,
                screenWidth / 2 - width / 2, row3y, animating);
        UiFactory.configureButton(upLeftButton, bundle.get("spring"), width, width, hideKeyboardListener,
                col1x, row1y, animating);
        UiFactory.configureButton(upRightButton,bundle.get("summer"), width, width, hideKeyboardListener,
                col2x, row1y, animating);
        UiFactory.configureButton(downLeftButton, bundle.get("autumn"), width, width, hideKeyboardListener,
                col1x, row2y, animating);
        UiFactory.configureButton(downRightButton, bundle.get("winter"), width, width, hideKeyboardListener,
                col2x, row2y, animating);

        // The group's buttons are ordered spring, summer, autumn, winter and then the fifth, and
        // the stored level indexes that order, so it must be 0 to 4. Max and min counts of 1 keep
        // exactly one button checked. setUncheckLast lets a new check replace the previous one
        // instead of being refused.
        sideGroup = new ButtonGroup<>(upLeftButton, upRightButton, downLeftButton, downRightButton, zaltavanButton);
        sideGroup.setMaxCheckCount(1);
        sideGroup.setMinCheckCount(1);
        sideGroup.setUncheckLast(true);
        sideGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);

        stage.addActor(upLeftButton);
        stage.addActor(upRightButton);
        stage.addActor(downLeftButton);
        stage.addActor(downRightButton);
        stage.addActor(zaltavanButton);
    }

    @Override
    protected void initOptions() {
        panelImage = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "user_bg.png"), animating);
        float width = panelImage.getWidth(), height = panelImage.getHeight();
        // When active, the name panel is 1509/320 of buttonSize wide and an eighth of that tall.
        if (isActive()) {
            width = buttonSize * 1509 / 320;
            height = width / 8;
        }
        // With level 5 unlocked the panel touches the top of the screen. Otherwise it is centred
        // in the gap between the logo's top and the screen's top.
        float y = isLevel5Unlocked() ? screenHeight - height :
                screenHeight - (screenHeight - logoImage.getY() - logoImage.getHeight()) / 2 - height / 2;
        UiFactory.placeImage(panelImage, width, height, screenWidth / 2 - width / 2, y, animating);
        stage.addActor(panelImage);

        nameField = UiFactory.createTextField(SettingsStore.getInstance().getString("username"), getNormalFont());
        nameField.setSize(width - 5, buttonSize * 150 / 320);
        // Names are limited to 12 characters; the field is inset 5 pixels from the panel's left
        // edge.
        nameField.setMaxLength(12);
        nameField.setMessageText(bundle.get("name"));
        nameField.setPosition(screenWidth / 2 - width / 2 + 5, y + (height - nameField.getHeight()) / 2);
        stage.addActor(nameField);

        boardImage = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "logo.png"), animating);
        boardImage.setVisible(false);
        boardImage.addListener(level5InfoListener);
        float w = boardImage.getWidth(), h = boardImage.getHeight();
        if (animating) {
            w = screenWidth / 3;
            h = w / 2.47f;
        }
        // The logo is added only if the space above the panel, which starts a fifth of a panel
        // height above it, can hold its height.
        if (screenHeight - (panelImage.getY() + height * 1.2f) > h) {
            UiFactory.placeImage(boardImage, w, h, screenWidth / 2 - w / 2,
                    panelImage.getY() + height * 1.2f, animating);
            stage.addActor(boardImage);
        }
        // The logo is shown only while level 5 is locked.
        if (!isLevel5Unlocked()) boardImage.setVisible(true);
    }

    @Override
    public boolean isTablet() {
        // Always true, so the game screen's bar always takes its tablet height.
        return true;
    }

    @Override
    public boolean isActive() {
        return animating;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    protected void loadAssets() {
        // Keys are screen widths and values are asset resolutions; an exact match selects the
        // resolution directly, and otherwise 480 is the default.
        Integer width = sizeMap.get(screenWidth);
        resolution = width != null ? width : 480;
        int diff = screenWidth;
        // Screens narrower than 480 always use the 480 assets, scaled.
        if (screenWidth < 480) {
            animating = true;
            resolutionWidth = 480;
            assetDir = "480" + File.separator;
        } else {
            if (width == null) {
                animating = true;
                //find the nearest new possible resolution for device
                for (Integer integer : sizeMap.keySet()) {
                    if (Math.abs(sizeMap.get(integer) - screenWidth) <= diff) {
                        diff = Math.abs(sizeMap.get(integer) - screenWidth);
                        resolutionWidth = sizeMap.get(integer);
                    }
                }

                int newWidth = 0;
                // This walk goes in the map's iteration order. Each value below resolutionWidth
                // becomes assetDir and resolution, and the first value at or above it stops the
                // loop. In the example, 480 is kept and the loop breaks at 720.
                for (Integer integer : sizeMap.keySet()) {
                    if (sizeMap.get(integer) >= resolutionWidth) {
                        newWidth = sizeMap.get(integer);
                        break;
                    } else {
                        assetDir = sizeMap.get(integer) + File.separator;
                        resolution = sizeMap.get(integer);
                    }
                }
                if (width == null)
                    resolution = resolution <= newWidth ? resolution : newWidth;
            } else {
                animating = false;
                assetDir = width + File.separator;

                // With an exact match, resolution ends as the last value below that width in
                // iteration order.
                for (Integer integer : sizeMap.keySet()) {
                    if (sizeMap.get(integer) < width)
                        resolution = sizeMap.get(integer);
                }
            }
            // Both branches leave resolutionWidth equal to the chosen resolution.
            resolutionWidth = resolution;
        }
    }

    @Override
    protected app.game.GameScreen createBoard() {
        // The game screen is given the navigator and this menu, which it reads for resolution,
        // asset directory and the tablet and active flags.
        return new app.screen.GameScreen(navigator, this);
    }

    @Override
    protected void startNormalMode() {
        // A hidden fifth button means the normal layout is already showing, so nothing is done.
        if (!zaltavanButton.isVisible()) return;
        // These recompute the normal positions from screenHeight: the logo without its 50-pixel
        // raise, the name panel centred above it, the logo image above the panel and the default
        // rows and columns.
        float heightY = screenHeight - logoImage.getHeight() * 1.1f;
        float ubY = screenHeight - (screenHeight - heightY - logoImage.getHeight()) / 2 - panelImage.getHeight() / 2;
        float laY = ubY + panelImage.getHeight() * 1.2f;
        float springY = heightY + (logoImage.getHeight() * 3 / 4.6f) - 30;
        float winterY = heightY + (logoImage.getHeight() * 2 / 4.6f) - downRightButton.getHeight() / 2;
        float ply;
        // If half the winter row's y, minus 20, fits the start button, the button's top sits at
        // that point; otherwise it sits at 20. For a winter y of 300 and a button 60 tall, 130
        // exceeds 60, so it is placed at 70.
        if (winterY / 2 - 20 > startButton.getHeight())
            ply = winterY / 2 - 20 - startButton.getHeight();
        else
            ply = 20;
        layoutButtons(laY, ubY, heightY, screenWidth / 4 - upLeftButton.getWidth() / 2 + 10,
                screenWidth * 3 / 4 - upRightButton.getWidth() / 2 - 10, springY, winterY, ply, 1);
        // Touch is disabled first so the fading button cannot be tapped, then it fades over one
        // second and is hidden.
        zaltavanButton.addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled), Actions.fadeOut(1), Actions.visible(false)));
        // Re-checks the stored level after the layout change in case the zaltavan button had been
        // checked.
        sideGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);
    }

    @Override
    protected void startLevel5Mode() {
        // Runs only when the zaltavan button is hidden, so entering level 5 mode twice does nothing.
        if (zaltavanButton.isVisible()) return;
        // Positions here are offset from the logo's current y, raised by 50 as in level-5 mode.
        float heightY = logoImage.getY() + 30 + 20;
        float springY = heightY + (logoImage.getHeight() * 3 / 4.6f) - 20;
        float zaltavanY, winterY;
        // The fifth row sits 70 pixels higher than a button's height below spring, and winter sits
        // 50 pixels higher than a button's height below that.
        zaltavanY = springY - downRightButton.getHeight() + 30 + 40;
        winterY = zaltavanY - downRightButton.getHeight() + 30 + 20;
        // The name panel moves to the very top of the screen.
        float ubY = screenHeight - panelImage.getHeight();
        float laY = ubY + panelImage.getHeight() * 1.2f;

        float ply;
        if (winterY / 2 - 20 > startButton.getHeight())
            ply = 20;
        else
            ply = 0;

        layoutButtons(laY, ubY, heightY, screenWidth / 4 - upLeftButton.getWidth() / 2 - 10,
                screenWidth * 3 / 4 - upRightButton.getWidth() / 2 + 10, springY, winterY, ply, 1);
        zaltavanButton.setY(zaltavanY);
        // The button is made transparent before it becomes visible, so it fades in from nothing.
        // Touch is restored only after the one-second fade.
        zaltavanButton.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.alpha(0),
                Actions.visible(true), Actions.fadeIn(1), Actions.touchable(Touchable.enabled)));
    }

    @Override
    protected void initControls() {
        // screenWidth is an int, so this divides as integers: 480 gives 15 and 320 gives 10. Below
        // 5, such as the 4 from a 150-wide screen, the size is raised to 13. Only this font has
        // that floor.
        int size = screenWidth * 15 / 480;
        if (size < 5) size = 13;
        normalFont = UiFactory.loadFont("arial.ttf", size);
        normalFont.setColor(backgroundColor);

        // At 480 pixels wide the small font is 13 and the large font is 16.
        smallFont = UiFactory.loadFont("arial.ttf", screenWidth * 13 / 480);
        smallFont.setColor(backgroundColor);

        largeFont = UiFactory.loadFont("arial.ttf", screenWidth / 30);
        largeFont.setColor(backgroundColor);

        titleFont = UiFactory.loadFont("arial.ttf", buttonSize * 25 / 53);
        titleFont.setColor(backgroundColor);
    }

    @Override
    protected void initInputs() {
        startButton = UiFactory.createTextButton(bundle.get("start"),
                assetDir + "play_up.png", assetDir + "play_down.png", getTitleFont(), animating);
        startButton.addListener(startListener);

        // When animating, the start button is 3.5 buttonSize wide with a 3.8 aspect ratio.
        float w = startButton.getWidth(), h = startButton.getHeight();
        if (animating) {
            w = buttonSize * 7 / 2f;
            h = w / 3.8f;
            startButton.setSize(w, h);
        }
        float playButtonY = 20f;
        // The button is placed below the bottom-right season button, so that button must already
        // be positioned. Half its y minus 20 is used if the start button fits there; otherwise the
        // y is 0 when even the full y is too small, and 20 in between.
        if (downRightButton.getY() / 2 - 20 > h)
            playButtonY = downRightButton.getY() / 2 - 20 - h;
        else if (downRightButton.getY() < h)
            playButtonY = 0;
        startButton.setPosition(screenWidth / 2 - w / 2, playButtonY);
        stage.addActor(startButton);

        // The launcher's version name is shown 10 pixels in from the logo's left edge, near the
        // bottom.
        statusLabel = UiFactory.createCenteredLabel(Color.BLACK, navigator.launcher.getVersionName(), getSmallFont());
        statusLabel.setPosition(logoImage.getX() + 10, 10);
        stage.addActor(statusLabel);
    }
}
