/*
 * Runs the attendance screens end to end with location permission granted, one fixed GPS position
 * and a Geocoder shadow that answers every lookup with the same address. Each test seeds users, a
 * session or MOVEMENT rows through sql, then drives a screen by clicks. It reads the outcome from
 * alerts, views, the MOVEMENT table, recorded SMS messages and started intents. The two helpers
 * flatten a table row into cells joined by | and read the first entry of the movement list.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Config(shadows = AttendanceTest.OfficeGeocoder.class)
public class AttendanceTest extends AppTestBase {

    @Before
    public void deviceIsAtTheOffice() {
        Context app = RuntimeEnvironment.getApplication();
        // Without this grant, getLastKnownLocation would throw SecurityException, which
        // LocationService turns into having no location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.88);
        here.setLongitude(74.62);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The device's geocoder, which knows one address. */
    @Implements(Geocoder.class)
    public static class OfficeGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Station Road, Chittorgarh");
            address.setLocality("Chittorgarh");
            return Arrays.asList(address);
        }
    }

    private static String row(Activity activity, int index) {
        TableLayout table = activity.findViewById(R.id.TableLayout01);
        // A negative index counts back from the end: -2 on a table with 10 children reads child 8,
        // the second last.
        TableRow row = (TableRow) table.getChildAt(index < 0 ? table.getChildCount() + index : index);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Every child is cast to TextView, so the row may hold only text cells.
            cells.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        }
        return cells.toString();
    }

    private static String firstMovement(Activity activity) {
        return String.valueOf(((ListView) activity.findViewById(R.id.listview_data)).getAdapter().getItem(0));
    }

    @Test
    public void checkInIsMarkedOnceADayWithTheLocationAndThenDisabled() throws Exception {
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        session("ravi", "RAVI USER", "USER");
        CheckinCheckout screen = open(CheckinCheckout.class);
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("Pl. select your purpose properly", alertMessage());
        click(screen.findViewById(R.id.checkin));
        assertEquals("24.88", text(screen, R.id.latitude));
        assertEquals("Address : Station Road, Chittorgarh\n", text(screen, R.id.a1));
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("RAVI USER, Your Attendance is Marked. ", alertMessage());
        assertTrue(firstMovement(screen), firstMovement(screen).endsWith(" - CHECK-IN\nStation Road, Chittorgarh"));
        assertFalse(screen.findViewById(R.id.checkin).isEnabled());
        assertEquals(Arrays.asList("99|ONLINE|CHECK-IN"), sql("SELECT INOUT, WORK_MODE, OFFICE_NAME FROM MOVEMENT"));

        // A second mark with check-in still chosen is refused and adds no row, which the two-row
        // result below confirms.
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("RAVI USER, Your Attendance is not marked ", alertMessage());
        click(screen.findViewById(R.id.Outside_office));
        click(screen.findViewById(R.id.checkout));
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals(Arrays.asList("99|ONLINE|CHECK-IN", "100|ONLINE|CHECK-OUT"),
                sql("SELECT INOUT, WORK_MODE, OFFICE_NAME FROM MOVEMENT ORDER BY LOGIN_LOGOUT_TIME"));
        click(screen.findViewById(R.id.get_map));
        Intent map = next(screen);
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Station Road, Chittorgarh", map.getStringExtra("address_of_place"));
    }

    @Test
    public void withoutALocationTheLocationSettingsAreOffered() {
        // Clearing the GPS fix, with no network fix set, leaves LocationService with no location,
        // so the screen offers the settings and leaves the latitude empty.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapViewActivity screen = open(MapViewActivity.class);
        assertEquals("Location is not available. Open the location settings?", alertMessage());
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(screen).getAction());
        assertEquals("", text(screen, R.id.latitude));
    }

    @Test
    public void attendanceOfNoWorkingUserIsRefused() throws Exception {
        addUser("old", "LEFT USER", "9000000009", "USER");
        sql("UPDATE SECURITY_LOGIN SET WORKING = 'N' WHERE LOGIN_NAME = 'old'");
        session("old", "LEFT USER", "USER");
        CheckinCheckout screen = open(CheckinCheckout.class);
        click(screen.findViewById(R.id.checkin));
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("LEFT USER, Your Attendance is not marked ", alertMessage());
        assertTrue(sql("SELECT * FROM MOVEMENT").isEmpty());
    }

    @Test
    public void movementIsEnteredForThePurposeWithATypedAddress() throws Exception {
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        session("ravi", "RAVI USER", "USER");
        MapViewActivity screen = open(MapViewActivity.class);
        assertEquals("Address : Station Road, Chittorgarh\n\n", text(screen, R.id.a1));
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("Pl. select your purpose properly", alertMessage());
        select(screen, R.id.office_type, "BANK");
        assertTrue(((RadioButton) screen.findViewById(R.id.Outside_office)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.Official)).isChecked());
        assertEquals("BANK", text(screen, R.id.remark_comment));
        click(screen.findViewById(R.id.Incorrect));
        type(screen, R.id.remark_comment2, "SBI main branch");
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals("RAVI USER, Your Attendance is Marked. ", alertMessage());
        assertEquals(Arrays.asList("100|SBI main branch|Chittorgarh|OFFICIAL|BANK|BANK"),
                sql("SELECT INOUT, ADDRESS, LOCALITY, VISIT, REMARK, OFFICE_NAME FROM MOVEMENT"));
        assertTrue(firstMovement(screen).endsWith(" - BANK\nSBI main branch"));
        // Switching to within office and marking again stores an ONLINE row with INOUT 99, so
        // INOUT follows the place chosen by the radio buttons.
        click(screen.findViewById(R.id.Within_office));
        click(screen.findViewById(R.id.mark_attendance));
        assertEquals(Arrays.asList("ONLINE"), sql("SELECT WORK_MODE FROM MOVEMENT WHERE INOUT = 99"));
    }

    @Test
    public void attendanceStatisticsFilterByStatusAndPlaceAndSmsTheListed() throws Exception {
        addUser("ASHA ADMIN", "ASHA ADMIN", "9000000002", "MGT");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        session("ASHA ADMIN", "ASHA ADMIN", "MGT");
        // CURRENT_DATE cast to a timestamp, plus an hour-to-minute interval, gives today at the
        // given time: "9:30" becomes today at 09:30.
        String at = "INSERT INTO MOVEMENT (NAME_OF_PERSON, LOGIN_LOGOUT_TIME, INOUT, OFFICE_NAME) VALUES"
                + " (?, CAST(CURRENT_DATE AS TIMESTAMP) + CAST(? AS INTERVAL HOUR TO MINUTE), ?, ?)";
        sql(at, "OFFICE MANAGER", "9:30", 99, "CHECK-IN");
        sql(at, "ASHA ADMIN", "10:30", 100, "CHECK-IN");
        sql(at, "ASHA ADMIN", "18:00", 100, "CHECK-OUT");
        AttendanceReportForAdmin screen = open(AttendanceReportForAdmin.class);
        click(screen.findViewById(R.id.show_attendance_status));
        // INOUT decides the place column: 100 shows as OUTSIDE OFFICE and 99 as WITHIN OFFICE, and
        // a user with no row gets dashes.
        assertEquals("ASHA ADMIN|10:30|OUTSIDE OFFICE", row(screen, 1));
        assertEquals("OFFICE MANAGER|09:30|WITHIN OFFICE", row(screen, 3));
        assertEquals("RAVI USER|-|-", row(screen, 5));
        // Each triple holds a status button, a place button and the expected first name. Every
        // combination leaves a single person, who shows at index 1 of a four-child table.
        Object[][] filters = {{R.id.present_employee, R.id.Within_office, "OFFICE MANAGER"},
                {R.id.absent_employee, R.id.Reset_office, "RAVI USER"}, {R.id.all_employee, R.id.Outside_office, "ASHA ADMIN"},
                {R.id.late_employee, R.id.Reset_office, "ASHA ADMIN"}};
        for (Object[] filter : filters) {
            click(screen.findViewById((Integer) filter[0]));
            click(screen.findViewById((Integer) filter[1]));
            click(screen.findViewById(R.id.show_attendance_status));
            assertEquals(4, ((TableLayout) screen.findViewById(R.id.TableLayout01)).getChildCount());
            assertTrue(row(screen, 1).startsWith((String) filter[2]));
        }
        // The late filter from the last triple is still set, so only the 10:30 check-in is
        // messaged and the 9:30 one is not. The alert repeats the message text.
        click(screen.findViewById(R.id.SEND_SMS));
        assertEquals("Today you are late in office. - Message Sent", alertMessage());
        assertEquals("9000000002", sms().get(0)[0]);
        assertEquals("Dear ASHA ADMIN\n\nToday you are late in office.\n\nExample Firm & Associates", sms().get(0)[1]);
        click(screen.findViewById(R.id.absent_employee));
        click(screen.findViewById(R.id.show_attendance_status));
        click(screen.findViewById(R.id.SEND_SMS));
        assertEquals("9000000003", sms().get(1)[0]);
        // Checks that after sending, the database has one open session, the one this query uses.
        assertEquals(Arrays.asList("1"), sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));

        click(screen.findViewById(R.id.TODAY_STATUS));
        String today = new SimpleDateFormat("dd/MM").format(new Date());
        // The hours are worked out from the seeded times: 10:30 to 18:00 is 7 hours 30 minutes,
        // shown as 7.50.
        assertEquals("ASHA ADMIN|" + today + " 10:30|18:00|P|7.50", row(screen, -2));
        // The first data row is checked for absence only when today is not the first of the month,
        // the one day it could hold the seeded times.
        if (!today.startsWith("01/")) {
            assertTrue(row(screen, 1).endsWith("|-|A|0"));
        }
        click(screen.findViewById(R.id.WAPP));
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void attendanceRegisterListsTodaysLogins() throws Exception {
        sql("{call ONLINE_ATTENDANCE(?)}", "RAVI USER");
        Attendance screen = open(Attendance.class);
        assertEquals("User Name|Attendance", row(screen, 0));
        assertTrue(row(screen, 1), row(screen, 1).matches("RAVI USER\\|\\d\\d:\\d\\d:\\d\\d"));
        // An unreachable URL makes openConnection return null, and the register then shows an
        // alert titled ERROR.
        System.setProperty("db.url", "jdbc:unreachable");
        open(Attendance.class);
        assertEquals("ERROR", shadowOf(alert()).getTitle());
    }
}
