/*
 * Covers user_login against a seeded manager account whose login and password are both manager.
 * The tests check where each user type goes after login, the session written to the preferences,
 * that a wrong password is refused, that typed credentials are remembered across screen instances,
 * and one-time passwords that replace the stored password and go by SMS to the typed mobile.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestBase {

    @Test
    public void managerLogsInToTheDashboardWithASessionAndOnlineAttendance() throws Exception {
        user_login screen = logIn("manager", "manager");
        assertEquals(NavigationDrawer.class.getName(), nextScreen(screen));
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
        assertEquals("OFFICE MANAGER", session.getString("complete_name", null));
        assertEquals("MGT", session.getString("user_type", null));
        assertEquals("9000000001", session.getString("mobile_no", null));
        assertEquals("1", session.getString("flag", null));
        assertEquals(1, sql("SELECT * FROM LOGIN_SESSION WHERE NAME_OF_PERSON = 'OFFICE MANAGER'"
                + " AND CAST(SESSION_LOGIN AS DATE) = CURRENT_DATE").size());
    }

    @Test
    public void adminAndUserGoToTheMenuByLoginOrMobile() throws Exception {
        addUser("asha", "ASHA ADMIN", "9000000002", "ADMIN");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        assertEquals(MenuOption.class.getName(), nextScreen(logIn("asha", "secret")));
        // A mobile number in the user name field is accepted in place of the login name.
        assertEquals(MenuOption.class.getName(), nextScreen(logIn("9000000003", "secret")));
    }

    @Test
    public void wrongPasswordAlertsAndStaysOnLogin() {
        user_login screen = logIn("manager", "wrong");
        assertTrue(alertMessage(), alertMessage().startsWith("Not Authorize to Login !!! -99"));
        assertNull(next(screen));
        // A refused login still writes the flag, set to -99, the same code the alert shows.
        assertEquals("-99", RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0)
                .getString("flag", null));
    }

    @Test
    public void credentialsAreRememberedForTheNextLogin() {
        ActivityController<user_login> first = Robolectric.buildActivity(user_login.class).setup();
        type(first.get(), R.id.editTextUserName, "manager");
        type(first.get(), R.id.editTextPassword, "manager");
        // Destroying the first screen is enough for its typed values to appear on a new one.
        first.pause().stop().destroy();
        user_login second = open(user_login.class);
        assertEquals("manager", text(second, R.id.editTextUserName));
        assertEquals("manager", text(second, R.id.editTextPassword));
    }

    @Test
    public void otpBecomesThePasswordAndIsSentToTheTypedMobile() throws Exception {
        user_login screen = open(user_login.class);
        type(screen, R.id.editTextUserName, "9000000001");
        click(screen.findViewById(R.id.btnGenerateOtp));
        assertEquals(1, sms().size());
        assertEquals("9000000001", sms().get(0)[0]);
        // The OTP is read back from the stored password, since it cannot be known in advance, and
        // it then works as the login password.
        String otp = sql("SELECT PASSWORD FROM SECURITY_LOGIN WHERE LOGIN_NAME = 'manager'").get(0);
        assertEquals("OTP for login : " + otp, sms().get(0)[1]);
        assertEquals(NavigationDrawer.class.getName(), nextScreen(logIn("manager", otp)));
    }

    @Test
    public void otpGoesOnlyToARegisteredMobileWrittenAsTyped() throws Exception {
        // The mobile is stored with its country code and matched on the exact text: an
        // unregistered number gets no message, and only the same +91 form receives the OTP.
        addUser("ravi", "RAVI USER", "+919000000003", "USER");
        user_login screen = open(user_login.class);
        type(screen, R.id.editTextUserName, "9999999999");
        click(screen.findViewById(R.id.btnGenerateOtp));
        assertEquals(0, sms().size());
        type(screen, R.id.editTextUserName, "+919000000003");
        click(screen.findViewById(R.id.btnGenerateOtp));
        assertEquals("+919000000003", sms().get(0)[0]);
    }
}
