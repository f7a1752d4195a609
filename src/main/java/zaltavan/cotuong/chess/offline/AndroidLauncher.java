/*
 * Main Android activity that hosts the libGDX game and implements the SavedGame methods. onCreate
 * attaches the Assets singleton, builds a Game and wraps it in a GameView whose view becomes the
 * content. The pause, resume and destroy callbacks forward to that GameView, and onDestroy also
 * releases Assets. The platform services, such as memory size, version name, store links, showing
 * and closing ads, and asset reads through the native checksum routine, are thin wrappers around
 * Android APIs or the loaded native library.
 */
package zaltavan.cotuong.chess.offline;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import app.assets.Assets;
import com.badlogic.gdx.backends.android.AndroidApplication;
import core.Game;
import chess.SavedGame;
import services.AvailabilityChecker;
import views.GameView;

public class AndroidLauncher extends AndroidApplication implements SavedGame {
     static {
        System.loadLibrary("native-lib");
    }

    private GameView gameView;
    private Assets controller;

    @Override
    public long getTotalMemoryMb() {
        return readTotalMemoryMb();
    }

    public  long readTotalMemoryMb() {
        ActivityManager activityManager =
                (ActivityManager) getContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes and the two integer divisions truncate, so 3,221,225,472 bytes
        // becomes 3072 MB.
        return (long)Math.floor(memoryInfo.totalMem / 1024 / 1024);
    }

    public  native byte[] checksum(String path, int offset, AssetManager mgr);

    @Override
    public void goHome() {
        // FLAG_ACTIVITY_NEW_TASK starts the home screen as its own task and leaves this activity
        // in the background.
        Intent a = new Intent(Intent.ACTION_MAIN);a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);startActivity(a);
    }

    @Override
    public byte[] readBytes(String path, int offset) {
        return checksum(path, offset, getAssets());
    }

    @Override
    public void openOnlinePlay() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+"zaltavan.cotuong.chess.online.xiangqi"));
        startActivity(i);
    }

    @Override
    public void openStorePage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+getPackageName()));
        startActivity(i);
    }

    @Override
    public String getVersionName() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(),0);
            return pInfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public File getEngineDir() {
        String pathFile = null;
        try {

            PackageManager pm = getApplicationContext().getPackageManager();
            // Looks up this app's own package by its fixed name and uses that package's native
            // library directory.
            ApplicationInfo ai = pm.getApplicationInfo("zaltavan.cotuong.chess.offline",PackageManager.GET_SHARED_LIBRARY_FILES);
            pathFile = ai.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new File(pathFile);
    }

    @Override
    public int getAdHeight() {
        return AvailabilityChecker.instance.check(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assets is attached before super.onCreate and the Game are created, and it is released
        // again in onDestroy.
        controller = Assets.getInstance();
        controller.attach(this);
        super.onCreate(savedInstanceState);
        Game game = new Game(this);
        gameView = new GameView(this,game);
        View contentView = gameView.getView();
        setContentView(contentView);
    }

    @Override
    public void showAd() {
        gameView.showAd();
    }

    @Override
    public void closeAd() {
        gameView.closeAd();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameView.destroy();
        controller.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }



}
