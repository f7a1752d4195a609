package core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import app.chess.screen.SoundPlayer;
import app.game.LoadingScreen;
import chess.SavedGame;

/**
 * The libGDX game: makes the strings bundle and the sound player, then opens the loading screen.
 */
public class Game extends com.badlogic.gdx.Game {
    public final SavedGame launcher;
    private I18NBundle bundle;
    private SoundPlayer audio;

    public Game(SavedGame launcher) {
        this.launcher = launcher;
    }

    @Override
    public void create() {
        // The strings bundle is assets/i18n/strings.properties; some of its keys are texture paths.
        this.bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
        this.audio = new SoundPlayer();
        // The bundle and the sound player come first, because the loading screen may read them
        // through getBundle and getAudio.
        setScreen(new LoadingScreen(this));
    }

    /**
     * Null until create has run, and the same holds for getAudio.
     */
    public I18NBundle getBundle() {
        return this.bundle;
    }

    public SoundPlayer getAudio() {
        return this.audio;
    }
}
