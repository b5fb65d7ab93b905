/*
 * A toolbar that shows its title in its own centered, single-line white TextView instead of the
 * built-in title. getCenteredTitleTextView creates and adds that view on first use, and every
 * title, typeface and text size method goes through it. The asset typeface is loaded in init from
 * each constructor.
 */
package com.example.cleanerandroid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VToolbar extends Toolbar {

    private TextView centeredTitleTextView;
    private Typeface typeface;

    public VToolbar(Context context) {
        super(context);
        init();
    }

    public VToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set after the superclass constructor returns, so a title view that it already created
        // for a title attribute gets the typeface here.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ARLRDBD_0.TTF");
        if (centeredTitleTextView != null) {
            setTypeface(typeface);
        }

    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Resolves the string and routes it through the CharSequence overload, so both paths end
        // in the centered view.
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super.setTitle, so the built-in title stays empty and only the centered
        // view shows text.
        getCenteredTitleTextView().setText(title);

    }

    @Override
    public CharSequence getTitle() {

        // Returns a String copy and creates the view if needed. With no title set, it returns an
        // empty string.
        return getCenteredTitleTextView().getText().toString();
    }

    public void setTypeface(Typeface typeface){

        // Changes only the view, not the typeface field.
        getCenteredTitleTextView().setTypeface(typeface);
    }

    public void setTextSize (int textSize){

        // The size is read as sp, the unit TextView.setTextSize(float) uses.
        getCenteredTitleTextView().setTextSize(textSize);
    }



    private TextView getCenteredTitleTextView() {

        // Built once and then reused. Defaults are 18 sp and white, with an ellipsis at the end
        // when the title is too long.
        if (centeredTitleTextView == null) {

            centeredTitleTextView = new TextView(getContext());
            centeredTitleTextView.setTypeface(typeface);
            centeredTitleTextView.setSingleLine();
            centeredTitleTextView.setTextSize(18);
            centeredTitleTextView.setTextColor(Color.WHITE);
            centeredTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            centeredTitleTextView.setGravity(Gravity.CENTER);

            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Toolbar.LayoutParams with CENTER gravity places the view in the middle of the
            // toolbar.
            layoutParams.gravity = Gravity.CENTER;

            centeredTitleTextView.setLayoutParams(layoutParams);
            addView(centeredTitleTextView);
        }

        return centeredTitleTextView;
    }
}
