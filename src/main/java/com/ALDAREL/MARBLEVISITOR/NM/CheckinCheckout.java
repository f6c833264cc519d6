/*
 * Records attendance actions (check-in, check-out, lunch start and lunch stop) for the logged-in
 * employee in a database and lists today's recorded movements. On creation it reads the user's
 * details from shared preferences, fills the purpose spinner, asks for fine-location permission
 * and starts FetchAttendanceTask. That task calls MOVEMENT_ON_SCREEN for today's date, lists the
 * rows and disables the radio buttons for actions already recorded. The radio handlers set the
 * shared fields attendanceAction, workMode, locationArea and locationCode, and the action handler
 * also refreshes the GPS position and geocoded address. onClick then starts MarkAttendanceTask,
 * which sends those fields to ATTENDANCE_PROC and refetches the list.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class CheckinCheckout extends AppCompatActivity {


    ListView listView;
    ArrayAdapter<String> listAdapter;

    EditText remarkInput;

    public String checkStatus = "-";
    public String workMode = "ONLINE";
    /**
     * "-" means no action is chosen. onRadioButtonClicked resets to it first, and onClick refuses
     * to submit while it is still "-".
     */
    public String attendanceAction = "-";
    public String remark = "-";
    public String visitType = "-";
    public String loginUsername, employeeName, addressLine, location, pincode, locality, adminArea, region, country;
    String address = "";
    public String locationArea = "WITHIN OFFICE";
    /**
     * 99 goes with WITHIN OFFICE and 100 with OUTSIDE OFFICE. The value is sent as ATTENDANCE_PROC
     * parameter 8, whose returned value decides the result message.
     */
    public int locationCode = 99;

    /**
     * Filled from the OFFICE_NAME column of today's rows on every fetch and never cleared, so a
     * button disabled once stays disabled while the activity lives.
     */
    public ArrayList<String> markedActions = new ArrayList<String>();

    private LocationService gpsTracker;
    private TextView latitudeView;
    /**
     * getLocation resets this to 0, and it stays 0 when no fix is available. A zero coordinate
     * also skips the geocoder lookup.
     */
    double latitude;
    private TextView longitudeView;
    double longitude;


    /**
     * Used when no user type is stored. Only "MGT" changes where the home button leads.
     */
    private final String defaultUserType = "USER";

    private String username;
    private String password;
    private String fullName;
    private String mobileNo;
    private String userType;

    // load the logged-in user's details from shared preferences
    private void loadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("Username", "");
        password = sharedPreferences.getString("Password", "");
        fullName = sharedPreferences.getString("complete_name", "");
        mobileNo = sharedPreferences.getString("mobile_no", "");
        userType = sharedPreferences.getString("user_type", defaultUserType);
    }

    /**
     * The view argument is ignored, and onRadioButtonClicked passes null. Each pass stores and
     * shows the coordinates if LocationService has a fix, or shows its GPS settings alert if not.
     * It then reverse-geocodes the stored coordinates into address and addressLine and shows the
     * first address line in a1, or shows the exception message if the lookup fails.
     */
    @SuppressLint("WrongViewCast")
    public void getLocation(View view) {
        latitude = 0;
        longitude = 0;
        // The loop always runs twice. A successful second pass overwrites the coordinates and
        // address from the first.
        int counter = 1;
        while (counter <= 2) {
            gpsTracker = new LocationService(CheckinCheckout.this);
            if (gpsTracker.isLocationAvailable()) {
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                this.latitude = latitude;
                this.longitude = longitude;

                latitudeView.setText(String.valueOf(latitude));
                longitudeView.setText(String.valueOf(longitude));
            } else {
                gpsTracker.showGpsSettingsAlert();
            }
            TextView displayView = (TextView) findViewById(R.id.a1);
            try {
                Geocoder geocoder = new Geocoder(this);
                // The lookup runs only when both stored coordinates are positive, so a position of
                // 0,0, or any negative latitude or longitude, leaves address unchanged.
                if (geocoder.isPresent() && latitude > 0 && longitude > 0) {
                    // get(0) throws when the geocoder returns no results. The catch below then
                    // shows that exception's message in place of an address.
                    Address returnedAddress = geocoder.getFromLocation(latitude, longitude, 1).get(0);
                    StringBuffer strReturnedAddress = new StringBuffer();
                    address = returnedAddress.getAddressLine(0);
                    addressLine = address;
                    strReturnedAddress.append("Address : " + returnedAddress.getAddressLine(0) + "\n");
                    displayView.setText(strReturnedAddress.toString());
                }
            } catch (Exception e) {
                displayView.setText(e.getMessage());
            }
            counter++;
        }
    }

    /**
     * Sends whatever the last getLocation call stored: "0.0" and an empty address if it never ran.
     * The coordinates are passed as strings under the latitude1 and longitude1 keys.
     */
    public void getMap(View view) {
        Intent intent = new Intent(CheckinCheckout.this, MapsActivity.class);
        intent.putExtra("latitude1", Double.toString(latitude));
        intent.putExtra("longitude1", Double.toString(longitude));
        intent.putExtra("address_of_place", address);
        startActivity(intent);
    }

    /**
     * The first entry is a placeholder. The same custom item layout is used for both the closed
     * spinner and its dropdown rows.
     */
    void populatePurposeSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.office_type);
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
        list.add("LUNCH");
        list.add("GO OUTSIDE TO OFFICE");
        list.add("COME BACK TO OFFICE");
        list.add("OTHER");
        list.add("HOME SURESH VERMA");
        list.add("HOME MOHAN GUPTA");
        list.add("OUT OF STATION");
        list.add("OTHER");
        list.add("FULL DAY LEAVE");
        list.add("HALF DAY LEAVE");
        list.add("CHECKIN TO OFFICE");
        list.add("CHECKOUT FROM OFFICE");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    /**
     * visitType is overwritten with the chosen radio action, so the "purpose" check really tests
     * whether an action button was tapped. For example, with no tap, attendanceAction is "-" and
     * the alert appears. The remark is read again on every click. employeeName becomes the task's
     * only argument and is sent as ATTENDANCE_PROC parameter 9.
     */
    public void onClick(View view) {
        view.getId();
        visitType = attendanceAction;
        remarkInput = (EditText) findViewById(R.id.remark_comment);
        remark = remarkInput.getText().toString();
        if (visitType.equalsIgnoreCase("-")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PURPOSE SELECTION");
            builder.setMessage("Pl. select your purpose properly");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // An AsyncTask instance can run only once, so each submission creates a new one.
            new MarkAttendanceTask().execute(employeeName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_checkout);
        SharedPreferences prefs = this.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // These read the same keys that loadPreferences stores in username and fullName.
        // employeeName is the one sent when marking attendance.
        loginUsername = prefs.getString("Username", "");
        employeeName = prefs.getString("complete_name", "");
        getSupportActionBar().setTitle("Attendance : " + employeeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Enabling action bar back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        loadPreferences();
        populatePurposeSpinner();
        latitudeView = (TextView) findViewById(R.id.latitude);
        longitudeView = (TextView) findViewById(R.id.longitude);
        try {
            // The attendance fetch below starts whether or not the permission has been granted
            // yet. Request code 101 identifies this request.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new FetchAttendanceTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case android.R.id.home:
                if (userType.equalsIgnoreCase("MGT")) {
                    intent.setClass(this, AdminPanel.class);
                    startActivity(intent);
                    finish();
                    break;
                } else {
                    intent.setClass(CheckinCheckout.this, MenuOption.class);
                    startActivity(intent);
                    finish();
                    break;
                }
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * The GPS reading and geocoding run synchronously on the UI thread on every tap, before the
     * action is set. This means the address sent later reflects the position at the time the
     * action was chosen. An unchecked view or an unknown id leaves the action at "-".
     */
    public String onRadioButtonClicked(View view) {
        attendanceAction = "-";
        boolean checked = ((RadioButton) view).isChecked();
        getLocation(null);
        switch (view.getId()) {
            case R.id.checkin:
                if (checked) {
                    attendanceAction = "CHECK-IN";
                    break;
                }
                break;
            case R.id.checkout:
                if (checked) {
                    attendanceAction = "CHECK-OUT";
                    break;
                }
                break;
            case R.id.lunchstart:
                if (checked) {
                    attendanceAction = "LUNCH-START";
                    break;
                }
                break;
            case R.id.lunchstop:
                if (checked) {
                    attendanceAction = "LUNCH-STOP";
                    break;
                }
                break;
        }
        return attendanceAction;
    }
    /**
     * Resets to ONLINE first, so OFFLINE holds only while the Offline button reports itself
     * checked.
     */
    public String onRadioButtonClicked_Client_Admin(View view) {
        workMode= "ONLINE";
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.Online:
                if (checked) {
                    workMode = "ONLINE";
                    break;
                }
                break;
            case R.id.Offline:
                if (checked) {
                    workMode = "OFFLINE";
                    break;
                }
                break;
        }
        return workMode;
    }

    /**
     * locationCode follows the tapped id even when the button is unchecked, while locationArea
     * changes only when it is checked. Tapping a checked Outside_office gives "OUTSIDE OFFICE" and
     * 100.
     */
    public String onRadioButtonClicked_Within_Office_Outside_Office(View view) {
        locationArea= "WITHIN OFFICE";
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.Within_office:
                if (checked) {
                    locationArea = "WITHIN OFFICE";
                }
                locationCode=99;
                break;
            case R.id.Outside_office:
                if (checked) {
                    locationArea = "OUTSIDE OFFICE";
                }
                locationCode=100;
                break;
        }
        return locationArea;
    }

    private class FetchAttendanceTask extends AsyncTask<String, Void, ArrayList<String>> {
        private ProgressDialog progressDialog;

        /**
         * Runs on a background thread. It queries MOVEMENT_ON_SCREEN with username, 0, and today's
         * date as both the start and the end date. Each row becomes an item of the form "time -
         * action" followed by the address on a new line. Any exception becomes a list item holding
         * its message, and the finally block closes the connection again through
         * DatabaseConnector.
         */
        protected ArrayList<String> fetchRecords(String... strings) {
            ArrayList<String> base = new ArrayList<String>();
            Connection connection = null;
            try {
                connection = new DatabaseConnector().openConnection();
                PreparedStatement statement = connection.prepareStatement("{call MOVEMENT_ON_SCREEN(?,?,?,?)}");
                statement.setString(1, username);
                statement.setInt(2, 0);
                String currDate = new CustomerHelper().currentDateString();
                statement.setString(3, currDate);
                statement.setString(4, currDate);
                ResultSet rs = statement.executeQuery();
                while (rs.next()) {
                    String atnStatus=rs.getString("OFFICE_NAME");
                    base.add(rs.getString("LOGIN_LOGOUT_TIME") + " - " + atnStatus + "\n" + rs.getString("ADDRESS"));
                    // markedActions is filled here on the background thread and read in
                    // displayRecords. AsyncTask runs onPostExecute only after doInBackground
                    // returns.
                    markedActions.add(atnStatus);
                }
                rs.close();
                connection.close();
            } catch (SQLException e) {
                base.add(e.getMessage());
            } catch (Exception e) {
                base.add(e.getMessage());
            } finally {
                DatabaseConnector.close(connection);
            }
            return base;
        }

        /**
         * Rebuilds the list adapter from the new result and dismisses the progress dialog. It
         * recolours all four action buttons red, then turns blue and disables each one found in
         * markedActions. Buttons that are not marked are not re-enabled here.
         */
        protected void displayRecords(ArrayList<String> result) {
            super.onPostExecute(result);
            listAdapter = new ArrayAdapter<String>(CheckinCheckout.this, android.R.layout.simple_list_item_1, result);
            listView = (ListView) findViewById(R.id.listview_data);
            listView.setAdapter(listAdapter);
            progressDialog.dismiss();
            RadioButton inBtn = (RadioButton) findViewById(R.id.checkin);
            RadioButton outBtn = (RadioButton) findViewById(R.id.checkout);
            RadioButton lunchBtn = (RadioButton) findViewById(R.id.lunchstart);
            RadioButton lunchStopBtn = (RadioButton) findViewById(R.id.lunchstop);
            inBtn.setTextColor(Color.RED);
            outBtn.setTextColor(Color.RED);
            lunchBtn.setTextColor(Color.RED);
            lunchStopBtn.setTextColor(Color.RED);
            // actions already recorded are shown in blue and cannot be chosen again
            for (int i=0;i<markedActions.size();i++) {
                String action = markedActions.get(i);
                switch (action) {
                    case "CHECK-IN":
                        inBtn.setTextColor(Color.BLUE);
                        inBtn.setEnabled(false);
                        break;
                    case "CHECK-OUT":
                        outBtn.setTextColor(Color.BLUE);
                        outBtn.setEnabled(false);
                        break;
                    case "LUNCH-START":
                        lunchBtn.setTextColor(Color.BLUE);
                        lunchBtn.setEnabled(false);
                        break;
                    case "LUNCH-STOP":
                        lunchStopBtn.setTextColor(Color.BLUE);
                        lunchStopBtn.setEnabled(false);
                        break;
                }
            }
            // Focus moves to the mark-attendance button, and the soft keyboard is toggled with
            // SHOW_IMPLICIT.
            Button attendanceBtn = (Button) findViewById(R.id.mark_attendance);
            attendanceBtn.setFocusable(true);
            attendanceBtn.setFocusableInTouchMode(true);
            attendanceBtn.requestFocus();
            @SuppressLint("WrongConstant") InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            return fetchRecords(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<String> messages) {
            displayRecords(messages);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CheckinCheckout.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching Attendance");
            progressDialog.show();
        }
    }

    private class MarkAttendanceTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        /**
         * Set to 1 after a successful call, then to the procedure's returned value: 2 means not
         * marked. It stays 0 if the call throws.
         */
        int resultCode=0;

        /**
         * strings[0] is the employee name from onClick. Parameters 1 to 7 carry the address
         * fields, and 10 to 13 carry workMode, attendanceAction, remark and visitType as they
         * stand when the background work runs.
         */
        protected String markAttendance(String... strings) {
            String message = "";
            Integer resultValue=0;
            Connection connection = null;
            try {
                String name = strings[0];
                connection = new DatabaseConnector().openConnection();
                CallableStatement statement = connection.prepareCall("{call ATTENDANCE_PROC(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                statement.setString(1, addressLine);
                statement.setString(2, location);
                statement.setString(3, pincode);
                statement.setString(4, locality);
                statement.setString(5, adminArea);
                statement.setString(6, region);
                statement.setString(7, country);
                // parameter 8 passes the location code in and returns the result code
                statement.setInt(8, locationCode);
                statement.registerOutParameter(8, Types.INTEGER);
                statement.setString(9, name);
                statement.setString(10, workMode);
                statement.setString(11, attendanceAction);
                statement.setString(12, remark);
                statement.setString(13, visitType);
                statement.execute();

                // The out value of parameter 8 is read after execute. Only 2 reports "not marked",
                // and any other value counts as marked. For example, a returned 99 gives the
                // marked message with resultCode 99.
                resultValue = statement.getInt(8);
                statement.close();
                connection.close();
                resultCode = 1;
                if (resultValue == 2) {
                    message = name + ", Your Attendance is not marked ";
                    resultCode = 2;
                } else {
                    message = name + ", Your Attendance is Marked. ";
                    resultCode = resultValue;
                }
            } catch (SQLException e) {
                // On failure the returned message is the exception text, not a name-prefixed
                // message.
                message = e.getMessage();

            } catch (Exception e) {
                message = e.getMessage();
            } finally {
                DatabaseConnector.close(connection);
            }
            return message;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog and shows the result. It then
         * refetches today's records, even after a failure, so the list and button states match the
         * database.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckinCheckout.this);
            builder.setTitle("Attendance");
            builder.setMessage(result);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            new FetchAttendanceTask().execute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return markAttendance(strings);
        }

        @Override
        protected void onPostExecute(String message) {
            showResult(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CheckinCheckout.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting For Attendance...");
            progressDialog.show();
        }
    }
}
