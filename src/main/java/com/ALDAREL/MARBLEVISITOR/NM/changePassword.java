/*
 * Screen for changing a user's password, disabling a user or enabling a user, with the user
 * identified by the username, password and mobile number typed into three fields. Each action
 * button reads the fields and starts a ChangePasswordTask with an action code: "1" for change, "2"
 * for disable, "3" for enable. The task calls the ChangePasswordProc stored procedure off the UI
 * thread and shows its outcome in an alert. The back button leaves for the menu screen, and the
 * action-bar home arrow leaves for the navigation drawer.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;

public class changePassword extends AppCompatActivity {

    EditText userNameField;
    EditText passwordField;
    EditText mobileField;

    /**
     * This single handler dispatches on the clicked view's id. The three action branches differ
     * only in the action code they send.
     */
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                case R.id.Changepwd:

                    // The fields are not bound in onCreate, so each branch looks them up again
                    // before reading them.
                    userNameField = (EditText) findViewById(R.id.editUserName);
                    passwordField = (EditText) findViewById(R.id.editPassword);
                    mobileField = (EditText) findViewById(R.id.editMobileNo);

                    String username = userNameField.getText().toString();
                    String password = passwordField.getText().toString();
                    String mobileno = mobileField.getText().toString();

                    // The fourth argument is the action code. The stored procedure receives it as
                    // its fifth parameter, and updatePassword uses it to choose the success
                    // message.
                    new ChangePasswordTask().execute(username, password,mobileno,"1");

                    break;



                case R.id.enableuser:

                    userNameField = (EditText) findViewById(R.id.editUserName);
                    passwordField = (EditText) findViewById(R.id.editPassword);
                    mobileField = (EditText) findViewById(R.id.editMobileNo);

                    String username1 = userNameField.getText().toString();
                    String password1 = passwordField.getText().toString();
                    String mobileno1 = mobileField.getText().toString();

                    // Enable sends "3" and disable sends "2", which is the reverse of the order
                    // the cases appear in. Keep each code tied to its button id, not to its
                    // position in the switch.
                    new ChangePasswordTask().execute(username1, password1,mobileno1,"3");

                    break;

                case R.id.DisbaleUser:

                    userNameField = (EditText) findViewById(R.id.editUserName);
                    passwordField = (EditText) findViewById(R.id.editPassword);
                    mobileField = (EditText) findViewById(R.id.editMobileNo);

                    String username2 = userNameField.getText().toString();
                    String password2 = passwordField.getText().toString();
                    String mobileno2 = mobileField.getText().toString();

                    new ChangePasswordTask().execute(username2, password2,mobileno2,"2");

                    break;

                case R.id.backButton:

                    Intent in=new Intent(changePassword.this,MenuOption.class);
                    // With CLEAR_TOP, if a MenuOption screen is already in the task, the screens
                    // above it are removed instead of a new menu being stacked. finish() also
                    // removes this screen.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                    break;

            }
        }
        catch (SecurityException EX){
            // Only SecurityException is caught here, and it is shown as a long toast. Errors from
            // the database call surface later, in the task's alert.
            Toast.makeText(getBaseContext(),EX.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // These calls need the activity's theme to provide an action bar. The up arrow they enable
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        Intent i1 = new Intent();
        // The home arrow opens the navigation drawer screen, unlike the back button, which opens
        // the menu. Any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            i1.setClass(this, NavigationDrawer.class);
            startActivity(i1);
            finish();

        } else
            res = super.onOptionsItemSelected(item);

        return res;

    }

    /**
     * The task's parameters are username, password, mobile number and action code, in that order.
     * Its String result is the text shown in the alert.
     */
    private class ChangePasswordTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;

        protected String updatePassword(String... params) {
            Integer affectedRecords = 0;

            String message = null;
            Connection connection = null;

            try {

                String userName = params[0];
                String password = params[1];
                String mobileno = params[2];
                String usertype = params[3];



                DatabaseConnector conn = new DatabaseConnector();

                connection = conn.openConnection();
                // The procedure takes five positional parameters: 1 username, 2 password, 3 an
                // INTEGER out parameter that returns the affected row count, 4 mobile number, 5
                // action code.
                CallableStatement statement = connection.prepareCall("{call ChangePasswordProc(?,?,?,?,?)}");
                affectedRecords=0;

                statement.setString(1, userName);
                statement.setString(2,password);
                statement.registerOutParameter(3, java.sql.Types.INTEGER);

                statement.setString(4,mobileno);
                statement.setString(5,usertype);

                statement.execute();
                // The out parameter can only be read after execute(). Only a count of exactly 1
                // counts as success, so 0 or several rows lead to "Data Not Updated".
                affectedRecords = statement.getInt(3);
                statement.close();
                connection.close();

                // The message depends on both the count and the action code. Any combination not
                // listed falls through to the not-updated text.
                if ((affectedRecords==1) && usertype=="1" ){
                    message = "Password Changed Successfully ... ";
                } else if ((affectedRecords==1) && usertype=="2" ) {
                    message = "User Disabled Successfully ... ";
                }
                else if ((affectedRecords==1) && usertype=="3" ) {
                    message = "User Enabled Successfully ... ";
                }
                else {
                    message = "Data Not Updated";
                }


            } catch (SQLException ex) {
                // Any failure, from opening the connection to reading the out parameter, is
                // reported as the exception's message, which then becomes the alert text.
                message = ex.getMessage();

            } catch (Exception ex) {
                message = ex.getMessage();

            } finally {
                // This close runs on every path, including when an exception skipped the close
                // calls in the try block.
                DatabaseConnector.close(connection);
            }
            return message;
        }

        /**
         * Runs on the UI thread through onPostExecute. It dismisses the progress dialog created in
         * onPreExecute, so it relies on onPreExecute having run first.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(changePassword.this);
            builder.setTitle("Alert Post");
            builder.setMessage(result);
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

        @Override
        protected String doInBackground(String... params) {
            return updatePassword(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(changePassword.this);
            // The non-cancellable dialog blocks the form while the call is running. It stays up
            // until showResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server ....");
            progressDialog.show();
        }
    }


}
