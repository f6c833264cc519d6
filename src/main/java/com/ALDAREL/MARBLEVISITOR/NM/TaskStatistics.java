/*
 * Shows per-user task counts from the server in a table built in code, and sends the home button
 * to a screen chosen by the stored user type. onCreate reads the user type from shared preferences
 * and then starts TaskStatisticsFetchTask. Its background step calls a stored procedure and
 * flattens each result row into four strings. onPostExecute rebuilds the table from that list and
 * then shows any error it kept. The list's length must be a multiple of four, which loadStatistics
 * keeps by trimming a partial last row.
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

public class TaskStatistics extends AppCompatActivity {

    /**
     * Read by the home button: the stored user_type, set in onCreate.
     */
    private String userRole;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_statistics);
        getSupportActionBar().setTitle("Task Statistics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // "USER" is used when no user_type was ever stored, so such a user goes to MenuOption from
        // the home button.
        userRole = getSharedPreferences("preferences", MODE_PRIVATE).getString("user_type", "USER");

        // The argument is not read, because loadStatistics passes its own "ADMIN" to the
        // procedure.
        new TaskStatisticsFetchTask().execute("ADMIN");

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard; the same call is made again when the data arrives.
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The comparison ignores case, so "mgt" or "Mgt" also open NavigationDrawer; any other
            // value, "USER" included, opens MenuOption.
            if ("MGT".equalsIgnoreCase(userRole)) {
                intent.setClass(this, NavigationDrawer.class);
                startActivity(intent);
                // finish removes this screen, so pressing back on the next screen does not return
                // here.
                finish();
                return true;

            }
            intent.setClass(this, MenuOption.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // START TASK
    private class TaskStatisticsFetchTask extends AsyncTask<String, Void, ArrayList<String>>
    {
        private ProgressDialog progressDialog;
        String errorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TaskStatistics.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Task Statistics");
            progressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(final String... params)
        {
            final ArrayList<String> ans=loadStatistics(params);
            return ans;
        }

        /**
         * Flattens the result set into four strings per row, in the order USER, TOTAL, COMPLETE,
         * PENDING; for example, two users give eight entries. On any error the whole rows read so
         * far are returned, possibly none, and the error is kept for onPostExecute to show.
         */
        ArrayList<String> loadStatistics(final String... params) {

            ArrayList<String> list=new ArrayList<String>();
            Connection conn=null;

            try{

                DatabaseConnector dbconn=new DatabaseConnector();
                conn=dbconn.openConnection();

                String sql="{call ONLINE_TASK_STATUS(?)}";

                CallableStatement callableStatement = conn.prepareCall(sql);
                // The parameter is fixed, whatever was passed to execute.
                callableStatement.setString(1, "ADMIN");
                ResultSet rs = callableStatement.executeQuery();

                while (rs.next()) {
                    // Columns are read by name, so the procedure must return columns named USER,
                    // TOTAL, COMPLETE and PENDING.
                    String user=rs.getString("USER");
                    list.add(user);
                    String allot=rs.getString("TOTAL");
                    list.add(allot);
                    String complete=rs.getString("COMPLETE");
                    list.add(complete);
                    String pending=rs.getString("PENDING");
                    list.add(pending);
                }
                callableStatement.close();
                rs.close();
                conn.close();

            }
            catch(SQLException se){
                errorMsg=se.getMessage();
            }
            catch(Exception e){
                errorMsg=e.getMessage();

            }
            finally{
                DatabaseConnector.close(conn);
            }
            // a row cut short by an error is dropped
            list.subList(list.size() - list.size() % 4, list.size()).clear();
            // With ten entries, 10 % 4 is 2, so the step above clears indexes 8 and 9 and two full
            // rows come back; a multiple of four is left unchanged.
            return list;
        }

        @Override
        protected void onPostExecute(final ArrayList<String> success) {
            super.onPostExecute(success);
            progressDialog.dismiss();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

            // The table is built before the alert, so any rows read before an error still show
            // behind it.
            buildStatisticsTable(success);
            if (errorMsg != null)
                new UiHelper().showAlert(TaskStatistics.this, errorMsg, "ERROR");



        }

        /**
         * Clears the layout, then adds a gray header row, one data row and one blank spacer row
         * for every four entries, and finally a gray footer row. Calling it again replaces the
         * whole table.
         */
        void buildStatisticsTable(ArrayList<String> list) {
            final TableLayout tableLayout = (TableLayout) findViewById(R.id.TableLayout01);
            tableLayout.removeAllViews();


            TableRow tr1 = new TableRow(TaskStatistics.this);

            TextView lbl_user_name = new TextView(TaskStatistics.this);
            lbl_user_name.setText("User");
            lbl_user_name.setBackgroundColor(Color.GRAY);
            lbl_user_name.setTextColor(Color.WHITE);
            tr1.addView(lbl_user_name);

            TextView lbl_allot = new TextView(TaskStatistics.this);
            // "Allot" heads the column that is filled from TOTAL.
            lbl_allot.setText("Allot");
            lbl_allot.setBackgroundColor(Color.GRAY);
            lbl_allot.setTextColor(Color.WHITE);
            tr1.addView(lbl_allot);

            TextView lbl_complete = new TextView(TaskStatistics.this);
            lbl_complete.setText("Complete");
            lbl_complete.setBackgroundColor(Color.GRAY);
            lbl_complete.setTextColor(Color.WHITE);
            tr1.addView(lbl_complete);

            TextView lbl_pending = new TextView(TaskStatistics.this);
            lbl_pending.setText("Pending");
            lbl_pending.setBackgroundColor(Color.GRAY);
            lbl_pending.setTextColor(Color.WHITE);
            tr1.addView(lbl_pending);

            tableLayout.addView(tr1);

            TableRow tr2 = new TableRow(TaskStatistics.this);

            View view=new View(TaskStatistics.this);
            view.setBackgroundColor(Color.TRANSPARENT);
            TableRow.LayoutParams tp=new TableRow.LayoutParams();
            tp.width=1;
            tp.height=TableRow.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(tp);
            tr2.addView(view);


            // each row takes four consecutive entries: user, allot, complete, pending
            for (int i = 0; i < list.size(); i++)
            {
                // The three i++ below and the loop's own step together move i four places per
                // pass. With eight entries, passes start at 0 and 4, and the loop ends at 8. The
                // size must be a multiple of four, otherwise list.get goes past the end.
                TableRow tr22 = new TableRow(TaskStatistics.this);

                String strUser=list.get(i);
                TextView tvUser = new TextView(TaskStatistics.this);
                tvUser.setText(strUser);
                tr22.addView(tvUser);
                i++;

                String strAllot=list.get(i);
                TextView tvAllot = new TextView(TaskStatistics.this);
                tvAllot.setText(strAllot);
                tr22.addView(tvAllot);
                i++;

                String strComplete=list.get(i);
                TextView tvComplete = new TextView(TaskStatistics.this);
                tvComplete.setText(strComplete);
                tr22.addView(tvComplete);
                i++;

                String strPending=list.get(i);
                TextView tvPending = new TextView(TaskStatistics.this);
                tvPending.setText(strPending);
                tr22.addView(tvPending);

                tableLayout.addView(tr22);

                TableRow tr3 = new TableRow(TaskStatistics.this);
                // The spacer row has two empty cells and leaves a blank line between data rows.
                TextView tv10 = new TextView(TaskStatistics.this);
                tv10.setText("");
                tr3.addView(tv10);
                TextView tv11 = new TextView(TaskStatistics.this);
                tv11.setText("");
                tr3.addView(tv11);
                tableLayout.addView(tr3);

            }

            // ADD FOOTER TO TABLE
            TableRow tr_footer = new TableRow(TaskStatistics.this);

            // The footer's four cells of spaces draw a gray bar under the last data row, matching
            // the header's four columns.
            TextView tv_f1 = new TextView(TaskStatistics.this);
            tv_f1.setText("    ");
            tv_f1.setBackgroundColor(Color.GRAY);
            tr_footer.addView(tv_f1);

            TextView tv_f2 = new TextView(TaskStatistics.this);
            tv_f2.setText("    ");
            tv_f2.setBackgroundColor(Color.GRAY);
            tr_footer.addView(tv_f2);

            TextView tv_f3 = new TextView(TaskStatistics.this);
            tv_f3.setText("    ");
            tv_f3.setBackgroundColor(Color.GRAY);
            tr_footer.addView(tv_f3);

            TextView tv_f4 = new TextView(TaskStatistics.this);
            tv_f4.setText("    ");
            tv_f4.setBackgroundColor(Color.GRAY);
            tr_footer.addView(tv_f4);

            tableLayout.addView(tr_footer);

        }

    }
    // END TASK
}
