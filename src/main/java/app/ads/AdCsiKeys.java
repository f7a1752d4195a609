/*
 * Defines one named long key and a one-element array that holds it.
 */
package app.ads;

import util.NamedLongKey;

public final class AdCsiKeys {
    public static final NamedLongKey csiKey = new NamedLongKey("additional_video_csi", 1L);
    public static final NamedLongKey[] csiKeys = {AdCsiKeys.csiKey};

}
