// Stand-in for the Facebook Audience Network ad SDK (an ad service is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view an ad's icon goes into; the stand-in's test ad has no icon, so it stays as laid out.
 */
public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
