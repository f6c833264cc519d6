/*
 * Shows company tasks returned by the LIST_COMPANY_TASK stored procedure as a table with four rows
 * per task. The show_data button starts CompanyTaskLoader with fixed arguments. The loader
 * flattens each result row into four list entries, and showTaskRows rebuilds the table from that
 * list on the UI thread. The search lens opens SearchCompanyName for a result, and
 * onActivityResult copies the returned name and phone into the two text fields.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class GroupActivityList extends AppCompatActivity {
    EditText customerEditText;
    EditText phoneEditText;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_data:
			// Arguments follow doInBackground's order: company name, filter type, status,
			// assignee, date. Only the filter type and the assignee are filled in.
			new CompanyTaskLoader().execute("","ITAX","","Example Stone Traders","");
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != RESULT_CANCELED) {
                customerEditText = (EditText) findViewById(R.id.editTextCustomer);
                phoneEditText = (EditText) findViewById(R.id.editTextPhoneNo);
                // Both extras must be present. key1 fills the customer field and key2 fills the
                // phone field.
                if (data.hasExtra("key1") && data.hasExtra("key2")) {
                    if (data.getExtras().getString("key2").length() >10) {
                        String phString = data.getExtras().getString("key2").toString();
                        String phString_replace1 = phString.replaceAll("\\s+", "");
                        String ph_replace2 = phString_replace1.replaceAll("-", "");
                        String phNo = ph_replace2.substring(ph_replace2.length() - 10, ph_replace2.length());
                        customerEditText.setText(data.getExtras().getString("key1"));
                        phoneEditText.setText("-");
                    }
                    customerEditText.setText(data.getExtras().getString("key1"));
                    phoneEditText.setText(data.getExtras().getString("key2"));
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result is shown as an alert instead of being
            // rethrown.
            new UiHelper().showAlert(this, e.getMessage(), "ERROR");
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
		getSupportActionBar().setTitle("Show Task Details");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		  Spinner spinner = (Spinner) findViewById(R.id.file_type);
        new UiHelper().setupFileTypeSpinner(spinner, this);


		ImageView clickimage=(ImageView)findViewById(R.id.search_lens);
		clickimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(GroupActivityList.this, SearchCompanyName.class);
				// Request code 2; the chosen values come back through onActivityResult.
				startActivityForResult(searchIntent, 2);

			}
		});
		
    }
	 /**
	  * Runs the procedure off the UI thread with no progress dialog, because onPreExecute does
	  * nothing beyond the default.
	  */
	 private class CompanyTaskLoader extends AsyncTask<String, String, ArrayList<String>> {
        String errorMsg;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> data = new ArrayList<String>();
            Connection connection = null;
            try {
                String companyName = params[0];
                String filterType=params[1];
				String compStatus=params[2];
				String taskAssign=params[3];
				String date_form=params[4];
                DatabaseConnector dbConnector = new DatabaseConnector();
                connection = dbConnector.openConnection();
                PreparedStatement stmt = null;

                stmt = connection.prepareStatement("{call LIST_COMPANY_TASK(?,?,?,?,?,?,?,?,?)}");
				// Nine placeholders: position 1 is fixed at 1, positions 2 to 6 take the five
				// parameters in order, 7 and 8 are empty strings, and 9 is 0.
				stmt.setInt(1,1);
				stmt.setString(2,companyName);
				stmt.setString(3,filterType);
				stmt.setString(4,compStatus);
                stmt.setString(5,taskAssign);
				stmt.setString(6,date_form);
                stmt.setString(7,"");
				stmt.setString(8,"");
				stmt.setInt(9,0);

                ResultSet resultSet = stmt.executeQuery();
                while (resultSet.next()) {
                    // Each row adds four entries in this order. showTaskRows reads them back in
                    // the same groups of four, so the two must change together.
                    data.add(resultSet.getString("TASK_DATE"));
					data.add(resultSet.getString("FILE_TYPE"));
					data.add(resultSet.getString("REMARKS"));
					data.add(resultSet.getString("COMPLETE_DATE"));
                }
                resultSet.close();
                connection.close();
            } catch (SQLException exception) {
                // On failure the entries read so far are still returned, and the message is shown
                // after the table is drawn.
                errorMsg = exception.getMessage();
            } catch (Exception exception) {
                errorMsg = exception.getMessage();
            } finally {
                DatabaseConnector.close(connection);
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ArrayList<String> data) {
            showTasks(data);
        }

        protected void showTasks(ArrayList<String> data) {
            super.onPostExecute(data);
			showTaskRows(data);
			if (errorMsg != null)
				new UiHelper().showAlert(GroupActivityList.this, errorMsg, "ERROR");
            
        }
    }
	void showTaskRows(ArrayList<String> data){
		TableLayout tableLayout=(TableLayout) findViewById(R.id. TableLayout01);
		// Clearing first makes each load replace the previous table rather than add to it.
		tableLayout.removeAllViews();

		TableRow rowTitle = new TableRow(this);
		TextView title = new TextView(this);

		title.setText("No");

		// ARGB colors: an opaque red background behind opaque white header text.
		title.setBackgroundColor(0xFFFF0000);
		title.setTextColor(0xFFFFFFFF);

		rowTitle.addView(title);

		tableLayout.addView(rowTitle);
		// each task takes four consecutive entries: date, file type, remarks, completion date
		for(int m = 0; m < data.size(); m++){

			TableRow dateRow = new TableRow(this);
			// Each pass advances m four times, three ++m plus the loop's m++. With 8 entries,
			// passes start at 0 and 4. A list whose size is not a multiple of four makes data.get
			// throw. An empty list leaves only the header.
			String requestdate1 = data.get(m);
			/** Creating a TextView to add to the row **/
			TextView t0 = new TextView(this);
			t0.setText("Date : " + requestdate1);
			t0.setTextColor(0xFFFFFFFF);
			dateRow.addView(t0);
			tableLayout.addView(dateRow);
			TableRow fileTypeRow = new TableRow(this);
			String FILETYPE=data.get(++m);
			TextView t1 = new TextView(this);
			t1.setTextColor(0xFFFFFFFF);
			t1.setText("File Type " + FILETYPE);
			fileTypeRow.addView(t1);
			tableLayout.addView(fileTypeRow);
			TableRow taskRow = new TableRow(this);
			String remarks1=data.get(++m);
			TextView t2 = new TextView(this);
			t2.setTextColor(0xFFFFFFFF);
			t2.setText("Task : " + remarks1);
			taskRow.addView(t2);
			tableLayout.addView(taskRow);
			TableRow completeDateRow = new TableRow(this);
			String completeDate=data.get(++m);
			TextView t3 = new TextView(this);
			t3.setTextColor(0xFFFFFFFF);
			t3.setText("Task Comp Dt : " + completeDate);
			completeDateRow.addView(t3);
			tableLayout.addView(completeDateRow);
		}
    
	}


}
