/*
 * Landscape activity that hosts the same libGDX Game without a GameView. It places the libGDX view
 * inside a RelativeLayout with density-scaled margins, in a full-screen window with no title.
 * onCreate attaches the Assets singleton, calls super.onCreate, then builds and sets the layout
 * and requests landscape; onDestroy releases Assets. The SavedGame methods mirror AndroidLauncher,
 * except that showing and closing ads do nothing and the engine directory is the app's private
 * files directory.
 */
package zaltavan.cotuong.chess.offline;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;

import app.assets.Assets;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplication;
import core.Game;
import chess.SavedGame;
import services.AvailabilityChecker;

public class LaucherTV extends AndroidApplication implements SavedGame {
    private Assets controller;
    /**
     * Creates the libGDX view for the game and a container around it, and sets window features. It
     * returns before setContentView is called, so requestWindowFeature is still allowed.
     */
    private RelativeLayout buildLayout(Game game) {
        RelativeLayout v = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts 48 and 27 density-independent pixels to pixels, rounded to the nearest pixel;
        // at density 2.0 this gives 96 px left and right and 54 px top and bottom.
        int left  = (int) (48 * scale + 0.5f);
        int top = (int) (27 * scale + 0.5f);
        params.setMargins(left,top,left,top);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Immersive mode is set on the config before initializeForView reads it.
        config.useImmersiveMode = true;

        // initializeForView returns the rendering view for the game instead of setting it as
        // content, so the view can be nested in the RelativeLayout.
        android.view.View gLayout = initializeForView(game,config);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        gLayout.setLayoutParams(params2);

        v.addView(gLayout, params);

        // Android rejects requestWindowFeature once content has been set, so this call has to stay
        // ahead of the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing FLAG_FORCE_NOT_FULLSCREEN stops it from overriding the full-screen flag set on
        // the line above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        return v;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        controller = Assets.getInstance();
        controller.attach(this);

        setupWindow();

        super.onCreate(savedInstanceState);
        Game game = new Game(this);
        RelativeLayout contentView = buildLayout(game);
        setContentView(contentView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    private void setupWindow() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // There is no view to destroy in this activity, so only the Assets attached in onCreate is
        // released.
        controller.release();
    }

    @Override
    public long getTotalMemoryMb() {
        return readTotalMemoryMb();
    }

    public  long readTotalMemoryMb() {
        ActivityManager activityManager =
                (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Same conversion as in AndroidLauncher, but the memory service comes from the base
        // context; 2,147,483,648 bytes gives 2048 MB.
        return (long)Math.floor(memoryInfo.totalMem / 1024 / 1024);
    }

    public native byte[] checksum(String path, int offset, AssetManager mgr);
    @Override
    public byte[] readBytes(String path, int offset) {
        return checksum(path, offset, getAssets());
    }

    @Override
    public void goHome() {
        Intent a = new Intent(Intent.ACTION_MAIN);a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);startActivity(a);
    }

    @Override
    public void openOnlinePlay() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+"zaltavan.cotuong.chess.online.xiangqi"));
        startActivity(i);
    }

    /**
     * No game view to show or close an ad in this variant, so these are no-ops.
     */
    @Override
    public void closeAd() {

    }

    @Override
    public void showAd() {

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
        // Engine files resolve to the app's private files directory rather than to a native
        // library directory.
        return getFilesDir();
    }

    @Override
    public int getAdHeight() {
        // The ad height is whatever AvailabilityChecker reports for this activity, even though
        // showAd and closeAd do nothing here.
        return AvailabilityChecker.instance.check(this);
    }

    static {
        // This static initialiser runs when the class loads even though it sits last in the
        // source, so checksum is bound before readBytes can call it.
        System.loadLibrary("native-lib");
    }
}
