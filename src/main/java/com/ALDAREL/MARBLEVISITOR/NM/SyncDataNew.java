/*
 * Rebuilds a local SQLite copy of the server's mobile-list rows in a database file under external
 * storage, then reports the outcome on screen. onCreate starts DataSyncTask. On the background
 * thread, syncData calls createLocalTable, then getLastRowId, then queries the server for rows
 * above that id and passes each one to insertLocalRow. The three helpers share the database field,
 * and each one opens and closes the file itself. onPostExecute puts the text that syncData returns
 * into a TextView.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SyncDataNew extends AppCompatActivity {

    /**
     * Used both as the server table that is queried and as the local table that is dropped and
     * recreated.
     */
    public String tableName="ANDROID_MOBILE_LIST";

    /**
     * Shared by the three helpers; each assigns a freshly opened database to it and closes it
     * before returning.
     */
    SQLiteDatabase database;
    /**
     * File name inside the Vaastu folder of external storage; it is static, so every instance uses
     * the same file.
     */
    public static String databaseName="VAASTU.db";

    /**
     * These fields are written by insertLocalRow for each row, so after a sync they hold the last
     * copied row's values.
     */
    String rowId;
    String feedingDate;
    String customerName;
    String quality;
    String quantity;
    String lotNo;
    String customerAddress;
    String remarks;
    String attendantName;
    String loginName;

    String mobileNo;


    private class DataSyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SyncDataNew.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server to Sync Data");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            return syncData(params);
        }

        /**
         * Order matters: createLocalTable drops and recreates the local table before getLastRowId
         * reads it. Whenever the drop succeeds, the maximum read is 0 and every server row is
         * fetched again. Returns createLocalTable's text plus "DATA SYNC WITH SERVER", or the
         * exception message, or the message of the last row that could not be copied.
         */
        public String syncData(String... arg0 ) {
            String msg="MSG";
            Connection conn=null;
            try {

                String msg1=createLocalTable();
                Long tempMAXID =0L;
                String tempMax=getLastRowId();
                // Text that is not a whole number makes parseLong throw, and the catch then
                // returns that exception's message. With "0", every server row whose ROW_ID is
                // above 0 is fetched.
                tempMAXID =  Long.parseLong(tempMax);

                DatabaseConnector dbconn=new DatabaseConnector();
                conn=dbconn.openConnection();
                // The id is joined into the SQL as a Long, so it can contain only digits and a
                // minus sign. CONVERT style 103 returns FEEDING_DATE as dd/mm/yyyy text.
                String sql="SELECT  CONVERT(VARCHAR(10),ROW_ID) ROW_ID, CONVERT(VARCHAR(10),FEEDING_DATE,103) FEEDING_DATE,CUSTOMER_NAME, "+
                        " ITEM_DESCRIPTION,MOBILE_NO, MOBILE_ID,QUALITY,QUANTITY, LOT_NO,CUSTOMER_ADDRESS,REMARKS ,ATTENDANT_NAME, "+
                        " ATTENDANT_MOBILE_NO,LOGIN_NAME FROM ANDROID_MOBILE_LIST WHERE ROW_ID > "+ tempMAXID;
                PreparedStatement statement = conn.prepareStatement(sql);
                // For example, after a successful table rebuild msg becomes "Data Sync With Server
                // Successfully .. GO BACKDATA SYNC WITH SERVER", with no space between the two
                // parts.
                msg=msg1;
                msg=msg+"DATA SYNC WITH SERVER";
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next())
                {
                    String ROW_ID=resultSet.getString("ROW_ID");
                    String FEEDING_DATE=resultSet.getString("FEEDING_DATE");
                    String CUSTOMER_NAME=resultSet.getString("CUSTOMER_NAME");
                    String QUALITY=resultSet.getString("QUALITY");
                    String QUANTITY=resultSet.getString("QUANTITY");
                    String LOT_NO=resultSet.getString("LOT_NO");
                    String CUSTOMER_ADDRESS=resultSet.getString("CUSTOMER_ADDRESS");
                    String REMARKS=resultSet.getString("REMARKS");
                    String ATTENDANT_NAME=resultSet.getString("ATTENDANT_NAME");
                    String LOGIN_NAME=resultSet.getString("LOGIN_NAME");
                    String MOBILE_NO=resultSet.getString("MOBILE_NO");

                    // The arguments must stay in the order of insertLocalRow's indexes 0 to 10.
                    // ITEM_DESCRIPTION, MOBILE_ID and ATTENDANT_MOBILE_NO are selected but not
                    // copied.
                    String inserted=insertLocalRow(ROW_ID,FEEDING_DATE,CUSTOMER_NAME,
                            QUALITY,QUANTITY,LOT_NO,CUSTOMER_ADDRESS,REMARKS, ATTENDANT_NAME,LOGIN_NAME,MOBILE_NO);
                    // A failed row replaces msg with its error, but the loop continues, so a later
                    // failure overwrites an earlier one.
                    if (!"INSERT".equals(inserted))
                        msg=inserted;
                }

                if (!statement.isClosed()) {
                    statement.close();
                }
                resultSet.close();
                conn.close();
            }
            catch(Exception e){
                msg=e.getMessage();
            }
            finally{
                DatabaseConnector.close(conn);
            }
            return msg;
        }

        /**
         * Returns the local table's highest ROW_ID as text, or "0" when the file is absent or
         * anything throws. MAX yields a single row, so the do-while sets retMSG once.
         */
        String getLastRowId(){
            String retMSG="0";
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getPath()+"/Vaastu/");
                File myFile = new File(dir + File.separator + databaseName );
                if(myFile .exists())
                {
                    database = SQLiteDatabase.openDatabase(dir + File.separator + databaseName, null, 0);
                    // IFNULL turns the NULL MAX of an empty table into 0, and the cast produces
                    // the text that parseLong reads.
                    String sql="SELECT CAST(IFNULL(MAX(ROW_ID),0) AS TEXT) ROW_ID FROM ANDROID_MOBILE_LIST  ";

                    Cursor c = database.rawQuery(sql,null);
                    if (c != null && c.moveToFirst())
                    {
                        do {
                            retMSG = c.getString(c.getColumnIndex("ROW_ID"));

                        }while (c.moveToNext());
                    }
                    c.close();
                    database.close();
                }
            }catch(Exception e) {
            }
            return retMSG;

        }

        /**
         * Makes sure the database file exists, then drops and recreates the table, which removes
         * every local row. Returns a success text, a not-synced text if the file is still missing,
         * or the exception's message.
         */
        String createLocalTable(){
            String retMSG="CheckMSG";
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getPath()+"/Vaastu/");
                File myFile = new File(dir + File.separator + databaseName );

                if (!myFile .exists())
                {
                    // Creates the file through the activity's Context and closes it at once; the
                    // check below then opens it directly.
                    database = openOrCreateDatabase(dir + File.separator + databaseName, 0, null);
                    database.close();
                }

                myFile  = new File(dir + File.separator + databaseName );
                if(myFile .exists())
                {
                    database = SQLiteDatabase.openDatabase(dir + File.separator + databaseName, null, 0);
                    // drop table
                    database.execSQL("DROP TABLE IF EXISTS "+tableName);

                    String prefix="CREATE TABLE IF NOT EXISTS "+tableName+" (";
                    // Tabs separate each column from its type. FEEDING_DATE defaults to the local
                    // current time, and ROW_ID is declared decimal, so a text id is stored as a
                    // number.
                    String createTableSql=prefix+"CUSTOMER_NAME\tvarchar(100),ITEM_DESCRIPTION\tvarchar(500),MOBILE_NO\tvarchar (10),"+
                            "FEEDING_DATE\tdatetime default (datetime('now','localtime')),MOBILE_ID\tvarchar(100), ";
                    createTableSql=createTableSql+"QUALITY\tvarchar(100),QUANTITY\tdecimal(10,2),LOT_NO\tvarchar(100),CUSTOMER_ADDRESS\tvarchar(500), REMARKS varchar(500), ";
                    createTableSql=createTableSql+"ROW_ID\tdecimal,ATTENDANT_NAME\tvarchar(100),ATTENDANT_MOBILE_NO\tvarchar(50),LOGIN_NAME\tvarchar(50) )";
                    database.execSQL(createTableSql);
                    database.close();
                    retMSG="Data Sync With Server Successfully .. GO BACK";
                }
                else{
                    retMSG="Data Not Sync With Server";
                }


            }catch(Exception e) {
                retMSG=e.getMessage();

            }
            return retMSG;

        }

        /**
         * Expects eleven values in the order syncData passes them, and returns "INSERT" on success
         * or the exception's message.
         */
        String insertLocalRow(String... params) {
            String returnMSG="";
            try{

                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getPath()+"/Vaastu/");
                File myFile = new File(dir + File.separator + databaseName );
                // When the file is missing, the else branch only creates it and writes no row, yet
                // "INSERT" is still returned.
                if(myFile .exists()) {

                    database = openOrCreateDatabase(dir + File.separator + databaseName, 0, null);
                    ContentValues contentValues = new ContentValues();

                    rowId=params[0];
                    feedingDate=params[1];
                    customerName=params[2];
                    quality=params[3];
                    quantity=params[4];
                    lotNo=params[5];
                    customerAddress=params[6];
                    remarks=params[7];
                    attendantName=params[8];
                    loginName=params[9];
                    mobileNo=params[10];

                    contentValues.put("ROW_ID",rowId);
                    contentValues.put("FEEDING_DATE", feedingDate);
                    // A null server value in any upper-cased field throws here; the catch returns
                    // that exception's message, and syncData keeps it as msg.
                    contentValues.put("CUSTOMER_NAME", customerName.toUpperCase());
                    contentValues.put("QUALITY", quality.toUpperCase());
                    contentValues.put("QUANTITY", quantity);
                    contentValues.put("LOT_NO", lotNo.toUpperCase());
                    contentValues.put("CUSTOMER_ADDRESS", customerAddress.toUpperCase());
                    contentValues.put("REMARKS", remarks.toUpperCase());
                    contentValues.put("LOGIN_NAME", loginName.toUpperCase());
                    contentValues.put("ATTENDANT_NAME", attendantName.toUpperCase());
                    contentValues.put("MOBILE_NO", mobileNo);
                    // Every row copied from the server gets the same fixed MOBILE_ID.
                    contentValues.put("MOBILE_ID", "VAASTU");

                    // Insert into database class
                    database.insert(tableName, null, contentValues);
                    database.close();
                }
                else{
                    database = openOrCreateDatabase(dir + File.separator + databaseName, 0, null);
                }
                database.close();
                returnMSG="INSERT";
            }
            catch(Exception e) {

                returnMSG=e.getMessage();
            }
            finally {
                // Closes the database if an exception left it open.
                if (database != null && database.isOpen())
                    database.close();
            }
            return returnMSG;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            progressDialog.dismiss();


            TextView lbl = (TextView) findViewById(R.id.TextViewSyncData);
            lbl.setText(success);
        }


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data_new);
        // The argument reaches syncData as arg0, which never reads it.
        new SyncDataNew.DataSyncTask().execute("hello");
    }
}
