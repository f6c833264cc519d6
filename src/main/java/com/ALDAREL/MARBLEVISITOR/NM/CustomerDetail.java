/*
 * Shows the details of one task and lets the user either dial the customer or reassign the task to
 * another attendant by SMS. onCreate takes row_id from the intent extras and the user's name and
 * type from shared preferences. It then starts LoadUsersTask to fill the attendant spinner and,
 * unless rowId is "0", LoadDetailsTask to fill the form fields. Reassigning builds the message
 * text, looks up the chosen attendant's mobile number, and runs SendSmsTask, which sends the SMS
 * with an HTTP GET and then updates the task row. rowId is set in onCreate and read on click. Each
 * task holds a non-cancelable progress dialog open while it works.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CustomerDetail extends AppCompatActivity {

    Spinner userSpinner;
    ArrayAdapter<String> userAdapter;
    EditText customerEdit;
    EditText phoneEdit;
    EditText qualityEdit;
    EditText quantityEdit;
    EditText lotEdit;
    EditText addressEdit;
    EditText smsEdit;

    private String username;
    private String completeName;
    private String userType;

    /**
     * "0" means no task was selected. onCreate skips loading details in that case, and the value
     * is passed unchanged to SendSmsTask as the row to update.
     */
    String rowId = "0";

    /**
     * Queries synchronously on the calling thread; onClick calls it before starting SendSmsTask.
     * It returns the MOBILE_NO of the spinner's selected name. If several rows match, the last one
     * read wins. If no row matches or any exception occurs, the built-in default is returned, and
     * the error is not reported.
     */
    protected String getSelectedUserMobile() {

        String selMobileNo;
        selMobileNo = "9999999999";
        try {
            Spinner userSpinnerTmp = (Spinner) findViewById(R.id.user_list_spinner);
            String nameOfUser = userSpinnerTmp.getSelectedItem().toString();

            DatabaseConnector connector = new DatabaseConnector();
            Connection con = connector.openConnection();
            PreparedStatement cmd = con.prepareStatement("SELECT MOBILE_NO  FROM SECURITY_LOGIN WHERE NAME_OF_USER = ?");
            cmd.setString(1, nameOfUser);
            ResultSet updateRS = cmd.executeQuery();
            while (updateRS.next()) {
                selMobileNo = updateRS.getString(1);
            }
            cmd.close();
            updateRS.close();
            con.close();
        } catch (SQLException ex) {
            ex.getMessage();
        } catch (Exception ex) {
            ex.getMessage();
        }
        return selMobileNo;
    }

    public void onClick(View argView) {
        String phoneNoStr;

        try {
            switch (argView.getId()) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. An empty field still opens the dialer, with just "tel:" as the data.
                case R.id.call_customer:
                    phoneEdit = (EditText) findViewById(R.id.editTextPhoneNo);
                    phoneNoStr = phoneEdit.getText().toString().trim();
                    phoneNoStr = "tel:" + phoneNoStr;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(phoneNoStr));
                    startActivity(intent);
                    break;
                case R.id.task_reassign:
                    userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
                    smsEdit = (EditText) findViewById(R.id.editTextSMS);

                    // The spinner has no items until LoadUsersTask finishes, so a click made
                    // before that returns here without doing anything.
                    if (userSpinner.getSelectedItem() == null)
                        break;
                    String rptUserName = userSpinner.getSelectedItem().toString();

                    // This is the placeholder that loadUserNames puts first in the list. Picking
                    // it shows an alert instead of sending anything.
                    if (rptUserName.equalsIgnoreCase("SELECT ATTENDANT")) {

                        UiHelper uiHelper = new UiHelper();
                        uiHelper.showAlert(CustomerDetail.this, "Please select attendant name properly","Reassign Alert");
                        break;
                    }

                    // SMS text is URL-encoded when it is sent; line breaks separate the sections
                    String smsStr = "Task Reassgined to " + rptUserName.toUpperCase();
                    smsStr = smsStr + "\n";
                    smsStr = smsStr + "\n";

                    // smsText holds only the typed text, while smsStr wraps it. For example, the
                    // entry "north team" produces "Task Reassgined to NORTH TEAM", two line
                    // breaks, the typed text, two line breaks, the signature, and a final line
                    // break.
                    String smsText = smsEdit.getText().toString();

                    smsStr = smsStr + smsEdit.getText().toString();

                    smsStr = smsStr + "\n";
                    smsStr = smsStr + "\n";
                    smsStr = smsStr + "Acme Stone & Sons";

                    smsStr = smsStr + "\n";

                    String mobileNo = getSelectedUserMobile();
                    // Argument order: typed text, attendant name, mobile, full message, row id.
                    // sendReassignment sends args[3] to args[2], then writes args[1], the
                    // attendant name, into the QUALITY column of row args[4].
                    new SendSmsTask().execute(smsText, rptUserName, mobileNo, smsStr, rowId);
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
        setContentView(R.layout.activity_customer_detail);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Reassign Task");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        // When the activity is started without extras, rowId stays "0" and the details are not
        // loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rowId = (String) extras.get("row_id");
        } else
            rowId = "0";

        // If nothing is saved, the defaults are "-" for the names and "USER" for the type.
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        username = preferences.getString("Username", "-");
        completeName = preferences.getString("complete_name", "-");
        userType = preferences.getString("user_type", "USER");

        new LoadUsersTask().execute(completeName, userType, completeName);

        if ("0".equals(rowId)) {
            Toast.makeText(getBaseContext(), "INVALID SELECTION OF TASK",Toast.LENGTH_LONG).show();
        }
        else {
            new LoadDetailsTask().execute(rowId);
        }
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. The
        // same call runs again after a reassignment.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intntNav = new Intent();
        boolean rtnValue;

        switch (item.getItemId()) {

            // The up arrow opens DisplayDataActivity as a new activity and finishes this screen.
            case android.R.id.home:
                intntNav.setClass(this, DisplayDataActivity.class);
                startActivity(intntNav);
                this.finish();
                rtnValue = true;
                break;
            default:
                rtnValue = super.onOptionsItemSelected(item);
        }

        return rtnValue;
    }

    private class LoadUsersTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {
        private ProgressDialog progressDialog;
        String errorMsg;

        /**
         * Runs on the background thread. When the query succeeds, the list starts with the "SELECT
         * ATTENDANT" placeholder and then lists the users with WORKING='Y' in name order. If the
         * connection or query fails first, the list comes back empty and errorMsg holds the reason
         * for showUserList.
         */
        protected ArrayList<String> loadUserNames(String... args) {

            ArrayList<String> userNames = new ArrayList<String>();
            try {
                DatabaseConnector connector = new DatabaseConnector();
                Connection con = connector.openConnection();
                String query;
                PreparedStatement pstmt;

                query = "SELECT NAME_OF_USER FROM SECURITY_LOGIN WHERE WORKING='Y'  ORDER BY NAME_OF_USER ";
                pstmt = con
                        .prepareStatement(query);
                ResultSet rs = pstmt.executeQuery();
                userNames.add("SELECT ATTENDANT");
                while (rs.next()) {

                    userNames.add(rs.getString("NAME_OF_USER"));
                }

                pstmt.close();
                rs.close();
                con.close();
            } catch (SQLException e) {
                errorMsg = e.getMessage();
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }

            return userNames;
        }

        /**
         * Runs on the UI thread. The adapter is attached even when the list is empty, and the
         * error alert appears only after the progress dialog is gone.
         */
        protected void showUserList(ArrayList<String> userNameList) {

            super.onPostExecute(userNameList);
            userAdapter = new ArrayAdapter<String>(CustomerDetail.this, android.R.layout.simple_list_item_1, userNameList);
            userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            userSpinner.setAdapter(userAdapter);
            this.progressDialog.dismiss();
            if (errorMsg != null)
                new UiHelper().showAlert(CustomerDetail.this, errorMsg, "ERROR");
        }

        @Override
        protected ArrayList<String> doInBackground(String... args) {
            return loadUserNames(args);
        }

        @Override
        protected void onPostExecute(ArrayList<String> userNameList) {
            showUserList(userNameList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomerDetail.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching User List");
            progressDialog.show();
        }

    }

    private class SendSmsTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * The SMS is sent first and the row is updated after it. A non-200 response changes
         * status, but the database update still runs. An exception at any step skips the remaining
         * steps and returns the exception's message. The response body is read, but status depends
         * only on the response code, so "Task Updated...." means a 200 response and a completed
         * update.
         */
        protected String sendReassignment(String... args) {

            StringBuilder result = null;
            String status = "Task Updated....";
            try {
                String quality = args[1];
                String mobile_no = args[2];

                String message = args[3];
                String rowid = args[4];

                // The mobile number and message are URL-encoded as UTF-8 so that spaces, '&' and
                // line breaks survive as query values; for example, "\n" becomes %0A.
                String uri = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=ACMEST&to="
                        + URLEncoder.encode(mobile_no, "UTF-8")
                        + "&message=" + URLEncoder.encode(message, "UTF-8");
                URL myURL = new URL(uri);

                HttpURLConnection uc = (HttpURLConnection) myURL.openConnection();
                uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // This timeout of 5000 ms covers only connecting. Reading the response uses the
                // connection's default read timeout.
                uc.setConnectTimeout(5000);

                uc.setRequestMethod("GET");
                uc.connect();
                int respCode = uc.getResponseCode();
                if (respCode == HttpURLConnection.HTTP_OK) {
                    result = new StringBuilder();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(uc.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        result.append(line).append('\n');
                    }
                } else {
                    status = "SMS Not Sent : " + respCode;
                }

                if (result != null) {
                    result.toString();
                }
                uc.disconnect();

                DatabaseConnector connector2 = new DatabaseConnector();
                Connection con2 = connector2.openConnection();
                // The row is chosen by ROW_ID and its QUALITY column is overwritten with args[1].
                PreparedStatement STMT = con2.prepareStatement("UPDATE  ANDROID_MOBILE_LIST  SET QUALITY=? WHERE ROW_ID=?");
                STMT.setString(1, quality);
                STMT.setString(2, rowid);

                STMT.execute();
                STMT.close();
                con2.close();


            } catch (SQLException ex) {
                status = ex.getMessage();
            } catch (Exception ex) {
                status = ex.getMessage();
            }

            return status;
        }

        protected void onTaskUpdated(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();

            UiHelper uiHelper = new UiHelper();
            // The exact success string from sendReassignment is shown as "Task Reschedule
            // Updated". Any other status, such as an HTTP code or an exception message, is shown
            // as it is.
            uiHelper.showAlert(CustomerDetail.this, "Task Updated....".equals(result) ? "Task Reschedule Updated" : result,"Task Updation");
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        }

        @Override
        protected String doInBackground(String... args) {
            return sendReassignment(args);
        }

        @Override
        protected void onPostExecute(String result) {
            onTaskUpdated(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomerDetail.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Updating Task...");
            progressDialog.show();
        }
    }

    private class LoadDetailsTask extends AsyncTask<String, ArrayList<String>, ArrayList<String>> {
        private ProgressDialog progressDialog;
        /**
         * Each execute uses a new task instance, so this list starts empty for every load.
         */
        ArrayList<String> details = new ArrayList<String>();

        /**
         * Runs on the background thread. Eight columns are selected, but only columns 1 to 7 are
         * copied, in the order showDetails reads them. If the row is missing or any exception
         * occurs, the list stays empty.
         */
        protected ArrayList<String> loadDetails(String... args) {


            try {
                String rowIdTmp = args[0];

                DatabaseConnector connector = new DatabaseConnector();
                Connection con = connector.openConnection();
                PreparedStatement STMT;

                // ISNULL swaps NULL for '-' (or 0 for QUANTITY), so the copied strings are never
                // null. A NULL quantity shows as "0".
                String strSQL = "SELECT ISNULL(CUSTOMER_NAME,'-'),ISNULL(MOBILE_NO,'-'),ISNULL(QUALITY,'-'),ISNULL(QUANTITY,0),ISNULL(EXPECTED_WORK_COMPLETION_DATE,'-'),ISNULL(CUSTOMER_ADDRESS,'-'),ISNULL(REMARKS,'-'),ISNULL(ATTENDANT_NAME,'-') FROM ANDROID_MOBILE_LIST WHERE ROW_ID=?";
                STMT = con.prepareStatement(strSQL);
                STMT.setString(1, rowIdTmp);
                STMT.execute();
                ResultSet rslts = STMT.executeQuery();


                while (rslts.next()) {

                    details.add(rslts.getString(1));
                    details.add(rslts.getString(2));
                    details.add(rslts.getString(3));

                    details.add(rslts.getString(4));
                    details.add(rslts.getString(5));
                    details.add(rslts.getString(6));
                    details.add(rslts.getString(7));
                }
                STMT.close();
                rslts.close();
                con.close();
            } catch (SQLException ex) {
                ex.getMessage();
            } catch (Exception ex) {
                ex.getMessage();
            }

            return details;
        }

        /**
         * Runs on the UI thread. An empty list means either no matching row or a failed query. In
         * both cases a toast is shown and the fields are left as they were.
         */
        protected void showDetails(ArrayList<String> detailListTmp) {

            super.onPostExecute(detailListTmp);
            this.progressDialog.dismiss();
            if (detailListTmp.isEmpty()) {
                Toast.makeText(getBaseContext(), "INVALID SELECTION OF TASK",Toast.LENGTH_LONG).show();
                return;
            }
            customerEdit = (EditText) findViewById(R.id.editTextCustomer);
            phoneEdit = (EditText) findViewById(R.id.editTextPhoneNo);
            qualityEdit = (EditText) findViewById(R.id.editTextQuality);
            quantityEdit = (EditText) findViewById(R.id.editTextQuantity);
            lotEdit = (EditText) findViewById(R.id.editTextLotno);
            addressEdit = (EditText) findViewById(R.id.editTextAddress);
            smsEdit = (EditText) findViewById(R.id.editTextSMS);

            // The indexes follow loadDetails. Index 4, the expected completion date, goes into the
            // lot field, and index 6, the remarks, fills the SMS text.
            customerEdit.setText(detailListTmp.get(0));
            phoneEdit.setText(detailListTmp.get(1));
            qualityEdit.setText(detailListTmp.get(2));
            quantityEdit.setText(detailListTmp.get(3).toString());
            lotEdit.setText(detailListTmp.get(4));
            addressEdit.setText(detailListTmp.get(5));
            smsEdit.setText(detailListTmp.get(6));
        }

        @Override
        protected ArrayList<String> doInBackground(String... args) {
            return loadDetails(args);
        }

        @Override
        protected void onPostExecute(ArrayList<String> detailsTmp) {
            showDetails(detailsTmp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomerDetail.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server to Get Details");
            progressDialog.show();
        }

    }


}
