/*
 * A lazily created singleton over a libGDX Preferences file. Getters read with the library
 * defaults (false for booleans), and every put writes the value and flushes it at once, so it
 * persists without a separate save call.
 */
package app.ui;

import app.chess.core.MoveRecord;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.List;

public class SettingsStore {
	private static SettingsStore instance;
	private Preferences prefs;
	private int version = 0;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	private SettingsStore() {
		prefs = Gdx.app.getPreferences("chess_jane_doe_data");
	}


    /**
     * Drops both the preferences and the singleton. A later getInstance opens the preferences
     * again, but an instance kept from before has no preferences left to use.
     */
    public void clear() {
        this.prefs = null;
        instance = null;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        // getInteger with no default gives 0 for a missing key, and getString gives an empty
        // string.
        return prefs.getInteger(key);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public void putInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }

    // Does nothing; history is not persisted.
    public void saveHistory(String key, List<MoveRecord> list) {
    }

    public void putBoolean(String key, boolean val) {
        prefs.putBoolean(key, val);
        prefs.flush();
    }
}
