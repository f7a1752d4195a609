package app.chess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Music is looped. Sound effects play only while soundOn is true; music only while musicOn is
 * true.
 */
public class SoundPlayer {
    private Music bgMusic;
    private Sound moveSound;
    private Sound captureSound;
    private Sound loseSound;
    private Sound winSound;
    private Sound checkSound;
    private Sound warningSound;
    private boolean musicOn;
    private boolean soundOn;

    public SoundPlayer() {
        bgMusic = Gdx.c.a(Gdx.e.b("audio/bg.mp3"));
        bgMusic.c(true);
        moveSound = Gdx.c.b(Gdx.e.b("audio/piece_move.mp3"));
        captureSound = Gdx.c.b(Gdx.e.b("audio/piece_capture.mp3"));
        loseSound = Gdx.c.b(Gdx.e.b("audio/lose.mp3"));
        winSound = Gdx.c.b(Gdx.e.b("audio/win.mp3"));
        checkSound = Gdx.c.b(Gdx.e.b("audio/check.mp3"));
        warningSound = Gdx.c.b(Gdx.e.b("audio/warning.mp3"));
        musicOn = true;
        soundOn = true;
    }

    public void playCapture() {
        // The capture sound plays at 0.7 volume; the others play at their default.
        if (soundOn) captureSound.d(0.7f);
    }

    public void playCheck() {
        if (soundOn) checkSound.b();
    }

    public void dispose() {
        // Turned off before disposing so that playMusic does nothing afterward.
        musicOn = false;
        if (bgMusic != null) bgMusic.dispose();
        if (moveSound != null) moveSound.dispose();
        if (captureSound != null) captureSound.dispose();
        if (loseSound != null) loseSound.dispose();
        if (winSound != null) winSound.dispose();
        if (checkSound != null) checkSound.dispose();
        if (warningSound != null) warningSound.dispose();
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void playMove() {
        if (soundOn) moveSound.b();
    }

    public void pauseMusic() {
        if (bgMusic != null) bgMusic.a();
    }

    public void playMusic() {
        if (musicOn) bgMusic.b();
    }

    /**
     * 1 plays the losing sound, 0 plays nothing, any other value the winning sound.
     */
    public void playResult(int result) {
        if (soundOn) {
            if (result == 1) {
                loseSound.b();
            } else if (result != 0) {
                winSound.b();
            }
        }
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void toggleMusic() {
        // Reads the actual playback state, not musicOn.
        if (bgMusic.e()) pauseMusic();
        else playMusic();
    }

    public void playWarning() {
        if (soundOn) warningSound.b();
    }
}
