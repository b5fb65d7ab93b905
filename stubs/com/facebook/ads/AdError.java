// Stand-in for the Facebook Audience Network ad SDK (an ad service is not rebuilt here).
package com.facebook.ads;

/**
 * The reason a load failed, as listeners receive it.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
