/*
 * Shows the pictures of assets folder Anim and passes the tapped position to
 * AnimalActivity.setAnimal.
 */
package com.brasaria.bigcamerapro.adapter;

import com.brasaria.bigcamerapro.activity.AnimalActivity;

/**
 * The sticker thumbnails in assets Anim/.
 */
public class CelebrityPicAdapter extends AssetGridAdapter {
    private final AnimalActivity activity;

    public CelebrityPicAdapter(AnimalActivity activity, String[] names) {
        // Positions index names, the file names within Anim.
        super(activity, "Anim", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.setAnimal(position);
    }
}
