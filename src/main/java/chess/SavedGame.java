package chess;

import java.io.File;

/**
 * What the game asks of the launcher: store pages, the home screen, ads, the version name, the
 * engine folder, total memory and asset bytes.
 */
public interface SavedGame
{
	public void openOnlinePlay();

	public int getAdHeight();

	public void goHome();

	public void openStorePage();

	public File getEngineDir();

	public long getTotalMemoryMb();

	public byte[ ] readBytes(String notation, int size);

	public void closeAd();

	public void showAd();

	public String getVersionName();
}
