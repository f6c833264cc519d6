/*
 * Collects a task entry from a form and submits it in the background: a client picked from phone
 * contacts or typed in, an attendant from a list loaded from a database, a file type, query text,
 * urgency and a completion date. onCreate reads the logged-in user's names from shared
 * preferences, wires the views and starts UserListTask to fill the attendant spinner. Typing into
 * the autocomplete field starts ContactSearchTask, whose "name - number" suggestions submitTask
 * later splits apart again. submitTask validates the form, builds URL-encoded message text and
 * hands fifteen positional strings to TaskSubmitTask, which sends an SMS over HTTP GET, calls a
 * stored procedure, then shows the result and clears the form. Radio handlers and onActivityResult
 * update fields such as urgentFlag, userRole and the phone and customer inputs, which the submit
 * path reads.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The "unchecked" suppression covers the raw AsyncTask subclasses below, whose Object results are
 * cast back to ArrayList<String> or String; "deprecation" covers ProgressDialog and AsyncTask.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class MainActivity extends AppCompatActivity {

    // REFERENCES TO THE UI ELEMENTS
    EditText qualityField, customerNameInput, phoneField, customerField, notesField, smsField,
            completionDateInput, completionDateField;
    Button sendButton, exitButton;
    DatePickerDialog datePicker;
    String lastValue = null;
    Cursor contactsCursor;
    public String defaultCode = "0";
    public String mobileListProcName = "ANDROID_MOBILE_LIST";
    public static String DATABASE_NAME = "VAASTU.db";
    Spinner userListSpinner;
    ArrayAdapter<String> userAdapter;
    // Reused by onOptionsItemSelected each time the home button returns to the menu.
    Intent menuIntent = new Intent();
    String logTag = "ContactsActivityTAG";
    Activity activity = this;
    // Permission to read contacts.
    String contactsPermission = Manifest.permission.READ_CONTACTS;
    // We need a variable of ArrayList type to store the names of persons in mobile contact list.
    ArrayList<String> contactNames = new ArrayList<String>();
    // Shared between submitTask on the UI thread and sendAndCreateTask on the worker thread, which
    // writes attendantName, clientCode, remark, referenceNo and queryText back. clientCode, remark
    // and referenceNo start null, are sent as params 4 to 6, and are overwritten with "0", "-" and
    // "-" before the procedure call.
    String attendantName, clientCode, remark, referenceNo, queryText, completionDate;
    // Starts as "NO" and is changed only by onRadioButtonClicked; submitTask sends it as
    // params[8].
    String urgentFlag = "NO";
    // Set by onRadioButtonClicked_Client_Admin and reset by clearForm; it reaches the stored
    // procedure through params[11] as its ninth argument.
    String userRole = "CLIENT";
    String customerType = "P";
    String smsMessage;
    // fullName and userName are loaded from preferences in onCreate, defaulting to "" when absent.
    // userName becomes procedure argument 6, fullName argument 7, and fullName also stands in for
    // a missing attendant.
    public String fullName;
    public String userName;

    // A custom method to validate each data field on the user interface and display
    // the respective error messages.
    protected void submitTask() {
        // Any exception below, including the null from getSelectedItem on a spinner that has no
        // items yet (for example before UserListTask finishes), ends in the toast at the bottom.
        try {
            AutoCompleteTextView contentView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
            String nameInput = contentView.getText().toString();
            Spinner userSelectSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            String userSelect = userSelectSpinner.getSelectedItem().toString();
            Spinner type = (Spinner) findViewById(R.id.file_type);
            String spinnervalSelect = type.getSelectedItem().toString();
            String qMessage = smsField.getText().toString();
            attendantName = userSelect;
            queryText = smsField.getText().toString();
            completionDate = completionDateInput.getText().toString();
            String mobileNo, client_name;
            // A suggestion chosen from ContactSearchTask looks like "Client - +919876543210".
            // indexOf takes the first hyphen, so client_name becomes "Client " (untrimmed) and the
            // trimmed rest "+919876543210" (13 chars) is cut to its last 10, "9876543210".
            if (nameInput.length() > 10 && nameInput.contains("-")) {
                int valueindex = nameInput.indexOf("-");
                client_name = nameInput.substring(0, valueindex);
                mobileNo = nameInput.substring(valueindex + 1, nameInput.length()).trim();
                if (mobileNo.length() > 10) {
                    mobileNo = mobileNo.substring(mobileNo.length() - 10, mobileNo.length());
                }
            } else {
                // Without a usable "name-number" value, the separate phone and customer fields are
                // used instead; onActivityResult fills them from the search screen.
                mobileNo = phoneField.getText().toString();
                client_name = customerField.getText().toString();
            }

            String message;
            // Checks run in this order: client name, then file type, then query text. The first
            // failure shows an alert and nothing is submitted.
            if (client_name.length() <= 0) {
                UiHelper uiHelper = new UiHelper();
                uiHelper.showAlert(MainActivity.this, "Please enter Client Name", "Client Name Alert");
            } else {
                SmsManager.getDefault();
                // The client text is already in query-string form: "%0A" is an encoded newline,
                // and each "&" becomes "%26" so it cannot split the request's parameters. The
                // client name here is only upper-cased, not URL-encoded.
                smsMessage = client_name + " JI,";
                smsMessage = smsMessage.toUpperCase();
                smsMessage = smsMessage + "%0A";
                smsMessage = smsMessage + "%0A";

                smsMessage = smsMessage + "Thanks For Visit at Acme Traders & Sons.";
                smsMessage = smsMessage.replace("&", "%26");
                smsMessage = smsMessage + "%0A";
                smsMessage = smsMessage + "%0A";

                smsMessage = smsMessage + "We had Great experience with you, We are looking forward to serve you better.";
                smsMessage = smsMessage + "%0A";
                smsMessage = smsMessage + "%0A";

                smsMessage = smsMessage + "Regards,";
                smsMessage = smsMessage + "%0A";

                smsMessage = smsMessage + "Acme Traders & Sons";
                smsMessage = smsMessage.replace("&", "%26");
                smsMessage = smsMessage + "%0A";


                // The in-charge message URL-encodes the user-typed parts (client name and query)
                // as UTF-8, while the fixed signature only has "&" escaped. The worker appends
                // this string to the request URL unchanged.
                message = "Following Work Alloted to " + URLEncoder.encode(client_name.toUpperCase(), "UTF-8");
                message = message + "%0A";
                message = message + URLEncoder.encode(qMessage, "UTF-8");
                message = message + "%0A";
                message = message + "%0A";
                message = message + "Acme Traders & Sons";
                message = message.replace("&", "%26");
                message = message + "%0A";
                message = message.replace("&", "%26");

                // A selection equal, ignoring case, to the prompt text counts as no file type
                // chosen.
                if (spinnervalSelect.equalsIgnoreCase("Select File Type")) {
                    UiHelper uiHelper = new UiHelper();
                    uiHelper.showAlert(MainActivity.this, "Pl. select proper file type ", "File Type");
                } else {
                    // Only a truly empty query is rejected; text made only of spaces passes.
                    if (queryText.equalsIgnoreCase(""))
                    {
                        UiHelper uiHelper = new UiHelper();
                        uiHelper.showAlert(MainActivity.this, "Pl. enter query ", "Query");

                    }else {
                        // sendAndCreateTask reads these by index, so the order must stay: 0 fixed
                        // code, 1 mobile, 2 client name, 3 attendant, 4-6 clientCode, remark and
                        // referenceNo, 7 query, 8 urgency, 9 date, 10 fullName, 11 role, 12
                        // in-charge number, 13 encoded message, 14 file type.
                        new TaskSubmitTask().execute(new String[]{"ACMCO", mobileNo, client_name, attendantName, clientCode, remark, referenceNo, queryText, urgentFlag, completionDate, fullName, userRole, "1111111111", message, spinnervalSelect});
                    }

                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Failed, please try again." + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // Called by showResult after every submission, whatever the result text says.
    void clearForm() {


        phoneField.setText("");
        customerField.setText("");
        smsField.setText("");
        // completionDateField and completionDateInput are bound to the same editTextCompletionDate
        // view, so this also clears the date that submitTask reads.
        completionDateField.setText("");

        AutoCompleteTextView contentView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        contentView.setText("");
        RadioButton radioUrgent = (RadioButton) findViewById(R.id.yes);
        radioUrgent.setChecked(false);
        RadioButton radioNormal = (RadioButton) findViewById(R.id.no);
        radioNormal.setChecked(true);
        RadioButton radioClient = (RadioButton) findViewById(R.id.client);
        // setChecked does not fire click handlers, so userRole is assigned directly to keep the
        // field matching the checked button.
        radioClient.setChecked(true);
        userRole = "CLIENT";
        contentView.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A non-cancelled result with a null Intent makes data.hasExtra throw; the catch below
            // turns that into an alert.
            if (resultCode != RESULT_CANCELED) {
                customerField = (EditText) findViewById(R.id.editTextCustomer);
                phoneField = (EditText) findViewById(R.id.editTextPhoneNo);
                // notesField is bound to editTextSMS, the same view as smsField, so focus moves to
                // the query input.
                notesField = (EditText) findViewById(R.id.editTextSMS);
                if (data.hasExtra("key1") && data.hasExtra("key2")) {
                    customerField.setText(data.getExtras().getString("key1"));
                    phoneField.setText(data.getExtras().getString("key2"));
                    notesField.requestFocus();
                    // Numbers longer than 10 characters lose whitespace and hyphens and keep their
                    // last 10 digits. For example "+91 98765-43210" becomes "+919876543210", then
                    // "9876543210". If fewer than 10 characters remain after stripping, substring
                    // throws and the catch shows the alert.
                    if (data.getExtras().getString("key2").length() > 10) {


                        String mobileNo = data.getExtras().getString("key2").toString().replaceAll("\\s+", "");
                        mobileNo = mobileNo.replaceAll("-", "");
                        mobileNo = mobileNo.substring(mobileNo.length() - 10, mobileNo.length());
                        phoneField.setText(mobileNo);
                        notesField.requestFocus();

                    }
                }
            }

        } catch (Exception ex) {


            UiHelper uiHelper = new UiHelper();
            uiHelper.showAlert(MainActivity.this, ex.getMessage(), "ERROR");

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Spinner spinner = (Spinner) findViewById(R.id.file_type);
        UiHelper uiHelper = new UiHelper();
        uiHelper.setupFileTypeSpinner(spinner, this);

        // Missing keys fall back to "", which gives a bare "Task Creation-" title and empty user
        // names in the procedure call.
        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        userName = prefs.getString("Username", "");
        fullName = prefs.getString("complete_name", "");
        getSupportActionBar().setTitle("Task Creation-" + fullName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sendButton = (Button) findViewById(R.id.btnSendSMS);
        exitButton = (Button) findViewById(R.id.btnExit);

        phoneField = (EditText) findViewById(R.id.editTextPhoneNo);
        customerField = (EditText) findViewById(R.id.editTextCustomer);
        smsField = (EditText) findViewById(R.id.editTextSMS);
        qualityField = (EditText) findViewById(R.id.editTextQuality);
        completionDateInput = (EditText) findViewById(R.id.editTextCompletionDate);
        // Started after the views are bound. The attendant spinner stays empty until onPostExecute
        // installs the adapter.
        new UserListTask().execute(new String[0]);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitTask();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the same way as the home button in onOptionsItemSelected: it opens the
                // menu and finishes this activity.
                Intent intent = new Intent(MainActivity.this, MenuOption.class);
                startActivity(intent);
                finish();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.search_lens);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, SearchCompanyName.class);
                // Request code 2; the chosen name and number come back through onActivityResult.
                startActivityForResult(i, 2);

            }
        });


        new CustomerHelper().currentDateString();
        completionDateField = (EditText) findViewById(R.id.editTextCompletionDate);
        completionDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On button click show datepicker dialog
                // Process to get Current Date

                final Calendar c = Calendar.getInstance();
                // The picker opens on today. Calendar.MONTH is zero-based, which is the form
                // DatePickerDialog expects.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                datePicker = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            // monthOfYear is zero-based, hence the +1. The text is unpadded
                            // d/M/year, so dayOfMonth 5 with monthOfYear 2 gives "5/3/" followed
                            // by the year. This string is later sent as text to procedure argument
                            // 8.
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Display Selected date in textbox
                                completionDateField.setText(dayOfMonth
                                        + "/" + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePicker.show();


            }
        });


        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke that passes the length check starts a new ContactSearchTask with
                // its own modal dialog. Several can overlap; each replaces the adapter when it
                // finishes, and they share the contactsCursor field.
                if (hasMinLength()) {
                    new ContactSearchTask().execute(new String[]{autoCompleteTextView.getText().toString()});
                }


            }

            private boolean hasMinLength() {
                // "> 3" after trimming means at least four non-blank characters: "abcd" starts a
                // search, "abc" or "abc " does not.
                return autoCompleteTextView.getText().toString().trim().length() > 3;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle pressing the home button in the top left corner by returning to the menu.
        boolean status;
        // android.R.id.home is the up arrow that onCreate enables; any other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                menuIntent.setClass(MainActivity.this, MenuOption.class);
                startActivity(menuIntent);
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    // The flag changes only when the clicked button is checked. Ids other than yes and no leave it
    // unchanged, and the current value is returned.
    public String onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.yes:
                if (checked)
                    urgentFlag = "YES";
                break;
            case R.id.no:
                if (checked)
                    urgentFlag = "NO";
                break;
        }
        return urgentFlag;
    }

    public String onRadioButtonClicked_Client_Admin(View view) {
        // Reset before the switch, so any click other than a checked admin button leaves the role
        // as CLIENT.
        userRole = "CLIENT";
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.client:
                if (checked)
                    userRole = "CLIENT";
                break;
            case R.id.admin:
                if (checked)
                    userRole = "ADMIN";
                break;
        }
        return userRole;
    }

    public String onRadioButtonClicked_Permanent_General(View view) {
        // Looks up the same editTextCustomer view that customerField holds. Permanent locks it
        // (disabled, no input type, not focusable); general unlocks it with numeric input and
        // focuses it.
        customerNameInput = (EditText) findViewById(R.id.editTextCustomer);
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.permanent:
                if (checked) {
                    customerType = "P";
                    customerNameInput.setEnabled(false);
                    customerNameInput.setInputType(InputType.TYPE_NULL);
                    customerNameInput.setFocusable(false);
                }
                break;
            case R.id.general:
                if (checked) {
                    customerType = "G";
                    customerNameInput.setEnabled(true);
                    customerNameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    customerNameInput.setFocusableInTouchMode(true);
                    customerNameInput.setFocusable(true);
                    customerNameInput.requestFocus();
                }
                break;
        }
        return customerType;
    }

    // doInBackground runs searchContacts on a worker thread; onPreExecute and onPostExecute, and
    // with them the dialog and adapter work, run on the UI thread.
    private class ContactSearchTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected ArrayList<String> searchContacts(String... searchQuery) {
            ArrayList<String> contactList = new ArrayList<String>();
            try {
                // Wrapping the text in "%" makes LIKE a substring match on the display name. The
                // text is a bound argument, so any "%" or "_" typed in it act as wildcards.
                String query = "%" + searchQuery[0] + "%";
                ContentResolver cr = getContentResolver();
                contactsCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                        new String[]{query},
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC"
                );
                // Two levels of query: for each matching contact with a phone, its phone rows are
                // fetched by contact id, and each number becomes its own "name - number" entry,
                // the form submitTask splits.
                while (contactsCursor.moveToNext()) {
                    String id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER holds "0" or "1", so only contacts with at least one number
                    // are queried further.
                    if (Integer.parseInt(hasPhone) > 0) {
                        // Query the phone numbers of this contact
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (phones.moveToNext()) {
                            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                            contactList.add(name + " - " + phoneNumber);
                        }
                        phones.close();
                    }

                }
                contactsCursor.close();
            } catch (android.database.SQLException e1) {
                e1.getMessage();
            } catch (Exception e) {
                e.getMessage();
            }
            return contactList;
        }

        protected void showContacts(ArrayList<String> contactList) {
            super.onPostExecute(contactList);
            progressDialog.dismiss(); // use after  Async completion
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
            // A threshold of 1 shows the dropdown from the first character once the new adapter is
            // set. Each finished search replaces the previous adapter.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(new ArrayAdapter<String>(MainActivity.this,
                    android.R.layout.simple_list_item_1, contactList));
            autoCompleteTextView.requestFocus();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchContacts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showContacts((ArrayList<String>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog used to fetch all contact list
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching Contacts List ");
            progressDialog.show();
        }
    }


    private class UserListTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected ArrayList<String> loadUsers(String... params) {
            ArrayList<String> userList = new ArrayList<String>();
            Connection con = null;
            try {
                // The first entry is the placeholder that sendAndCreateTask treats as "no
                // attendant" and replaces with fullName. It is added only after the connection
                // opens and the statement is prepared; if either step fails, the spinner gets an
                // empty list.
                String sql = "SELECT NAME_OF_USER FROM SECURITY_LOGIN  ORDER BY NAME_OF_USER ";
                PreparedStatement cstmt = null;
                DatabaseConnector connector = new DatabaseConnector();
                con = connector.openConnection();
                cstmt = con.prepareStatement(sql);
                userList.add("Select Attendant Name");
                ResultSet rs = cstmt.executeQuery();
                while (rs.next()) {
                    String Name_Of_user = rs.getString("NAME_OF_USER");
                    userList.add(Name_Of_user);
                }
            } catch (android.database.SQLException e1) {
                e1.getMessage();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // Runs on success and failure alike, so the connection is handed back to
                // DatabaseConnector on every path.
                DatabaseConnector.close(con);
            }
            return userList;
        }

        protected void showUsers(ArrayList<String> userList) {
            super.onPostExecute(userList);
            // adapter for spinner
            userAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, userList);
            userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            userListSpinner = (Spinner) findViewById(R.id.user_list_spinner);
            userListSpinner.setAdapter(userAdapter);
            // The dialog is dismissed only after the spinner has its adapter; being
            // non-cancelable, it blocks the form until then.
            progressDialog.dismiss(); // use after  Async completion
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUsers((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUsers((ArrayList<String>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog shown while the user list is fetched
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching User List");
            progressDialog.show();
        }
    }

    private class TaskSubmitTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected String sendAndCreateTask(String... params) {
            // Returned unless an exception replaces it with that exception's message, which
            // showResult then displays.
            String result = "Task Created Successfully....";
            Connection con = null;
            try {
                String mobileNo = params[1];
                StringBuilder response = null;
                attendantName = params[3];
                clientCode = params[4];
                remark = params[5];
                referenceNo = params[6];
                queryText = params[7];
                String urgentFlag = params[8];
                String completionDate = params[9];
                String fullName = params[10];
                String userRole = params[11];
                String inchargeNo = params[12];
                String qMessage = params[13];
                String spinnervalSelect = params[14];
                // A null mobile number makes the attendant the logged-in user's full name.
                if (mobileNo == "" || mobileNo == null) {
                    attendantName = fullName;
                }
                if (clientCode != null && !clientCode.equals("") && mobileNo.length() <= 8) {
                }
                // If the attendant is missing or is the spinner placeholder (compared ignoring
                // case), it becomes fullName.
                if (attendantName == "" || attendantName == null || attendantName.equalsIgnoreCase("Select Attendant Name")) {
                    attendantName = fullName;
                }
                if (attendantName == "" || attendantName == null || attendantName.equalsIgnoreCase("Select Attendant Name")) {
                    attendantName = fullName;
                }
                // Sending the first message to the client is switched off
                if ("NO" == "YES") {
                    String url_submit_first = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=YOUR_SENDER_ID&to=" + params[1] + "&message=" + smsMessage;
                    URL url = new URL(url_submit_first);
                    HttpURLConnection client = (HttpURLConnection) url.openConnection();
                    client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    client.setConnectTimeout(5000);
                    client.setRequestMethod("GET");
                    client.connect();
                    int responseCode = client.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        response = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            response.append(line + "\n");
                        }
                    }
                    if (response != null) {
                        response.toString();
                    }
                    client.disconnect();
                }

                // Send the work allotment message to the in-charge number
                String url_submit_second = "http://alerts.prioritysms.com/api/web2sms.php?workingkey=YOUR_WORKING_KEY&sender=YOUR_SENDER_ID&to=" + inchargeNo + "&message=" + qMessage;
                // qMessage is appended as is because submitTask already encoded it, and inchargeNo
                // is appended raw.
                URL url = new URL(url_submit_second);
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                client.setConnectTimeout(5000);
                client.setRequestMethod("GET");
                client.connect();
                // Only a 200 response has its body read. Any other status raises nothing, so the
                // procedure call still runs and the success message stays. A failure to connect
                // throws, skipping the database step.
                int responseCode = client.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    response = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response.append(line + "\n");
                    }
                }
                if (response != null) {
                    response.toString();
                }
                client.disconnect();


                /* Open the database connection */
                DatabaseConnector general = new DatabaseConnector();
                con = general.openConnection();

                // These override whatever was passed in params 4 to 6. Only referenceNo reaches
                // the procedure, as "-".
                remark = "-";
                clientCode = "0";
                referenceNo = "-";

                // Ten bound arguments in this order: client name, mobile, attendant, reference,
                // query, userName, fullName, completion date, role and file type. Most are
                // upper-cased, and an empty completion date is sent as "".
                String sql = "{call ANDROID_MOBILE_LIST_PROC(?,?,?,?,?,?,?,?,?,?)}";
                CallableStatement cstmt = con.prepareCall(sql);
                cstmt.setString(1, params[2].toUpperCase());
                cstmt.setString(2, params[1]);
                cstmt.setString(3, attendantName.toUpperCase());
                cstmt.setString(4, referenceNo.toUpperCase());
                cstmt.setString(5, queryText.toUpperCase());
                cstmt.setString(6, userName.toUpperCase());
                cstmt.setString(7, fullName.toUpperCase());
                cstmt.setString(8, completionDate.toString());
                cstmt.setString(9, userRole);
                cstmt.setString(10, spinnervalSelect);
                cstmt.execute();
                cstmt.close();
                con.close();
            } catch (android.database.SQLException e1) {
                // Only android.database.SQLException is caught here; a java.sql.SQLException from
                // the JDBC calls falls to the generic catch, with the same effect on result.
                result = e1.getMessage();
            } catch (Exception e) {
                result = e.getMessage();
            } finally {
                DatabaseConnector.close(con);
            }
            return result;
        }

        /**
         * Runs on the UI thread. The alert shows success or the error text, the soft keyboard is
         * toggled, and the form is cleared in either case.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss(); // dismiss dialog
            UiHelper uiHelper = new UiHelper();
            uiHelper.showAlert(MainActivity.this, result, "Task Creation");
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            clearForm();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendAndCreateTask((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog shown while the task is submitted
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server...");
            progressDialog.show();
        }
    }
}
