/*
 * Shows an admin attendance screen that reads records from a database through stored procedures
 * and renders them as rows in one TableLayout. Two radio-button handlers store the chosen status
 * and office location in fields. The register task reads both fields when it runs and the SMS task
 * reads the status, so the choice must be made before the button is tapped. Three buttons each
 * start a new AsyncTask that opens a connection from DatabaseConnector on a worker thread and
 * flattens the result rows into one list of strings. That list comes back on the UI thread to a
 * method that clears and rebuilds the table, while the SMS task sends one HTTP request per stored
 * person and reports the outcome in an alert.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

    /**
     * Holds the screen's filter state in plain fields shared by the UI thread and the background
     * tasks below. Every task is an inner class, so it reads these fields and calls findViewById
     * on this activity directly.
     */
    public class AttendanceReportForAdmin extends AppCompatActivity {
        private String username;
        /**
         * selectedStatus is one of ALL, PRESENT, ABSENT or LATE, and selectedOfficeLocation is one
         * of NA, Within Office or Outside Office. The radio handlers set them, and the tasks map
         * these exact strings to ids, so a changed label must be changed in both places.
         */
        public String selectedStatus, selectedOfficeLocation;

        private String userType;
        private String completeName;
        private String mobileNo;
        private String password;

        /**
         * Starts with status ALL and location NA, so a register fetch made before any radio tap
         * sends status id 1 and location id 3.
         */
        public AttendanceReportForAdmin() {
            super();
            selectedStatus= "ALL";
            selectedOfficeLocation="NA";
        }

        /**
         * Reads the logged-in user's details from the private "preferences" file, defaulting each
         * to an empty string when the key is absent. completeName is what the TODAY_STATUS button
         * later passes to the employee query.
         */
        private void loadPreferences() {
            SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
            username = sp.getString("Username", "");
            password = sp.getString("Password", "");
            completeName = sp.getString("complete_name", "");
            mobileNo = sp.getString("mobile_no", "");
            userType = sp.getString("user_type", "");

        }
        /**
         * Opens a send-to intent for the given number as an smsto: URI, limited to the one app
         * package set below and shown through a chooser with the given title text.
         */
        void sendWhatsappMessage(String  phoneNumberWithCountryCode) {
            Uri uri = Uri.parse("smsto:"+phoneNumberWithCountryCode);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(i, "PL SEND MY CHEQUE ASAP"));
        }
        /**
         * Rebuilds the table from a flat list read five entries at a time: name, in, out, status,
         * worked hours. The list size must be a multiple of five, otherwise get throws
         * IndexOutOfBoundsException partway through a row. An empty list leaves only the grey
         * header and footer rows.
         */
        void populateAttendanceTable(ArrayList<String> nameStatus) {
            TableLayout ll = (TableLayout) findViewById(R.id.TableLayout01);
            // Clears the rows from any earlier fetch, since both table builders draw into the same
            // TableLayout01.
            ll.removeAllViews();
            TableRow row;
            TextView name_emp, status_emp, in_emp, out_emp,worked_hrs_emp;
            // Header row with white text on grey, in the same column order the loop fills: NAME,
            // IN, OUT, PA, Whrs.
            row = new TableRow(this);
            name_emp = new TextView(this);
            name_emp.setText("NAME");
            name_emp.setBackgroundColor(Color.GRAY);
            name_emp.setTextColor(Color.WHITE);
            row.addView(name_emp);
            in_emp = new TextView(this);
            in_emp.setText("IN");
            in_emp.setBackgroundColor(Color.GRAY);
            in_emp.setTextColor(Color.WHITE);
            row.addView(in_emp);
            out_emp = new TextView(this);
            out_emp.setText("OUT");
            out_emp.setBackgroundColor(Color.GRAY);
            out_emp.setTextColor(Color.WHITE);
            row.addView(out_emp);
            status_emp = new TextView(this);
            status_emp.setText("PA");
            status_emp.setBackgroundColor(Color.GRAY);
            status_emp.setTextColor(Color.WHITE);
            row.addView(status_emp);
            worked_hrs_emp = new TextView(this);
            worked_hrs_emp.setText("Whrs");
            worked_hrs_emp.setBackgroundColor(Color.GRAY);
            worked_hrs_emp.setTextColor(Color.WHITE);
            row.addView(worked_hrs_emp);
            ll.addView(row);

            row = new TableRow(this);
            View v = new View(this);
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            row.addView(v);


            String name, status,in,out,worked_hrs;
            // The index is advanced inside the body, once per column, so each pass consumes
            // exactly five entries. For a ten-entry list the passes start at 0 and 5.
            for (int i = 0; i < nameStatus.size(); ) {
                row = new TableRow(this);
                name = nameStatus.get(i);
                name_emp = new TextView(this);
                name_emp.setText(name);
                row.addView(name_emp);
                i++;
                in = nameStatus.get(i);
                in_emp = new TextView(this);
                in_emp.setText(in);
                row.addView(in_emp);
                i++;
                out = nameStatus.get(i);
                out_emp = new TextView(this);
                out_emp.setText(out);
                row.addView(out_emp);
                i++;
                status = nameStatus.get(i);
                status_emp = new TextView(this);
                // The comparison ignores case, so "a" and "A" both get a red background, as do H,
                // L and O. Any other status, for example P, keeps the default background.
                if (status.equalsIgnoreCase("A")) {
                    status_emp.setBackgroundColor(Color.RED);
                } else if (status.equalsIgnoreCase("H")) {
                    status_emp.setBackgroundColor(Color.RED);
                } else if (status.equalsIgnoreCase("L")) {
                    status_emp.setBackgroundColor(Color.RED);
                } else if (status.equalsIgnoreCase("O")) {
                    status_emp.setBackgroundColor(Color.RED);
                }
                status_emp.setText(status);
                row.addView(status_emp);
                i++;
                worked_hrs = nameStatus.get(i);
                worked_hrs_emp = new TextView(this);
                worked_hrs_emp.setText(worked_hrs);
                row.addView(worked_hrs_emp);
                ll.addView(row);
                i++;

            }
            // Closing grey row of blank cells that marks the end of the table. Its cells only need
            // to match the header's count, not its order.
            row = new TableRow(this);
            name_emp = new TextView(this);
            name_emp.setText("    ");
            name_emp.setBackgroundColor(Color.GRAY);
            row.addView(name_emp);
            status_emp = new TextView(this);
            status_emp.setText("    ");
            status_emp.setBackgroundColor(Color.GRAY);
            row.addView(status_emp);
            in_emp = new TextView(this);
            in_emp.setText("    ");
            in_emp.setBackgroundColor(Color.GRAY);
            row.addView(in_emp);
            out_emp = new TextView(this);
            out_emp.setText("    ");
            out_emp.setBackgroundColor(Color.GRAY);
            row.addView(out_emp);
            worked_hrs_emp = new TextView(this);
            worked_hrs_emp.setText("    ");
            worked_hrs_emp.setBackgroundColor(Color.GRAY);
            row.addView(worked_hrs_emp);
            ll.addView(row);

        }
        /**
         * Layout must be set before any findViewById call, and preferences must be loaded before
         * the TODAY_STATUS button can be tapped, because its handler reads completeName.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_attendance_report_for_admin);
            loadPreferences();
            getSupportActionBar().setTitle("Attendance Statistics");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            final Button showAttendanceStatus = (Button) findViewById(R.id.show_attendance_status);
            showAttendanceStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh task is built on every tap because an AsyncTask instance can be
                    // executed only once. The array passed becomes the params array itself, which
                    // is why doInBackground can cast it to String[].
                    new AttendanceRegisterTask().execute(new String[]{"ADMIN"});
                }
            });
            final Button btnSmsSend = (Button) findViewById(R.id.SEND_SMS);
            btnSmsSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SmsSendTask().execute(new String[]{"ADMIN"});
                }
            });
            final Button btnWapp = (Button) findViewById(R.id.WAPP);
            btnWapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands a fixed label to sendWhatsappMessage, which places it after smsto: as
                    // the recipient.
                    sendWhatsappMessage("CA - CRM (ABC)");
                }
            });
            final Button btnAttadance = (Button) findViewById(R.id.TODAY_STATUS);
            btnAttadance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Passes the user's complete name from preferences as params[0] to
                   // fetchEmployeeAttendance.
                   new EmployeeAttendanceTask().execute(new String[]{completeName});
                }
            });
        }

        /**
         * Sends one SMS per person stored in TEMP_ATTENDANCE_TABLE, with wording chosen by
         * selectedStatus. A modal progress dialog covers the screen from onPreExecute until
         * showSmsResult dismisses it.
         */
        private class SmsSendTask extends AsyncTask {
            private ProgressDialog dialog;

            /**
             * The dialog cannot be cancelled, so the user cannot act on the screen while requests
             * are in flight.
             */
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(AttendanceReportForAdmin.this);
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                dialog.setMessage("Pl.wait server is sending SMS...");
                dialog.show();
            }

            /**
             * Runs on the worker thread, and any database or network wait happens here rather than
             * on the UI thread.
             */
            @Override
            protected Object doInBackground(Object[] params) {
                return sendSmsMessages((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showSmsResult((String) result);
            }

            /**
             * Returns text for the result alert: the last failure, an exception message, or the
             * status wording followed by " - Message Sent". The body text is built once and only
             * the greeting changes per row.
             */
            protected String sendSmsMessages(String... params) {
                String result = "";
                int count = 0;
                Connection con = null;
                try {
                    DatabaseConnector databaseConnector = new DatabaseConnector();
                    con = databaseConnector.openConnection();
                    String statusNow="";
                    // Only ABSENT and LATE have wording. For ALL or PRESENT the body is just line
                    // breaks and the footer, and success reads " - Message Sent".
                    switch (selectedStatus){
                        case "ABSENT":{statusNow = "Today APP is showing you absent. if yet not mark attendance on APP mark it immediately"; break;}
                        case "LATE":{statusNow = "Today you are late in office."; break;}
                        default: {statusNow="";break;}
                    }
                    // the persons the last register listed, for the status chosen there
                    String sql_string = "SELECT NAME_OF_PERSON,MNO FROM TEMP_ATTENDANCE_TABLE order by mno ";
                    PreparedStatement ps = con.prepareStatement(sql_string);
                    ResultSet rs = ps.executeQuery();
                    String emp_mobail_no = "";
                    // %0A is an already URL-encoded newline, so the line breaks survive being
                    // placed directly in the query string.
                    String new_line = "%0A";
                    String msg_sFooter = "Example Firm & Associates";
                    String msg_sHeader = "Dear ";

                    // With LATE selected, msg is %0A%0AToday you are late in office.%0A%0A
                    // followed by the footer text, and each row prefixes "Dear " plus the name.
                    String msg = new_line + new_line +statusNow;

                    msg = msg + new_line;
                    msg = msg + new_line;
                    msg = msg + msg_sFooter;

                    // Rows come back ordered by mobile number, and each row makes one blocking GET
                    // request. With a 300 ms pause per row, ten people take at least three
                    // seconds.
                    while (rs.next()) {
                        // Progress is published before the increment, so the first person reports
                        // 0.
                        publishProgress(count);
                        count++;
                        SystemClock.sleep(300);// short pause between messages
                        emp_mobail_no = rs.getString("MNO");
                        String name = rs.getString("NAME_OF_PERSON");
                        msg_sHeader = "Dear " + name;
                        // Any & in the greeting or body is replaced with %26 so it is not taken as
                        // a query-parameter separator. The number and text are otherwise put into
                        // the URL unchanged.
                        String sURL = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=YOUR_SENDER_ID&to=" + emp_mobail_no + "&message=" + (msg_sHeader + msg).replace("&", "%26");
                        URL url = new URL(sURL);
                        HttpURLConnection client = (HttpURLConnection) url.openConnection();
                        client.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        // Five seconds bounds only the connection attempt, and a timeout becomes
                        // an exception handled by the catch below, which ends the loop.
                        client.setConnectTimeout(5000);
                        client.setRequestMethod("GET");
                        client.connect();
                        final int response = client.getResponseCode();
                        StringBuilder res = new StringBuilder();
                        // On 200 the response body is read fully before disconnecting. Any other
                        // code is recorded, but the loop goes on to the next person.
                        if (response == 200) { // success
                            BufferedReader br = new BufferedReader(new InputStreamReader(
                                    client.getInputStream()));
                            String strLine = null;
                            while ((strLine = br.readLine()) != null) {
                                res.append(strLine + "\n");
                            }
                        } else {
                            // Each non-200 reply overwrites result, so the alert names only the
                            // last failing number.
                            result = "SMS Not Sent to " + emp_mobail_no + " : " + response;
                        }
                        client.disconnect();
                    }
                    ps.close();
                    rs.close();
                    // An empty result here means every request returned 200, or there were no rows
                    // at all.
                    if (result.isEmpty())
                        result = statusNow+" - Message Sent";
                } catch (SQLException e) {
                    result = e.getMessage();
                } catch (Exception e) {
                    result = e.getMessage();
                } finally {
                    // Runs on success and on failure, so the connection opened above is handed
                    // back to DatabaseConnector either way.
                    DatabaseConnector.close(con);
                }
                return result;
            }

            /**
             * Runs on the UI thread from onPostExecute. It dismisses the progress dialog first,
             * then shows a cancelable alert whose OK button just closes it.
             */
            protected void showSmsResult(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                AlertDialog.Builder aDialog = new AlertDialog.Builder(AttendanceReportForAdmin.this);
                aDialog.setTitle("SMS Sent");
                aDialog.setMessage(result);
                aDialog.setCancelable(true);
                aDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                aDialog.create().show();
            }
        }

        /**
         * Loads the management attendance register for the chosen status and location. Each record
         * becomes three list entries that populateRecordTable lays out in rows.
         */
        private class AttendanceRegisterTask extends AsyncTask {
            private ProgressDialog dialog;
            /**
             * Set only when the fetch throws. It is read after the table is drawn, so a failed
             * fetch shows whatever rows were collected plus an error alert.
             */
            String errorMsg;


            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(AttendanceReportForAdmin.this);
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                dialog.setMessage("Fetching Attendance ..");
                dialog.show();

            }

            //background thread which loads the register from the database.
            @Override
            protected Object doInBackground(Object[] params) {
                return fetchRegisterRecords((String[]) params);
            }



            /**
             * The cast holds because fetchRegisterRecords always returns an ArrayList, empty on
             * failure rather than null.
             */
            @Override
            protected void onPostExecute(Object result) {
                onRecordsLoaded((ArrayList<String>) result);
            }

            /**
             * Maps the two filter strings to integer ids and calls ATTENDANCE_REGISTER with them
             * in positions 4 and 8. The other six arguments are fixed. Each result row adds name,
             * SESSION_LOGIN and WITHIN_OUT_OFFICE in that order.
             */
            protected ArrayList<String> fetchRegisterRecords(String... params) {
                int selectedStatusID=1;
                int selectedOfficeLocationID = 0;
                //0 within office
                //1 outside office
                //2 not selected
                ArrayList<String> nameStatus = new ArrayList<String>();
                Connection con = null;
                try {
                    DatabaseConnector databaseConnector = new DatabaseConnector();
                    con = databaseConnector.openConnection();
                    // ALL, PRESENT, ABSENT and LATE map to 1 to 4, and any other string falls back
                    // to 1, the same as ALL.
                    switch (selectedStatus){
                        case "ALL":{selectedStatusID=1; break;}
                        case "PRESENT":{selectedStatusID=2; break;}
                        case "ABSENT":{selectedStatusID=3; break;}
                        case "LATE":{selectedStatusID=4; break;}
                        default: {selectedStatusID = 1;break;}
                    }
                    switch (selectedOfficeLocation){
                        case "Within Office":{selectedOfficeLocationID=0; break;}
                        case "NA":{selectedOfficeLocationID=2; break;}
                        case "Outside Office":{selectedOfficeLocationID=1; break;}
                        default: {selectedOfficeLocationID=-1;break;}
                    }
                    // The second switch shifts the first switch's 0, 1, 2 up to the 1, 2, 3 that
                    // the procedure receives. For example, Outside Office becomes 1 and then 2, NA
                    // becomes 2 and then 3, and an unknown label's -1 also becomes 3.
                    switch (selectedOfficeLocationID){
                        case 0:{selectedOfficeLocationID=1; break;}
                        case 1:{selectedOfficeLocationID=2; break;}
                        case 2:{selectedOfficeLocationID=3; break;}
                        default: {selectedOfficeLocationID = 3;break;}
                    }
                    CallableStatement cs = null;
                    // All eight placeholders must be bound before executeQuery. Positions 2 and 5
                    // both carry MGT, and 3, 6 and 7 are empty strings.
                    String selectinStt = "{call ATTENDANCE_REGISTER(?,?,?,?,?,?,?,?)}";
                    cs = con.prepareCall(selectinStt);
                    cs.setInt(1,0);
                    cs.setString(2,"MGT");
                    cs.setString(3,"");
                    cs.setInt(4,selectedStatusID);
                    cs.setString(5,"MGT");
                    cs.setString(6,"");
                    cs.setString(7,"");
                    cs.setInt(8,selectedOfficeLocationID);
                    ResultSet rs = cs.executeQuery();
                    // Three adds per row keep the list size a multiple of three, which the table
                    // builder's stride depends on.
                    while (rs.next()) {
                        nameStatus.add(rs.getString("NAME_OF_PERSON"));
                        nameStatus.add(rs.getString("SESSION_LOGIN"));
                        nameStatus.add(rs.getString("WITHIN_OUT_OFFICE"));
                       
                    }
                    cs.close();
                    rs.close();
                    // Close the connection
                    con.close();
                } catch (SQLException e) {
                    // The exception is caught here rather than thrown, so onPostExecute still runs
                    // and the progress dialog is still dismissed.
                    errorMsg = e.getMessage();
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                } finally {
                    DatabaseConnector.close(con);
                }
                // Returns whatever rows were read before any failure.
                return nameStatus;
            }

            //call this method with the above list once the background task is completed
            protected void onRecordsLoaded(ArrayList<String> records) {
                    // The table is rebuilt before the error alert is shown, so on failure the user
                    // sees an empty or partial table behind the message.
                    super.onPostExecute(records);
                    dialog.dismiss();
                    populateRecordTable(records);
                    if (errorMsg != null)
                        new UiHelper().showAlert(AttendanceReportForAdmin.this, errorMsg, "ERROR");
            }

            /**
             * Draws a Name, Time, In / Out Office header, one data row plus one blank spacer row
             * per three list entries, and a grey footer. A list whose size is not a multiple of
             * three makes get throw on the last partial record.
             */
            void populateRecordTable(ArrayList<String> nameStatus)

            {
                TableLayout ll = (TableLayout) findViewById(R.id.TableLayout01);
                ll.removeAllViews();
                TableRow row;
                TextView name, status,inOffice;
                row = new TableRow(AttendanceReportForAdmin.this);
                name = new TextView(AttendanceReportForAdmin.this);
                name.setText("Name");
                name.setBackgroundColor(Color.GRAY);
                name.setTextColor(Color.WHITE);
                row.addView(name);
                status = new TextView(AttendanceReportForAdmin.this);
                status.setText("Time");
                status.setBackgroundColor(Color.GRAY);
                status.setTextColor(Color.WHITE);
                row.addView(status);
                inOffice = new TextView(AttendanceReportForAdmin.this);
                inOffice.setText("In / Out Office");
                inOffice.setBackgroundColor(Color.GRAY);
                inOffice.setTextColor(Color.WHITE);
                row.addView(inOffice);
                ll.addView(row);

                row = new TableRow(AttendanceReportForAdmin.this);
                View v = new View(AttendanceReportForAdmin.this);
                v.setBackgroundColor(Color.TRANSPARENT);
                v.setLayoutParams(new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                row.addView(v);
                // Each pass advances i three times. For a six-entry list the passes start at 0 and
                // 3, adding four rows between header and footer.
                for (int i = 0; i < nameStatus.size();) {
                    row = new TableRow(AttendanceReportForAdmin.this);
                    String name1 = nameStatus.get(i);
                    name = new TextView(AttendanceReportForAdmin.this);
                    name.setText(name1);
                    row.addView(name);
                    i++;
                    String status1 = nameStatus.get(i);
                    status = new TextView(AttendanceReportForAdmin.this);
                    status.setText(status1);
                    row.addView(status);
                    i++;
                    String inOfficeStatus = nameStatus.get(i);
                    inOffice = new TextView(AttendanceReportForAdmin.this);
                    inOffice.setText(inOfficeStatus);
                    row.addView(inOffice);
                    ll.addView(row);
                    // Spacer row of empty cells that puts a gap after every record.
                    row = new TableRow(AttendanceReportForAdmin.this);
                    name = new TextView(AttendanceReportForAdmin.this);
                    name.setText("");
                    row.addView(name);
                    status = new TextView(AttendanceReportForAdmin.this);
                    status.setText("");
                    row.addView(status);
                    inOffice = new TextView(AttendanceReportForAdmin.this);
                    inOffice.setText("");
                    row.addView(inOffice);
                    ll.addView(row);
                    i++;
                }
                row = new TableRow(AttendanceReportForAdmin.this);
                name = new TextView(AttendanceReportForAdmin.this);
                name.setText("    ");
                name.setBackgroundColor(Color.GRAY);
                row.addView(name);
                status = new TextView(AttendanceReportForAdmin.this);
                status.setText("    ");
                status.setBackgroundColor(Color.GRAY);
                row.addView(status);
                inOffice = new TextView(AttendanceReportForAdmin.this);
                inOffice.setText("    ");
                inOffice.setBackgroundColor(Color.GRAY);
                row.addView(inOffice);
                ll.addView(row);
            }

        }

        /**
         * The Up arrow in the action bar opens NavigationDrawer and finishes this activity, so
         * going back from there does not return here. Other items go to the default handling.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean b = false;
            Intent intentBackButtonPattern = new Intent();
            int id = item.getItemId();
            if (id == android.R.id.home) {
                intentBackButtonPattern.setClass(this, NavigationDrawer.class);
                startActivity(intentBackButtonPattern);
                // Finishing removes this screen from the back stack after the drawer activity
                // starts.
                finish();
                b=true;
            }
            else{
                b=super.onOptionsItemSelected(item);
            }
            return b;
        }
        /**
         * Resets the location to NA, then sets it from whichever radio button raised the event if
         * that button is checked. An id outside the three cases leaves it at NA.
         */
        public  String  onRadioButtonClicked_Within_Office_Outside_Office (View view) {
        // Is the button now checked?
            selectedOfficeLocation="NA";
            // The cast assumes the view raising the event is a RadioButton, otherwise it throws
            // ClassCastException.
            boolean checked = ((RadioButton) view).isChecked();
            // Check which RadioButton was clicked
            switch (view.getId()) {
                case R.id.Within_office:
                    if (checked)
                        selectedOfficeLocation = "Within Office";
                    break;
                case R.id.Outside_office:
                    if (checked)
                        selectedOfficeLocation = "Outside Office";
                    break;
                case R.id.Reset_office:
                    if (checked)
                        selectedOfficeLocation = "NA";
                    break;
            }
            return selectedOfficeLocation;
        }
        /**
         * Same pattern as the location handler: the status falls back to ALL unless one of the
         * four known buttons is checked. The register task later maps ALL to status id 1.
         */
        public  String  onRadioButtonClicked_all_present_absent_status (View view) {
        // Is the button now checked?
            selectedStatus="ALL";
            // Only a checked button changes the status, so an unchecked event leaves it at ALL.
            boolean checked = ((RadioButton) view).isChecked();
            // Check which RadioButton was clicked
            switch (view.getId()) {
                case R.id.all_employee:
                    if (checked)
                        selectedStatus = "ALL";
                    break;
                case R.id.present_employee:
                    if (checked)
                        selectedStatus = "PRESENT";
                    break;
                case R.id.absent_employee:
                    if (checked)
                        selectedStatus = "ABSENT";
                    break;
                case R.id.late_employee:
                    if (checked)
                        selectedStatus = "LATE";
                    break;
            }
            return  selectedStatus;
        }
        /**
         * Fetches the attendance rows for the name in params[0] and draws them with
         * populateAttendanceTable. Errors are handled the same way as in the register task.
         */
        private class EmployeeAttendanceTask extends AsyncTask {
            private ProgressDialog dialog;
            String errorMsg;

            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(AttendanceReportForAdmin.this);
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                dialog.setMessage("Fetching Attendance ..");
                dialog.show();
            }

            /**
             * Runs on the UI thread: dismisses the dialog, rebuilds the five-column table, then
             * shows any stored error.
             */
            protected void finishFetch(ArrayList<String> result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateAttendanceTable(result);
                if (errorMsg != null)
                    new UiHelper().showAlert(AttendanceReportForAdmin.this, errorMsg, "ERROR");
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchEmployeeAttendance((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                finishFetch((ArrayList<String>) result);
            }

            /**
             * Calls ATTENDANCE_REGISTER_FOR_EMPLOYEE_ALL and adds five entries per row, name, IN,
             * OUT, PA and WHRS, matching the stride that populateAttendanceTable reads.
             */
            protected ArrayList<String> fetchEmployeeAttendance(String... params) {
                ArrayList<String> nameStatus = new ArrayList<String>();
                Connection con = null;
                try {
                    // Read inside the try, so a call with no arguments throws
                    // ArrayIndexOutOfBoundsException here and is reported through errorMsg.
                    String name = params[0];
                    DatabaseConnector databaseConnector = new DatabaseConnector();
                    con = databaseConnector.openConnection();
                    CallableStatement cs = null;
                    String selectinStt = "{call ATTENDANCE_REGISTER_FOR_EMPLOYEE_ALL(?,?,?,?,?,?)}";
                    cs = con.prepareCall(selectinStt);
                    // The same name is bound to positions 2 and 3, while positions 1, 4, 5 and 6
                    // take fixed values.
                    cs.setInt(1,1);
                    cs.setString(2,name);
                    cs.setString(3,name);
                    cs.setInt(4,99);
                    cs.setString(5,"0");
                    cs.setString(6,"0");
                    ResultSet rs = cs.executeQuery();
                    // A row with a null column adds null to the list, and setText then shows an
                    // empty cell.
                    while (rs.next()) {
                        nameStatus.add(rs.getString("NAME_OF_PERSON"));
                        nameStatus.add(rs.getString("IN"));
                        nameStatus.add(rs.getString("OUT"));
                        nameStatus.add(rs.getString("PA"));
                        nameStatus.add(rs.getString("WHRS"));
                    }
                    cs.close();
                    rs.close();
                    // Close the connection
                    con.close();
                } catch (SQLException e) {
                    // As in the register task, the error is stored instead of thrown, and the rows
                    // read so far are still returned and drawn.
                    errorMsg = e.getMessage();
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                } finally {
                    DatabaseConnector.close(con);
                }
                return nameStatus;
            }
        }
    }
