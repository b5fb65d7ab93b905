// Stand-in for the Facebook Audience Network ad SDK (an ad service is not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * The SDK runs its ads in a separate process; the stand-in has none, so no process is it.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
