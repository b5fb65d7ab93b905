/*
 * A text view that picks one of two asset fonts and its all-caps state from the textFontStyle and
 * textCaps attributes. Both constructors apply the font first and the caps setting second.
 */
package com.example.cleanerandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.cleanerandroid.R;

public class VTextView extends AppCompatTextView {

    String customFont;

    public VTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontStyle(context,attrs);
        setFontCaps(context,attrs);
    }

    public VTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontStyle(context,attrs);
        setFontCaps(context,attrs);
    }

    private void setFontStyle(Context context,AttributeSet attrs){
        TypedArray a= context.obtainStyledAttributes(attrs,R.styleable.VTextView);
        // For example, textFontStyle=1 loads the asset named by R.string.bold plus .TTF.
        // textFontStyle=5 falls to the default branch and loads the normal one.
        int fontStyleId = a.getInteger(R.styleable.VTextView_textFontStyle,0);
        switch (fontStyleId){
            default:
            case 0:customFont=getResources().getString(R.string.normal);
                    break;
            case 1:customFont=getResources().getString(R.string.bold);
                    break;
        }
        // A new Typeface is built for every view, since nothing caches it. A missing asset throws
        // here.
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(),customFont + ".TTF");
        this.setTypeface(customFontTypeface);
        a.recycle();
    }
    private void setFontCaps(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VTextView);

        // Only textCaps=1 turns caps on. Every other value, or none, turns them off and overrides
        // caps from a style.
        int fontCapsId = a.getInteger(R.styleable.VTextView_textCaps,0);
        switch(fontCapsId){
            case 0:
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
