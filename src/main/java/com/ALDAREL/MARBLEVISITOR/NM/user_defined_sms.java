/*
 * Lets an operator type free text and send it as an SMS to every login whose user type is 'user'
 * and whose mobile number is not null. The send button starts SendSmsTask with the typed text. The
 * task reads the numbers from SECURITY_LOGIN and makes one HTTP GET to the SMS gateway for each
 * number, and a toast then shows the final status or error. The exit button and the home arrow
 * both return to the menu screen.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class user_defined_sms extends AppCompatActivity {

    EditText mobileField;
    EditText descriptionField;
    String message = null;

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnSendSMS:
                // The fields are looked up on each click rather than bound once in onCreate.
                mobileField = (EditText) findViewById(R.id.editTextMobileNo);
                descriptionField = (EditText) findViewById(R.id.editTextDescrition);

                message = message + "%0A";
                message = message + "%0A";
                message = message + "Regards,";
                message = message + "%0A";
                message = message + "Example Associates";
                message = message + "%0A";

                // The task's only parameter is the raw description text. URL encoding happens
                // inside the task, once for each recipient.
                new SendSmsTask().execute(descriptionField.getText().toString());
                break;

            case R.id.btnExit:

                startActivity(new Intent(user_defined_sms.this, MenuOption.class));
                finish();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_defined_sms);

        getSupportActionBar().setTitle("User Defined SMS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        Intent i1 = new Intent();
        if (item.getItemId() == android.R.id.home) {
            i1.setClass(this, MenuOption.class);
            startActivity(i1);
            finish();

        } else
            res = super.onOptionsItemSelected(item);

        return res;

    }

    /**
     * Parameter 0 is the message text. The returned String is the status shown in the toast.
     */
    private class SendSmsTask extends AsyncTask<String, Object, String> {
        private ProgressDialog progressDialog;

        protected String sendSms(String... params) {
            // This value is replaced only by a non-200 reply or an exception. If any recipient
            // gets a non-200 reply, the toast shows the most recent such code even when later
            // recipients succeed. With no matching rows, no request is made and this success text
            // is still returned.
            String result = "Sms Sent ";
            Connection con = null;
            try {

                String description = params[0];

                DatabaseConnector connectDB = new DatabaseConnector();
                con = connectDB.openConnection();

                // Only rows with a non-null mobile number and user_type 'user' are selected. Each
                // row produces a separate HTTP request.
                PreparedStatement stmt = con.prepareStatement("SELECT MOBILE_NO FROM SECURITY_LOGIN WHERE mobile_no is not null and user_type in ('user') ");
                final ResultSet rs = stmt.executeQuery();
                StringBuilder sb = null;

                while (rs.next()) {

                    // encode the text so it stays whole inside the message parameter
                    String message1 = URLEncoder.encode(description, "UTF-8");


                    String urlSMS = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=SENDER_ID&to=" + rs.getString(1) + "&message=" + message1;
                    URL url = new URL(urlSMS);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The connection attempt times out after 5000 ms. A timeout throws out of the
                    // whole loop, so recipients after that number get no SMS and the result
                    // becomes the exception message.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int responsesCode = connection.getResponseCode();
                    // On a 200 reply the body is read line by line into a new builder. Each
                    // success replaces the earlier body, so only the last recipient's reply is
                    // kept.
                    if (responsesCode == 200) {
                        sb = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;

                        while ((line = br.readLine()) != null) {

                            sb.append(line + "\n");

                        }
                    } else {
                        result = "Sms Not Sent : " + responsesCode;
                    }
                    // Each recipient gets its own connection, which is closed before the next row
                    // is read.
                    connection.disconnect();

                }

                stmt.close();
                rs.close();

                String jsonStr = null;
                if (sb != null)
                    jsonStr = sb.toString();

            } catch (SQLException e) {
                result = e.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
                // This close runs on every path, including when an exception ended the loop before
                // the statement and result set were closed.
                DatabaseConnector.close(con);
            }

            return result;
        }

        /**
         * Runs on the UI thread. It dismisses the dialog created in onPreExecute and then shows
         * the status.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();

        }

        @Override
        protected String doInBackground(String... params) {
            return sendSms(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(user_defined_sms.this);
            // The non-cancellable dialog keeps the screen blocked for the whole send loop, which
            // can take one round trip per recipient.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server to Send SMS...");
            progressDialog.show();
        }
    }
}
