package app.assets;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import chess.SavedGame;

/**
 * The game's asset cache: textures loaded once from the internal assets, and the platform that
 * the launcher attaches (engine folder and total memory).
 */
public class Assets {

    private static Assets instance;

    private final Map<String, Texture> textures = new HashMap<>();
    private SavedGame platform;

    /**
     * One cache per process; after release the next call builds a fresh, empty one.
     */
    public static synchronized Assets getInstance() {
        if (instance == null) instance = new Assets();
        return instance;
    }

    public void attach(SavedGame platform) {
        this.platform = platform;
    }

    /** Disposes every loaded texture; the next getInstance starts a fresh cache. */
    public void release() {
        for (Texture texture : textures.values()) texture.dispose();
        textures.clear();
        platform = null;
        instance = null;
    }

    /**
     * Each path is read from the internal assets once and kept until release disposes it, so
     * callers must not dispose it themselves.
     */
    public Texture getTexture(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(path));
            textures.put(path, texture);
        }
        return texture;
    }

    /** The folder that holds the engine binary. */
    public File getFilesDir() {
        // platform is null until attach and again after release, so calling this or getTotalMemory
        // then throws NullPointerException.
        return platform.getEngineDir();
    }

    /** The device's total memory in megabytes. */
    public long getTotalMemory() {
        return platform.getTotalMemoryMb();
    }
}
