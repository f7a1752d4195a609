/*
 * A Runnable that loads an ad into a view: run builds the stored request and passes it to the
 * view's loader. An IllegalStateException from that step is not thrown; it goes to
 * ce0.c(context).a with the tag "BaseAdView.loadAd".
 */
package app.ads;

import com.google.android.gms.internal.ads.ce0;

public final class AdLoader implements Runnable {
    public final AdView view;
    public final AdRequest request;

    public AdLoader(AdView view, AdRequest request) {
        this.view = view;
        this.request = request;
    }

    @Override
    public final void run() {
        AdView adView = this.view;
        AdRequest adRequest = this.request;
        try {
            adView.loader.load(adRequest.build());
        } catch (IllegalStateException e) {
            ce0.c(adView.getContext()).a(e, "BaseAdView.loadAd");
        }
    }
}
