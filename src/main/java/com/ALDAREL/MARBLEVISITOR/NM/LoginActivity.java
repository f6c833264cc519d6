/*
 * Inflates the login layout and nothing more. Its public fields start empty, with loginAttempts at
 * -1, and no code here changes them.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends  AppCompatActivity {
    private static String databaseName = "VAASTU.db";
    public String loginName = "";
    public String loginPassword = "";
    public String loginStatus = "";
    public int loginAttempts = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

    }

}
