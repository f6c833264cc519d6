/*
 * Runs the main dashboard. It reads the session from the "preferences" SharedPreferences, shows
 * the current date and time, links the drawer, the action bar menu and the floating button to
 * other screens, and fills three tables from the database. onCreate starts two AsyncTasks. Each
 * one calls a stored procedure through DatabaseConnector on a background thread and collects the
 * columns into a flat list of strings; then, on the UI thread, it dismisses its progress dialog,
 * passes the list to the table builders and shows any error text. TaskStatusLoader writes into the
 * shared taskStatusList field: its first five values feed the attendance table and the next five
 * feed the task table. FileStatusLoader returns its own list of type/count pairs.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class NavigationDrawer extends AppCompatActivity   implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used as the user_type value when that preference is missing.
     */
    private final String defaultUserType = "USER";

    private String sessionUsername;
    private String sessionCompleteName;
    private String userType;
    private String mobileNo;

    /**
     * The movement register item passes username on as LOGIN_NAME. Both fields are empty strings
     * when nothing is stored.
     */
    public String username;
    public String completeName;

    /**
     * Holds the stored "flag" preference; "-1" is both its starting value and the fallback when
     * the key is absent.
     */
    String flag="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        // Same preference file that loadUserInfo reads; a missing key yields an empty string.
        SharedPreferences prefs =  getSharedPreferences("preferences",MODE_PRIVATE);
        username = prefs.getString("Username", "");
        completeName = prefs.getString("complete_name", "");
        // Must run after setContentView, because loadUserInfo looks up the date and time TextViews
        // in that layout.
        loadUserInfo();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, before the drawer toggle below attaches to it.
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NavigationDrawer.this, user_defined_sms.class);
                // With CLEAR_TOP, if user_defined_sms is already in the task, the activities above
                // it are closed instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; the two string resources
        // are its accessibility descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the icon to the drawer's current open or closed state, which it cannot
        // know before this call.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Raises the navigation view above its siblings in the drawer layout, so it draws on top
        // and receives touches first.
        navigationView.bringToFront();
        // Drawer item taps are routed to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);


        // Both tasks start here. Each onPreExecute runs on this thread during execute, so two
        // non-cancelable dialogs appear, and each task's onPostExecute dismisses only its own.
        new NavigationDrawer.TaskStatusLoader().execute("ALL");
        new NavigationDrawer.FileStatusLoader().execute("ALL");
    }

    /**
     * Copies the session values into fields and writes the date and time into the header TextViews
     * once; nothing here refreshes them later.
     */
    private void loadUserInfo() {

        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        sessionUsername = prefs.getString("Username", "");
        sessionCompleteName = prefs.getString("complete_name", "");
        mobileNo = prefs.getString("mobile_no", "");
        // A missing user_type falls back to defaultUserType rather than an empty string.
        userType = prefs.getString("user_type", defaultUserType);
        flag=prefs.getString("flag","-1");

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. Neither day nor month is zero-padded.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String currentDate = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
        TextView textViewDate = (TextView) findViewById(R.id.TODAYS_DATE);
        textViewDate.setText("Date : " + currentDate);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Only the minute is padded: 9 hours 5 minutes shows as "9:05", and 14 hours 30 minutes as
        // "14:30".
        String currentTime = String.valueOf(hour) + ":" + String.format("%02d", minute);
        TextView textViewTime = (TextView) findViewById(R.id.TODAYS_TIME);
        textViewTime.setText("Time : " + currentTime);


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isConsumedByMenu = true;
        Intent intent =  new Intent();

        switch (item.getItemId()) {


            // The settings item opens user_login and finishes this dashboard, removing it from the
            // back stack.
            case R.id.action_settings: {
                intent.setClass(NavigationDrawer.this,user_login.class);
                startActivity(intent);
                NavigationDrawer.this.finish();
                break;
            }

        default:
                // Any other item, including Home, falls back to the framework's handling, which
                // reports whether it used the event.
                isConsumedByMenu = super.onOptionsItemSelected(item);
        }

        return isConsumedByMenu;
    }

    /**
     * Starts the screen for the chosen drawer item, then closes the drawer whatever was picked.
     * Returning true marks the item as the selected one. An id with no matching case only closes
     * the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.task_statistics_option:
                Intent intent_task_stat = new Intent(this, TaskStatistics.class);
                // CLEAR_TOP reuses an existing TaskStatistics entry in the task and drops the
                // activities above it, rather than stacking a duplicate.
                intent_task_stat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent_task_stat);
                break;

            case R.id.attendance_statistics_option:
                Intent intent_attend_stat = new Intent(this, AttendanceReportForAdmin.class);
                intent_attend_stat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent_attend_stat);
                break;

            case R.id.attendance_register_option:
                Intent intent_register_option = new Intent(this, Attendance.class);
                intent_register_option.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent_register_option);
                break;

            // Unlike most other cases, this one and the two that launch MapViewActivity and
            // Main2Activity set no CLEAR_TOP flag.
            case R.id.show_reassign_task:
                startActivity(new Intent(NavigationDrawer.this, DisplayDataActivity.class));
                break;

            case R.id.mark_attendance_for_admin:
                Intent intent5 = new Intent(NavigationDrawer.this, MapViewActivity.class);
                startActivity(intent5);
                break;

            case R.id.movement_register:

                Intent intent_movmentRegister = new Intent(this,MovementRegister.class);
                intent_movmentRegister.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the stored Username, which MovementRegister needs under LOGIN_NAME to
                // build its report URL.
                intent_movmentRegister.putExtra("LOGIN_NAME", username);
                startActivity(intent_movmentRegister);
                break;

            case R.id.createuser:
                Intent intent6 = new Intent(this,CreateLogin.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent6);
                break;

            case R.id.changePassword:
                Intent intent7 = new Intent(this,changePassword.class);
                intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent7);
                break;

            case R.id.update_app:
                Intent intent8 = new Intent(this,Main2Activity.class);
                startActivity(intent8);
                break;

        }

        // The layout is looked up again here, since the DrawerLayout from onCreate is not kept in
        // a field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Calls TASK_STATUS_FOR_MGT and returns its values in a fixed column order. The returned list
     * is the shared taskStatusList field, not a new one.
     */
    private class TaskStatusLoader extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Set on the background thread when the query throws, and read in onPostExecute to decide
         * whether to show an alert.
         */
        String errorMsg;

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NavigationDrawer.this);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching Task Status .." );
            progressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String ... params) {
            Connection connection = null;

            try {

                DatabaseConnector dbConnector = new DatabaseConnector();
                connection = dbConnector.openConnection();
                // The call takes no parameters. The column order added below fixes positions 0–9,
                // which both table builders index into.
                CallableStatement statement = connection.prepareCall("{call TASK_STATUS_FOR_MGT()}");
                ResultSet result = statement.executeQuery();

                // Each row adds ten values, so record k fills indexes 10k to 10k+9.
                while (result.next()) {
                    taskStatusList.add(result.getString("TOTAL_EMP"));
                    taskStatusList.add(result.getString("PRESENT"));
                    taskStatusList.add(result.getString("CHECK_OUT"));
                    taskStatusList.add(result.getString("HALF_DAY"));
                    taskStatusList.add(result.getString("FULL_DAY"));
                    taskStatusList.add(result.getString("TODAY_TOTAL_TASK"));
                    taskStatusList.add(result.getString("TODAY_TASK_COMPLETION"));
                    taskStatusList.add(result.getString("TOTAL_TASK"));
                    taskStatusList.add(result.getString("TOTAL_COMPLETED_TASK"));
                    taskStatusList.add(result.getString("TOTAL_PENDING_TASK"));
                }

                statement.close();
                result.close();
                connection.close();

            } catch(SQLException e) {
                // Only the message is kept. The list still holds whatever was added before the
                // failure, possibly nothing.
                errorMsg = e.getMessage();
            } catch(Exception e) {
                errorMsg = e.getMessage();
            } finally {
                // Runs on success and on failure, so DatabaseConnector.close also receives the
                // connection when an exception skips the close calls above.
                DatabaseConnector.close(connection);
            }
            return taskStatusList;
        }

        /**
         * Dismisses the dialog before drawing, and builds the tables even after an error, so the
         * headers still appear; the alert comes last.
         */
        protected void onTaskStatusLoaded(ArrayList<String> result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Both builders read the same list: attendance uses indexes 0–4 and task status uses
            // indexes 5–9.
            populateAttendanceTable(result);
            populateTaskStatusTable(result);
            if (errorMsg != null)
                new UiHelper().showAlert(NavigationDrawer.this, errorMsg, "ERROR");
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Delegates to onTaskStatusLoaded, which runs on the UI thread as AsyncTask delivers
            // onPostExecute there.
            onTaskStatusLoaded(result);
        }
    }

    /**
     * Calls FILE_STATUS and returns a new list of alternating FILE_TYPE and PENDING_TASK values,
     * two per row.
     */
    private class FileStatusLoader extends AsyncTask<String, Void, ArrayList<String>> {
        String errorMsg;

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NavigationDrawer.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching File Status .." );
            progressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String ... params) {

            // A local list, unlike taskStatusList, so each run of this task starts empty.
            ArrayList<String> fileStatusList = new ArrayList<String>();
            Connection connection = null;

            try {

                DatabaseConnector dbConnector = new DatabaseConnector();
                connection = dbConnector.openConnection();
                CallableStatement statement = connection.prepareCall("{call FILE_STATUS()}");
                ResultSet result = statement.executeQuery();

                // Values go in as pairs, which populateFileStatusTable relies on when it reads two
                // entries per row.
                while (result.next()) {
                    fileStatusList.add(result.getString("FILE_TYPE"));
                    fileStatusList.add(result.getString("PENDING_TASK"));
                }

                statement.close();
                result.close();
                connection.close();

            } catch(SQLException e) {
                errorMsg = e.getMessage();
            } catch(Exception e) {
                errorMsg = e.getMessage();
            } finally {
                DatabaseConnector.close(connection);
            }
            // On failure the list may be empty or hold only the pairs read before the exception.
            return fileStatusList;
        }

        /**
         * Same order as the task loader: dismiss the dialog, draw the table, then show an alert if
         * there was an error.
         */
        protected void onFileStatusLoaded(ArrayList<String> result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            populateFileStatusTable(result);
            if (errorMsg != null)
                new UiHelper().showAlert(NavigationDrawer.this, errorMsg, "ERROR");

        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            onFileStatusLoaded(result);
        }


    }


    Intent intent = new Intent();
    /**
     * Filled on TaskStatusLoader's background thread and read on the UI thread in onPostExecute,
     * after doInBackground has returned.
     */
    ArrayList<String> taskStatusList =  new ArrayList<String>();

    /**
     * Rebuilds the file table from scratch: a gray header, one red row per type/count pair, and a
     * gray row of blank cells at the end.
     */
    void populateFileStatusTable(ArrayList<String> result) {

        TableRow tableRow1;
        TextView textviewCol1;
        TextView textviewCol2;
        TableLayout tablelayout = (TableLayout) findViewById(R.id.TableLayout01);
        // Clearing first means a repeated call replaces the table instead of appending a second
        // copy.
        tablelayout.removeAllViews();

        // heading row
        tableRow1 = new TableRow(this);
              {
                  textviewCol1 = new TextView(this);
                  textviewCol1.setText("FILE TYPE");
                  textviewCol1.setBackgroundColor(Color.GRAY);
                  textviewCol1.setGravity(Gravity.CENTER);
                  textviewCol1.setTextColor(Color.WHITE);
                  tableRow1.addView(textviewCol1);

                  textviewCol2 = new TextView(this);
                  textviewCol2.setText("PENDING TASK");
                  textviewCol2.setBackgroundColor(Color.GRAY);
                  textviewCol2.setGravity(Gravity.CENTER);
                  textviewCol2.setTextColor(Color.WHITE);
                  tableRow1.addView(textviewCol2);
              }
        tablelayout.addView(tableRow1);

        tableRow1 = new TableRow(this);
                {
                    View view2 = new View(this);
                    view2.setBackgroundColor(Color.TRANSPARENT);
                    view2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
                    tableRow1.addView(view2);
                }

        int index;
        // The index moves by two each pass, once through ++index inside the body and once in the
        // loop header. For [A, 3, B, 7] the rows are A|3 and B|7. The list must have an even
        // count, or the second get runs past the end. An empty list leaves only the header and the
        // blank row.
        for (index = 0; index < result.size(); index++) {

            TableRow tableRow = new TableRow(NavigationDrawer.this);

            String fileType = result.get(index);
            textviewCol1 = new TextView(NavigationDrawer.this);
            textviewCol1.setBackgroundColor(Color.RED);
            textviewCol1.setTextColor(Color.WHITE);
            textviewCol1.setGravity(Gravity.CENTER);
            textviewCol1.setText(fileType);
            tableRow.addView(textviewCol1);

            // Reuses fileType to hold the count for the second column.
            fileType = result.get(++index);
            textviewCol2 = new TextView(NavigationDrawer.this);
            textviewCol2.setBackgroundColor(Color.RED);
            textviewCol2.setTextColor(Color.WHITE);
            textviewCol2.setGravity(Gravity.CENTER);
            textviewCol2.setText(fileType);
            tableRow.addView(textviewCol2);

            tablelayout.addView(tableRow);
        }

        tableRow1 = new TableRow(this);
               {
                   TextView emptyCol1 = new TextView(this);
                   emptyCol1.setText("    ");
                   emptyCol1.setBackgroundColor(Color.GRAY);
                   tableRow1.addView(emptyCol1);

                   TextView emptyCol2 = new TextView(this);
                   emptyCol2.setText("    ");
                   emptyCol2.setBackgroundColor(Color.GRAY);
                   tableRow1.addView(emptyCol2);

               }
        tablelayout.addView(tableRow1);
    }

    /**
     * Builds the five-column attendance table from list positions 0–4: TOTAL_EMP, PRESENT,
     * CHECK_OUT, HALF_DAY and FULL_DAY.
     */
    void populateAttendanceTable(ArrayList<String> result) {

        TableRow tableRow1;
        TextView textviewCol1;
        TextView textviewCol2;
        TextView textviewCol3;
        TextView textviewCol4;
        TextView textviewCol5;

        // Clears the previous contents so each load replaces the table rather than adding to it.
        TableLayout tablelayout = (TableLayout) findViewById(R.id.TableLayout_attendance);
        tablelayout.removeAllViews();

        // heading row
        tableRow1 = new TableRow(this);
        {
            textviewCol1 = new TextView(this);
            // The \n puts each heading on two lines.
            textviewCol1.setText("TOTAL\nEMP");
            textviewCol1.setBackgroundColor(Color.GRAY);
            textviewCol1.setTextColor(Color.WHITE);
            textviewCol1.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol1);

            textviewCol2 = new TextView(this);
            textviewCol2.setText("PRESENT\nEMP");
            textviewCol2.setBackgroundColor(Color.GRAY);
            textviewCol2.setTextColor(Color.WHITE);
            textviewCol2.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol2);

            textviewCol3 = new TextView(this);
            textviewCol3.setText("CHECKOUT\nEMP");
            textviewCol3.setBackgroundColor(Color.GRAY);
            textviewCol3.setTextColor(Color.WHITE);
            textviewCol3.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol3);

            textviewCol4 = new TextView(this);
            textviewCol4.setText("HALF\nDAY");
            textviewCol4.setBackgroundColor(Color.GRAY);
            textviewCol4.setTextColor(Color.WHITE);
            textviewCol4.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol4);

            textviewCol5 = new TextView(this);
            textviewCol5.setText("FULL\nDAY");
            textviewCol5.setBackgroundColor(Color.GRAY);
            textviewCol5.setTextColor(Color.WHITE);
            textviewCol5.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol5);
        }
        tablelayout.addView(tableRow1);

        tableRow1 = new TableRow(this);
        {
            View view2 = new View(this);
            view2.setBackgroundColor(Color.TRANSPARENT);
            view2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            tableRow1.addView(view2);
        }

        int index;
        // Each pass reads five values and leaves index four past its start. The +6 then skips the
        // five task values: starting from 0, a pass reads 0–4, ends at 4 and jumps to 10, the
        // first value of the next record. An empty list, as after a failed load, leaves only the
        // header and the blank row.
        for (index = 0; index < result.size(); index = index + 6) {

            TableRow tableRow = new TableRow(NavigationDrawer.this);

            String data = result.get(index);
            textviewCol1 = new TextView(NavigationDrawer.this);
            textviewCol1.setBackgroundColor(Color.BLUE);
            textviewCol1.setTextColor(Color.WHITE);
            textviewCol1.setGravity(Gravity.CENTER);
            textviewCol1.setText(data);
            tableRow.addView(textviewCol1);

            data = result.get(++index);
            textviewCol2 = new TextView(NavigationDrawer.this);
            textviewCol2.setBackgroundColor(Color.BLUE);
            textviewCol2.setTextColor(Color.WHITE);
            textviewCol2.setGravity(Gravity.CENTER);
            textviewCol2.setText(data);
            tableRow.addView(textviewCol2);

            data = result.get(++index);
            textviewCol3 = new TextView(NavigationDrawer.this);
            textviewCol3.setBackgroundColor(Color.BLUE);
            textviewCol3.setTextColor(Color.WHITE);
            textviewCol3.setGravity(Gravity.CENTER);
            textviewCol3.setText(data);
            tableRow.addView(textviewCol3);

            data = result.get(++index);
            textviewCol4 = new TextView(NavigationDrawer.this);
            textviewCol4.setBackgroundColor(Color.BLUE);
            textviewCol4.setTextColor(Color.WHITE);
            textviewCol4.setGravity(Gravity.CENTER);
            textviewCol4.setText(data);
            tableRow.addView(textviewCol4);

            data = result.get(++index);
            textviewCol5 = new TextView(NavigationDrawer.this);
            textviewCol5.setBackgroundColor(Color.BLUE);
            textviewCol5.setTextColor(Color.WHITE);
            textviewCol5.setGravity(Gravity.CENTER);
            textviewCol5.setText(data);
            tableRow.addView(textviewCol5);

            tablelayout.addView(tableRow);
        }

        tableRow1 = new TableRow(this);
        {
            TextView emptyCol1 = new TextView(this);
            emptyCol1.setText("    ");
            emptyCol1.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol1);

            TextView emptyCol2 = new TextView(this);
            emptyCol2.setText("    ");
            emptyCol2.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol2);

            TextView emptyCol3 = new TextView(this);
            emptyCol3.setText("    ");
            emptyCol3.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol3);

            TextView emptyCol4 = new TextView(this);
            emptyCol4.setText("    ");
            emptyCol4.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol4);

            TextView emptyCol5 = new TextView(this);
            emptyCol5.setText("    ");
            emptyCol5.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol5);
        }
        tablelayout.addView(tableRow1);
    }

    /**
     * Builds the task table from positions 5–9 of the same list: today's total and completed
     * tasks, then the overall total, completed and pending counts.
     */
    void populateTaskStatusTable(ArrayList<String> result) {

        TableRow tableRow1;
        TextView textviewCol1;
        TextView textviewCol2;
        TextView textviewCol3;
        TextView textviewCol4;
        TextView textviewCol5;

        TableLayout tablelayout = (TableLayout) findViewById(R.id.TableLayout_for_task_status);
        tablelayout.removeAllViews();

        // heading row
        tableRow1 = new TableRow(this);
        {
            textviewCol1 = new TextView(this);
            textviewCol1.setText("TODAY\nTASK");
            textviewCol1.setGravity(Gravity.CENTER);
            textviewCol1.setBackgroundColor(Color.GRAY);
            textviewCol1.setTextColor(Color.WHITE);
            tableRow1.addView(textviewCol1);

            textviewCol2 = new TextView(this);
            textviewCol2.setText("TODAY\nCOMP");
            // This heading alone uses CENTER_HORIZONTAL, so its text is not centred vertically
            // like the others.
            textviewCol2.setGravity(Gravity.CENTER_HORIZONTAL);
            textviewCol2.setBackgroundColor(Color.GRAY);
            textviewCol2.setTextColor(Color.WHITE);
            tableRow1.addView(textviewCol2);

            textviewCol3 = new TextView(this);
            textviewCol3.setText("TOTAL\nTASK");
            textviewCol3.setBackgroundColor(Color.GRAY);
            textviewCol3.setTextColor(Color.WHITE);
            textviewCol3.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol3);

            textviewCol4 = new TextView(this);
            textviewCol4.setText("COMP\nTASK");
            textviewCol4.setBackgroundColor(Color.GRAY);
            textviewCol4.setTextColor(Color.WHITE);
            textviewCol4.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol4);

            textviewCol5 = new TextView(this);
            textviewCol5.setText("PENDING\nTASK");
            textviewCol5.setBackgroundColor(Color.GRAY);
            textviewCol5.setTextColor(Color.WHITE);
            textviewCol5.setGravity(Gravity.CENTER);
            tableRow1.addView(textviewCol5);
        }
        tablelayout.addView(tableRow1);

        tableRow1 = new TableRow(this);
        {
            View view2 = new View(this);
            view2.setBackgroundColor(Color.TRANSPARENT);
            view2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            tableRow1.addView(view2);
        }

        int index;
        // Starting at 5 skips the attendance values. With one ten-value record, the pass reads
        // 5–9, ends at 9, and index++ makes 10, which ends the loop. A list with more than five
        // but fewer than ten values makes a get run past the end.
        for (index = 5; index < result.size(); index++) {

            TableRow tableRow = new TableRow(NavigationDrawer.this);
            String data = result.get(index);
            textviewCol1 = new TextView(NavigationDrawer.this);
            textviewCol1.setBackgroundColor(Color.MAGENTA);
            textviewCol1.setTextColor(Color.WHITE);
            textviewCol1.setText(data);
            textviewCol1.setGravity(Gravity.CENTER);
            tableRow.addView(textviewCol1);

            data = result.get(++index);
            textviewCol2 = new TextView(NavigationDrawer.this);
            textviewCol2.setBackgroundColor(Color.MAGENTA);
            textviewCol2.setTextColor(Color.WHITE);
            textviewCol2.setGravity(Gravity.CENTER);
            textviewCol2.setText(data);
            tableRow.addView(textviewCol2);

            data = result.get(++index);
            textviewCol3 = new TextView(NavigationDrawer.this);
            textviewCol3.setBackgroundColor(Color.MAGENTA);
            textviewCol3.setTextColor(Color.WHITE);
            textviewCol3.setGravity(Gravity.CENTER);
            textviewCol3.setText(data);
            tableRow.addView(textviewCol3);

            data = result.get(++index);
            textviewCol4 = new TextView(NavigationDrawer.this);
            textviewCol4.setBackgroundColor(Color.MAGENTA);
            textviewCol4.setTextColor(Color.WHITE);
            textviewCol4.setGravity(Gravity.CENTER);
            textviewCol4.setText(data);
            tableRow.addView(textviewCol4);

            data = result.get(++index);
            textviewCol5 = new TextView(NavigationDrawer.this);
            textviewCol5.setBackgroundColor(Color.MAGENTA);
            textviewCol5.setTextColor(Color.WHITE);
            textviewCol5.setGravity(Gravity.CENTER);
            textviewCol5.setText(data);
            tableRow.addView(textviewCol5);

            tablelayout.addView(tableRow);
        }

        tableRow1 = new TableRow(this);
        {
            TextView emptyCol1 = new TextView(this);
            emptyCol1.setText("    ");
            emptyCol1.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol1);

            TextView emptyCol2 = new TextView(this);
            emptyCol2.setText("    ");
            emptyCol2.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol2);

            TextView emptyCol3 = new TextView(this);
            emptyCol3.setText("    ");
            emptyCol3.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol3);

            TextView emptyCol4 = new TextView(this);
            emptyCol4.setText("    ");
            emptyCol4.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol4);

            TextView emptyCol5 = new TextView(this);
            emptyCol5.setText("    ");
            emptyCol5.setBackgroundColor(Color.GRAY);
            tableRow1.addView(emptyCol5);
        }
        tablelayout.addView(tableRow1);
    }
}
