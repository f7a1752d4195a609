/*
 * Abstract base for menu screens. The constructor runs a fixed sequence of hooks: size table,
 * assets, controls, then stage creation, background, UI, options, layout, input hooks, the key
 * handler, and finally the game board. Subclass hooks that run before the stage exists must not
 * use it. startGame() saves the name and level to SettingsStore, builds user and AI PieceData
 * whose turn slots are opposite, configures the board and switches to it. show() installs an input
 * multiplexer that gives the stage events before the back-key handler.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;

import java.io.File;
import java.util.TreeMap;

import app.chess.screen.MessageDialog;
import app.chess.screen.PieceData;
import core.Game;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import app.viewport.PixelViewport;

/**
 * 菜单屏抽象基类。
 */
public abstract class MenuScreen implements Screen, GameCallbacks {

    public static Color backgroundColor = new Color(-538976257);
    public final int buttonSize;
    /**
     * Maps a screen width to the asset width used for it. It is filled by fillSizeMap, and its
     * keys are kept in sorted order.
     */
    protected final TreeMap<Integer, Integer> sizeMap;
    protected final int padding;
    protected final int spacing;
    protected final int borderWidth;
    protected final float aspectLimit;

    /**
     * Assigned last in the constructor, so the listeners below only reach it through later touch
     * events.
     */
    private final GameScreen board;

    protected String assetDir;
    protected Stage stage;
    protected I18NBundle bundle;
    protected Game navigator;
    protected int screenHeight, screenWidth;

    protected Label statusLabel;
    protected int resolutionWidth;
    private Skin skin;
    protected ButtonGroup<ImageButton> sideGroup;
    protected boolean animating;
    protected TextField nameField;
    protected Image logoImage;
    protected Image panelImage;
    protected Image boardImage;
    protected ImageButton upLeftButton;
    protected ImageButton upRightButton;
    protected ImageButton downLeftButton;
    protected ImageButton downRightButton;
    protected ImageButton zaltavanButton;
    protected TextButton startButton;
    protected BitmapFont normalFont;
    protected BitmapFont smallFont;
    protected BitmapFont largeFont;
    protected BitmapFont titleFont;
    protected InputMultiplexer inputProcessor;

    private boolean level5Unlocked;
    protected int resolution;

    /**
     * touchDown returns true so the stage routes the matching touchUp here. touchUp then drops
     * keyboard focus and hides the on-screen keyboard; setupStage attaches this listener to the
     * background.
     */
    protected InputListener hideKeyboardListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MenuScreen.this.stage.setKeyboardFocus(null);
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    };
    /**
     * Builds a new dialog on every touch. Its close button reuses the board's cancelListener, and
     * outside taps also close it.
     */
    protected InputListener level5InfoListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MessageDialog dialog = new MessageDialog("", MenuScreen.this.skin, MenuScreen.this);
            dialog.text(MenuScreen.this.bundle.get("level5_info"));
            dialog.addButton(MenuScreen.this.bundle.get("close"), MenuScreen.this.board.cancelListener, 0);
            dialog.enableOutsideClose();
            dialog.show(MenuScreen.this.stage);
            return true;
        }

    };
    /**
     * Starts the game on release rather than press; touchDown must return true to receive that
     * release.
     */
    protected InputListener startListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MenuScreen.this.startGame();
        }
    };

    {
        // The instance initializer runs before the constructor body, so sizeMap exists when the
        // constructor calls fillSizeMap.
        this.sizeMap = new TreeMap<Integer, Integer>();
        this.padding = 20;
        this.spacing = 30;
        this.borderWidth = 4;
        this.aspectLimit = 1.6f;
        this.level5Unlocked = false;
    }

    public MenuScreen(Game navigator) {
        // Default asset folder; subclass hooks may replace it.
        this.assetDir = "1440" + File.separator;
        this.bundle = navigator.getBundle();
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        this.navigator = navigator;
        // Scales 53 pixels per 480 of width, so 1080 wide gives 119.
        this.buttonSize = this.screenWidth * 53 / 480;
        this.skin = new Skin(Gdx.files.internal("skin/glassy-ui.json"));
        this.level5Unlocked = SettingsStore.getInstance().getBoolean("hasLevel5");
        this.fillSizeMap();
        this.loadAssets();
        this.initControls();
        // The stage is created only after loadAssets and initControls have run.
        this.stage = new Stage(new PixelViewport());
        this.setupStage();
        this.buildUi();
        this.initOptions();
        this.initLayout();
        this.initInputs();
        this.initInput();
        this.board = this.createBoard();
    }

    protected abstract void buildUi();

    protected void fillSizeMap() {
        // Exact widths map to themselves, and in-between widths map to a nearby smaller asset set.
        // For example, 540 maps to 480 and 800 maps to 720.
        this.sizeMap.put(480, 480);
        this.sizeMap.put(720, 720);
        this.sizeMap.put(1080, 1080);
        this.sizeMap.put(1440, 1440);
        this.sizeMap.put(540, 480);
        this.sizeMap.put(640, 600);
        this.sizeMap.put(600, 600);
        this.sizeMap.put(800, 720);
        this.sizeMap.put(1200, 1080);
    }

    protected abstract void initLayout();

    protected abstract void initOptions();

    public boolean isLevel5Unlocked() {
        return this.level5Unlocked;
    }

    public abstract boolean isTablet();

    protected void layoutButtons(float boardX,
                                 float panelX,
                                 float logoX,
                                 float upLeftX,
                                 float upRightX,
                                 float upY,
                                 float downY,
                                 float startY,
                                 float duration) {
        // Every actor slides with the same duration. The corner buttons share column values in
        // pairs (upLeftX, upRightX) and row values (upY, downY). The name field is offset from
        // panelX by half the height difference between the panel and the field.
        UiFactory.slideWithInputLock(this.boardImage, this.boardImage.getX(), boardX, duration);
        UiFactory.slideWithInputLock(this.panelImage, this.panelImage.getX(), panelX, duration);
        UiFactory.slideWithInputLock(
                this.nameField,
                this.nameField.getX(),
                panelX + (this.panelImage.getHeight() - this.nameField.getHeight()) / 2,
                duration
        );
        UiFactory.slideWithInputLock(this.logoImage, this.logoImage.getX(), logoX, duration);
        UiFactory.slideWithInputLock(this.upLeftButton, upLeftX, upY, duration);
        UiFactory.slideWithInputLock(this.upRightButton, upRightX, upY, duration);
        UiFactory.slideWithInputLock(this.downLeftButton, upLeftX, downY, duration);
        UiFactory.slideWithInputLock(this.downRightButton, upRightX, downY, duration);
        UiFactory.slideWithInputLock(this.startButton, this.startButton.getX(), startY, duration);
    }

    protected void startGame() {
        // Trims the field in place. A blank name leaves the stored username unchanged instead of
        // overwriting it with an empty string.
        this.nameField.setText(this.nameField.getText().trim());
        if (!this.nameField.getText().equals("")) {
            SettingsStore.getInstance().putString("username", this.nameField.getText());
        }
        // The level is the checked index of the side group; ButtonGroup reports -1 when no button
        // is checked.
        SettingsStore.getInstance().putInt("level", this.sideGroup.getCheckedIndex());
        String name = this.bundle.get("me");
        if (this.nameField != null) {
            if (!this.nameField.getText().trim().isEmpty()) {
                name = this.nameField.getText(); // 仅当真有输入时才覆盖默认名称
            }
        }
        int level = this.sideGroup.getCheckedIndex();
        PieceData user;
        // The user gets id "0" and the stored rank. The user's slot is 2 when the AI moves first
        // and 1 otherwise, and the robot below takes the other value, so the two never share a
        // slot.
        user = new PieceData("0",
                name,
                this.sideGroup.getCheckedIndex(),
                SettingsStore.getInstance().getInt("rank"),
                SettingsStore.getInstance().getBoolean("ai_move_first") ? 2 : 1 // 只有 AI 先手时用户后手
        );
        PieceData robot;
        // The robot's id is the checked index as text, and its name comes from the checked button.
        // Its strength is the index plus one, so index 2 gives 3.
        robot = new PieceData("" + this.sideGroup.getCheckedIndex(),
                this.sideGroup.getChecked().getName(),
                this.sideGroup.getCheckedIndex(),
                this.sideGroup.getCheckedIndex() + 1,
                SettingsStore.getInstance().getBoolean("ai_move_first") ? 1 : 2 // 只有 AI 先手时 AI 占先手位
        );
        // The board is fully configured and the AI given its chance to move before the screen
        // switch makes the board visible.
        board.setBoardLevel(level);
        board.setPlayers(user, robot);
        board.updateDisplay();
        board.refreshBoard();
        board.runAi();
        this.navigator.setScreen(this.board);
    }

    public void setLevel5Unlocked(boolean level5Unlocked) {
        this.level5Unlocked = level5Unlocked;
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
    public abstract boolean isActive();

    @Override
    public void dispose() {
        // 只 dispose “自己拥有”的资源
        this.skin.dispose();
        this.stage.dispose();
    }

    @Override
    public String getAssetDir() {
        return this.assetDir;
    }

    @Override
    public void show() {
        // Input is installed on show rather than in the constructor, so it replaces whatever
        // processor the previous screen set.
        Gdx.input.setInputProcessor(this.inputProcessor);
    }

    @Override
    public void render(float delta) {
        // 设置背景为白色
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.stage.act();
        this.stage.draw();
    }

    @Override
    public abstract boolean canGoBack();

    @Override
    public void hide() {
    }

    public void startSelectedMode() {
        // Chooses the mode from the level5Unlocked flag, which is loaded from the "hasLevel5"
        // setting and can be changed through setLevel5Unlocked.
        if (this.level5Unlocked) {
            this.startLevel5Mode();
        } else {
            this.startNormalMode();
        }
    }

    protected abstract void loadAssets();

    protected abstract GameScreen createBoard();

    protected abstract void startNormalMode();

    protected abstract void startLevel5Mode();

    public int getResolution() {
        return this.resolution;
    }

    public BitmapFont getNormalFont() {
        return normalFont;
    }

    public int getResolutionWidth() {
        return this.resolutionWidth;
    }

    public BitmapFont getSmallFont() {
        return this.smallFont;
    }

    public Skin getSkin() {
        return this.skin;
    }

    public BitmapFont getTitleFont() {
        return this.titleFont;
    }

    protected void setupStage() {
        Actor background = UiFactory.createBackground();
        background.addListener(this.hideKeyboardListener);
        this.stage.addActor(background);
    }

    protected abstract void initControls();

    protected abstract void initInputs();

    protected void initInput() {
        // Key codes 4 and 131 send the launcher home and return false. Every other key returns
        // true and counts as handled.
        InputAdapter keyInputListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keyCode) {
                // 4 为返回键
                if (keyCode == 4 || keyCode == 131) {
                    MenuScreen.this.navigator.launcher.goHome();
                    return false;
                }
                return true;
            }
        };
        // The stage comes first in the multiplexer, so UI widgets such as the text field see key
        // events before the back-key handler.
        this.inputProcessor =
                new InputMultiplexer(this.stage, keyInputListener);
    }
}
