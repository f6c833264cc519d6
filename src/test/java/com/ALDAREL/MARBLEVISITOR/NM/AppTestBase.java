/*
 * Gives the Robolectric test classes a shared base. Before each test, AsyncTask background work is
 * made to run inline, the HostsServer is started and its recorded SMS list is emptied, and db.url
 * points at a newly numbered database, which the app's DatabaseConnector opens from then on. Tests
 * drive screens with open, type, select and click, and the ones that idle let posted results land
 * before any assertion. They read outcomes through alert, text, next, sms and sql, and sql opens
 * its connection the same way the app does.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.HostsServer;

/**
 * Runs each AsyncTask's background work at once, so a test only needs to idle the main looper;
 * starts the stand-in hosts and gives each test a new stand-in database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A static counter, so each test gets a distinct URL suffix (test1, then test2 and so on) and
     * the numbering carries on across test classes in one JVM.
     */
    private static final AtomicInteger DATABASES = new AtomicInteger();

    @Before
    public void runTasksInlineAgainstTheStandIns() throws Exception {
        // Runnable::run executes doInBackground on the calling thread at once, but the result
        // still goes back through the main looper, which is why the helpers call idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostsServer.start();
        HostsServer.SMS.clear();
        // Every later DatabaseConnector.openConnection, in app or test code, reads this property,
        // so it must be set before any screen opens.
        System.setProperty("db.url", "jdbc:standin:test" + DATABASES.incrementAndGet());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static user_login logIn(String user, String password) {
        user_login screen = open(user_login.class);
        type(screen, R.id.editTextUserName, user);
        type(screen, R.id.editTextPassword, password);
        click(screen.findViewById(R.id.btnCheckLogin));
        return screen;
    }

    /** The next screen the activity started, past any permission request. */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Permission requests appear as started activities with this action, so they are skipped
        // until a screen intent or null is left.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The newest alert still showing; progress dialogs aside. */
    static AlertDialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards, so when an older alert has been
        // dismissed the current one is found. ProgressDialog extends AlertDialog, so it has to be
        // excluded explicitly.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static String alertMessage() {
        return alert() == null ? null : String.valueOf(shadowOf(alert()).getMessage());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares each adapter item with equals, so the spinner must hold plain strings. An
            // item that is not found fails the test rather than leaving the selection as it was.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the spinner");
    }

    /** Runs SQL on the stand-in database; a query gives its rows with the columns joined by "|". */
    static List<String> sql(String sql, Object... args) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection connection = new DatabaseConnector().openConnection()) {
            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            // execute returns true only when a result set comes back, so an insert, an update or a
            // call without rows gives an empty list.
            if (statement.execute()) {
                ResultSet rs = statement.getResultSet();
                while (rs.next()) {
                    // A SQL NULL becomes the text "null" in every column, so a row of 99 and NULL
                    // reads as "99|null".
                    StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
                    for (int c = 2; c <= rs.getMetaData().getColumnCount(); c++) {
                        row.append('|').append(rs.getString(c));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    static void addUser(String login, String name, String mobile, String type) throws Exception {
        // Inserts by position, so the values must follow SECURITY_LOGIN's column order. Every user
        // added this way has the password secret and the flag Y, and a test that needs another
        // flag updates the row afterwards.
        sql("INSERT INTO SECURITY_LOGIN VALUES (?, 'secret', ?, ?, ?, 'Y')", login, name, mobile, type);
    }

    /** The session user_login stores after a login. */
    static void session(String login, String name, String type) {
        // Writes the same keys user_login writes, with flag 1, so screens opened afterwards act as
        // if someone had logged in. commit writes synchronously, before the next screen reads the
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
                .putString("Username", login).putString("complete_name", name)
                .putString("user_type", type).putString("flag", "1").commit();
    }

    /** A task as MainActivity's ANDROID_MOBILE_LIST_PROC stores it. */
    static void addTask(String customer, String attendant, String query, String typeOfWork, String fileType)
            throws Exception {
        sql("{call ANDROID_MOBILE_LIST_PROC(?,?,?,?,?,?,?,?,?,?)}", customer, "9876543210", attendant, "-",
                query, "MANAGER", "OFFICE MANAGER", "", typeOfWork, fileType);
    }

    static List<String[]> sms() {
        return new ArrayList<String[]>(HostsServer.SMS);
    }

    /** The phone's contacts: one person with one number. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Serves two kinds of query. The phone-number URI returns one number, and only when the
         * first selection argument is contact id 7. Any other URI returns that single contact,
         * flagged as having a phone number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1", "display_name"});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"+91 9829012345", "Ravi Sharma"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{"7", "Ravi Sharma", "1"});
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
