package views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.ads.AdLoader;
import app.ads.AdRequest;
import app.ads.AdView;
import services.AvailabilityChecker;

/**
 * The phone launcher's content: the libGDX view filling the screen, the ad banner over its top
 * margin and the interstitial that save() shows over everything once the network has given one.
 */
public class GameView {
    private final RelativeLayout layout;
    private final AdView banner;
    private final AdView interstitial;

    public GameView(AndroidApplication activity, ApplicationListener game) {
        // This only builds the libGDX view; the layout that getView returns is what goes on
        // screen.
        View gameView = activity.initializeForView(game, new AndroidApplicationConfiguration());
        layout = new RelativeLayout(activity);
        // Added first, so it is drawn below the banner and the interstitial.
        layout.addView(gameView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The banner is as high as the top margin the game screens leave for it.
        banner = new AdView(activity);
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AvailabilityChecker.instance.check(activity));
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(banner, top);
        // post runs the load on the UI thread once the banner is attached.
        banner.post(new AdLoader(banner, new AdRequest()));

        interstitial = new AdView(activity);
        // GONE takes no space and draws nothing until showAd makes it visible.
        interstitial.setVisibility(View.GONE);
        layout.addView(interstitial, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        interstitial.post(new AdLoader(interstitial, new AdRequest()));
    }

    public View getView() {
        return layout;
    }

    /** Shows the interstitial if one has come, else asks for one; called off the UI thread. */
    public void showAd() {
        // Visibility must change on the UI thread, so the work is posted there.
        interstitial.post(() -> {
            if (interstitial.isLoaded()) {
                interstitial.setVisibility(View.VISIBLE);
            } else {
                // This is already on the UI thread, so the loader runs directly.
                new AdLoader(interstitial, new AdRequest()).run();
            }
        });
    }

    /** Closes the interstitial. */
    public void closeAd() {
        interstitial.post(() -> interstitial.setVisibility(View.GONE));
    }

    public void destroy() {
        // Both ad views get every lifecycle call, the hidden interstitial included.
        banner.destroy();
        interstitial.destroy();
    }

    public void pause() {
        banner.pause();
        interstitial.pause();
    }

    public void resume() {
        banner.resume();
        interstitial.resume();
    }
}
