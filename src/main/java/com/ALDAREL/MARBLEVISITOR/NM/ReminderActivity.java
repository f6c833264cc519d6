/*
 * Shows the activity_reminder layout and nothing else; it reads no input and returns no result.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ReminderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
    }
}
