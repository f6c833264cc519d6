/*
 * Tests user administration: creating logins, changing passwords, disabling and enabling users,
 * and sending a typed SMS to users of type USER. loginOpens and press wrap the base helpers, so
 * each step returns the value asserted on: the screen opened after a login, or the alert after a
 * button press. Sent messages are read through sms(), and HostsServer.SMS is cleared between two
 * sends so index 0 refers to the latest one.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.HostsServer;

public class UsersTest extends AppTestBase {

    /**
     * Returns the class name of the screen a login opens, or null when the login is refused.
     */
    private static String loginOpens(String user, String password) {
        return nextScreen(logIn(user, password));
    }

    /**
     * Clicks the button and returns the latest alert message, so the screen must show its alert
     * during the click.
     */
    private static String press(Activity screen, int button) {
        click(screen.findViewById(button));
        return alertMessage();
    }

    @Test
    public void userIsCreatedOnceAndOnlyWithAllValues() throws Exception {
        CreateLogin screen = open(CreateLogin.class);
        type(screen, R.id.editUserName, "RAVI USER");
        type(screen, R.id.editLogin, "ravi");
        type(screen, R.id.editPassword, "ravi123");
        // With the mobile number still empty, creation is refused.
        assertEquals("Pl. enter all values  ... ", press(screen, R.id.CreateUser));
        type(screen, R.id.editMobileNo, "9000000003");
        assertEquals("User Created Successfully ... ", press(screen, R.id.CreateUser));
        type(screen, R.id.editUserName, "ANOTHER RAVI");
        // Creating the same login again with another name fails, and only the first row remains.
        assertEquals("Data Not Updated", press(screen, R.id.CreateUser));
        // A new user is stored with type USER and WORKING Y.
        assertEquals(Arrays.asList("ravi|RAVI USER|9000000003|USER|Y"),
                sql("SELECT LOGIN_NAME, NAME_OF_USER, MOBILE_NO, USER_TYPE, WORKING FROM SECURITY_LOGIN WHERE USER_TYPE = 'USER'"));
        // A USER login opens MenuOption.
        assertEquals(MenuOption.class.getName(), loginOpens("ravi", "ravi123"));
    }

    @Test
    public void passwordIsChangedForTheLoginWithItsMobileAndUsersAreDisabledAndEnabled() throws Exception {
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        changePassword screen = open(changePassword.class);
        type(screen, R.id.editUserName, "ravi");
        type(screen, R.id.editPassword, "new-secret");
        type(screen, R.id.editMobileNo, "9999999999");
        // The mobile number must match the one stored for the login; a wrong number leaves the
        // password unchanged.
        assertEquals("Data Not Updated", press(screen, R.id.Changepwd));
        type(screen, R.id.editMobileNo, "9000000003");
        assertEquals("Password Changed Successfully ... ", press(screen, R.id.Changepwd));
        assertEquals(MenuOption.class.getName(), loginOpens("ravi", "new-secret"));

        // Disable and enable act on the login still typed in the form.
        assertEquals("User Disabled Successfully ... ", press(screen, R.id.DisbaleUser));
        assertEquals(null, loginOpens("ravi", "new-secret"));
        // A disabled user opens no screen and gets an alert starting with "Not Authorize to
        // Login".
        assertTrue(alertMessage().startsWith("Not Authorize to Login"));
        assertEquals("User Enabled Successfully ... ", press(screen, R.id.enableuser));
        assertEquals(MenuOption.class.getName(), loginOpens("ravi", "new-secret"));
    }

    @Test
    public void typedSmsGoesToEveryUser() throws Exception {
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        // This user's type is lower-case "user", yet the user still receives the SMS while the
        // ADMIN user does not.
        addUser("mohan", "MOHAN USER", "9000000004", "user");
        addUser("asha", "ASHA ADMIN", "9000000002", "ADMIN");
        user_defined_sms screen = open(user_defined_sms.class);
        type(screen, R.id.editTextDescrition, "Office closed on Friday");
        click(screen.findViewById(R.id.btnSendSMS));
        // A sorted set makes the check independent of the order in which the messages are sent.
        java.util.Set<String> sent = new java.util.TreeSet<String>();
        for (String[] sms : sms()) {
            sent.add(sms[0] + ": " + sms[1]);
        }
        assertEquals("[9000000003: Office closed on Friday, 9000000004: Office closed on Friday]", sent.toString());
        // Expects one server session left after the send.
        assertEquals(Arrays.asList("1"), sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));
        HostsServer.SMS.clear();
        type(screen, R.id.editTextDescrition, "Meeting at 5 + tea in room #2");
        click(screen.findViewById(R.id.btnSendSMS));
        // The + and # in the text arrive as typed.
        assertEquals("Meeting at 5 + tea in room #2", sms().get(0)[1]);
    }

    @Test
    public void smsFailureIsShownNotSuccess() {
        System.setProperty("db.url", "jdbc:unreachable");
        click(open(user_defined_sms.class).findViewById(R.id.btnSendSMS));
        // With the database unreachable, the success toast must not appear, but some toast must
        // still be shown.
        assertNotEquals("Sms Sent ", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
