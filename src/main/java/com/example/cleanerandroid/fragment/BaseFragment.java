/*
 * Base class for the app's fragments that loads typefaces from the app's bundled assets.
 */
package com.example.cleanerandroid.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Base Fragment providing the fonts used by the app's fragments.
 */
public class BaseFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Each call builds a new Typeface from the asset through the hosting activity, so the fragment
     * must be attached to an activity.
     */
    public Typeface getBoldFont() {
        return Typeface.createFromAsset(getActivity().getAssets(), "fonts/ARLRDBD_0.TTF");
    }

    public Typeface getNormalFont() {
        return Typeface.createFromAsset(getActivity().getAssets(), "fonts/ARLRDBD_0.TTF");
    }

}
