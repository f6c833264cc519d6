/*
 * Displays a screen built only from its layout resource, with no behaviour added beyond inflating
 * the view.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class completed_from_user extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_from_user);
    }
}
