/*
 * Holds the text view of a section footer row and sets its text through render.
 */
package com.example.cleanerandroid.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cleanerandroid.R;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    public CountFooterViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
    }

    public void render(String text) {
        textView.setText(text);
    }
}
