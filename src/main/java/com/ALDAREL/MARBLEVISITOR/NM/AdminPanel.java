/*
 * Management menu screen. On creation it reads the logged-in user's name and full name from the
 * private "preferences" store and puts the full name in the action bar title. It then reloads the
 * session values and sends the user back to LoginActivity if the stored flag is still "-1".
 * onClick maps each known view id to the screen it opens, and only the movement register receives
 * the username, so onCreate must have run first. The action bar's home button opens user_login and
 * closes this screen.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class AdminPanel extends AppCompatActivity {

        /**
         * Fallback user type used when the store has no "user_type" key.
         */
        private final String defaultUserType = "USER";

        public static String databaseName = "VAASTU.db";
        public String username;
        public String fullName;
        /**
         * Overwritten by loadPreferences, and it stays "-1" when the "flag" key is absent, which
         * onCreate treats as not authorized.
         */
        String authFlag = "-1";//Default Authorization flag
        String approvalStatus = "NO";
        String defaultRole = "CLIENT";
        String optionalValue = null;
        public String mobileListName = "ANDROID_MOBILE_LIST";
        Intent intent = new Intent();

        private String savedUsername;
        private  String savedFullName;
        private String userType;
        private String mobileNumber;

    // Retrieve the stored session values from the preferences
        private void loadPreferences(){
                // Missing keys give empty strings, except user type, which falls back to USER, and
                // flag, which falls back to "-1" and so fails the check in onCreate.
                SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
                savedUsername = prefs.getString("Username", "");
                savedFullName = prefs.getString("complete_name", "");
                mobileNumber = prefs.getString("mobile_no", "");
                userType = prefs.getString("user_type", defaultUserType);
                authFlag = prefs.getString("flag", "-1");
        }

    /**
     * Ids not listed in the switch do nothing. Most targets get FLAG_ACTIVITY_CLEAR_TOP, so any
     * screens above an existing instance of the target are cleared; the map view, reassign-task
     * and update screens are started without it.
     */
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mark_attendance_for_admin: {
                    Intent intent = new Intent(this, MapViewActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.attendance_register_option: {
                    Intent intent = new Intent(this, Attendance.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                }
                break;
                case R.id.attendance_statistics_option: {
                    Intent intent = new Intent(this, AttendanceReportForAdmin.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                }
                break;
                case R.id.show_reassign_task: {
                    Intent intent = new Intent(this, DisplayDataActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.task_statistics_option: {
                    Intent intent = new Intent(this, TaskStatistics.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                }
                break;
                case R.id.changePassword: {
                    Intent intent = new Intent(this, changePassword.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                }
                break;
                case R.id.createuser: {
                    Intent intent = new Intent(this, CreateLogin.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                }
                break;
                case R.id.movement_register: {
                    Intent intent = new Intent(this, MovementRegister.class);
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    // username is only set in onCreate and is handed over under the key
                    // LOGIN_NAME.
                    intent.putExtra("LOGIN_NAME", username);
                    startActivity(intent);
                }
                break;
                case R.id.update_app: {
                    Intent intent = new Intent(this, Main2Activity.class);
                    startActivity(intent);
                    // Replaces the default transition with the slide animations, so it has to
                    // follow startActivity.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            }
        }

        /** Called when the activity is first created. */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_admin_panel);
            //Fetch Data from the Session To get Active Username
            SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
            username = prefs.getString("Username", "");
            fullName = prefs.getString("complete_name", "");
            // With no stored full name the title ends in "Mgt Panel - " with nothing after the
            // dash.
            getSupportActionBar().setTitle("Mgt Panel" + " - " + fullName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Must run before the flag check below, since authFlag is only refreshed here.
            loadPreferences();

            if ("-1".equals(authFlag)) {
                //Not authorized: send the user back to the login screen
                startActivity(new Intent(this, LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Not Authorize to Login", Toast.LENGTH_LONG).show();
                // Finishing removes this panel, so pressing back from the login screen can't
                // return to it.
                finish();
            }
        }

    //Override home in action bar
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean flag = false;
            Intent intent = new Intent();
            switch (item.getItemId()) {
                case android.R.id.home: {
                    intent.setClass(this, user_login.class);
                    startActivity(intent);
                    finish();
                    flag = true;
                }
                break;
            }
            // Returning true consumes the home press; any other item goes to the default handling.
            return flag ? flag : super.onOptionsItemSelected(item);
        }
    }
