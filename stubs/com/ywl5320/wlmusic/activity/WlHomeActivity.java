/*
 * Stand-in for the WlMusic radio module (com.ywl5320.wlmusic), which no registry serves:
 * a plain page showing the radio's title.
 */
package com.ywl5320.wlmusic.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class WlHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("电台");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
