package app.screen;

import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;

import core.Game;
import actions.Actions;
import app.assets.Assets;

import java.io.File;

public class MenuScreen extends app.game.MenuScreen {
    /** Menu screen for choosing a level and entering the player name. */
    public MenuScreen(Game game) {
        super(game);
    }

    @Override
    protected void buildUi() {
        roomImage = UiFactory.createImage(Assets.getInstance().getTexture(bundle.get("room_image_path")), true);
        roomImage.addListener(hideKeyboardListener);
        float width = screenWidth * 0.95f;
        float height = width * 1.5f;
        // The room image fills 95% of the width at a 2:3 aspect ratio; when level 5 is unlocked it
        // moves up 50 pixels to make room for the fifth button.
        float y = screenHeight - height * 1.1f + (isLevel5Unlocked() ? 50 : 0);
        UiFactory.placeImage(roomImage, width, height, screenWidth / 2 - width / 2, y, true);
        stage.addActor(roomImage);
    }

    @Override
    protected void initLayout() {
        springButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "spring.png"),
                null, Assets.getInstance().getTexture(assetDir + "spring_checked.png"), smallScreen);
        summerButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "summer.png"),
                null, Assets.getInstance().getTexture(assetDir + "summer_checked.png"), smallScreen);
        autumnButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "autumn.png"),
                null, Assets.getInstance().getTexture(assetDir + "autumn_checked.png"), smallScreen);
        winterButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "winter.png"),
                null, Assets.getInstance().getTexture(assetDir + "winter_checked.png"), smallScreen);
        zaltavanButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "zaltavan.png"),
                null, Assets.getInstance().getTexture(assetDir + "zaltavan_checked.png"), smallScreen);
        zaltavanButton.setVisible(false);
        float width = springButton.getWidth();
        // On small screens buttons are sized from buttonSize with a 1200/320 ratio rather than
        // from the texture.
        if (smallScreen)
            width = buttonSize * 1200 / 320;

        float col1x = screenWidth / 4 - width / 2 + 10;
        float col2x = screenWidth * 3 / 4 - width / 2 - 10;
        float row1y = roomImage.getY() + (roomImage.getHeight() * 3 / 4.6f) - 30;
        float row2y = roomImage.getY() + (roomImage.getHeight() * 2 / 4.6f) - width / 2;
        // The third row sits between the first two, used for the centred zaltavan button when level
        // 5 is unlocked.
        float row3y = row1y - width + 30 + 40;
        if (isLevel5Unlocked()) {
            col1x = screenWidth / 4 - width / 2 - 10;
            col2x = screenWidth * 3 / 4 - width / 2 + 10;
            row1y = roomImage.getY() + (roomImage.getHeight() * 3 / 4.6f) - 20;
            zaltavanButton.setVisible(true);
            zaltavanButton.setTouchable(Touchable.enabled);
            // With level 5 unlocked the second pair of seasons drops below the zaltavan row instead
            // of using the default second row.
            row2y = row3y - width + 30 + 20;
        }

        UiFactory.configureButton(zaltavanButton, bundle.get("zaltavan"), width, width, hideKeyboardListener,
                screenWidth / 2 - width / 2, row3y, smallScreen);
        UiFactory.configureButton(springButton, bundle.get("spring"), width, width, hideKeyboardListener,
                col1x, row1y, smallScreen);
        UiFactory.configureButton(summerButton,bundle.get("summer"), width, width, hideKeyboardListener,
                col2x, row1y, smallScreen);
        UiFactory.configureButton(autumnButton, bundle.get("autumn"), width, width, hideKeyboardListener,
                col1x, row2y, smallScreen);
        UiFactory.configureButton(winterButton, bundle.get("winter"), width, width, hideKeyboardListener,
                col2x, row2y, smallScreen);

        // The group holds exactly one checked button, and checking another unchecks the last;
        // button order matches the stored "level" index, 0 to 4.
        seasonGroup = new ButtonGroup<>(springButton, summerButton, autumnButton, winterButton, zaltavanButton);
        seasonGroup.setMaxCheckCount(1);
        seasonGroup.setMinCheckCount(1);
        seasonGroup.setUncheckLast(true);
        // Throws if the stored level is outside 0..4.
        seasonGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);

        stage.addActor(springButton);
        stage.addActor(summerButton);
        stage.addActor(autumnButton);
        stage.addActor(winterButton);
        stage.addActor(zaltavanButton);
    }

    @Override
    protected void initOptions() {
        userBackground = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "user_bg.png"), smallScreen);
        float width = userBackground.getWidth(), height = userBackground.getHeight();
        if (isActive()) {
            width = buttonSize * 1509 / 320;
            height = width / 8;
        }
        // When level 5 is unlocked the name field sits at the very top; otherwise it is centred in
        // the gap above the room image.
        float y = isLevel5Unlocked() ? screenHeight - height :
                screenHeight - (screenHeight - roomImage.getY() - roomImage.getHeight()) / 2 - height / 2;
        UiFactory.placeImage(userBackground, width, height, screenWidth / 2 - width / 2, y, smallScreen);
        stage.addActor(userBackground);

        nameField = UiFactory.createTextField(SettingsStore.getInstance().getString("username"), getNormalFont());
        nameField.setSize(width - 5, buttonSize * 150 / 320);
        // The player name is limited to 12 characters.
        nameField.setMaxLength(12);
        nameField.setMessageText(bundle.get("name"));
        nameField.setPosition(screenWidth / 2 - width / 2 + 5, y + (height - nameField.getHeight()) / 2);
        stage.addActor(nameField);

        logoImage2 = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "logo.png"), smallScreen);
        logoImage2.setVisible(false);
        logoImage2.addListener(level5InfoListener);
        float w = logoImage2.getWidth(), h = logoImage2.getHeight();
        if (smallScreen) {
            w = screenWidth / 3;
            h = w / 2.47f;
        }
        // The logo is only added to the stage when the space above the name field is taller than
        // the logo.
        if (screenHeight - (userBackground.getY() + height * 1.2f) > h) {
            UiFactory.placeImage(logoImage2, w, h, screenWidth / 2 - w / 2,
                    userBackground.getY() + height * 1.2f, smallScreen);
            stage.addActor(logoImage2);
        }
        if (!isLevel5Unlocked()) logoImage2.setVisible(true);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isActive() {
        return smallScreen;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    protected void loadAssets() {
        // An exact width in sizeMap selects its assets directly; otherwise the nearest known size
        // is searched for, and screens narrower than 480 always use the 480 assets.
        Integer width = sizeMap.get(screenWidth);
        resolution = width != null ? width : 480;
        int diff = screenWidth;
        if (screenWidth < 480) {
            smallScreen = true;
            resolutionWidth = 480;
            assetDir = "480" + File.separator;
        } else {
            if (width == null) {
                smallScreen = true;
                //find the nearest new possible resolution for device
                for (Integer integer : sizeMap.keySet()) {
                    // Using <= means that on a tie the key visited later wins.
                    if (Math.abs(sizeMap.get(integer) - screenWidth) <= diff) {
                        diff = Math.abs(sizeMap.get(integer) - screenWidth);
                        resolutionWidth = sizeMap.get(integer);
                    }
                }

                int newWidth = 0;
                // Walks the keys in map iteration order, keeping the last value below the target;
                // the result depends on the map's ordering.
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
                smallScreen = false;
                assetDir = width + File.separator;

                for (Integer integer : sizeMap.keySet()) {
                    if (sizeMap.get(integer) < width)
                        resolution = sizeMap.get(integer);
                }
            }
            resolutionWidth = resolution;
        }
    }

    @Override
    protected app.game.GameScreen createBoard() {
        return new app.screen.GameScreen(navigator, this);
    }

    @Override
    protected void startNormalMode() {
        // Runs only when switching away from level 5 mode, so repeated calls do nothing.
        if (!zaltavanButton.isVisible()) return;
        float heightY = screenHeight - roomImage.getHeight() * 1.1f;
        float ubY = screenHeight - (screenHeight - heightY - roomImage.getHeight()) / 2 - userBackground.getHeight() / 2;
        float laY = ubY + userBackground.getHeight() * 1.2f;
        float springY = heightY + (roomImage.getHeight() * 3 / 4.6f) - 30;
        float winterY = heightY + (roomImage.getHeight() * 2 / 4.6f) - winterButton.getHeight() / 2;
        float ply;
        // The play button goes midway below the winter row if it fits, otherwise 20 pixels from
        // the bottom.
        if (winterY / 2 - 20 > playButton.getHeight())
            ply = winterY / 2 - 20 - playButton.getHeight();
        else
            ply = 20;
        layoutButtons(laY, ubY, heightY, screenWidth / 4 - springButton.getWidth() / 2 + 10,
                screenWidth * 3 / 4 - summerButton.getWidth() / 2 - 10, springY, winterY, ply, 1);
        // Touch is disabled before the fade so the button cannot be pressed while it disappears.
        zaltavanButton.addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled), Actions.fadeOut(1), Actions.visible(false)));
        // Re-checks the stored level after the layout change in case the zaltavan button had been
        // checked.
        seasonGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);
    }

    @Override
    protected void startLevel5Mode() {
        // Runs only when the zaltavan button is hidden, so entering level 5 mode twice does nothing.
        if (zaltavanButton.isVisible()) return;
        float heightY = roomImage.getY() + 30 + 20;
        float springY = heightY + (roomImage.getHeight() * 3 / 4.6f) - 20;
        float zaltavanY, winterY;
        zaltavanY = springY - winterButton.getHeight() + 30 + 40;
        winterY = zaltavanY - winterButton.getHeight() + 30 + 20;
        float ubY = screenHeight - userBackground.getHeight();
        float laY = ubY + userBackground.getHeight() * 1.2f;

        float ply;
        if (winterY / 2 - 20 > playButton.getHeight())
            ply = 20;
        else
            ply = 0;

        layoutButtons(laY, ubY, heightY, screenWidth / 4 - springButton.getWidth() / 2 - 10,
                screenWidth * 3 / 4 - summerButton.getWidth() / 2 + 10, springY, winterY, ply, 1);
        zaltavanButton.setY(zaltavanY);
        // Alpha is reset to 0 before showing so the fade-in starts from transparent; touch comes
        // back only after the fade ends.
        zaltavanButton.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.alpha(0),
                Actions.visible(true), Actions.fadeIn(1), Actions.touchable(Touchable.enabled)));
    }

    @Override
    protected void initControls() {
        int size = screenWidth * 15 / 480;
        // Keeps fonts readable on very narrow screens: below 5 the size becomes 13.
        if (size < 5) size = 13;
        mediumFont = UiFactory.loadFont("arial.ttf", size);
        mediumFont.setColor(backgroundColor);

        largeFont2 = UiFactory.loadFont("arial.ttf", screenWidth * 13 / 480);
        largeFont2.setColor(backgroundColor);

        smallFont2 = UiFactory.loadFont("arial.ttf", screenWidth / 30);
        smallFont2.setColor(backgroundColor);

        tinyFont = UiFactory.loadFont("arial.ttf", buttonSize * 25 / 53);
        tinyFont.setColor(backgroundColor);
    }

    @Override
    protected void initInputs() {
        playButton = UiFactory.createTextButton(bundle.get("start"),
                assetDir + "play_up.png", assetDir + "play_down.png", getTitleFont(), smallScreen);
        playButton.addListener(startListener);

        float w = playButton.getWidth(), h = playButton.getHeight();
        if (smallScreen) {
            w = buttonSize * 7 / 2f;
            h = w / 3.8f;
            playButton.setSize(w, h);
        }
        float playButtonY = 20f;
        // Centres the play button below the winter row when it fits, otherwise drops it to the
        // bottom if the row is lower than the button.
        if (winterButton.getY() / 2 - 20 > h)
            playButtonY = winterButton.getY() / 2 - 20 - h;
        else if (winterButton.getY() < h)
            playButtonY = 0;
        playButton.setPosition(screenWidth / 2 - w / 2, playButtonY);
        stage.addActor(playButton);

        titleLabel = UiFactory.createCenteredLabel(Color.BLACK, navigator.platform.getFooterText(), getSmallFont());
        titleLabel.setPosition(roomImage.getX() + 10, 10);
        stage.addActor(titleLabel);
    }
}
