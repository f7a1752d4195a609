/*
 * Runs the pre-game menu. The menu has a pane with four level buttons (a fifth is hidden until
 * level 5 is unlocked), a name field over the pane, a logo, and a start button. loadAssets chooses
 * the asset folder and the animating flag from the screen width. Every builder then sizes images
 * from buttonSize when animating is true, and otherwise uses the texture sizes. startNormalMode
 * and startLevel5Mode move the layout between the four-button and five-button arrangements and
 * fade the fifth button out or in. createBoard hands this screen to GameMenuScreen as its parent,
 * so GameMenuScreen reads its sizes, asset folder and isActive from here.
 */
package app.screen;

import core.Game;
import app.game.GameScreen;
import app.game.MenuScreen;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.Assets;

import java.io.File;

public class NewGameScreen extends MenuScreen {

	public NewGameScreen(Game game) {
		super(game);
	}

	@Override
	protected void buildUi() {
		logoImage = UiFactory.createImage(Assets.getInstance().getTexture(bundle.get("room_image_path")), true);
		logoImage.addListener(hideKeyboardListener);
		float paneWidth = screenWidth * 0.95f;
		float paneHeight = paneWidth * 1.5f;
		// The pane is 0.95 of the screen width wide and 1.5 times that high. When level 5 is
		// unlocked, the pane is raised 30 to make room for the extra button.
		float paneY = screenHeight / 2 - 0.60f * paneHeight + (isLevel5Unlocked() ? 30 : 0);
		// On a 480 × 800 screen the pane is 456 × 684 at x = 240 - 228 = 12. Its y is 400 - 410.4
		// = -10.4, or 19.6 when level 5 is unlocked.
		UiFactory.placeImage(logoImage, paneWidth, paneHeight, screenWidth / 2 - paneWidth / 2.0f, paneY, true);
		stage.addActor(logoImage);

	}

	@Override
	protected void initLayout() {
		upLeftButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "spring.png"), null,
				Assets.getInstance().getTexture(assetDir + "spring_checked.png"), animating);
		upRightButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "summer.png"), null,
				Assets.getInstance().getTexture(assetDir + "summer_checked.png"), animating);
		downLeftButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "autumn.png"), null,
				Assets.getInstance().getTexture(assetDir + "autumn_checked.png"), animating);
		downRightButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "winter.png"), null,
				Assets.getInstance().getTexture(assetDir + "winter_checked.png"), animating);
		zaltavanButton = UiFactory.createImageButton(Assets.getInstance().getTexture(assetDir + "zaltavan.png"), null,
				Assets.getInstance().getTexture(assetDir + "zaltavan_checked.png"), animating);
		zaltavanButton.setVisible(false);
		float buttonWidth = upLeftButton.getWidth();
		// Height is taken from the width, so the buttons are always square.
		float buttonHeight = upLeftButton.getWidth();
		if (animating) {
			// buttonSize is an int, so this uses integer arithmetic: 64 gives 76800 / 320 = 240.
			buttonWidth = buttonSize * 1200 / 320;
			buttonHeight = buttonWidth;
		}
		// The left and right columns are centred at one quarter and three quarters of the screen
		// width. The upper row sits at 3/4.6 of the pane height minus 30, and the lower row is
		// centred at 2/4.6 of it.
		float x1 = (float) (screenWidth / 4) - buttonWidth / 2.0f;
		float x2 = (float) (screenWidth * 3 / 4) - buttonWidth / 2.0f;
		float y1 = logoImage.getY() + logoImage.getHeight() * 3.0f / 4.6f - 30;
		float y2 = logoImage.getY() + logoImage.getHeight() * 2.0f / 4.6f - buttonHeight / 2.0f;
		UiFactory.configureButton(upLeftButton, bundle.get("spring"), buttonHeight, buttonWidth, hideKeyboardListener, x1,
				y1, animating);
		UiFactory.configureButton(upRightButton, bundle.get("summer"), buttonHeight, buttonWidth, hideKeyboardListener, x2,
				y1, animating);
		UiFactory.configureButton(zaltavanButton, bundle.get("zaltavan"), buttonHeight, buttonWidth, hideKeyboardListener,
				(float) (screenWidth / 2) - buttonWidth / 2.0f, y1 - buttonWidth + 30, animating);
		if (isLevel5Unlocked()) {
			// With level 5 unlocked, the lower row moves down under the fifth button with the same
			// 30 overlap.
			y2 = zaltavanButton.getY() - buttonWidth + 30;
			zaltavanButton.setVisible(true);
			zaltavanButton.setTouchable(Touchable.enabled);
		}
		UiFactory.configureButton(downLeftButton, bundle.get("autumn"), buttonHeight, buttonWidth, hideKeyboardListener, x1,
				y2, animating);
		UiFactory.configureButton(downRightButton, bundle.get("winter"), buttonHeight, buttonWidth, hideKeyboardListener, x2,
				y2, animating);
		sideGroup = new ButtonGroup<ImageButton>(upLeftButton, upRightButton, downLeftButton, downRightButton,
				zaltavanButton);
		// Exactly one button stays checked. Checking another one unchecks the last.
		sideGroup.setMaxCheckCount(1);
		sideGroup.setMinCheckCount(1);
		sideGroup.setUncheckLast(true);
		// The stored "level" is an index into the group in the order spring, summer, autumn,
		// winter, then the fifth button. A value of 4 checks the fifth button even when it is
		// hidden, and a value outside 0..4 makes get throw.
		sideGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);
		stage.addActor(upLeftButton);
		stage.addActor(upRightButton);
		stage.addActor(downLeftButton);
		stage.addActor(downRightButton);
		stage.addActor(zaltavanButton);
	}

	@Override
	protected void initOptions() {
		float buttonWidth;
		float buttonHeight;

		// the panel behind the name field
		panelImage = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "user_bg.png"), animating);
		buttonWidth = panelImage.getWidth();
		buttonHeight = panelImage.getHeight();
		if (animating) {
			// With buttonSize 64 the strip is 96576 / 320 = 301 wide and 37.625 high. It is placed
			// half its height above the pane's top.
			buttonWidth = buttonSize * 1509 / 320;
			buttonHeight = buttonWidth / 8.0f;
		}
		float panelY = logoImage.getY() + logoImage.getHeight() + buttonHeight / 2.0f;
		UiFactory.placeImage(panelImage, buttonWidth, buttonHeight, (float) (screenWidth / 2) - buttonWidth / 2.0f,
				panelY, animating);
		stage.addActor(panelImage);
		// name text field
		nameField = UiFactory.createTextField(SettingsStore.getInstance().getString("username"), getNormalFont());
		// The field is 5 narrower than the strip and shifted 5 right of its left edge. It is
		// centred vertically inside the strip and holds at most 12 characters.
		nameField.setSize(buttonWidth - 5, buttonSize * 150 / 320);
		nameField.setMaxLength(12);
		nameField.setMessageText(bundle.get("name"));
		nameField.setPosition((float) (screenWidth / 2) - buttonWidth / 2.0f + 5.0f,
				panelY + (buttonHeight - nameField.getHeight()) / 2.0f);
		stage.addActor(nameField);
		// logo
		boardImage = UiFactory.createImage(Assets.getInstance().getTexture(assetDir + "logo.png"), animating);
		boardImage.addListener(level5InfoListener);
		float imageWidth = boardImage.getWidth();
		float imageHeight = boardImage.getHeight();
		if (animating) {
			imageWidth = (float) (screenWidth / 3);
			imageHeight = imageWidth / 2.47f;
		}
		float logo5Y = panelImage.getY() + buttonHeight * 1.2f;
		// The logo goes 1.2 strip heights above the strip. It is added to the stage only when that
		// y exceeds the logo's own height, and otherwise is never shown.
		if (logo5Y > imageHeight) {
			UiFactory.placeImage(boardImage, imageWidth, imageHeight, (float) (screenWidth / 2) - imageWidth / 2.0f,
					logo5Y, animating);
			stage.addActor(boardImage);
		}
	}

	@Override
	public boolean isTablet() {
		return false;
	}

	/**
	 * True only for screens narrower than 480, which tells GameMenuScreen to size its images from
	 * the screen instead of from the textures.
	 */
	@Override
	public boolean isActive() {
		return animating;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	/**
	 * sizeMap maps a screen width to an asset width. An exact hit uses that folder. Widths below
	 * 480 always use the 480 assets and turn on animating. Any other width takes the largest
	 * mapped value not above the screen width.
	 */
	@Override
	protected void loadAssets() {
		Integer result = sizeMap.get(screenWidth);
		// This is the exact mapped value, or the screen width itself when there is none.
		resolution = result != null ? (Integer) result : screenWidth;
		int diff = screenWidth;
		if (screenWidth < 480) {
			animating = true;
			resolution = 480;
			resolutionWidth = 480;
			assetDir = "480" + File.separator;
		}

		else if (result != null) {
			assetDir = result + File.separator;
			resolutionWidth = (Integer) result;
			animating = false;
		} else {
			animating = false;
			// pick the closest known size not larger than the screen width
			for (Integer i : sizeMap.keySet()) {
				// A size equal to the width has a distance of 0 and is found by the exact lookup
				// above. If no mapped value is ≤ the width, resolutionWidth keeps its prior value.
				if (sizeMap.get(i) <= screenWidth && Math.abs(sizeMap.get(i) - screenWidth) < diff) {
					diff = Math.abs(sizeMap.get(i) - screenWidth);
					resolutionWidth = sizeMap.get(i);
				}
			}
			assetDir = resolutionWidth + File.separator;
			resolution = (int) resolutionWidth;
		}
	}

	@Override
	protected GameScreen createBoard() {
		return new GameMenuScreen(navigator, this);
	}

	/**
	 * Does nothing unless the fifth button is showing. It recomputes the positions buildUi,
	 * initOptions, initLayout and initInputs give without the 30 raise, moves everything there
	 * with layoutButtons, and fades the fifth button out over one second.
	 */
	@Override
	protected void startNormalMode() {
		if (!zaltavanButton.isVisible())
			return;
		// logo image
		float logoImageY = screenHeight / 2 - logoImage.getHeight() * 0.6f;
		// name field
		float nameFieldY = logoImage.getHeight() + logoImageY + panelImage.getHeight() / 2.0f;
		// board image
		float boardImageY = nameFieldY + panelImage.getHeight() * 1.2f;
		// button setting
		float upButtonY = logoImage.getHeight() * 3.0f / 4.6f + logoImageY - 30;
		float downButtonY = logoImage.getHeight() * 2.0f / 4.6f + logoImageY - downRightButton.getHeight() / 2.0f;
		// This is the same start-button rule as initInputs. The button's top sits 20 below half
		// the lower row's y, and it falls back to y = 20 when there is no room.
		float startY = downButtonY / 2 - 20;
		if (startY > startButton.getHeight())
			startY = startY - startButton.getHeight();
		else
			startY = 20;
		layoutButtons(boardImageY, nameFieldY, logoImageY, upLeftButton.getX(), upRightButton.getX(), upButtonY,
				downButtonY, startY, 1f);
		// The button becomes untouchable before fading out, so it cannot be tapped during the
		// fade, and it is hidden once the fade ends.
		zaltavanButton.addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.fadeOut(1f),
				Actions.visible(false)));
		// The stored level button is checked again after the layout change.
		sideGroup.getButtons().get(SettingsStore.getInstance().getInt("level")).setChecked(true);
	}

	/**
	 * Does nothing if the fifth button is already showing.
	 */
	@Override
	protected void startLevel5Mode() {
		if (zaltavanButton.isVisible())
			return;
		float nameFieldY;
		float boardImageY;
		float downButtonY;
		float logoImageY;
		float upButtonY;
		// If the logo still fits with 30 to spare under the top edge, the fifth button stays where
		// it is. The upper row is put at its top edge, and the pane is placed by reversing
		// initLayout's upper-row formula.
		if (boardImage.getY() + boardImage.getHeight() + 30 < screenHeight) {
			upButtonY = zaltavanButton.getY() + zaltavanButton.getHeight();
			logoImageY = upButtonY + 30 - logoImage.getHeight() * 3.0f / 4.6f;
			nameFieldY = logoImage.getHeight() + logoImageY + panelImage.getHeight() / 2.0f;
			boardImageY = nameFieldY + panelImage.getHeight() * 1.2f;
		} else {
			// Otherwise the fifth button is centred 20 below the middle of the screen. The logo is
			// placed at y = screenHeight, and the name strip and pane hang below it.
			zaltavanButton.setY(screenHeight / 2 - zaltavanButton.getHeight() / 2.0f - 20);
			boardImageY = screenHeight;
			nameFieldY = boardImageY - panelImage.getHeight() - 20;
			logoImageY = nameFieldY - logoImage.getHeight();
			upButtonY = zaltavanButton.getY() + zaltavanButton.getHeight() - 20;
		}
		// The lower row goes one button below the fifth button with a 30 overlap, the same gap
		// initLayout uses.
		downButtonY = zaltavanButton.getY() - downRightButton.getHeight() + 30;
		float startY = downButtonY / 2 - 20;
		if (startY > startButton.getHeight())
			startY = startY - startButton.getHeight();
		else
			startY = 20;
		layoutButtons(boardImageY, nameFieldY, logoImageY, upLeftButton.getX(), upRightButton.getX(), upButtonY,
				downButtonY, startY, 1f);
		// The button starts invisible at alpha 0 and untouchable, fades in over one second, and
		// accepts taps only once the fade ends.
		zaltavanButton.addAction(Actions.sequence(Actions.touchable(Touchable.disabled),
				Actions.alpha(0),
				Actions.visible(true), Actions.fadeIn(1f), Actions.touchable(Touchable.enabled)));
	}

	@Override
	protected void initControls() {
		// With buttonSize 64 this gives 832 / 53 = 15. Results below 5 fall back to 13.
		int smallFontSize = buttonSize * 13 / 53;
		if (smallFontSize < 5)
			smallFontSize = 13;
		// Font sizes scale from a 480-wide screen: at width 480 they are 15 (normal), 16 (large)
		// and 25 (title).
		normalFont = UiFactory.loadFont("arial.ttf", screenWidth * 15 / 480);
		normalFont.setColor(backgroundColor);
		smallFont = UiFactory.loadFont("arial.ttf", smallFontSize);
		smallFont.setColor(backgroundColor);
		largeFont = UiFactory.loadFont("arial.ttf", screenWidth / 30);
		largeFont.setColor(backgroundColor);
		titleFont = UiFactory.loadFont("arial.ttf", screenWidth * 25 / 480);
		titleFont.setColor(backgroundColor);
	}

	@Override
	protected void initInputs() {
		startButton = UiFactory.createTextButton(bundle.get("start"), assetDir + "play_up.png",
				assetDir + "play_down.png", getTitleFont(), animating);
		startButton.addListener(startListener);
		float buttonWidth = startButton.getWidth();
		float buttonHeight = startButton.getHeight();
		if (animating) {
			// With buttonSize 64 the start button is 224 × 58.9.
			buttonWidth = buttonSize * 3.5f;
			buttonHeight = buttonWidth / 3.8f;
			startButton.setSize(buttonWidth, buttonHeight);
		}
		float startY = 20.0f;
		// This reads downRightButton's position, so initLayout must run before this method. With
		// the button at y 300: 150 - 20 = 130 is more than 58.9, so the start button goes at 71.1.
		if (downRightButton.getY() / 2 - 20 > buttonHeight)
			startY = downRightButton.getY() / 2 - 20 - buttonHeight;
		startButton.setPosition((float) (screenWidth / 2) - buttonWidth / 2.0f, startY);
		stage.addActor(startButton);
		// The launcher's version name is shown 10 in from the pane's left edge, 10 above the
		// bottom.
		statusLabel = UiFactory.createCenteredLabel(Color.BLACK, navigator.launcher.getVersionName(), getSmallFont());
		statusLabel.setPosition(logoImage.getX() + 10, 10);
		stage.addActor(statusLabel);
	}
}
