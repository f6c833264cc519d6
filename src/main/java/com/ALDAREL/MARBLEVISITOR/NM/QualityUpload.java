/*
 * Loads the distinct quality category names from the server on a background task and shows them in
 * a spinner, so the user can pick one before going on to the image screen. onCreate starts
 * QualityFetchTask. Its onPreExecute shows a blocking progress dialog, doInBackground runs the
 * query off the main thread, and onPostExecute attaches the result to the spinner and then shows
 * any error it kept. onClick reads the spinner's current choice and passes it to ImageActivity, or
 * goes back to Main2Activity.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class QualityUpload extends AppCompatActivity {

    /**
     * Set from the layout in onPostExecute and again in onClick; it stays null until one of them
     * runs.
     */
    Spinner qualitySpinner;

    String qualityName = "";
    /**
     * Replaced by a new adapter each time the fetch task finishes; it wraps the list the task
     * returned.
     */
    ArrayAdapter<String> adapter;

    private class QualityFetchTask extends AsyncTask<String, Void, ArrayList<String>>
    {
        private ProgressDialog progressDialog;
        String errorMsg;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(QualityUpload.this);
            // Not cancelable, so the dialog blocks input until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server Fetching Quality");
            progressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(final String... params)
        {
            return loadQualities(params);
        }

        /**
         * Returns the distinct names in alphabetical order. On any error it returns whatever was
         * read so far, possibly an empty list, so the spinner still gets an adapter, and keeps
         * the error for onPostExecute to show.
         */
        ArrayList<String> loadQualities(final String... params) {
            String qualityName;
            ArrayList<String> list=new ArrayList<String>();
            Connection conn=null;

            try{
                DatabaseConnector dbconn=new DatabaseConnector();
                conn=dbconn.openConnection();
                String sql="SELECT DISTINCT QUALITY_CATEGORY_NAME FROM ANNDROID_QUALITY_CATEGORY " +
                        "ORDER BY QUALITY_CATEGORY_NAME";
                PreparedStatement statement = conn.prepareStatement(sql);
                ResultSet rs = statement.executeQuery();
                // The query already returns the rows unique and sorted, so the list needs no
                // further deduplication or sorting.
                while (rs.next()) {
                    qualityName=rs.getString("QUALITY_CATEGORY_NAME");
                    list.add(qualityName);


                }
                statement.close();
                rs.close();
                conn.close();
            }
            catch(SQLException se){
                errorMsg=se.getMessage();
            }
            catch(Exception e){
                errorMsg=e.getMessage();
            }
            finally{
                DatabaseConnector.close(conn);
            }

            return list;
        }

        @Override
        protected void onPostExecute(final ArrayList<String> success) {
            super.onPostExecute(success);
            // Built even from an empty list, so the spinner always gets an adapter;
            // simple_list_item_1 shows each name as a single line of text.
            adapter = new ArrayAdapter<String>(QualityUpload.this,android.R.layout.simple_list_item_1,
                    success);
            qualitySpinner = (Spinner) findViewById(R.id.quality_spinner);
            qualitySpinner.setAdapter(adapter);
            // The dialog is dismissed before the alert is shown, so the error is not hidden behind
            // it.
            progressDialog.dismiss();
            if (errorMsg != null)
                new UiHelper().showAlert(QualityUpload.this, errorMsg, "ERROR");

        }
    }

    public  void onClick(View view) {
        Intent intent;
        // Only the exit and upload ids do anything; a click from any other view matches no case
        // and is ignored.
        switch (view.getId()) {
            case R.id.btnExit:

                intent=new Intent(this,Main2Activity.class);
                startActivity(intent);
                break;

            case R.id.UploadPic:
                qualitySpinner = (Spinner) findViewById(R.id.quality_spinner);
                // getSelectedItem() returns null when no category was loaded; then there is
                // nothing to pass on. The text is passed unchanged as the "quality_name" extra.
                if (qualitySpinner.getSelectedItem() == null)
                    break;
                String quality_name  = qualitySpinner.getSelectedItem().toString();

                intent=new Intent(this,ImageActivity.class);
                intent.putExtra("quality_name",quality_name);
                startActivity(intent);
                break;

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_upload);

        // Runs on every creation, so recreating the activity, for example on rotation, starts a
        // new fetch.
        new QualityFetchTask().execute();
    }


}
