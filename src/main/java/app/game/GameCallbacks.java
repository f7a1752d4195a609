package app.game;

/**
 * What a dialog asks of the screen that opens it: the mipmap flag, the compact-layout flag and the
 * asset folder of the chosen size.
 */
public interface GameCallbacks {
    boolean isActive();

    boolean canGoBack();

    String getAssetDir();
}
