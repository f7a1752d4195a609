/*
 * Loads background music and six sound effects from internal audio files when constructed, then
 * plays them on request, with musicOn gating the music and soundOn gating every effect. Both flags
 * start true, and dispose releases all the loaded audio.
 */
package app.chess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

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
        bgMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/bg.mp3"));
        // Because it loops, the music stops only through pauseMusic or dispose.
        bgMusic.setLooping(true);
        moveSound = Gdx.audio.newSound(Gdx.files.internal("audio/piece_move.mp3"));
        captureSound = Gdx.audio.newSound(Gdx.files.internal("audio/piece_capture.mp3"));
        loseSound = Gdx.audio.newSound(Gdx.files.internal("audio/lose.mp3"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("audio/win.mp3"));
        checkSound = Gdx.audio.newSound(Gdx.files.internal("audio/check.mp3"));
        warningSound = Gdx.audio.newSound(Gdx.files.internal("audio/warning.mp3"));
        musicOn = true;
        soundOn = true;
    }

    public void playCapture() {
        // Captures play at volume 0.7; the other effects use the default volume.
        if (soundOn) captureSound.play(0.7f);
    }

    public void playCheck() {
        if (soundOn) checkSound.play();
    }

    public void dispose() {
        // Clearing musicOn makes a later playMusic call skip the disposed music.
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
        if (soundOn) moveSound.play();
    }

    public void pauseMusic() {
        // Pausing ignores musicOn.
        if (bgMusic != null) bgMusic.pause();
    }

    public void playMusic() {
        // Turning musicOn off through setMusicOn does not stop music that is already playing; it
        // only blocks later play calls.
        if (musicOn) bgMusic.play();
    }

    /**
     * 1 plays the losing sound, 0 plays nothing, any other value the winning sound.
     */
    public void playResult(int result) {
        if (soundOn) {
            if (result == 1) {
                loseSound.play();
            } else if (result != 0) {
                winSound.play();
            }
        }
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    /**
     * soundOn is checked on each play call, so a change applies from the next effect.
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void toggleMusic() {
        // Decides by whether the music is actually playing, not by musicOn, so paused music with
        // musicOn false stays paused.
        if (bgMusic.isPlaying()) pauseMusic();
        else playMusic();
    }

    public void playWarning() {
        if (soundOn) warningSound.play();
    }
}
