// Stand-in for the Facebook Audience Network ad SDK (an ad service is not rebuilt here).
package com.facebook.ads;

/**
 * An ad of the stand-in: loading reports a test ad to its listener on the main looper.
 */
public interface Ad {
    void loadAd();
}
