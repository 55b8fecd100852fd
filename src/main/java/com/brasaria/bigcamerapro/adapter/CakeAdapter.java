/*
 * Shows the pictures of assets folder Bg and passes the tapped position to
 * BackgroundActivity.setBg.
 */
package com.brasaria.bigcamerapro.adapter;

import com.brasaria.bigcamerapro.activity.BackgroundActivity;

/**
 * The backgrounds in assets Bg/.
 */
public class CakeAdapter extends AssetGridAdapter {
    private final BackgroundActivity activity;

    public CakeAdapter(BackgroundActivity activity, String[] names) {
        // Positions index names, the file names within Bg.
        super(activity, "Bg", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.setBg(position);
    }
}
