// Stand-in for the Facebook Audience Network ad SDK (an ad service is not rebuilt here).
package com.facebook.ads;

/**
 * Ad settings of the process. The stand-in serves only test ads, so a test device changes nothing.
 */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
