/*
 * Holds one image cell, with its thumbnail, size label and checkbox, which CountSectionAdapter
 * fills when binding.
 */
package com.example.cleanerandroid.imagefinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cleanerandroid.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView txt_size;
    public CheckBox checkBox;
    public int size;
    private RelativeLayout rl_item;
    private View containerView;

    public CountItemViewHolder(View containerView) {
        super(containerView);
        // The cell is made square with side PlatformUtils.getScreenWidth(...)/3 - 10 in integer
        // math, so a returned width of 1080 gives a side of 350.
        this.size = PlatformUtils.getScreenWidth(containerView.getContext()) / 3 - 10;
        rl_item = containerView.findViewById(R.id.rl_item);
        rl_item.getLayoutParams().height = size;
        rl_item.getLayoutParams().width = size;
        this.containerView = containerView;
        txt_size = containerView.findViewById(R.id.txt_size);
        imageView = containerView.findViewById(R.id.image);
        checkBox = containerView.findViewById(R.id.checkBox);
    }
}
