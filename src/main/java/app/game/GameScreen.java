/*
 * Abstract base for a board-game screen built on a libGDX Stage. The constructor calls a fixed
 * sequence of hooks that subclasses fill in (layout, assets, actors, HUD, UI), then restores the
 * board. Touch listeners on HUD buttons and labels lead to a small set of actions: new game, take
 * back, back, panel slide and audio or AI-first toggles. These actions check the board's state and
 * save choices in SettingsStore. show and resume set paused and queue a timed wait on one
 * background thread, which shows an ad afterwards only if handleBack has not cleared paused in the
 * meantime. Rank and level changes update the medal badges, saved settings and the menu's level-5
 * flag together.
 */
package app.game;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.Assets;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import app.chess.screen.BoardView;
import app.chess.screen.CircleTimer;
import app.chess.screen.MessageDialog;
import app.chess.screen.PieceData;
import app.chess.screen.SoundPlayer;
import core.Game;
import app.ui.SettingsStore;
import app.ui.UiFactory;
import app.viewport.PixelViewport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小游戏主界面
 */
abstract public class GameScreen implements Screen, GameCallbacks {
    /**
     * Only screens taller than this get the warning label during the post-resume wait.
     */
    protected final int designHeight = 760;
    protected final int margin = 20;
    protected final int padding = 10;
    /**
     * Computed once per instance with integer division: a 1080-pixel-wide display gives 45.
     * Gdx.graphics must already be set up when the screen is constructed.
     */
    protected final long unit = Gdx.graphics.getWidth() / 24;
    public final int buttonSize = 60;
    protected final int gap = 2;
    protected final int smallGap = 1;

    /**
     * 显示提示信息
     */
    protected InputListener showNotifyListener = new InputListener() {
        // Returning true from touchDown is what makes scene2d deliver the later touchUp, so the
        // dialog opens on release; every listener below that acts in touchUp relies on the same
        // pattern.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            notifyDialog.show(stage);
        }
    };

    /**
     * 稍后查看监听器
     */
    protected InputListener laterListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The counter stops at 2: each "later" tap adds one, so after two of them
            // maybeShowOnlineNotice no longer opens the dialog.
            if (SettingsStore.getInstance().getInt("show_online") < 2) {
                SettingsStore.getInstance().putInt("show_online", SettingsStore.getInstance().getInt("show_online") + 1);
            }
            notifyDialog.hide();
        }
    };

    /**
     * 立刻玩监听器
     */
    private InputListener playNowListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Setting the counter straight to 2 suppresses the notice for good before handing off
            // to the launcher.
            SettingsStore.getInstance().putInt("show_online", 2);
            menuScreen.navigator.launcher.openOnlinePlay();
        }
    };

    private InputListener confirmListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            startNewGame();
        }
    };

    /**
     * Tracks whether the slide-in panel is on screen; togglePanel and hidePanel keep it in step
     * with the move actions they queue.
     */
    private boolean panelShown = false;
    protected InputListener openPanelListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            togglePanel();
        }
    };
    /**
     * Hides the panel on press and returns false, so it claims no touch and never receives a
     * touchUp. The same listener serves the full-screen background and the dialogs' cancel
     * buttons.
     */
    protected InputListener cancelListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            hidePanel();
            return false;
        }
    };
    /**
     * Attached to both the music button and its caption label; the instanceof Label test tells
     * toggleMusic which one was tapped. The sound and AI-first listeners below work the same way.
     */
    protected InputListener musicToggleListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            toggleMusic(event.getListenerActor() instanceof Label);
        }
    };
    protected InputListener soundToggleListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            toggleSound(event.getListenerActor() instanceof Label);
        }
    };
    protected InputListener aiToggleListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            toggleAiFirst(event.getListenerActor() instanceof Label);
        }
    };
    protected InputListener takeBackListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            takeBack();
        }
    };
    protected InputListener menuListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The panel is hidden first so it is not left open when handleBack switches to the
            // menu screen.
            hidePanel();
            handleBack();
        }
    };
    protected InputListener confirmBackListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            goBack();
        }
    };
    protected InputListener newGameListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            requestNewGame();
        }
    };
    protected InputListener rateListener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            app.launcher.openStorePage();
        }
    };
    /**
     * True while waitBeforeResume is inside its sleeps; it is set and cleared on the background
     * thread.
     */
    protected boolean delaying = false;
    private float timeScale = 0.25F;
    protected InputListener tryLevel5Listener = new InputListener() {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        // Moves both sides to width 4 and the opponent to height 5, saves level 4, then rebuilds
        // the display; because updateDisplay sees height 5, it hides take-back and new game. The
        // side-group button at index 4 is checked last to match the saved level.
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            playerTwo.setImageName(bundle.get("zaltavan"));
            playerTwo.setWidth(4);
            playerTwo.setHeight(5);
            playerOne.setWidth(4);
            SettingsStore.getInstance().putInt("level", playerOne.getWidth());
            menuScreen.setLevel5Unlocked(true);
            GameScreen.this.setBoardLevel(4);
            updateDisplay();
            startNewGame();
            board.showStatus(bundle.get("cannot_takeback"));
            ((ImageButton) menuScreen.sideGroup.getButtons().get(playerOne.getWidth())).setChecked(true);
        }
    };
    /**
     * Rows 1 and 2 are filled by setOffsets; row 0 is never written here and stays at zero.
     */
    protected float[][] layoutOffsets = new float[3][2];
    /**
     * A single worker thread, so waits queued by successive show and resume calls run one after
     * another, never at the same time.
     */
    protected ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    protected final Game app;
    protected int topMargin = 60;
    protected MenuScreen menuScreen;
    protected I18NBundle bundle;
    protected SoundPlayer audio;
    protected Stage stage;
    protected BoardView board;
    protected InputMultiplexer backKeyHandler;
    protected MessageDialog newGameDialog;
    protected MessageDialog backDialog;
    protected MessageDialog notifyDialog;
    protected Label warningLabel;
    protected Label musicLabel;
    protected Label soundLabel;
    protected Label firstLabel;
    protected Label secondLabel;
    protected Label infoLabel;
    protected Label aiFirstLabel;
    protected PieceData playerOne;
    protected PieceData playerTwo;
    protected String imagePrefix;
    protected Texture[] userTextures;
    protected Texture[] medalTextures;
    protected Image overlayImage;
    protected Image levelBadge;
    protected Image rankBadge;
    protected Image firstAvatar;
    protected Image secondAvatar;

    protected ImageButton musicButton;
    protected ImageButton soundButton;
    protected ImageButton aiFirstButton;
    protected ImageButton newGameButton;
    protected ImageButton takeBackButton;
    protected int screenWidth;
    protected int boardHeight;
    protected CircleTimer bottomTimer;
    protected CircleTimer topTimer;
    protected Table panel;
    protected float panelY;
    protected SpriteBatch batch;
    protected boolean paused;

    /**
     * Call order matters: loadTextures builds its paths from imagePrefix after calling loadAssets,
     * initBoardView reads the timers that initActors provides, and resumeBoard needs the board
     * that initBoardView creates. backKeyHandler built in initInput is only installed later by
     * show.
     */
    public GameScreen(Game game, MenuScreen menus) {
        app = game;
        this.menuScreen = menus;
        bundle = game.getBundle();
        audio = game.getAudio();
        stage = new Stage(new PixelViewport());
        screenWidth = Gdx.graphics.getWidth();
        // Leaves two thirds of a cell free below the board: with a cellSize of 90 on a 1920-pixel
        // display the board gets 1860.
        boardHeight = Gdx.graphics.getHeight() - (int) (BoardView.cellSize * 2.0F / 3.0F);
        createBoardLayout();
        initOverlay();
        batch = new SpriteBatch();
        loadTextures();
        initBoardView();
        initStage();
        initDialogs();
        initHud();
        initUi();
        resumeBoard();
        // Keeps the back key inside the app so it reaches the handler set up in initInput.
        Gdx.input.setCatchBackKey(true);
        initInput();
        // The stored flags are "off" switches, so each is negated into an on-state.
        audio.setMusicOn(!SettingsStore.getInstance().getBoolean("offMusic"));
        audio.setSoundOn(!SettingsStore.getInstance().getBoolean("offSound"));
    }

    /**
     * Runs on backgroundExecutor. It sleeps 3 s, shows the warning label for another 10 s on tall
     * screens, then shows an ad only if paused is still true. The check holds the same lock as
     * handleBack, which clears paused, so a back press during the wait suppresses the ad. The
     * finally block hides the label even when a sleep is interrupted.
     */
    private void waitBeforeResume() {
        try {
            this.delaying = true;
            Thread.sleep(3000L);
            // the warning label only shows on tall screens
            if (Gdx.graphics.getHeight() > designHeight) {
                warningLabel.setVisible(true);
                Thread.sleep(10000L);
                warningLabel.setVisible(false);
            }

            synchronized (this) {
                if (paused) {
                    app.launcher.showAd();
                }
            }
            this.delaying = false;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            warningLabel.setVisible(false);
        }

    }

    private void requestNewGame() {
        // State 0 (no move yet) or 1 (game over) starts over at once, 2 (playing) asks first unless
        // the AI is thinking, and any other state does nothing before the panel is hidden.
        int state = board.getState();
        switch (state) {
            case 0:
                startNewGame();
                break;
            case 1:
                board.refreshPieces();
                startNewGame();
                break;
            case 2:
                if (board.isAiTurn()) {
                    board.showStatus(bundle.get("ai_thingking_reset"));
                    audio.playWarning();
                    break;
                }
                showNewGameDialog();
                break;
            default:
                break;
        }

        // Runs after every branch, including the warning and dialog cases.
        hidePanel();
    }

    /**
     * Opening slides the panel so its right edge meets the screen edge over 0.2 s: a 300-wide
     * panel on a 1080-wide screen goes to x = 780. Closing defers to hidePanel.
     */
    private void togglePanel() {
        if (panelShown) {
            hidePanel();
            panelShown = false;
        } else {
            panel.addAction(Actions.moveTo(screenWidth - panel.getWidth(), panelY, 0.2F));
            panelShown = true;
        }
    }

    private void showBackDialog() {
        backDialog.show(stage);
        backDialog.setVisible(true);
    }

    private void showNewGameDialog() {
        newGameDialog.show(stage);
    }

    /**
     * Acts only when board.isGameOver() reports true. State 1 then gets a warning and returns
     * early, leaving the panel open; any other state sends an undo request before the panel hides.
     */
    private void takeBack() {
        if (board.isGameOver()) {
            if (board.getState() == 1) {
                board.showStatus(bundle.get("game_finish_takeback"));
                audio.playWarning();
                return;
            }

            board.undoRequest();
        }

        hidePanel();
    }

    private void swapSidesIfNeeded() {
        // Depths are 1 or 2, and 3 - d swaps them. With ai_move_first set and playerOne at depth
        // 1, playerOne becomes 2, playerTwo's depth flips too, and the display refreshes. When the
        // depths already match the setting, nothing changes.
        if (SettingsStore.getInstance().getBoolean("ai_move_first") && playerOne.getDepth() == 1 || !SettingsStore.getInstance().getBoolean("ai_move_first") && playerOne.getDepth() == 2) {
            playerOne.setDepth(3 - playerOne.getDepth());
            playerTwo.setDepth(3 - playerTwo.getDepth());
            updateDisplay();
        }

    }

    private void updateZaltavanButton() {
        menuScreen.zaltavanButton.setDisabled(!menuScreen.isLevel5Unlocked());
    }

    public BitmapFont getFont() {
        return menuScreen.smallFont;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public float getBannerDuration() {
        return 0.4F;
    }

    /**
     * The panel move is skipped when the panel is already closed, so callers may invoke this
     * freely. The closing move targets x = screenWidth, just past the right edge. The overlay,
     * when present, is moved whatever the panel's state.
     */
    public void hidePanel() {
        if (this.panelShown) {
            this.panel.addAction(Actions.moveTo(this.screenWidth, this.panelY, 0.2F));
            this.panelShown = false;
        }

        if (this.overlayImage != null) {
            UiFactory.moveBy(this.overlayImage, this.screenWidth, this.panel.getY(), 0.2F);
        }

    }

    protected abstract void initUi();

    /**
     * Added first, the background sits beneath the actors added later, so it catches only taps
     * that miss them and closes the panel.
     */
    protected void initOverlay() {
        Actor background = UiFactory.createBackground();
        background.addListener(this.cancelListener);
        this.stage.addActor(background);
    }

    /**
     * initActors runs before topTimer and bottomTimer are read, so it has to create them; render
     * then updates both every frame.
     */
    public void initBoardView() {
        board = BoardView.getInstance(screenWidth, boardHeight, this);
        board.setConfig(this);
        board.createPieces();
        initActors();
        board.setTopPlayer(topTimer);
        board.setBottomPlayer(bottomTimer);
        board.addActorsTo(stage);
    }

    protected abstract void initActors();

    protected abstract void loadAssets();

    /**
     * Builds three dialogs whose key listeners treat 4 and 131 as close and 23 or 66 as confirm,
     * then pass on super's result. Only the new-game and back dialogs close on an outside tap.
     */
    protected void initDialogs() {
        newGameDialog = new MessageDialog("", menuScreen.getSkin(), this);
        newGameDialog.text(bundle.get("confirm_new"));
        newGameDialog.addButton(bundle.get("ok"), confirmListener, 1);
        newGameDialog.addButton(bundle.get("cancel"), cancelListener, 0);
        newGameDialog.enableOutsideClose();
        newGameDialog.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                switch (keycode) {
                    case 4:
                        newGameDialog.hide();
                        break;
                    case 23:
                    case 66:
                        startNewGame();
                        break;
                    case 131:
                        newGameDialog.hide();
                }

                return super.keyUp(event, keycode);
            }
        });
        backDialog = new MessageDialog("", menuScreen.getSkin(), this);
        backDialog.text(bundle.get("confirm_back"));
        backDialog.addButton(bundle.get("ok"), confirmBackListener, 1);
        backDialog.addButton(bundle.get("cancel"), cancelListener, 0);
        backDialog.enableOutsideClose();
        backDialog.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                switch (keycode) {
                    case 4:
                        backDialog.hide();
                        break;
                    case 23:
                    case 66:
                        goBack();
                        break;
                    case 131:
                        backDialog.hide();
                }

                return super.keyUp(event, keycode);
            }
        });
        notifyDialog = new MessageDialog("", menuScreen.getSkin(), this);
        notifyDialog.text(bundle.get("notify_online"));
        notifyDialog.addButton(bundle.get("play_now"), playNowListener, 1);
        notifyDialog.addButton(bundle.get("later"), laterListener, 0);
        notifyDialog.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                switch (keycode) {
                    case 4:
                        notifyDialog.hide();
                        break;
                    case 23:
                    case 66:
                        // Reuses the play-now handler with zero coordinates, then hides the
                        // dialog, which the touch path leaves open.
                        playNowListener.touchUp(event, 0, 0, 0, 0);
                        notifyDialog.hide();
                        break;
                    case 131:
                        notifyDialog.hide();
                }

                return super.keyUp(event, keycode);
            }
        });
    }

    protected abstract void initHud();

    /**
     * The stage comes first in the multiplexer, so dialog key listeners see a key before the
     * fallback adapter; show installs the result as the input processor.
     */
    protected void initInput() {
        // The back or F1 key routes to handleBack and returns false, while every other key
        // returns true.
        backKeyHandler = new InputMultiplexer(this.stage, new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                switch (keycode) {
                    case 4:
                    case 131:
                        handleBack();
                        return false;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Medal textures cover indices 0 to 5, matching the heights and ranks used to index them. User
     * textures leave slot 0 empty and fill slots 1 and 2.
     */
    protected void loadTextures() {
        loadAssets();
        medalTextures = new Texture[6];
        Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;

        int i;
        for (i = 0; i < medalTextures.length; ++i) {
            medalTextures[i] = Assets.getInstance().getTexture(imagePrefix + "medal" + i + ".png");
            medalTextures[i].setFilter(textureFilter, textureFilter);
        }

        userTextures = new Texture[3];
        userTextures[1] = Assets.getInstance().getTexture(imagePrefix + "current_user.png");
        userTextures[1].setFilter(textureFilter, textureFilter);
        userTextures[2] = Assets.getInstance().getTexture(imagePrefix + "target_user.png");
        userTextures[2].setFilter(textureFilter, textureFilter);
    }

    protected abstract void initStage();

    public boolean isTablet() {
        return menuScreen.isTablet();
    }

    /**
     * Order: close the dialog and panel, reset the pieces, align depths with ai_move_first, then
     * let the AI move. runAiIfNeeded comes last so it sees the swapped depths.
     */
    public void startNewGame() {
        if (newGameDialog != null) {
            newGameDialog.hide();
        }

        hidePanel();
        board.refreshPieces();
        swapSidesIfNeeded();
        board.runAiIfNeeded();
    }

    /**
     * Centres each name under its avatar: avatar x 100, width 80 and label width 40 give 100 + 40
     * - 20 = 120. Both labels sit one font line below the first avatar's y. The medal index is
     * playerTwo's height, so it must be 0 to 5.
     */
    protected void updateDisplay() {
        TextureRegionDrawable levelDrawable = new TextureRegionDrawable(new TextureRegion(medalTextures[playerTwo.getHeight()]));
        levelBadge.setDrawable(levelDrawable);
        firstLabel.setText(playerTwo.getImageName());
        secondLabel.setText(playerOne.getImageName());
        float firstX = this.firstAvatar.getX() + this.firstAvatar.getWidth() / 2.0F - this.firstLabel.getWidth() / 2.0F;
        float secondX = this.secondAvatar.getX() + this.secondAvatar.getWidth() / 2.0F - this.secondLabel.getWidth() / 2.0F;
        float labelY = this.firstAvatar.getY() - this.getFont().getData().lineHeight;
        this.firstLabel.setPosition(firstX, labelY);
        this.secondLabel.setPosition(secondX, labelY);
        this.secondLabel.setDebug(true);
        // A height of 5 hides the take-back and new-game buttons; every other height shows them again,
        // so the buttons always track the current height.
        if (this.playerTwo.getHeight() == 5) {
            this.takeBackButton.setVisible(false);
            this.newGameButton.setVisible(false);
        } else {
            this.takeBackButton.setVisible(true);
            this.newGameButton.setVisible(true);
        }

        // secondAvatar gets slot 2 when ai_move_first is set and slot 1 otherwise, and firstAvatar
        // takes the other slot, so the two never share a texture.
        this.secondAvatar.setDrawable(new TextureRegionDrawable(new TextureRegion(this.userTextures[SettingsStore.getInstance().getBoolean("ai_move_first") ? 2 : 1])));
        this.firstAvatar.setDrawable(new TextureRegionDrawable(new TextureRegion(this.userTextures[SettingsStore.getInstance().getBoolean("ai_move_first") ? 1 : 2])));
    }

    /**
     * Counterpart of stopBoard, which dispose calls to save board state; the constructor calls
     * this once the board exists.
     */
    protected void resumeBoard() {
        this.board.undo();
    }

    protected void stopBoard() {
        this.board.saveState();
    }

    public void setBoardLevel(int level) {
        this.board.setLevel(level);
    }

    /**
     * getOffsets returns this same array, so later calls change what callers already hold.
     */
    protected void setOffsets(float firstX, float firstY, float secondX, float secondY) {
        this.layoutOffsets[1][0] = firstX;
        this.layoutOffsets[1][1] = firstY;
        this.layoutOffsets[2][0] = secondX;
        this.layoutOffsets[2][1] = secondY;
    }

    public void setPlayers(PieceData first, PieceData second) {
        this.playerOne = first;
        this.playerTwo = second;
    }

    /**
     * Queues waitBeforeResume on the worker so the render thread never sleeps.
     */
    protected void runPauseAsync() {
        this.backgroundExecutor.execute(() -> waitBeforeResume());
    }

    @Override
    public void pause() {
        this.audio.pauseMusic();
    }

    @Override
    public void resume() {
        // Same as show without installing the input processor. paused is raised before the wait is
        // queued so the background check sees it.
        this.paused = true;
        this.runPauseAsync();
        this.audio.playMusic();
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * The notice shows while the counter is below 2 and the side group's checked index is under 4.
     */
    public void maybeShowOnlineNotice() {
        if (SettingsStore.getInstance().getInt("show_online") < 2) {
            int checkedIndex = menuScreen.sideGroup.getCheckedIndex();
            if (checkedIndex < 4) {
                notifyDialog.showAt(stage, 3);
            }
        }
    }

    @Override
    public boolean isActive() {
        return menuScreen.isActive();
    }

    public void refreshBoard() {
        board.startEngines();
    }

    @Override
    public void dispose() {
        // shutdown refuses new waits but lets a queued or running one finish. Board state is saved
        // before board.dispose, and medalTextures is set to null without disposing its textures
        // here.
        backgroundExecutor.shutdown();
        stopBoard();
        audio.dispose();
        medalTextures = null;
        board.dispose();
        batch.dispose();
        stage.dispose();
    }

    @Override
    public String getAssetDir() {
        return menuScreen.getAssetDir();
    }

    public void runAi() {
        board.runAiIfNeeded();
    }

    @Override
    public void show() {
        paused = true;
        runPauseAsync();
        Gdx.input.setInputProcessor(backKeyHandler);
        audio.playMusic();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Only the colour buffer is cleared to white.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // stage.act() without an argument takes the frame delta itself, while the timers get
        // render's delta. Both happen before stage.draw so the frame shows updated values.
        stage.act();
        topTimer.update(delta);
        bottomTimer.update(delta);
        stage.draw();
    }

    /**
     * The caption is chosen from the stored flag before it is overwritten, so it offers the next
     * action. The method then saves the button's checked state and calls requestNewGame, which may
     * start a game at once, ask first or refuse while the AI is thinking.
     */
    public void toggleAiFirst(boolean fromLabel) {
        if (SettingsStore.getInstance().getBoolean("ai_move_first")) {
            aiFirstLabel.setText(bundle.get("turn_on_ai_first"));
        } else {
            aiFirstLabel.setText(bundle.get("turn_off_ai_first"));
        }
        // a tap on the label has to flip the button by hand
        if (fromLabel) {
            aiFirstButton.setChecked(!aiFirstButton.isChecked());
        }
        SettingsStore.getInstance().putBoolean("ai_move_first", aiFirstButton.isChecked());
        requestNewGame();
    }

    @Override
    public boolean canGoBack() {
        return menuScreen.canGoBack();
    }

    /**
     * Same pattern as toggleAiFirst: the caption comes from the old flag, audio's music state
     * flips, offMusic stores its inverse, and audio.toggleMusic is called last.
     */
    public void toggleMusic(boolean fromLabel) {
        if (SettingsStore.getInstance().getBoolean("offMusic")) {
            musicLabel.setText(bundle.get("turn_off_music"));
        } else {
            musicLabel.setText(bundle.get("turn_on_music"));
        }
        if (fromLabel) {
            musicButton.setChecked(!musicButton.isChecked());
        }
        audio.setMusicOn(!audio.isMusicOn());
        SettingsStore.getInstance().putBoolean("offMusic", !audio.isMusicOn());
        audio.toggleMusic();
    }

    @Override
    public void hide() {
        audio.pauseMusic();
    }

    /**
     * Mirrors toggleMusic without the final toggle call.
     */
    public void toggleSound(boolean fromLabel) {
        if (SettingsStore.getInstance().getBoolean("offSound")) {
            soundLabel.setText(bundle.get("turn_off_sound"));
        } else {
            soundLabel.setText(bundle.get("turn_on_sound"));
        }
        if (fromLabel) {
            soundButton.setChecked(!soundButton.isChecked());
        }
        audio.setSoundOn(!audio.isSoundOn());
        SettingsStore.getInstance().putBoolean("offSound", !audio.isSoundOn());
    }

    /**
     * Raises the rank to playerTwo's height only when that height is higher. Rank 3 against height
     * 4 saves rank 4, swaps the medal, unlocks level 5 and opens the try-now dialog. Rank 2
     * against height 3 reaches 3 and leaves level 5 locked. Equal or lower heights change nothing.
     */
    public void checkLevelUp() {
        int height = playerTwo.getHeight();
        if (height > playerOne.getHeight()) {
            playerOne.setHeight(height);
            SettingsStore.getInstance().putInt("rank", playerOne.getHeight());
            TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(medalTextures[playerOne.getHeight()]));
            rankBadge.setDrawable(drawable);
            // Level 5 counts as unlocked from rank 4 upward. The flag is saved under "hasLevel5"
            // and also drives the zaltavan button's enabled state.
            menuScreen.setLevel5Unlocked(playerOne.getHeight() >= 4);
            SettingsStore.getInstance().putBoolean("hasLevel5", menuScreen.isLevel5Unlocked());
            updateZaltavanButton();
            if (playerOne.getHeight() == 4) {
                MessageDialog dialog = new MessageDialog("", menuScreen.getSkin(), this);
                dialog.text(bundle.get("up_level5"));
                dialog.addButton(bundle.get("try_now"), tryLevel5Listener, 1);
                dialog.addButton(bundle.get("try_later"), cancelListener, 0);
                dialog.showCentered(stage);
            }
        }

    }

    /**
     * Hides the back dialog with Actions.hide, resets and stops the board, then switches to the
     * menu screen and starts its selected mode.
     */
    public void goBack() {
        if (backDialog != null) {
            backDialog.hide(Actions.hide());
        }

        board.refreshPieces();
        board.stop();
        this.app.setScreen(this.menuScreen);
        this.menuScreen.startSelectedMode();
    }

    /**
     * Clearing paused under the lock stops a pending waitBeforeResume from showing its ad. States
     * 0, 1 and any unknown state leave at once. State 2 warns while the AI is on turn and
     * otherwise asks through backDialog.
     */
    public synchronized void handleBack() {
        this.paused = false;
        int count = this.board.getState();
        switch (count) {
            case 0:
            case 1:
                this.goBack();
                break;
            case 2:
                if (this.board.isAiTurn()) {
                    this.board.showStatus(this.bundle.get("ai_thingking_reset"));
                    this.audio.playWarning();
                } else {
                    this.showBackDialog();
                }
                break;
            default:
                this.goBack();
        }

    }

    protected abstract void createBoardLayout();

    /**
     * Drops the rank by one only when it is not below playerTwo's height: rank 3 against 3 becomes
     * 2, while rank 2 against 3 stays. Level 5 is relocked either way. The saved level maps width
     * 4 down to 3, and the menu button at that index is checked.
     */
    public void levelDown() {
        int rank = this.playerOne.getHeight();
        if (rank >= this.playerTwo.getHeight()) {
            this.playerOne.setHeight(rank - 1);
            SettingsStore.getInstance().putInt("rank", this.playerOne.getHeight());
            TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(this.medalTextures[this.playerOne.getHeight()]));
            this.rankBadge.setDrawable(drawable);
        }

        this.menuScreen.setLevel5Unlocked(false);
        SettingsStore.getInstance().putBoolean("hasLevel5", false);
        SettingsStore.getInstance().putInt("level", this.playerTwo.getWidth() == 4 ? 3 : this.playerTwo.getWidth());
        ((ImageButton) this.menuScreen.sideGroup.getButtons().get(SettingsStore.getInstance().getInt("level"))).setChecked(true);
        this.updateZaltavanButton();
    }

    public I18NBundle getBundle() {
        return this.bundle;
    }

    public float[][] getOffsets() {
        return this.layoutOffsets;
    }

    /**
     * Scales against a 1200-pixel design width: a 600-pixel-wide screen gives 0.5.
     */
    public float getScale() {
        return this.screenWidth / 1200.0F;
    }

    public int getLevelIndex() {
        return this.menuScreen.getResolution();
    }

    public BitmapFont getSmallFont() {
        return this.menuScreen.largeFont;
    }

    public BitmapFont getLargeFont() {
        return this.menuScreen.normalFont;
    }

    public SoundPlayer getAudio() {
        return this.audio;
    }
}
