/*
 * Holds a section header row: a title set through render, plus close and delete icons whose click
 * listeners CountSectionAdapter attaches when it binds the header.
 */
package com.example.cleanerandroid.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cleanerandroid.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView textView;
    ImageView close_current_section;
    ImageView delete_current_section;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
        close_current_section = itemView.findViewById(R.id.close_current_section);
        delete_current_section = itemView.findViewById(R.id.del_current_section);
    }

    public void render(String text) {
        textView.setText(text);
    }
}
