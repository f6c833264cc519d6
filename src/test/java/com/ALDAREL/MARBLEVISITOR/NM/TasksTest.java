/*
 * Robolectric tests for the task screens. They cover creating a task for a contact and sending the
 * SMS, creating company files, searching companies and filtering the task list. They also cover
 * reassigning and completing tasks, company task history, quality categories and per-attendant
 * statistics. Each test seeds data with session, addUser, addTask and sql, drives screens with
 * open, type, select and click, then checks alert messages, captured SMS and rows read back
 * through sql. Several tests end by counting INFORMATION_SCHEMA.SYSTEM_SESSIONS and expect 1 after
 * the screen has worked. Others set db.url to an unreachable address to exercise the error
 * dialogs.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TasksTest extends AppTestBase {

    /**
     * Collects every adapter item through String.valueOf, so a null item becomes the text null; an
     * empty adapter gives an empty list.
     */
    private static List<String> items(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void taskIsCreatedForTheContactAndTheInChargeIsSent() throws Exception {
        // The contacts provider supplies the autocomplete suggestions typed against below.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        session("manager", "OFFICE MANAGER", "MGT");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        MainActivity screen = open(MainActivity.class);
        AutoCompleteTextView contact = screen.findViewById(R.id.autoCompleteTextView);
        contact.setText("Ravi");
        idle();
        // After a prefix is typed and the filter has run, each suggestion joins a name and a
        // number with " - ".
        assertEquals("Ravi Sharma - +91 9829012345", contact.getAdapter().getItem(0));
        // Choosing a suggestion means setting its full text. The stored row shows the name
        // upper-cased with the space before the dash kept, and the number without its +91 prefix.
        contact.setText("Ravi Sharma - +91 9829012345");
        select(screen, R.id.user_list_spinner, "RAVI USER");
        select(screen, R.id.file_type, "GST");
        type(screen, R.id.editTextSMS, "File GST return");
        click(screen.findViewById(R.id.editTextCompletionDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 selects December; the stored completion date
        // reads day/month/year with month 12.
        picker.updateDate(2026, 11, 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Choosing the admin option stores TYPE_OF_WORK as ADMIN; the second task, sent without
        // it, is stored as CLIENT.
        click(screen.findViewById(R.id.admin));
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Task Created Successfully....", alertMessage());
        // sms() entries are number and text pairs; the first message goes to 1111111111, not to
        // the attendant's number seeded above.
        assertEquals("1111111111", sms().get(0)[0]);
        assertTrue(sms().get(0)[1], sms().get(0)[1].startsWith("Following Work Alloted to RAVI SHARMA \nFile GST return\n"));
        // LOGIN_NAME is the session's login upper-cased, and CUSTOMER_STATUS is still null for a
        // new task.
        assertEquals(Arrays.asList("RAVI SHARMA |9829012345|RAVI USER|FILE GST RETURN|MANAGER|20/12/2026|ADMIN|GST|null"),
                sql("SELECT CUSTOMER_NAME, MOBILE_NO, ATTENDANT_NAME, REMARKS, LOGIN_NAME,"
                        + " EXPECTED_WORK_COMPLETION_DATE, TYPE_OF_WORK, FILE_TYPE, CUSTOMER_STATUS FROM ANDROID_MOBILE_LIST"
                        + " WHERE FEEDING_DATE = CURRENT_DATE"));
        // A successful send empties the query field, so the next task starts from a blank query.
        assertEquals("", text(screen, R.id.editTextSMS));
        contact.setText("Ravi Sharma - +91 9829012345");
        // This query carries #, + and %, and the check below expects them in the SMS exactly as
        // typed.
        type(screen, R.id.editTextSMS, "ITR #2 + 10% fee");
        click(screen.findViewById(R.id.btnSendSMS));
        assertTrue(sms().get(1)[1], sms().get(1)[1].startsWith("Following Work Alloted to RAVI SHARMA \nITR #2 + 10% fee\n"));
        assertEquals(Arrays.asList("ADMIN", "CLIENT"), sql("SELECT TYPE_OF_WORK FROM ANDROID_MOBILE_LIST ORDER BY ROW_ID"));
        // Expects one server session left after both sends.
        assertEquals(Arrays.asList("1"), sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));
    }

    @Test
    public void taskNeedsAClientAFileTypeAndAQuery() throws Exception {
        session("manager", "OFFICE MANAGER", "MGT");
        MainActivity screen = open(MainActivity.class);
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Please enter Client Name", alertMessage());
        // Filling editTextCustomer passes the client check while the autocomplete is still empty.
        type(screen, R.id.editTextCustomer, "ACME MARBLES");
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Pl. select proper file type ", alertMessage());
        select(screen, R.id.file_type, "AUDIT");
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Pl. enter query ", alertMessage());
        assertTrue(sms().isEmpty());
        assertTrue(sql("SELECT * FROM ANDROID_MOBILE_LIST").isEmpty());
        type(screen, R.id.autoCompleteTextView, "Acme Marbles Pvt Ltd");
        type(screen, R.id.editTextSMS, "Audit 2026");
        click(screen.findViewById(R.id.btnSendSMS));
        // With both client fields filled, CUSTOMER_NAME comes from editTextCustomer, not from the
        // autocomplete text.
        assertEquals(Arrays.asList("ACME MARBLES"), sql("SELECT CUSTOMER_NAME FROM ANDROID_MOBILE_LIST"));
    }

    @Test
    public void companySearchFiltersAndReturnsTheNameWithItsMobile() throws Exception {
        // Seeds two companies through the ANDROID_COMPANY_FILE_CREATION procedure, taking name,
        // mobile and type.
        sql("{call ANDROID_COMPANY_FILE_CREATION(?,?,?)}", "ACME MARBLES", "9876543210", "COMPANY");
        sql("{call ANDROID_COMPANY_FILE_CREATION(?,?,?)}", "SHIV STONES", "9123456780", "COMPANY");
        SearchCompanyName search = open(SearchCompanyName.class);
        assertEquals(Arrays.asList("ACME MARBLES", "SHIV STONES"), items(search, R.id.list_view));
        // Typing a prefix and idling lets the filter run, leaving only the matching company.
        type(search, R.id.inputSearch, "SHIV");
        idle();
        assertEquals(Arrays.asList("SHIV STONES"), items(search, R.id.list_view));
        ListView list = search.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(0);
        // The result code is 1, not RESULT_OK, and the company screen below receives its result
        // with that same code; key1 carries the name and key2 the mobile.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals("SHIV STONES", shadowOf(search).getResultIntent().getStringExtra("key1"));
        assertEquals("9123456780", shadowOf(search).getResultIntent().getStringExtra("key2"));
        assertEquals(Arrays.asList("1"), sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));
        // The lens opens the company creation screen for a result.
        click(search.findViewById(R.id.search_lens));
        assertEquals(CompanyFileCreation.class.getName(), shadowOf(search).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
    }

    @Test
    public void companyFileIsCreatedOnlyWithANameAndAType() throws Exception {
        CompanyFileCreation screen = open(CompanyFileCreation.class);
        // A name is required first and then a file type; the phone number typed between the two
        // checks is what gets stored.
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Please enter Client Name", alertMessage());
        type(screen, R.id.editTextCustomer, "Acme Marbles");
        type(screen, R.id.editTextPhoneNo, "9876543210");
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Pl. select proper file type ", alertMessage());
        select(screen, R.id.file_type, "TRUST");
        click(screen.findViewById(R.id.btnSendSMS));
        assertEquals("Company Created Successfully....", alertMessage());
        // The name is saved upper-cased, and nmcor rows read back as name, mobile and type.
        assertEquals(Arrays.asList("ACME MARBLES|9876543210|TRUST"), sql("SELECT * FROM nmcor"));
    }

    @Test
    public void taskListFiltersByUserTypeOfWorkStatusAndFileTypeAndOpensTheDetail() throws Exception {
        // Three tasks: the first belongs to the logged-in manager, the other two to the seeded
        // user, and the TDS task is then marked YES, that is, completed.
        session("manager", "OFFICE MANAGER", "MGT");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        addTask("ACME MARBLES", "OFFICE MANAGER", "GST RETURN", "CLIENT", "GST");
        addTask("SHIV STONES", "RAVI USER", "ITAX AUDIT", "ADMIN", "ITAX");
        addTask("JAIN TILES", "RAVI USER", "TDS FILING", "CLIENT", "TDS");
        sql("UPDATE ANDROID_MOBILE_LIST SET CUSTOMER_STATUS = 'YES' WHERE REMARKS = 'TDS FILING'");
        // List entries carry the current date formatted as dd/MM/yyyy.
        String date = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        DisplayDataActivity list = open(DisplayDataActivity.class);
        // The opening list shows only the logged-in user's pending task, as row id, date, customer
        // and task in parentheses, followed by " -> )".
        assertEquals(Arrays.asList("1 - " + date + " - ACME MARBLES (GST RETURN) -> )"), items(list, R.id.listview_data));
        select(list, R.id.user_list_spinner, "ALL");
        click(list.findViewById(R.id.show_data));
        // With ALL chosen, both pending tasks are listed, the ADMIN one and the CLIENT one; the
        // completed task stays out.
        assertEquals(2, items(list, R.id.listview_data).size());
        click(list.findViewById(R.id.client));
        click(list.findViewById(R.id.show_data));
        assertEquals(Arrays.asList("1 - " + date + " - ACME MARBLES (GST RETURN) -> )"), items(list, R.id.listview_data));
        click(list.findViewById(R.id.completed_task));
        click(list.findViewById(R.id.show_data));
        // Switching to completed tasks lists row 3, the task set to YES above.
        assertTrue(items(list, R.id.listview_data).get(0).startsWith("3 - "));
        click(list.findViewById(R.id.admin));
        click(list.findViewById(R.id.pending_task));
        select(list, R.id.user_list_spinner, "RAVI USER");
        select(list, R.id.file_type, "ITAX");
        click(list.findViewById(R.id.show_data));
        // Admin, pending, the seeded user and ITAX together match one task only; GST then matches
        // none.
        assertEquals(1, items(list, R.id.listview_data).size());
        select(list, R.id.file_type, "GST");
        click(list.findViewById(R.id.show_data));
        assertEquals(0, items(list, R.id.listview_data).size());
        select(list, R.id.file_type, "ITAX");
        click(list.findViewById(R.id.show_data));
        shadowOf((ListView) list.findViewById(R.id.listview_data)).performItemClick(0);
        Intent detail = next(list);
        assertEquals(CustomerDetail.class.getName(), detail.getComponent().getClassName());
        // The row id extra keeps a trailing space, "2 ", and the next test opens CustomerDetail
        // with ids in the same form.
        assertEquals("2 ", detail.getStringExtra("row_id"));
    }

    @Test
    public void taskIsReassignedToTheSelectedAttendantWithAnSms() throws Exception {
        session("manager", "OFFICE MANAGER", "MGT");
        addUser("ravi", "RAVI USER", "9000000003", "USER");
        addUser("old", "LEFT USER", "9000000009", "USER");
        // One of the two added users is marked WORKING = 'N' before the detail screen fills its
        // attendant spinner.
        sql("UPDATE SECURITY_LOGIN SET WORKING = 'N' WHERE LOGIN_NAME = 'old'");
        addTask("ACME MARBLES", "OFFICE MANAGER", "GST RETURN", "CLIENT", "GST");
        CustomerDetail detail = open(CustomerDetail.class, new Intent().putExtra("row_id", "1 "));
        assertEquals("ACME MARBLES", text(detail, R.id.editTextCustomer));
        assertEquals("9876543210", text(detail, R.id.editTextPhoneNo));
        assertEquals("GST RETURN", text(detail, R.id.editTextSMS));
        Spinner attendants = detail.findViewById(R.id.user_list_spinner);
        // The attendant spinner holds 3 entries after one user was marked not working.
        assertEquals(3, attendants.getCount());
        click(detail.findViewById(R.id.task_reassign));
        // Reassigning before an attendant is chosen is refused with an alert.
        assertEquals("Please select attendant name properly", alertMessage());
        select(detail, R.id.user_list_spinner, "RAVI USER");
        click(detail.findViewById(R.id.task_reassign));
        assertEquals("Task Reschedule Updated", alertMessage());
        assertEquals("9000000003", sms().get(0)[0]);
        // The SMS goes to the new attendant's mobile, and the attendant's name is stored in the
        // QUALITY column.
        assertTrue(sms().get(0)[1].startsWith("Task Reassgined to RAVI USER\n\nGST RETURN"));
        assertEquals(Arrays.asList("RAVI USER"), sql("SELECT QUALITY FROM ANDROID_MOBILE_LIST"));
        click(detail.findViewById(R.id.call_customer));
        // Calling the customer starts an intent with a tel: URI built from the task's phone
        // number.
        assertEquals("tel:9876543210", next(detail).getDataString());
        open(CustomerDetail.class, new Intent().putExtra("row_id", "99 "));
        // A row id with no task shows this toast.
        assertEquals("INVALID SELECTION OF TASK", ShadowToast.getTextOfLatestToast());
        System.setProperty("db.url", "jdbc:unreachable");
        click(detail.findViewById(R.id.task_reassign));
        // With the database unreachable, reassigning must not report success.
        assertNotEquals("Task Reschedule Updated", alertMessage());
    }

    @Test
    public void checkedTasksAreMarkedCompleteOnTheGivenDate() throws Exception {
        // The session user is also added as an ADMIN user, so one of the two tasks is assigned to
        // the session user and the other to a different name.
        session("asha", "ASHA ADMIN", "ADMIN");
        addUser("asha", "ASHA ADMIN", "9000000002", "ADMIN");
        addTask("ACME MARBLES", "ASHA ADMIN", "GST RETURN", "CLIENT", "GST");
        addTask("SHIV STONES", "OFFICE MANAGER", "ITAX AUDIT", "CLIENT", "ITAX");
        CustomerOnOff screen = open(CustomerOnOff.class);
        select(screen, R.id.user_list_spinner, "ALL");
        click(screen.findViewById(R.id.show_data1));
        ListView tasks = screen.findViewById(R.id.listview_data);
        assertEquals(2, tasks.getAdapter().getCount());
        // Position 1 of the list is the first-added task, the one that ends up marked complete.
        tasks.setItemChecked(1, true);
        click(screen.findViewById(R.id.Disable_Customer));
        // Completing without a date is refused.
        assertEquals("Pl. select work completion date", alertMessage());
        type(screen, R.id.editTextCompletionDate, "5/3");
        click(screen.findViewById(R.id.Disable_Customer));
        // A date without a year is rejected with an alert whose text contains "error".
        assertTrue(alertMessage(), alertMessage().contains("error"));
        // The item is checked again so the retry does not depend on whether the failed attempt
        // kept the check.
        tasks.setItemChecked(1, true);
        type(screen, R.id.editTextCompletionDate, "5/3/2026");
        click(screen.findViewById(R.id.Disable_Customer));
        // The entered date is read day first: 5/3 becomes the fifth of March, stored as
        // year-03-05; the unchecked task keeps null status and date.
        assertEquals(Arrays.asList("ACME MARBLES|YES|2026-03-05", "SHIV STONES|null|null"),
                sql("SELECT CUSTOMER_NAME, CUSTOMER_STATUS, WORD_COMPLETE_DATE FROM ANDROID_MOBILE_LIST ORDER BY ROW_ID"));
        // The completed task drops off the list, leaving one entry.
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals(Arrays.asList("1"), sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));
    }

    @Test
    public void companyTasksAreShownAndTheLensPicksACompany() throws Exception {
        // Two tasks for the same company; the shown table then has 5 rows.
        addTask("Example Stone Traders", "OFFICE MANAGER", "ITAX RETURN", "CLIENT", "ITAX");
        addTask("Example Stone Traders", "OFFICE MANAGER", "GST RETURN", "CLIENT", "GST");
        GroupActivityList screen = open(GroupActivityList.class);
        click(screen.findViewById(R.id.show_data));
        TableLayout table = screen.findViewById(R.id.TableLayout01);
        assertEquals(5, table.getChildCount());
        // Row 3 holds the first-added task's text and row 4 its completion date, shown as "-" when
        // none is set.
        assertEquals("Task : ITAX RETURN", ((TextView) ((TableRow) table.getChildAt(3)).getChildAt(0)).getText());
        assertEquals("Task Comp Dt : -", ((TextView) ((TableRow) table.getChildAt(4)).getChildAt(0)).getText());
        click(screen.findViewById(R.id.search_lens));
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returns a company with result code 1, the code the search screen sets; its name and
        // mobile fill the form.
        shadowOf(screen).receiveResult(search, 1, new Intent().putExtra("key1", "SHIV STONES").putExtra("key2", "9123456780"));
        assertEquals("SHIV STONES", text(screen, R.id.editTextCustomer));
        assertEquals("9123456780", text(screen, R.id.editTextPhoneNo));
        System.setProperty("db.url", "jdbc:unreachable");
        click(screen.findViewById(R.id.show_data));
        // With the server unreachable, showing data raises a dialog titled ERROR.
        assertEquals("ERROR", shadowOf(alert()).getTitle());
    }

    @Test
    public void qualityCategoriesAreListedAndTheChosenOneGoesToThePhotoScreen() throws Exception {
        QualityUpload empty = open(QualityUpload.class);
        click(empty.findViewById(R.id.UploadPic));
        // With no categories, pressing upload starts nothing.
        assertEquals(null, next(empty));
        // The table name is used exactly as spelled, and MARBLE is inserted twice.
        sql("INSERT INTO ANNDROID_QUALITY_CATEGORY VALUES ('MARBLE'), ('GRANITE'), ('MARBLE')");
        QualityUpload screen = open(QualityUpload.class);
        Spinner categories = screen.findViewById(R.id.quality_spinner);
        // The duplicate category appears once, so the spinner holds 2 entries.
        assertEquals(2, categories.getCount());
        select(screen, R.id.quality_spinner, "MARBLE");
        click(screen.findViewById(R.id.UploadPic));
        Intent photo = next(screen);
        assertEquals(ImageActivity.class.getName(), photo.getComponent().getClassName());
        // The chosen category reaches the photo screen as the quality_name extra.
        assertEquals("MARBLE", photo.getStringExtra("quality_name"));
    }

    @Test
    public void taskStatisticsCountEachAttendantsTasks() throws Exception {
        session("manager", "OFFICE MANAGER", "MGT");
        addTask("ACME MARBLES", "RAVI USER", "GST RETURN", "CLIENT", "GST");
        addTask("SHIV STONES", "RAVI USER", "ITAX AUDIT", "CLIENT", "ITAX");
        addTask("JAIN TILES", "ASHA ADMIN", "TDS FILING", "CLIENT", "TDS");
        // The GST task is marked YES, so one of the first attendant's two tasks counts as
        // completed.
        sql("UPDATE ANDROID_MOBILE_LIST SET CUSTOMER_STATUS = 'YES' WHERE REMARKS = 'GST RETURN'");
        TaskStatistics screen = open(TaskStatistics.class);
        TableLayout table = screen.findViewById(R.id.TableLayout01);
        StringBuilder rows = new StringBuilder();
        // Rows 1 and 3 hold the two attendants, in name order in the expected string.
        for (int r : new int[]{1, 3}) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < 4; c++) {
                rows.append(((TextView) row.getChildAt(c)).getText()).append(c == 3 ? ";" : "|");
            }
        }
        // The columns are name and three counts that fit total, completed and pending: 2, 1 and 1
        // for the user with two tasks, and 1, 0 and 1 for the other.
        assertEquals("ASHA ADMIN|1|0|1;RAVI USER|2|1|1;", rows.toString());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // The home action opens NavigationDrawer.
        assertEquals(NavigationDrawer.class.getName(), nextScreen(screen));
    }

    @Test
    public void taskScreensShowAnUnreachableServerWithoutCrashing() {
        session("asha", "ASHA ADMIN", "ADMIN");
        // From here every screen finds the database unreachable.
        System.setProperty("db.url", "jdbc:unreachable");
        open(TaskStatistics.class);
        assertEquals("ERROR", shadowOf(alert()).getTitle());
        // ShadowDialog.reset forgets earlier dialogs, so the next alert() check sees only the
        // dialog from the screen opened next.
        ShadowDialog.reset();
        DisplayDataActivity list = open(DisplayDataActivity.class);
        assertEquals("ERROR", shadowOf(alert()).getTitle());
        // These clicks carry no assertion; the test passes as long as none of them throws.
        click(list.findViewById(R.id.show_data));
        ShadowDialog.reset();
        CustomerOnOff status = open(CustomerOnOff.class);
        assertEquals("ERROR", shadowOf(alert()).getTitle());
        click(status.findViewById(R.id.show_data1));
        type(status, R.id.editTextCompletionDate, "5/3/2026");
        click(status.findViewById(R.id.Disable_Customer));
    }
}
