/*
 * Shows an attendance table of names and their login sessions. onCreate starts a background task,
 * and a non-cancelable progress dialog covers the screen while it works. The task calls the
 * ATTENDANCE_REGISTER stored procedure over a JDBC connection and collects each row as a name
 * followed by its login into one flat list. Back on the UI thread, the list is read two entries at
 * a time into table rows between a grey header and a grey closing row. A query error is kept in a
 * field and shown in an alert after the table is drawn, so a failure gives an empty table plus the
 * message.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class Attendance extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        getSupportActionBar().setTitle("Attendance Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The task gets no arguments; the procedure is bound to empty strings regardless.
        new FetchAttendanceTask().execute(new String[0]);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard; the same toggle runs again when results arrive.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    //Override home in action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home leads to MenuOption, and this screen is finished so it is not left on the
                // back stack.
                intent.setClass(this, MenuOption.class);
                startActivity(intent);
                finish();
                flag = true;
            }
            break;
        }
        return flag?flag:super.onOptionsItemSelected(item);
    }


    /**
     * A raw AsyncTask, so doInBackground and onPostExecute take Objects and cast them for the
     * typed helpers. errorMsg is written on the worker thread and read in showResult.
     */
    private class FetchAttendanceTask extends AsyncTask {
        private ProgressDialog progressDialog;
        String errorMsg;

        // Calls ATTENDANCE_REGISTER and collects name / login pairs
        protected ArrayList<String> fetchAttendance(String... params) {
            String preparedQuery = "{call ATTENDANCE_REGISTER(?,?,?)}";
            ArrayList<String> resultsList = new ArrayList<String>();
            Connection connection = null;
            try {
                connection = new DatabaseConnector().openConnection();
                CallableStatement cs = connection.prepareCall(preparedQuery);
                // Each of the three procedure inputs is bound to an empty string.
                cs.setString(1, "");
                cs.setString(2, "");
                cs.setString(3, "");
                ResultSet resultSet = cs.executeQuery();
                // Each row adds two entries, name first, so the list length is always even;
                // populateTable relies on that pairing.
                while (resultSet.next()) {
                    resultsList.add(resultSet.getString("NAME_OF_PERSON"));
                    resultsList.add(resultSet.getString("SESSION_LOGIN"));
                }
                cs.close();
                resultSet.close();
                connection.close();
            } catch (SQLException e) {
                // Any failure keeps the rows already added and records the message. The list is
                // still returned, never null.
                errorMsg = e.getMessage();
            } catch (Exception e) {
                errorMsg = e.getMessage();
            } finally {
                // Runs on every path, so the connection is released even when the query throws
                // before the close above.
                DatabaseConnector.close(connection);
            }
            return resultsList;
        }

        protected void showResult(ArrayList<String> result) {
            super.onPostExecute(result);
            // progressDialog was created in onPreExecute, which runs before this.
            progressDialog.dismiss();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            populateTable(result);
            // The alert comes after the table, so a failed fetch shows just the header and closing
            // grey row with the error on top.
            if (errorMsg != null)
                new UiHelper().showAlert(Attendance.this, errorMsg, "ERROR");
        }

        void populateTable(ArrayList<String> result) {
            TableLayout layout = (TableLayout) findViewById(R.id.TableLayout01);
            // Clears earlier rows so a repeated load does not append to them.
            layout.removeAllViews();
            TableRow row = new TableRow(Attendance.this);
            TextView user = new TextView(Attendance.this);
            user.setText("User Name");
            user.setBackgroundColor(Color.GRAY);
            user.setTextColor(Color.WHITE);
            row.addView(user);
            TextView attendance = new TextView(Attendance.this);
            attendance.setText("Attendance");
            attendance.setBackgroundColor(Color.GRAY);
            attendance.setTextColor(Color.WHITE);
            row.addView(attendance);
            layout.addView(row);
            TableRow rowSeparator = new TableRow(Attendance.this);
            View colSeparator1 = new View(Attendance.this);
            colSeparator1.setBackgroundColor(Color.TRANSPARENT);
            colSeparator1.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            rowSeparator.addView(colSeparator1);
            // i advances twice per pass. For example, [A, a1, B, b1] gives rows A|a1 then B|b1,
            // each followed by a blank spacer row.
            for (int i = 0; i < result.size(); i++) {
                row = new TableRow(Attendance.this);
                String name = result.get(i);
                TextView userName = new TextView(Attendance.this);
                userName.setText(name);
                row.addView(userName);
                // Moves to the paired login value; this needs an even-sized list, which
                // fetchAttendance guarantees.
                i++;
                String attendanceDetail = result.get(i);
                TextView userAttendance = new TextView(Attendance.this);
                userAttendance.setText(attendanceDetail);
                row.addView(userAttendance);
                layout.addView(row);
                row = new TableRow(Attendance.this);
                TextView userNameseparator = new TextView(Attendance.this);
                userNameseparator.setText("");
                row.addView(userNameseparator);
                TextView userAttendanceseparator = new TextView(Attendance.this);
                userAttendanceseparator.setText("");
                row.addView(userAttendanceseparator);
                layout.addView(row);
            }
            // A grey row of four-space cells marks the end of the table, and it is drawn even when
            // the list is empty.
            row = new TableRow(Attendance.this);
            TextView separatingrowcell1 = new TextView(Attendance.this);
            separatingrowcell1.setText("    ");
            separatingrowcell1.setBackgroundColor(Color.GRAY);
            row.addView(separatingrowcell1);
            TextView separatingrowcell2 = new TextView(Attendance.this);
            separatingrowcell2.setText("    ");
            separatingrowcell2.setBackgroundColor(Color.GRAY);
            row.addView(separatingrowcell2);
            layout.addView(row);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread; the cast holds because execute was given a String[].
            return fetchAttendance((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, and the cast matches the list that fetchAttendance returns.
            showResult((ArrayList<String>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Attendance.this);
            // Not cancelable, so the screen stays blocked until showResult dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Attendance");
            progressDialog.show();
        }
    }
}
