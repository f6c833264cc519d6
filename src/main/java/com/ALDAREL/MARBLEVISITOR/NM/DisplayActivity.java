/*
 * Screen that only inflates the activity_display layout on creation and holds no logic of its own.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
    }

}
