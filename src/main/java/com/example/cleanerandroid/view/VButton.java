/*
 * A button whose typeface and all-caps setting come from two integer attributes of the VTextView
 * styleable. Each constructor runs setFontStyle and then setFontCaps, and each of those reads its
 * own TypedArray and recycles it before returning.
 */
package com.example.cleanerandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.example.cleanerandroid.R;

public class VButton extends AppCompatButton {

    String customFont;

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontStyle(context,attrs);
        setFontCaps(context,attrs);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontStyle(context,attrs);
        setFontCaps(context,attrs);
    }

    private void setFontStyle(Context context,AttributeSet attrs){
        // Reads the VTextView styleable, so a button takes the same textFontStyle and textCaps
        // attributes as a VTextView.
        TypedArray a= context.obtainStyledAttributes(attrs,R.styleable.VTextView);
        // A value of 1 picks bold; 0, a missing attribute or any other
        // value falls through to normal.
        int fontStyleId = a.getInteger(R.styleable.VTextView_textFontStyle,0);
        switch (fontStyleId){
            default:
            case 0:customFont=getResources().getString(R.string.normal);
                break;
            case 1:customFont=getResources().getString(R.string.bold);
                break;
        }
        // The asset name is the chosen string resource with .TTF appended. createFromAsset throws
        // if no asset has that name, which fails the inflation.
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(),customFont + ".TTF");
        this.setTypeface(customFontTypeface);
        // Recycled once read, and the TypedArray must not be touched afterwards.
        a.recycle();
    }
    //Set Caps
    private void setFontCaps(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);

        // Only 1 turns all-caps on; anything else leaves it off.
        int fontCapsId = a.getInteger(R.styleable.VTextView_textCaps,0);
        switch(fontCapsId){
            case 0:
            // Runs after the superclass constructor, so setting caps off here overrides any
            // all-caps that came from the button's style or theme.
            default:this.setAllCaps(false);
                break;
            case 1:this.setAllCaps(true);
                break;

        }
        a.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }


}
