package com.example.cleanerandroid.imagefinder.sectionedrecyclerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    protected TextView titleText = null;

    /**
     * Constructor
     *
     * @param itemView    The view for this ViewHolder
     * @param titleTextId The id of the TextView that should display the title.
     */
    public HeaderViewHolder(View itemView, @IdRes int titleTextId) {
        super(itemView);
        // findViewById returns null when titleTextId is not inside itemView; render would then
        // throw NullPointerException.
        titleText = itemView.findViewById(titleTextId);
    }

    /**
     * Renders the title of a section header in the UI.
     *
     * @param title The title of the section.
     */
    public void render(String title) {
        // Needs a TextView found in the constructor.
        titleText.setText(title);
    }
}
