/*
 * Abstract holder of three accessors; a concrete subclass decides how the us1, wv2 and ga3
 * instances it returns are obtained.
 */
package sdk.ads;

import com.google.android.gms.internal.ads.ga3;
import com.google.android.gms.internal.ads.us1;
import com.google.android.gms.internal.ads.wv2;

public abstract class AdComponentFactory {
    public abstract us1 getAdView();
    public abstract wv2 getAdRequest();
    public abstract ga3 getAdListener();
}
