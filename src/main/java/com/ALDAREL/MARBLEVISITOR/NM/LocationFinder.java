/*
 * Only inflates the location finder layout when created; it adds no behavior of its own.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LocationFinder extends  AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_finder);
    }
}
