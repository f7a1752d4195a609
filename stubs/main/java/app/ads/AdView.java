// Stand-in for the ad SDK's AdView: a view whose client asks the ad network for an ad; there is no network here, so it never gets one.
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The view's client: it takes the built request to the ad network. */
    public final Client loader = new Client();

    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public boolean isLoaded() {
        return loader.ad != null;
    }

    /** Nothing refreshes without a network, so pausing and resuming have nothing to stop. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loader.ad = null;
        removeAllViews();
    }

    public final class Client {
        Bundle ad;

        /** Sends the request; the stand-in network has nothing to show, so no ad arrives. */
        public void load(Bundle request) {
            if (destroyed) {
                throw new IllegalStateException("The ad view has been destroyed.");
            }
            ad = null;
        }
    }
}
