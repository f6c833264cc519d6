/*
 * Checks navigation from the menus and the dashboard. Each option starts the expected screen, the
 * create user button depends on the session's user type, and screens opened without a session go
 * to login. The dashboard's tables summarise today's attendance, tasks and pending files.
 * assertOpens clicks each option id in turn and compares the next started activity; row flattens
 * one table row into cells joined by |.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

public class MenusTest extends AppTestBase {

    private static void assertOpens(Activity menu, Object[][] optionsAndScreens) {
        // Each pair is a view id and then the expected screen class. nextScreen takes the intent
        // off the queue, so each option is checked on its own, and a click that starts nothing
        // gives null and fails.
        for (Object[] option : optionsAndScreens) {
            click(menu.findViewById((Integer) option[0]));
            assertEquals(((Class<?>) option[1]).getName(), nextScreen(menu));
        }
    }

    private static String row(Activity activity, int table, int index) {
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(table)).getChildAt(index);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        }
        return cells.toString();
    }

    @Test
    public void mainMenuWelcomesAndOpensEveryScreenAndLogsOut() {
        session("manager", "OFFICE MANAGER", "MGT");
        MenuOption menu = open(MenuOption.class);
        assertEquals("Welcome OFFICE MANAGER", text(menu, R.id.menu_title));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.createuser).getVisibility());
        // The last option logs out: it returns to user_login and finishes the menu, which the next
        // assertion checks.
        assertOpens(menu, new Object[][]{{R.id.option1, MainActivity.class}, {R.id.option2, DisplayDataActivity.class},
                {R.id.option5, CompanyFileCreation.class}, {R.id.option6, CustomerOnOff.class},
                {R.id.option3, QualityUpload.class}, {R.id.option7, user_defined_sms.class},
                {R.id.createuser, AdminPanel.class}, {R.id.changePassword, changePassword.class},
                {R.id.task_statistics_option, TaskStatistics.class}, {R.id.client_task, GroupActivityList.class},
                {R.id.attendance_register, Attendance.class}, {R.id.checkin_checkout_button, CheckinCheckout.class},
                {R.id.attendance, MapViewActivity.class}, {R.id.option11, user_login.class}});
        assertTrue(menu.isFinishing());
    }

    @Test
    public void createUserButtonIsForManagementOnly() {
        session("ravi", "RAVI USER", "USER");
        // Only the user type differs from the manager session, and it hides the button with GONE
        // rather than INVISIBLE.
        assertEquals(View.GONE, open(MenuOption.class).findViewById(R.id.createuser).getVisibility());
    }

    @Test
    public void menusWithoutASessionSendToLogin() {
        // With no session written, both screens start LoginActivity and finish themselves as soon
        // as they open.
        for (Class<? extends Activity> menu : new Class[]{MenuOption.class, AdminPanel.class}) {
            Activity screen = open(menu);
            assertEquals(LoginActivity.class.getName(), nextScreen(screen));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void adminPanelOpensItsScreensAndTheMovementRegisterForTheLogin() {
        session("manager", "OFFICE MANAGER", "MGT");
        AdminPanel panel = open(AdminPanel.class);
        assertOpens(panel, new Object[][]{{R.id.mark_attendance_for_admin, MapViewActivity.class},
                {R.id.attendance_register_option, Attendance.class},
                {R.id.attendance_statistics_option, AttendanceReportForAdmin.class},
                {R.id.show_reassign_task, DisplayDataActivity.class}, {R.id.task_statistics_option, TaskStatistics.class},
                {R.id.changePassword, changePassword.class}, {R.id.createuser, CreateLogin.class},
                {R.id.update_app, Main2Activity.class}});
        // The movement register intent is opened for real to get the URL its WebView loads, which
        // ends with the encoded login name of the session user.
        click(panel.findViewById(R.id.movement_register));
        Intent register = next(panel);
        MovementRegister report = open(MovementRegister.class, register);
        String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.webview_for_movement_register))
                .getLastLoadedUrl();
        assertTrue(url, url.endsWith(android.net.Uri.encode("LOGIN_NAME=manager")));
    }

    @Test
    public void dashboardShowsTodaysAttendanceTasksAndPendingFiles() throws Exception {
        session("manager", "OFFICE MANAGER", "MGT");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        // Seeds one check-in through ATTENDANCE_PROC, with nulls for the parameters not needed,
        // and three tasks, one of which is then marked complete today, so the counts below are
        // known.
        sql("{call ATTENDANCE_PROC(?,?,?,?,?,?,?,?,?,?,?,?,?)}", "Station Road", null, null, null, null, null,
                null, 99, "RAVI USER", "ONLINE", "CHECK-IN", "-", "CHECK-IN");
        addTask("ACME MARBLES", "RAVI USER", "GST RETURN", "CLIENT", "GST");
        addTask("ACME MARBLES", "RAVI USER", "ITAX RETURN", "CLIENT", "ITAX");
        addTask("SHIV STONES", "RAVI USER", "ITAX AUDIT", "ADMIN", "ITAX");
        sql("UPDATE ANDROID_MOBILE_LIST SET CUSTOMER_STATUS = 'YES', WORD_COMPLETE_DATE = CURRENT_DATE"
                + " WHERE REMARKS = 'GST RETURN'");
        NavigationDrawer dashboard = open(NavigationDrawer.class);
        assertEquals("2|1|0|0|0", row(dashboard, R.id.TableLayout_attendance, 1));
        assertEquals("3|1|3|1|2", row(dashboard, R.id.TableLayout_for_task_status, 1));
        // Only pending files are counted by type: the GST task is complete, which leaves the two
        // ITAX tasks.
        assertEquals("ITAX|2", row(dashboard, R.id.TableLayout01, 1));
        assertTrue(text(dashboard, R.id.TODAYS_DATE).startsWith("Date : "));

        click(dashboard.findViewById(R.id.fab));
        assertEquals(user_defined_sms.class.getName(), nextScreen(dashboard));
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.task_statistics_option, TaskStatistics.class},
                {R.id.attendance_statistics_option, AttendanceReportForAdmin.class},
                {R.id.attendance_register_option, Attendance.class}, {R.id.show_reassign_task, DisplayDataActivity.class},
                {R.id.mark_attendance_for_admin, MapViewActivity.class}, {R.id.movement_register, MovementRegister.class},
                {R.id.createuser, CreateLogin.class}, {R.id.changePassword, changePassword.class},
                {R.id.update_app, Main2Activity.class}};
        for (Object[] item : items) {
            // performIdentifierAction runs the drawer's item handling as a tap would, without
            // opening the drawer.
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), nextScreen(dashboard));
        }
        // The settings item in the options menu logs out to user_login.
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertEquals(user_login.class.getName(), nextScreen(dashboard));
    }
}
