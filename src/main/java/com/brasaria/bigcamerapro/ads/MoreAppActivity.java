package com.brasaria.bigcamerapro.ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaria.bigcamerapro.R;

/**
 * The screen that home's back opens as the task closes. Promoting other apps is an ad service's
 * work, so here it is only the screen, which back closes.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
    }
}
