/*
 * Lets a user close out open task rows stored on a remote database server. On start it fetches
 * user names into a spinner: an admin gets every login name plus an ALL entry, and anyone else
 * gets only the name saved at login. Loading a user fills a multi-choice list with the rows whose
 * status is still empty, each shown as row id, entry date, customer and remarks joined by dashes.
 * Marking the checked rows queues one update task per row. That task reads the row id back out of
 * the text and stores status YES with the picked completion date, and a reload of the list is
 * queued after it.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerOnOff extends AppCompatActivity {
    private String username;
    private String complete_name;
    private String user_type;


    public static String databaseName="VAASTU.db";
    Spinner selectedUserSpinner;
    Button disableButton;
    ArrayAdapter<String> customerAdapter,userAdapter;
    ListView customerList;
    Spinner userSpinner;
    /**
     * Role read from preferences at start. Only a case-insensitive match on ADMIN unlocks the full
     * user list and the ALL filter.
     */
    String uType;
    String selectedUser;
    String selectedUserType;
    String color;
    EditText dateInput;
    DatePickerDialog datePickerDialog;
    SparseBooleanArray checkedItems;

    public String tableName = "ANDROID_MOBILE_LIST";

   /**
    * Each StatusUpdateTask writes the position of the first dash of the row text it is updating
    * here, just before cutting out the row id.
    */
   int dashIndex = -1;

    /**
     * Shows a modal message that can only be closed with its OK button. Every caller gets the
     * completion-date title, including failed status updates.
     */
    void showMessage(String message) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(message).setCancelable(
                false).setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
                        dialog.cancel();
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Work Completion Date");
        alertDialog.show();

    }

    /**
     * Reads the completion date, then starts a StatusUpdateTask with the row text and the date for
     * each ticked row. When the date box is blank or only spaces, no update runs: the user is
     * prompted and focus goes back to the box.
     */
    void markSelectedCompleted(){
        ArrayList<String> selectedItems = new ArrayList<String>();
        List<String> arr=new ArrayList<String>();
        String[] checked=new String[10];
        dateInput = (EditText) findViewById(R.id.editTextCompletionDate);
        String dateSelected = dateInput.getText().toString();
        if (dateSelected == "" || dateSelected == null ||dateSelected.trim().length()<=0 ) {
            showMessage("Pl. select work completion date");
            dateInput.requestFocus();
        } else {
            // The array can keep positions that were checked and later unchecked with value false,
            // so only true entries count as selected.
            checkedItems = customerList.getCheckedItemPositions();
            int checkedItemPosition;
            int count = 0;

            for (int i = 0, l = checkedItems.size(); i < l; i++) {
                if (checkedItems.valueAt(i)) {
                    checkedItemPosition = checkedItems.keyAt(i);
                    String item = customerList.getItemAtPosition(checkedItemPosition).toString();
                    selectedItems.add(item);
                    arr.add(item);
                    if (count < checked.length) {
                        checked[count] = item;
                    }
                    count=count+1;
                    // Each row gets its own task and its own database connection, so a failure on
                    // one row does not stop the others.
                    new StatusUpdateTask().execute(item,dateSelected);
                }
            }
            selectedUserSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            // AsyncTask's default executor runs tasks one at a time in order, so this reload runs
            // after the updates queued above. The spinner value goes in both slot 0, which the
            // task does not read, and slot 2, the user filter. With no user listed there is none.
            if (selectedUserSpinner.getSelectedItem() == null)
                return;
            new CustomerListTask().execute(selectedUserSpinner.getSelectedItem().toString(), uType, selectedUserSpinner.getSelectedItem().toString());
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Handler for the show button. It reloads the open rows for the user chosen in the spinner and
     * does nothing while the spinner has no item, such as before UserListTask finishes or when no
     * login row matched.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.show_data1:
                selectedUserSpinner = (Spinner) findViewById(R.id.user_list_spinner);
                if (selectedUserSpinner.getSelectedItem() == null)
                    break;
                new CustomerListTask().execute(selectedUserSpinner.getSelectedItem().toString(), uType, selectedUserSpinner.getSelectedItem().toString());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_on_off);
        getSupportActionBar().setTitle("Update Task Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);

        username = preferences.getString("Username", "-");
        complete_name = preferences.getString("complete_name", "-");
        user_type = preferences.getString("user_type", "USER");

        uType = user_type;
        // The login's full name is the filter sent to UserListTask, so a non-admin only sees the
        // row whose NAME_OF_USER equals it.
        selectedUser = complete_name;
        selectedUserType = complete_name;

        color = "0";

        customerList = (ListView) findViewById(R.id.listview_data);
        customerList.setChoiceMode(customerList.CHOICE_MODE_MULTIPLE);

        new UserListTask().execute(uType, selectedUser);


        disableButton = (Button) findViewById(R.id.Disable_Customer);
        disableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                markSelectedCompleted();
            }
        });

        dateInput = (EditText) findViewById(R.id.editTextCompletionDate);
        dateInput.setOnClickListener(new View.OnClickListener() {


            @SuppressWarnings({"deprecation"})
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                /**
                 * The picked date is written as d/m/yyyy
                 */
                datePickerDialog = new DatePickerDialog(CustomerOnOff.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar months start at 0, hence the +1. Day and month are not
                        // zero-padded, so the 5th of month index 2 becomes 5/3/ followed by the
                        // year.
                        dateInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, year, month, day);
                datePickerDialog.show();

            }

        });


        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Loads login names into the user spinner and reports any failure in an alert once the list is
     * shown.
     */
    private class UserListTask extends AsyncTask {
        private ProgressDialog progressDialog;
        String errors;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomerOnOff.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching User List");
            progressDialog.show();

        }

        @Override
        protected ArrayList<String> doInBackground(Object[] param) {


            ArrayList<String> lst = new ArrayList<String>();
            Connection con = null;

            try {
                String userType = (String) param[0];
                String selectedUser = (String) param[1];


                DatabaseConnector dbConnector = new DatabaseConnector();
                con = dbConnector.openConnection();
                PreparedStatement preparedStatement = null;
                if (userType.toUpperCase().equals("ADMIN")) {
                    preparedStatement = con.prepareStatement("SELECT NAME_OF_USER FROM SECURITY_LOGIN ORDER BY NAME_OF_USER ");
                } else {
                    preparedStatement = con.prepareStatement("SELECT NAME_OF_USER FROM SECURITY_LOGIN  WHERE NAME_OF_USER=?");
                    preparedStatement.setString(1, selectedUser);
                }
                ResultSet rs = preparedStatement.executeQuery();
                while (rs.next()) {
                    lst.add(rs.getString("NAME_OF_USER"));
                }
                // ALL is appended after the sorted names. CustomerListTask reads it as the value
                // for no user filter.
                if (userType.toUpperCase().equals("ADMIN")) {
                    lst.add("ALL");
                }
            } catch (SQLException e) {
                errors = e.getMessage();
            } catch (Exception exp) {
                errors = exp.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }

            return lst;
        }

        @Override
        protected void onPostExecute(Object result) {
            showUsers((ArrayList<String>) result);
        }

        /**
         * Runs on the UI thread. The spinner gets a fresh adapter even when the list is empty,
         * then the progress dialog closes. An exception whose message is null leaves errors null,
         * so no alert appears.
         */
        protected void showUsers(ArrayList<String> result) {
            super.onPostExecute(result);

            userAdapter = new ArrayAdapter<String>(CustomerOnOff.this, android.R.layout.simple_list_item_1, result);

            userSpinner = (Spinner) findViewById(R.id.user_list_spinner);

            userSpinner.setAdapter(userAdapter);
            progressDialog.dismiss();
            if (errors != null)
                new UiHelper().showAlert(CustomerOnOff.this, errors, "ERROR");
        }
    }

    /**
     * Loads rows whose CUSTOMER_STATUS is still empty into the checkable list, either for one user
     * or, when an admin picks ALL, for everyone.
     */
    private class CustomerListTask extends AsyncTask {
        private ProgressDialog progressDialog;
        String errors;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(CustomerOnOff.this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Customer");
            progressDialog.show();

        }

        @Override
        protected ArrayList<String> doInBackground(Object[] param) {


            ArrayList<String> lst = new ArrayList<String>();

            PreparedStatement pst = null;
            ResultSet rs = null;
            Connection con = null;
            String sql = "";
            boolean filterByUser = true;
            try {
                DatabaseConnector dbConnector = new DatabaseConnector();
                con = dbConnector.openConnection();

                String userType = (String) param[1];
                String selectedUser = (String) param[2];

                // There are three cases. An admin choosing ALL reads every open row and binds no
                // parameters. An admin naming a user and any other role both run the same filtered
                // query.
                if (userType.equalsIgnoreCase("ADMIN") && selectedUser.equalsIgnoreCase("ALL")) {
                    // Each row comes back as one string: row id, then the entry date as dd/mm/yyyy
                    // (style 103), customer name and remarks, joined by dashes. StatusUpdateTask
                    // relies on the row id coming before the first dash.
                    sql = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME + '-' + remarks CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE CUSTOMER_STATUS IS NULL ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                    filterByUser = false;
                } else if (userType.equalsIgnoreCase("ADMIN") && !selectedUser.equalsIgnoreCase("ALL")) {
                    sql = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME + '-' + remarks CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE  " +
                            " CUSTOMER_STATUS IS NULL  AND  (ATTENDANT_NAME=? OR QUALITY=?)  ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                } else {
                    sql = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME + '-' + remarks CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE CUSTOMER_STATUS IS NULL  " +
                            "AND (ATTENDANT_NAME=? OR QUALITY=?)  ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
                }
                pst = con.prepareStatement(sql);
                if (filterByUser) {
                    // Both placeholders get the same upper-cased name, matched against
                    // ATTENDANT_NAME or QUALITY. For example, a selected user site lead is matched
                    // as SITE LEAD.
                    pst.setString(1, selectedUser.toUpperCase());
                    pst.setString(2, selectedUser.toUpperCase());
                }
                rs = pst.executeQuery();
                while (rs.next()) {
                    lst.add(rs.getString("CUSTOMER_NAME"));
                }
                pst.close();
                rs.close();
                con.close();

            } catch (SQLException e) {
                errors = e.getMessage();
            } catch (Exception exp) {
                errors = exp.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }

            return lst;
        }

        @Override
        protected void onPostExecute(Object result) {
            showCustomers((ArrayList<String>) result);
        }

        protected void showCustomers(ArrayList<String> result) {
            super.onPostExecute(result);
            // The multiple-choice layout gives each row a checkbox, which is what
            // getCheckedItemPositions reads when rows are marked.
            customerAdapter = new ArrayAdapter<String>(CustomerOnOff.this, android.R.layout.simple_list_item_multiple_choice, result);
            customerList = (ListView) findViewById(R.id.listview_data);
            customerList.setAdapter(customerAdapter);
            progressDialog.dismiss();
            if (errors != null)
                new UiHelper().showAlert(CustomerOnOff.this, errors, "ERROR");

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Marks one row done on the server. It returns either the success text or a progress marker
     * followed by the error.
     */
    private class StatusUpdateTask extends AsyncTask {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object[] param) {


            String message = "";
            Connection con = null;
            try {
                DatabaseConnector dbConnector = new DatabaseConnector();
                con = dbConnector.openConnection();

                // CONVERT with style 103 makes the server read the date text as day/month/year,
                // matching the picker's d/m/yyyy order.
                PreparedStatement stmt = con.prepareStatement("UPDATE ANDROID_MOBILE_LIST SET CUSTOMER_STATUS='YES',WORD_COMPLETE_DATE=CONVERT(DATE,?,103) WHERE ROW_ID=?");
                // If a later step fails, this marker stays at the front of the returned text,
                // showing the statement was prepared. A failure while connecting leaves the text
                // empty before the error suffix.
                message = "Before NEW";

                // Param 0 is a row text from the list and param 1 the completion date. For a row
                // starting "125 - ", indexOf gives 4, substring gives "125 " and trim leaves 125.
                // A row with no dash makes indexOf return -1 and substring throw, which ends in
                // the error 2 branch.
                String item = (String) param[0];
                dashIndex = item.indexOf("-");

                String rowId = item.substring(0,dashIndex);

                stmt.setString(1, param[1].toString());
                stmt.setString(2, rowId.trim());
                stmt.execute();

                stmt.close();
                con.close();
                message = "Visitor SMS Status Updated";

            } catch (SQLException e) {
                message = message + " error 1 - " + e.getMessage();
            } catch (Exception e) {
                message = message + " error 2 - " + e.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }

            return message;
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // Success is detected by exact equality with the string set in doInBackground, so the
            // two must change together. Anything else, including error texts, is shown in the
            // dialog.
            if (!"Visitor SMS Status Updated".equals(result))
                showMessage(result);

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intent=new Intent();
        switch (item.getItemId()) {
            // The up arrow opens MenuOption and finishes this screen instead of returning through
            // the back stack. Other items get the default handling.
            case android.R.id.home:
                intent.setClass(this, MenuOption.class);
                startActivity(intent);
                finish();

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
