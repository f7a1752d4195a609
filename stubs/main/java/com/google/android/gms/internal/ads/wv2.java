// Stand-in for the ad SDK's internal ad-request component (a type only: no member of it is used).
package com.google.android.gms.internal.ads;

public class wv2 {
}
