/*
 * Records an employee's movement entry. It reads a GPS position, turns it into address fields with
 * the Geocoder, and takes a purpose and status from a spinner and radio buttons; it then submits
 * all of these to the ATTENDANCE_PROC stored procedure. The shared state lives in fields: the
 * spinner listener and the radio handlers write visitType, connectionMode, attendanceCode and
 * addressCorrectness, and onClick reads them when it starts AttendanceTask. MovementLoadTask lists
 * today's movements for the stored user name; onCreate runs it once and onClick runs it again
 * after each accepted submit. getMap hands the current coordinates and address to MapsActivity.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends AppCompatActivity {

    /**
     * Replaced with a new LocationService on each pass of getLocation, so it only reflects the
     * latest read.
     */
    private LocationService locationHelper;
    private TextView latitudeView, longitudeView;
    /**
     * Reset to 0.0 at the start of each getLocation and left at 0.0 when no fix is available; that
     * value also skips geocoding and reaches MapsActivity as "0.0".
     */
    double latitude;
    double longitude;
    public String loginUserName;
    private String userName;
    private String mobileNo;
    private String fullName;
    private String password;
    /**
     * Together with the next six fields these are procedure parameters 1 to 7; this class assigns
     * only addressLine, locality and adminArea, and the others are sent with whatever they hold.
     */
    public String addressLine;
    public String location;
    public String pincode;
    public String locality;
    public String adminArea;
    public String region;
    public String country;
   public String placeholderText = "-";
    /**
     * Parameter 10 of ATTENDANCE_PROC, switched between "ONLINE" and "OFFLINE" by the connection
     * radio buttons.
     */
    public String connectionMode = "ONLINE";
    /**
     * Parameter 11 of ATTENDANCE_PROC; set by the visit radio buttons and forced to "OFFICIAL" by
     * any spinner purpose other than the prompt and OTHER.
     */
    public String visitType = "OFFICIAL";
    public String remarkText = "-";
    public String officeType = "-";
     /**
      * Sent as parameter 8 of ATTENDANCE_PROC. The within-office button sets 99 and the
      * outside-office button sets 100, as does a purpose that presets them.
      */
     public int attendanceCode = 99;
    public String locationStatus= "OUTSIDE OFFICE";
    public String employeeName;
    private final String initialUserType = "USER";
    /**
     * Filled by loadPreferences, falling back to "USER"; onOptionsItemSelected uses it to pick the
     * Up destination.
     */
    private String userType;
    EditText remarkField;
    EditText remarkField2;
    /**
     * Geocoded address line passed to the map screen; unlike addressLine, a manually typed address
     * never replaces it.
     */
    String  address = "";
    ArrayAdapter<String> movementAdapter;
    ListView listView;

    /**
     * When "INCORRECT", onClick replaces addressLine with the text from remark_comment2 before
     * submitting.
     */
    public String addressCorrectness = "CORRECT";

    /**
     * Reads the same "preferences" file as onCreate; a missing key gives an empty string, except
     * user_type, which gives "USER".
     */
    private void loadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
        userName = sharedPreferences.getString("Username", "");
        password = sharedPreferences.getString("Password", "");
        fullName = sharedPreferences.getString("complete_name", "");
        mobileNo = sharedPreferences.getString("mobile_no", "");
        userType = sharedPreferences.getString("user_type", initialUserType);
    }
    /**
     * Reads the current position, shows it in the latitude and longitude views, and
     * reverse-geocodes it into addressLine, address, locality and adminArea; the view argument is
     * not used, so onCreate can pass null.
     */
    public void getLocation(View v) {


        latitude = 0.0;
        longitude = 0.0;

        // Makes two attempts, each with a fresh LocationService; the second result overwrites the
        // first, and when no location is available both passes show the settings alert.
        for(int i = 1; i <= 2; i++) {
            locationHelper = new LocationService(MapViewActivity.this);

            if(locationHelper.isLocationAvailable()) {
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();

                latitudeView.setText(String.valueOf(latitude));
                longitudeView.setText(String.valueOf(longitude));
            }
            else {
                // Ask user to enable GPS/network in settings
                locationHelper.showGpsSettingsAlert();
            }

            TextView locationTv = (TextView) findViewById(R.id.a1);

            try {
                Geocoder geoCoder = new Geocoder(this);
                // Only strictly positive coordinates are geocoded: for example (24.88, 74.62) is
                // looked up, while (0.0, 0.0) with no fix is skipped and the address fields keep
                // their earlier values.
                if (Geocoder.isPresent() == true && latitude > 0.00 && longitude > 0.00) {
                    List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);

                    // With at most one result requested, an empty list makes get(0) throw; the
                    // catch below shows that exception's message in the same TextView, as it does
                    // for a failed lookup.
                    Address addrs = addresses.get(0);
                    StringBuffer sb = new StringBuffer();

                    addressLine = addrs.getAddressLine(0);
                    address = addressLine;
                    sb.append("Address : " + addrs.getAddressLine(0) + "\n");

                    sb.append("\n");

                    locality = addrs.getLocality();
                    adminArea=addrs.getAdminArea();


                    locationTv.setText(sb.toString());
                }
            } catch (Exception e1) {
                locationTv.setText(e1.getMessage());
            }
        }


    }
    /**
     * Coordinates travel as strings because MapsActivity parses them back with Double.parseDouble;
     * with no fix this sends "0.0" for both.
     */
    public void getMap(View v){
        Intent i = new Intent(this, MapsActivity.class);

        i.putExtra("latitude1", Double.toString(latitude));
        i.putExtra("longitude1", Double.toString(longitude));
        i.putExtra("address_of_place", address);


        startActivity(i);
    }

    /**
     * Fills the purpose spinner and makes each choice preset the radio buttons, attendanceCode,
     * visitType and the remark; position 0, "SELECT PURPOSE", is a prompt that onClick refuses to
     * submit.
     */
    void setupOfficeSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.office_type);
        List<String> list = new ArrayList<String>();
        list.add("SELECT PURPOSE");
        list.add("BANK");
        list.add("GST");
        list.add("INCOME TAX");
        list.add("DIC");
        list.add("POLLUTION CONTROL");
        list.add("COLLECTORATE");
        list.add("COURT");
        list.add("COOPERATIVE");
        list.add("RIICO CHANDERIYA");
        list.add("RIICO AJOLIYA KA KHERA");
        list.add("RIICO BY PASS ROAD");

        list.add("COME BACK TO OFFICE");
        list.add("OTHER");
        list.add("OUT OF STATION");

        list.add("FULL DAY LEAVE");
        list.add("HALF DAY LEAVE");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item ,list);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        spinner.setAdapter(dataAdapter);

        RadioButton r_outside_office = (RadioButton) findViewById(R.id.Outside_office);
        RadioButton r_within_office = (RadioButton) findViewById(R.id.Within_office);
        RadioButton r_official = (RadioButton) findViewById(R.id.Official);
        RadioButton r_personal = (RadioButton) findViewById(R.id.Personal);

        remarkField = (EditText) findViewById(R.id.remark_comment);
        remarkField.setText("");
        // Android also calls this listener once for the initial position 0 after the adapter is
        // set, which only clears the remark.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedOffice = parent.getItemAtPosition(position).toString();

                // The prompt and OTHER clear the remark so the user can type one, and leave the
                // radio buttons and attendanceCode as they were.
                if (selectedOffice.equals("SELECT PURPOSE") ||   selectedOffice.equals("OTHER")) {
                    remarkField.setText("");

                } else if (selectedOffice.equals("COME BACK TO OFFICE")) {
                    // setChecked does not fire the radio buttons' click handlers, so
                    // attendanceCode and visitType are assigned directly here and locationStatus
                    // keeps its last value.
                    r_within_office.setChecked(true);
                    r_outside_office.setChecked(false);
                    r_official.setChecked(true);
                    r_personal.setChecked(false);
                    attendanceCode = 99;
                    visitType = "OFFICIAL";
                    remarkField.setText( selectedOffice);
                }
                else  {
                    // Every other purpose, the leave entries included, counts as outside office
                    // with code 100, and the purpose text becomes the remark.
                    r_within_office.setChecked(false);
                    r_outside_office.setChecked(true);
                    r_official.setChecked(true);
                    r_personal.setChecked(false);
                    attendanceCode = 100;
                    visitType = "OFFICIAL";
                    remarkField.setText( selectedOffice);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Submit handler: it reads the spinner and the remark only now, so edits made to the remark
     * after a purpose was picked are the ones sent.
     */
    public void onClick(View v) {


        Spinner spinner = (Spinner) findViewById(R.id.office_type);
        officeType = spinner.getSelectedItem().toString();
        remarkField = (EditText) findViewById(R.id.remark_comment);
        remarkText = remarkField.getText().toString();

        if (officeType.equalsIgnoreCase("SELECT PURPOSE")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PURPOSE SELECTION");
            builder.setMessage("Pl. select your purpose properly");
            builder.setCancelable(true);
            builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            // Address entered manually when the located address is incorrect
            remarkField2 = (EditText) findViewById(R.id.remark_comment2);
           // The manually entered address takes effect only at submit time, replacing the geocoded
           // addressLine for this call.
           if (addressCorrectness == "INCORRECT") {
                addressLine = remarkField2.getText().toString();
            }

            // The user sent as parameter 9 is employeeName (the complete_name preference), while
            // MovementLoadTask queries by the Username preference.
            new AttendanceTask().execute(new String[]{employeeName});
            // AsyncTask.execute runs tasks one after another on a single background thread, so
            // this list query starts only after the attendance call has returned.
            new MapViewActivity.MovementLoadTask().execute(new String[0]);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including those made in
        // setupOfficeSpinner and getLocation.
        setContentView(R.layout.activity_map_view);

        // Loading Previous login credential
        SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // These two values are read here directly; loadPreferences then reads the remaining fields
        // from the same file.
        loginUserName = sharedPreferences.getString("Username", "");
        employeeName = sharedPreferences.getString("complete_name", "");

        getSupportActionBar().setTitle("Movement Entry : " + employeeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Loading default data
        loadPreferences();

        setupOfficeSpinner();

        latitudeView = (TextView) findViewById(R.id.latitude);
        longitudeView = (TextView) findViewById(R.id.longitude);

        try {
            // requestPermissions returns at once, so on a first run getLocation below runs before
            // the user has answered the permission prompt.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, request it
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getLocation(null);

         // Fills the movement list on open, before any submit.
         new MapViewActivity.MovementLoadTask().execute(new String[0]);
        // Focus goes to the spinner so the soft keyboard does not open on the remark field.
        Spinner spinnerTmp = (Spinner) findViewById(R.id.office_type);
        spinnerTmp.setFocusable(true);
        spinnerTmp.setFocusableInTouchMode(true);
        spinnerTmp.requestFocus();


    }
    /**
     * Up goes to NavigationDrawer for MGT users and to MenuOption for everyone else, finishing
     * this screen in both cases; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        //get selected menu item id
        int mid = item.getItemId();
        boolean flag = true;

        switch (mid) {

            case android.R.id.home:
                // When MGT LOGIN  --->Redirect to navigation Drawr
                if (userType.equalsIgnoreCase("MGT")) {
                    intent.setClass(this, NavigationDrawer.class);
                    startActivity(intent);
                    finish();
                }
                else  {

                intent.setClass(this, MenuOption.class);
                startActivity(intent);
                finish();
                }

                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }


        return flag;
    }

        /**
         * Starts from "OFFICIAL", so a click that leaves its button unchecked, or a view id not
         * listed here, leaves visitType at "OFFICIAL".
         */
        public String onRadioButtonClicked(View view) {
        // Is the button now checked?
        visitType="OFFICIAL";

        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Official:
                if (checked)
                    visitType = "OFFICIAL";
                break;
            case R.id.Personal:
                if (checked)
                    visitType = "PERSONAL";
                break;
            case R.id.Checkout:
                if (checked)
                    visitType = "CHECKOUT";
                break;

        }
        return visitType;
    }

    /**
     * Defaults connectionMode to "ONLINE" before the switch, so only a checked Offline button
     * gives "OFFLINE".
     */
    public String onRadioButtonClicked_Client_Admin(View view) {
        // Is the button now checked?
        connectionMode = "ONLINE";

        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Online:
                if (checked)
                    connectionMode = "ONLINE";
                break;
            case R.id.Offline:
                if (checked)
                    connectionMode = "OFFLINE";
                break;
        }
        return connectionMode;
    }

    /**
     * Only the locationStatus assignments depend on the checked state; attendanceCode is set to 99
     * or 100 on any click of these two buttons.
     */
    public String onRadioButtonClicked_Within_Office_Outside_Office(View view) {
        // Is the button now checked?
        locationStatus= "OUTSIDE OFFICE";
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Within_office:
                if (checked)
                    locationStatus = "WITHIN OFFICE";
                attendanceCode=99;
                break;
            case R.id.Outside_office:
                if (checked)
                locationStatus = "OUTSIDE OFFICE";
                attendanceCode=100;
                break;
        }
        return locationStatus;
    }

    //--:: when address will Correct or incorrect condition
    public String onRadioButtonCorrectIncorrectClicked(View view) {

        addressCorrectness = "CORRECT";
        boolean checked = ((RadioButton) view).isChecked();

        // Field for entering the address when it is incorrect
        final EditText  remarkField = (EditText) findViewById(R.id.remark_comment2);

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Correct:

                addressCorrectness = "CORRECT";
                remarkField.setEnabled(false);
                remarkField.setInputType(InputType.TYPE_NULL);  //Read only
                remarkField.setFocusable(false);
                break;
            case R.id.Incorrect:

                addressCorrectness = "INCORRECT";
                remarkField.setEnabled(true);
                remarkField.setInputType(InputType.TYPE_CLASS_TEXT);
                remarkField.setFocusable(true);
                break;
        }
        return addressCorrectness;
    }



    /**
     * Submits one attendance row: onPreExecute shows a blocking progress dialog, submitAttendance
     * runs the stored procedure on a background thread, and showResult reports its message in an
     * alert.
     */
    private class AttendanceTask  extends AsyncTask {
        private ProgressDialog progressdialog;
        /**
         * Starts at 0, becomes 1 once the procedure has run, then 2 or the procedure's returned
         * code.
         */
        int attendanceStatus = 0;

        /**
         * params[0] is the user name for parameter 9; the method returns a message for the user
         * or, on any exception, that exception's message.
         */
        protected String submitAttendance(String... params) {
            String attendanceMsg = "";
            Connection con = null;

            try {
                String user_name = params[0];
                con = new DatabaseConnector().openConnection();
                CallableStatement stmt;

                // Thirteen placeholders; parameter 8 is both input and output.
                stmt= con.prepareCall("{call ATTENDANCE_PROC(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

                stmt.setString(1, addressLine);
                stmt.setString(2, location);
                stmt.setString(3, pincode);
                stmt.setString(4, locality);
                stmt.setString(5, adminArea);
                stmt.setString(6, region);
                stmt.setString(7, country);
                stmt.setInt(8, attendanceCode);
                // Registered as an output after being set, so the procedure can return a code in
                // the same slot that is read after execute.
                stmt.registerOutParameter(8, Types.INTEGER);

                stmt.setString(9, user_name);
                stmt.setString(10, connectionMode);
                stmt.setString(11, visitType);
                stmt.setString(12, remarkText);

                stmt.setString(13, officeType);

                stmt.execute();
                Integer attendanceMark = stmt.getInt(8);
                stmt.close();
                con.close();
                attendanceStatus = 1;
                // A returned 2 means the attendance was not marked; any other returned value
                // counts as marked and is kept in attendanceStatus.
                if (attendanceMark == 2) {
                    attendanceMsg = user_name + ", Your Attendance is not marked ";
                    attendanceStatus = 2;
                } else {
                    attendanceMsg = user_name + ", Your Attendance is Marked. ";
                    attendanceStatus = attendanceMark;
                }

            } catch (SQLException ex) {
                attendanceMsg = ex.getMessage();
            } catch (Exception ex) {
                attendanceMsg = ex.getMessage();
            } finally {
                // Every path passes the connection to DatabaseConnector.close, including when
                // opening it or running the call threw.
                DatabaseConnector.close(con);
            }
            return attendanceMsg;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return submitAttendance((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String)result);
        }

        /**
         * Dismisses the dialog created in onPreExecute, so it depends on that method having run
         * first on the UI thread.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);

           progressdialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(MapViewActivity.this);
            builder.setTitle("Attendance");
            builder.setMessage(result);
            builder.setCancelable(true);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();


                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgressDialog(MapViewActivity.this);
            // Not cancelable, so the user cannot tap outside the dialog to dismiss it while the
            // call is running.
            progressdialog.setCancelable(false);
            progressdialog.setIndeterminate(true);
            progressdialog.setMessage("Connecting For Attendance...");
            progressdialog.show();

        }



    }
    /**
     * Loads today's movement lines for the stored user name and shows them in listview_data, with
     * a blocking progress dialog while it runs.
     */
    private class MovementLoadTask  extends  AsyncTask {

        private ProgressDialog progressdialog;



        /**
         * The params are ignored; the query uses the userName field loaded by loadPreferences.
         */
        protected ArrayList<String> fetchMovements(String... params) {

            ArrayList<String> movementlist = new ArrayList<>();
            Connection connection = null;

            try {
                PreparedStatement cs;
                connection = new DatabaseConnector().openConnection();
                // The JDBC call escape is sent through prepareStatement. Every argument except the
                // user name and today's date is fixed.
                cs = connection.prepareStatement("{call MOVEMENT_ON_SCREEN(?,?,?,?)}");
                cs.setString(1, userName);
                cs.setInt(2, 1);
                // The same date is used as both bounds, so the query covers the current day only.
                String currDate = new CustomerHelper().currentDateString();
                cs.setString(3, currDate);
                cs.setString(4, currDate);
                ResultSet resultSet = cs.executeQuery();
                while (resultSet.next()) {
                    String office_name = resultSet.getString("OFFICE_NAME");

                    // Each row becomes two lines, "LOGIN_LOGOUT_TIME - OFFICE_NAME" then ADDRESS;
                    // a null column appears as the text "null" through string concatenation.
                    movementlist.add(resultSet.getString("LOGIN_LOGOUT_TIME")+ " - " + office_name + "\n" +
                    resultSet.getString("ADDRESS"));


                }
                resultSet.close();
                connection.close();


            } catch (SQLException ex) {
                // On failure the list keeps the rows read before the error, and the error
                // message is its last line.
                movementlist.add(ex.getMessage());
            } catch (Exception ex) {
                movementlist.add(ex.getMessage());
            } finally {
                DatabaseConnector.close(connection);
            }

            return movementlist;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchMovements((String[])params);
        }


        @Override
        protected void onPostExecute(Object result) {
            showMovements((ArrayList<String>)result);
        }

        /**
         * Builds a new adapter on every run, so the list is replaced as a whole rather than added
         * to.
         */
        protected void showMovements(ArrayList<String> result) {
            super.onPostExecute(result);

            movementAdapter =new ArrayAdapter<String>(MapViewActivity.this,
                    android.R.layout.simple_list_item_1,result);

            listView=(ListView)findViewById(R.id.listview_data);
            listView.setAdapter(movementAdapter);
            progressdialog.dismiss();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state: it opens the keyboard when hidden and
            // closes it when shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgressDialog(MapViewActivity.this);
            progressdialog.setCancelable(false);
            progressdialog.setIndeterminate(true);
            progressdialog.setMessage("Fetching Movement");
            progressdialog.show();

        }

    }

}
