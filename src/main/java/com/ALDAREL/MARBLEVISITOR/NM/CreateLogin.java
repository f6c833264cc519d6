/*
 * Creates a login account on the database server from a name, login, password and mobile number
 * typed on this screen. onClick reads the four fields and starts CreateUserTask. The task shows a
 * progress dialog in onPreExecute, calls a stored procedure in doInBackground and, in
 * onPostExecute, hides the dialog and shows the procedure's outcome as an alert. The back button
 * and the action-bar home button both leave the screen and finish this activity.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;

public class CreateLogin extends AppCompatActivity {

    EditText userNameEdit;
    EditText loginEdit;
    EditText passwordEdit;
    EditText mobileEdit;

    /**
     * The layout sends both buttons here. Ids other than backButton and CreateUser are ignored.
     * Only SecurityException is caught, and it is shown as a long toast.
     */
    public void onClick(View argView) {

        try {
            switch (argView.getId()) {
                case R.id.backButton:
                    Intent intntUser = new Intent(this, MenuOption.class);
                    // CLEAR_TOP removes every activity above an existing MenuOption in the back
                    // stack, so going back reuses that menu instead of adding another one on top.
                    intntUser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intntUser);
                    this.finish();
                    break;
                case R.id.CreateUser:
                    // The fields are looked up on every click. The text is passed on exactly as
                    // typed, with no trimming or empty check here; the procedure itself reports
                    // missing values with result code 3.
                    userNameEdit = (EditText) findViewById(R.id.editUserName);
                    loginEdit = (EditText) findViewById(R.id.editLogin);
                    passwordEdit = (EditText) findViewById(R.id.editPassword);
                    mobileEdit = (EditText) findViewById(R.id.editMobileNo);
                    String compName = userNameEdit.getText().toString();
                    String loginName = loginEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    String mobileNo = mobileEdit.getText().toString();
                    // createUser reads these arguments by position (name, password, mobile, login,
                    // privilege), so the order must not change. This screen always sends privilege
                    // "1".
                    new CreateUserTask().execute(compName, password, mobileNo, loginName, "1");
                    break;
                default:
                    break;
            }

        } catch (SecurityException ex) {
            Toast.makeText(getBaseContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Create User");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intntNav = new Intent();
        boolean rtnValue;

        switch (item.getItemId()) {

            // This is the up arrow enabled in onCreate. It opens NavigationDrawer as a new
            // activity and finishes this one, rather than popping the back stack.
            case android.R.id.home:
                intntNav.setClass(this, NavigationDrawer.class);
                startActivity(intntNav);
                this.finish();
                rtnValue = true;
                break;
            default:
                rtnValue = super.onOptionsItemSelected(item);
        }

        return rtnValue;
    }

    private class CreateUserTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * Runs on the background thread and turns the procedure's integer OUT value into a
         * message: 1 becomes "User Created Successfully", 3 becomes "Pl. enter all values", and
         * any other value becomes "Data Not Updated". On an exception, the exception's message is
         * returned instead.
         */
        protected String createUser(String... args) {

            Integer intRslt = 0;
            String result = null;
            Connection con = null;
            try {
                String nameOfUser = args[0];
                String password = args[1];
                String mobileNo = args[2];
                String loginName = args[3];
                String privilege = args[4];

                DatabaseConnector connector = new DatabaseConnector();
                con = connector.openConnection();

                // The procedure has six parameters. Position 3 is the integer OUT result and the
                // other five are inputs. The login name binds last, at position 6, even though it
                // arrives as args[3].
                String strSQL = "{call CREATE_USER_PROC_ONLINE(?,?,?,?,?,?)}";
                CallableStatement cs = con.prepareCall(strSQL);

                cs.setString(1, nameOfUser);
                cs.setString(2, password);
                cs.registerOutParameter(3, java.sql.Types.INTEGER);
                cs.setString(4, mobileNo);
                cs.setString(5, privilege);
                cs.setString(6,loginName);

                cs.execute();
                intRslt = cs.getInt(3);
                // These closes run only when there is no exception. The finally block also hands
                // con to DatabaseConnector.close, so that call runs on both the success and the
                // failure path.
                cs.close(); //Close Statement
                con.close(); //Close Connection
                if (intRslt == 1)
                    result = "User Created Successfully ... ";
                else if (intRslt == 3)
                    result = "Pl. enter all values  ... ";
                else
                    result = "Data Not Updated";

            } catch (SQLException ex) {
                result = ex.getMessage();
            } catch (Exception ex) {
                result = ex.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }
            return result;

        }

        /**
         * Runs on the UI thread through onPostExecute. progressDialog was created in onPreExecute,
         * which AsyncTask always runs before this method.
         */
        protected void showResult(String result) {

            super.onPostExecute(result);

            progressDialog.dismiss();
            AlertDialog.Builder alertBldr = new AlertDialog.Builder(CreateLogin.this);
            alertBldr.setTitle("Alert");
            alertBldr.setMessage(result);
            alertBldr.setCancelable(true);
            alertBldr.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alertBldr.create();
            alert.show();
        }

        @Override
        protected String doInBackground(String... args) {
            return createUser(args);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Because the dialog cannot be cancelled, the user cannot touch the form until
            // showResult dismisses it.
            progressDialog = new ProgressDialog(CreateLogin.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server ....");
            progressDialog.show();
        }

    }
}
