package chess;

import java.io.File;

/**
 * Access to a stored game file, including its move count, timestamp and raw bytes.
 */
public interface SavedGame
{
	public void open();

	public int getMoveCount();

	public void flush();

	public void reset();

	public File getFile();

	public long getTimestamp();

	public byte[ ] readBytes(String notation, int size);

	public void close();

	public void save();

	public String getName();
}
