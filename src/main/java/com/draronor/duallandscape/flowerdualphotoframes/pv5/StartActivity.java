package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen: its layout hosts StartFragment, which runs the home page.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView so saved fragment state is restored first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }
}
