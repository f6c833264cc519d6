/*
 * Login screen. The username and password are kept in private shared preferences: they are
 * restored in onResume and saved in onPause. The login button runs LoginTask, which calls
 * CHECK_LOGIN, stores the returned flag, name, mobile number and user type, and then routes by
 * type: MGT goes to the navigation drawer, ADMIN and USER go to the menu. Each successful login
 * also starts OnlineAttendanceTask. The OTP button runs OtpTask, which gets a code from
 * GENERATE_OTP_AND_PASSWORD and sends it by SMS. The tasks write the activity fields userType,
 * completeName and mobileNo on background threads, and handleLoginResult reads those fields on the
 * UI thread.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

public class user_login extends AppCompatActivity {

    public EditText userNameField;
    public EditText passwordField;

    private String userName;
    private String password;


    /**
     * These are filled from the CHECK_LOGIN row. If no row comes back they keep these
     * placeholders, and the placeholders are what gets saved to preferences.
     */
    public String completeName = "-";
    public String mobileNo = "-";
    public String userType = "-";
    public String errorCode = "-1";
    public String loginStatus = "-100";


    Button loginButton;
    Button generateOtpButton;


    /**
     * Becomes the literal "IMEI" when the phone-state permission is already granted in onCreate.
     * It becomes getDeviceId's value when the permission is granted at runtime, and stays "0"
     * otherwise.
     */
    public String deviceId = "0";

    /**
     * On API 10 (GINGERBREAD_MR1) and above it returns Settings.Secure.ANDROID_ID. Below that it
     * asks TelephonyManager for the device id and falls back to ANDROID_ID when that id is null.
     */
    public static String getDeviceId(Context context) {

        String deviceIdentifier;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            deviceIdentifier = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            if (tm.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceIdentifier = tm.getImei();
                }
                else {
                    deviceIdentifier = tm.getDeviceId();

                }
            } else {
                deviceIdentifier = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            }
        }
        Log.d("deviceId", deviceIdentifier);
        return deviceIdentifier;

    }

    /**
     * Reads both fields and writes them under "Username" and "Password". commit() writes
     * synchronously, so the values are stored before onPause returns.
     */
    private void saveCredentials() {

        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        userName = userNameField.getText().toString();
        password = passwordField.getText().toString();

        editor.putString("Username", userName);
        editor.putString("Password", password);
        editor.commit();

    }

    /**
     * Missing keys give empty strings, so the fields are blank on first launch. It is called from
     * onResume, after onCreate has bound both fields.
     */
    private void restoreCredentials() {

        SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
        userName = settings.getString("Username", "");
        password = settings.getString("Password", "");
        userNameField.setText(userName);
        passwordField.setText(password);
    }

    public void onClick(View view) {

        try {
            switch (view.getId()) {




                case R.id.btnExit:

                    // Exit opens Main2Activity and finishes this screen, so back does not return
                    // to the login screen.
                    Intent i = new Intent(user_login.this, Main2Activity.class);
                    startActivity(i);
                    finish();
                    break;

                case R.id.btnCheckLogin:

                    userNameField = (EditText) findViewById(R.id.editTextUserName);
                    passwordField = (EditText) findViewById(R.id.editTextPassword);

                    // The username text is passed twice, as the username and as the third
                    // parameter, so CHECK_LOGIN receives the same value as username and mobile
                    // number.
                    new LoginTask().execute(userNameField.getText().toString() ,

                            passwordField.getText().toString(),userNameField.getText().toString());



                    break;
            }

        }
        catch (SecurityException EX){

            Toast.makeText(getBaseContext(),EX.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_login);

        loginButton = (Button) findViewById(R.id.btnCheckLogin);
        userNameField = (EditText) findViewById(R.id.editTextUserName);
        passwordField = (EditText) findViewById(R.id.editTextPassword);

        generateOtpButton = (Button)findViewById(R.id.btnGenerateOtp);


        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OtpTask reads only parameter 0, which is the username field's text, and uses it
                // as the mobile number. The other two copies are ignored.
                new OtpTask().execute(userNameField.getText().toString() , userNameField.getText().toString(), userNameField.getText().toString());
            }
        });

        // Request code 1 must match the case handled in onRequestPermissionsResult, or the grant
        // would be ignored.
        int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
        else {
            // When the permission is already granted, deviceId is set to the literal "IMEI" rather
            // than read through getDeviceId.
            deviceId = "IMEI";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause lets onResume restore the fields after rotation or after returning
        // from another screen.
        saveCredentials();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The id is read only when the first result is a grant. A denial or a
                    // cancelled request leaves deviceId at "0".
                    deviceId = getDeviceId(this);

                }

                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCredentials();
    }

    @Override
    protected void onStart() {
        super.onStart();

        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the soft keyboard on each start, so a keyboard that is already visible
        // would be hidden instead.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }


    //USER AUTHENTICATION PROCCESS
    //args[0] - USERNAME ,args[1] -PASSWORD
    public class LoginTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;



        /**
         * Returns the FLAG value from the CHECK_LOGIN row, or "-99" when there is no row or the
         * flag is "0". On an exception it returns text that starts with "user type :" plus the
         * error. That text never equals "1", so it always leads to the refusal dialog.
         */
        protected String authenticate(String... params) {



            String result = "-99";
            String errorMessage = "";





            String flag =  "0";
            Connection con = null;

            try {

                String username = params[0];
                String password = params[1];
                String mobileno = params[2];

                DatabaseConnector connectDB = new DatabaseConnector();
                // get a Connection object
                con = connectDB.openConnection();

                if (con == null) {
                    errorMessage = "null CLOSED CONNECTION";
                }
                // The six positional inputs are username, password, mobile number, and then three
                // "0" strings. The procedure's answer is read from a result set, not from out
                // parameters.
                CallableStatement stmt = con.prepareCall("{call CHECK_LOGIN(?,?,?,?,?,?)}");
                stmt.setString(1, username);
                stmt.setString(2, password);
                stmt.setString(3, mobileno);
                flag = "0";
                stmt.setString(4, flag);
                stmt.setString(5, "0");
                stmt.setString(6, "0");

                // use ResultSet to just read info
                final ResultSet rs_check = stmt.executeQuery();

                // If several rows come back, the last row supplies all four values. They are
                // written to the outer activity's fields.
                while (rs_check.next()) {

                    flag = rs_check.getString("FLAG");
                    userType = rs_check.getString("USER_TYPE");
                    completeName = rs_check.getString("NAME_OF_USER");
                    mobileNo = rs_check.getString("MOBILE_NO");


                }

                stmt.close();
                rs_check.close();
                con.close();

                // Example: a FLAG of "1" returns "1", while a FLAG of "0" or no row at all returns
                // "-99".
                result = flag.equals("0") ? "-99" :flag.toString();


            } catch (SQLException ex) {

                // The " - 11" tag marks this first catch and " - 22" marks the general one, so the
                // alert text shows which path failed.
                result = "user type :" + userType + "- 11" + ex.getMessage();
                errorMessage = errorMessage + ex.getMessage();
            } catch (Exception ex) {

                result = "user type :" + userType + " - 22" + ex.getMessage();
                errorMessage = errorMessage + ex.getMessage();
            } finally {
                // This close runs on every path, including when an exception skipped the close
                // calls above.
                DatabaseConnector.close(con);
            }




            return result;
        }

        /**
         * Runs on the UI thread after authenticate. It records the result as loginStatus and
         * dismisses the dialog from onPreExecute. It then commits name, mobile number, user type
         * and flag to preferences synchronously, before any next screen starts.
         */
        protected void handleLoginResult(String result) {
            super.onPostExecute(result);

            loginStatus = result;
            progressDialog.dismiss();

            SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
            editor.putString("complete_name", completeName);
            editor.putString("mobile_no", mobileNo);
            editor.putString("user_type", userType);
            editor.putString("flag", result);
            editor.commit();

            // Success needs the flag "1" and a recognised user type, compared ignoring case.
            // Example: flag "1" with type "mgt" opens the drawer, while flag "1" with any other
            // type falls through to the refusal dialog.
            if (result.equals("1") && userType.equalsIgnoreCase("MGT")) {


                // The attendance task runs on its own and its result is not shown. This activity
                // is not finished, so back from the next screen returns here.
                new OnlineAttendanceTask().execute(completeName.toString());

                Intent in = new Intent(user_login.this, NavigationDrawer.class);
                startActivity(in);


            } else if (result.equals("1") && userType.equalsIgnoreCase("ADMIN")) {

                new OnlineAttendanceTask().execute(completeName.toString());

                Intent in = new Intent(user_login.this, MenuOption.class);
                startActivity(in);
            } else if (result.equals("1") && userType.equalsIgnoreCase("USER")) {

                new OnlineAttendanceTask().execute(completeName.toString());

                Intent in = new Intent(user_login.this, MenuOption.class);
                startActivity(in);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(user_login.this);
                // The title and message include the raw result and user type, so a "-99" or an
                // exception text is what the user sees.
                builder.setTitle("Alert Post" + result);
                builder.setMessage("Not Authorize to Login !!! "+ result +"-" + userType);
                builder.setCancelable(true);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }
        }

        @Override
        protected String doInBackground(String... params) {
            return authenticate(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLoginResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(user_login.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server... Authenticating");
            progressDialog.show();
        }
    }

     private class OtpTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;

        /**
         * Asks the procedure for a code for parameter 0. Unless FLAG is "1", it returns a
         * not-registered message early; otherwise it sends the code in a single SMS and reports
         * the outcome by HTTP status.
         */
        protected String sendOtp(String... params) {
            String otp = "0";
            String flag = "0";
            String result;
            Connection con = null;
            try {

                String mobileNo = params[0];

                DatabaseConnector connectDB = new DatabaseConnector();
                con = connectDB.openConnection();

                // The number fills both of the first two inputs, and the last two are "0" strings.
                // FLAG and RANDOM_NO come back in a result set.
                CallableStatement stmt = con.prepareCall("{call GENERATE_OTP_AND_PASSWORD(?,?,?,?)}");
                stmt.setString(1,mobileNo);
                stmt.setString(2,mobileNo);
                stmt.setString(3,"0");
                stmt.setString(4,"0");
                final ResultSet rs_otpNo = stmt.executeQuery();
                StringBuilder sb = null;

                // If several rows come back, the last row supplies the flag and the code.
                while (rs_otpNo.next()) {



                    flag = rs_otpNo.getString("FLAG");
                    otp = rs_otpNo.getString("RANDOM_NO");
                   }

                stmt.close();
                con.close();


                // This early return happens after the connection has been closed, and the finally
                // block still runs.
                if (!flag.equals("1"))
                    return "Mobile No. Not Registered ... ";

                String message = "OTP for login : " + otp;


                    // Unlike the broadcast screen, this request URL-encodes both the number and
                    // the message.
                    String urlSMS = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=SENDER_ID&to=" + URLEncoder.encode(mobileNo, "UTF-8") + "&message=" + URLEncoder.encode(message, "UTF-8");
                    URL url = new URL(urlSMS);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int responsesCode = connection.getResponseCode();
                    if (responsesCode == 200) {
                        sb = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;

                        while ((line = br.readLine()) != null) {

                            sb.append(line + "\n");

                        }
                    }



                String jsonStr = null;
                if (sb != null)
                    jsonStr = sb.toString();
                connection.disconnect();
                // Example: a 200 reply gives "SMS Sent .... ", and a 500 reply gives "SMS Not Sent
                // : 500".
                result = responsesCode == 200 ? "SMS Sent .... " : "SMS Not Sent : " + responsesCode;

            } catch (SQLException e) {
                result = e.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();

        }

        @Override
        protected String doInBackground(String... params) {
            return sendOtp(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(user_login.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server For OTP for login...");
            progressDialog.show();
        }
    }

    /**
     * A fire-and-forget call with no progress dialog. It returns "-99" on success or error text on
     * failure, and handleResult ignores either value.
     */
    public class OnlineAttendanceTask extends AsyncTask<String, Object, String> {
        protected String checkOnline(String... params) {

            String result = "-99";
            String errorMessage = "";
            Connection con = null;
            try {

                String username = params[0];


                DatabaseConnector connectDB = new DatabaseConnector();
                // get a Connection object
                con = connectDB.openConnection();

                if (con == null) {
                    errorMessage = "null CLOSED CONNECTION";
                }
                // The single input is the user's complete name, as passed in from
                // handleLoginResult.
                CallableStatement stmt = con.prepareCall("{call ONLINE_ATTENDANCE(?)}");
                stmt.setString(1, username);


                stmt.execute();

                stmt.close();
                con.close();

            } catch (SQLException ex) {

                // The error text reads userType from the outer activity, the same field LoginTask
                // filled.
                result = "user type :" + userType + "- 11" + ex.getMessage();
                errorMessage = errorMessage + ex.getMessage();
            } catch (Exception ex) {

                result = "user type :" + userType + " - 22" + ex.getMessage();
                errorMessage = errorMessage + ex.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }

            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... params) {
            return checkOnline(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
