// Stand-in for the ad SDK's internal ad-listener component (a type only: no member of it is used).
package com.google.android.gms.internal.ads;

public class ga3 {
}
