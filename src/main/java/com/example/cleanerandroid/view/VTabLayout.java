/*
 * A TabLayout that sets each added tab's label to 16 sp in a typeface from an asset font. The font
 * is loaded once per layout in init, and addTab styles the tab's view right after the superclass
 * has added it.
 */
package com.example.cleanerandroid.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VTabLayout extends TabLayout {
    private Typeface mTypeface;

    public VTabLayout(Context context) {
        super(context);
        init();
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One Typeface is shared by every tab of this layout. A missing asset throws during
        // construction.
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ARLRDBD_0.TTF");
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);

        // Assumes the first child is the strip holding one view per tab in position order, so the
        // tab's position picks its view.
        final ViewGroup mainView = (ViewGroup) getChildAt(0);
        final ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());

        final int tabChildsCount = tabView.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            final View tabViewChild = tabView.getChildAt(i);
            // Only text children change, so an icon view keeps its look.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTextSize(16);
                ((TextView) tabViewChild).setTypeface(mTypeface);
            }
        }
    }
}
