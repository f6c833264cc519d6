/*
 * Checks that opening the sync screen copies server tasks into an on-device SQLite file. Two tasks
 * are seeded on the server and the screen's status text is checked. The local ANDROID_MOBILE_LIST
 * rows are then read in ROW_ID order and joined into one string.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;

public class SyncTest extends AppTestBase {

    @Test
    public void serverTasksAreCopiedIntoTheLocalDatabase() throws Exception {
        addTask("Acme Marbles", "Ravi User", "gst return", "CLIENT", "GST");
        addTask("Shiv Stones", "Ravi User", "itax audit", "ADMIN", "ITAX");
        SyncDataNew screen = open(SyncDataNew.class);
        // The expected text runs the success message straight into the heading text, with no space
        // between them.
        assertEquals("Data Sync With Server Successfully .. GO BACKDATA SYNC WITH SERVER", text(screen, R.id.TextViewSyncData));
        SQLiteDatabase local = SQLiteDatabase.openDatabase(
                Environment.getExternalStorageDirectory() + "/Vaastu/VAASTU.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = local.rawQuery("SELECT ROW_ID, CUSTOMER_NAME, REMARKS, ATTENDANT_NAME, MOBILE_ID"
                + " FROM ANDROID_MOBILE_LIST ORDER BY ROW_ID", null);
        StringBuilder copied = new StringBuilder();
        while (rows.moveToNext()) {
            copied.append(rows.getInt(0)).append('|').append(rows.getString(1)).append('|').append(rows.getString(2))
                    .append('|').append(rows.getString(3)).append('|').append(rows.getString(4)).append(';');
        }
        local.close();
        // Names and remarks come back upper-cased though seeded in mixed case, row ids start at 1
        // in seeding order, and MOBILE_ID is VAASTU for both rows.
        assertEquals("1|ACME MARBLES|GST RETURN|RAVI USER|VAASTU;2|SHIV STONES|ITAX AUDIT|RAVI USER|VAASTU;",
                copied.toString());
    }
}
