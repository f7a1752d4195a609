// Stand-in for the ad SDK's AdRequest: what is asked of the ad network, built into the bundle the view's client sends.
package app.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras = new Bundle();

    public Bundle build() {
        return new Bundle(extras);
    }
}
