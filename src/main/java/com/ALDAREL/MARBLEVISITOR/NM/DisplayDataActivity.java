/*
 * Lists a user's tasks from a remote SQL database and lets the user narrow them by user, file
 * type, task type and pending or completed state. onCreate reads the logged-in user's details from
 * shared preferences. It then starts two background loaders: TaskListLoader fills the list with
 * one formatted line per task, and UserListLoader fills the user spinner, putting ALL first for
 * ADMIN and MGT users. The radio handlers only record filter strings in fields, and the show_data
 * button passes them with the spinner selections to a new TaskListLoader. Tapping a row opens
 * CustomerDetail with the task's row id cut from the row text.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DisplayDataActivity extends AppCompatActivity {
	ListView taskListView;
	ArrayAdapter<String> taskAdapter;
	ArrayAdapter<String> userAdapter;
	Spinner userListSpinner;
	Spinner userSpinner;
	Spinner fileTypeSpinner;
	/**
	 * User type read once in onCreate. It decides the query shape for both loaders and is never
	 * changed afterwards, while userType is re-read on every resume and only steers the home
	 * button.
	 */
	String userTypeAtStart;
	private String completeName;
	private String userType;
	private String userName;
	/**
	 * Task type filter: BOTH, CLIENT or ADMIN. It is set by onRadioButtonClicked_Client_Admin and
	 * read only when a task list is next loaded.
	 */
	String clientAdminFilter = "BOTH";
	/**
	 * PENDING or COMPLETED, set by onRadioButtonClicked_Pending_Completed and passed to the loader
	 * as its fifth parameter.
	 */
	String pendingFilter = "PENDING";
	private static String databaseName = "VAASTU.db";

	/**
	 * Index of the first dash in the last tapped row's text; it stays -1 until a row is tapped.
	 */
	int selectedRow = -1;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_data:
			userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
			fileTypeSpinner = (Spinner) findViewById(R.id.file_type);
			// no user is listed when the user list failed to load
			if (userSpinner.getSelectedItem() == null)
				break;
			// Parameter order must match doInBackground: login name, starting user type, selected
			// user, task type filter, pending filter, file type. For ADMIN or MGT, choosing ALL
			// removes the per-user condition from the query.
			new TaskListLoader().execute(userName.toString(), userTypeAtStart,
					userSpinner.getSelectedItem().toString(), clientAdminFilter,
					pendingFilter, fileTypeSpinner.getSelectedItem().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_data);
		getSupportActionBar().setTitle("Show Task Details");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"preferences", Context.MODE_PRIVATE);
             
		userName = sharedPreferences.getString("Username", "-");
		completeName = sharedPreferences.getString("complete_name", "-");
		userType = sharedPreferences.getString("user_type", "USER");
		userTypeAtStart = userType;
		taskListView = (ListView) findViewById(R.id.listview_data);
		// register onClickListener to handle click events on each item
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						/** Getting the select row to display customer detail */
						TextView rowTextView = (TextView) view;
						String text=rowTextView.getText().toString();
						// Row text starts with ROW_ID followed by " - ". For "42 - ..." indexOf
						// gives 3, so the id passed on is "42 " with its trailing space. A row
						// with no dash would make substring throw.
						selectedRow=text.indexOf("-");
						String rowid=text.substring(0, selectedRow);
						// Creating intent to move customer activity
						Intent i = new Intent(DisplayDataActivity.this,
								CustomerDetail.class);
						// send row id to customer activity
						i.putExtra("row_id", rowid);
						startActivity(i);
					}
				});

		
		userSpinner = (Spinner) findViewById(R.id.user_list_spinner);
		// The first load uses completeName as both the login and the selected user, and passes
		// "Select File Type", the spinner prompt that doInBackground treats as no file type
		// filter. It runs alongside the user list load, and each shows its own progress dialog.
		new TaskListLoader().execute(completeName, userTypeAtStart,
				completeName, clientAdminFilter, pendingFilter, "Select File Type");
		
		new UserListLoader().execute(userTypeAtStart,completeName);
		Spinner spinner = (Spinner) findViewById(R.id.file_type);
		new UiHelper().setupFileTypeSpinner(spinner, this);
	}

	// This is asynchronous task to connect to sql server and get remote data
	private class TaskListLoader extends AsyncTask<String, String, ArrayList<String>> {
		/**
		 * Created in onPreExecute and dismissed in showTasks, so the screen is blocked for the
		 * whole query.
		 */
		private ProgressDialog progressDialog;
		/**
		 * Message of any exception caught in doInBackground; showTasks shows it as an alert after
		 * filling the list.
		 */
		String errorMsg;
		@Override
		protected ArrayList<String> doInBackground(String... params) {

			ArrayList<String> data = new ArrayList<String>();
			Connection connection = null;
			try {

				DatabaseConnector dbConnector = new DatabaseConnector();
				connection = dbConnector.openConnection();
				PreparedStatement stmt = null;
				String loginid=params[0];
				String li_usertype=params[1];
				String li_currentuser=params[2];
				String fb_clientoradmin=params[3];
				String li_file_type=params[5];
				String completed=params[4];
		
			
				String filterCompletedTask="";
				String querySQL;
				// values bound to the placeholders of querySQL, in order
				ArrayList<String> queryParams = new ArrayList<String>();
				if (completed == "COMPLETED") {
					filterCompletedTask = "  CUSTOMER_STATUS IS NOT NULL ";
				} else {
					filterCompletedTask = "  CUSTOMER_STATUS IS NULL ";
				}

				if ((li_usertype.equalsIgnoreCase("ADMIN") || li_usertype
						.equalsIgnoreCase("MGT"))
						&& li_currentuser.equals("ALL")) {
					// admin or management viewing all users
					querySQL = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME +  ' ('+ REMARKS +')' + ' -> '+ ISNULL(QUALITY,'') +')' CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE "
							+ filterCompletedTask;
				}
				else if((li_usertype.equalsIgnoreCase("ADMIN") || li_usertype
						.equalsIgnoreCase("MGT"))
						&& !li_currentuser.equals("ALL") ){
					// admin or management viewing the selected user
					querySQL = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME + ' ('+ REMARKS +')' + ' -> '+ ISNULL(QUALITY,'') +')' CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE "
							+ filterCompletedTask
							+ " AND (ATTENDANT_NAME=? OR QUALITY=?) ";
					// Both per-user branches bind the uppercased name twice, once for
					// ATTENDANT_NAME and once for QUALITY. A task therefore matches if the user
					// appears in either column.
					queryParams.add(li_currentuser.toUpperCase());
					queryParams.add(li_currentuser.toUpperCase());
				}
						
		
				
				else {
					// other users only see their own tasks
					querySQL = "SELECT CONVERT(VARCHAR(10),ROW_ID)+ ' - '+ CONVERT(VARCHAR(10),FEEDING_DATE,103)+' - '+CUSTOMER_NAME + ' ('+ REMARKS +')' + ' -> '+ ISNULL(QUALITY,'') +')' CUSTOMER_NAME FROM ANDROID_MOBILE_LIST WHERE "
							+ filterCompletedTask
							+ " AND (ATTENDANT_NAME=? OR QUALITY=?) ";
					queryParams.add(li_currentuser.toUpperCase());
					queryParams.add(li_currentuser.toUpperCase());
				}
				// Any file type other than the prompt text adds a third bound value, so the
				// placeholders stay in the order attendant, quality, file type.
				if (!li_file_type.equalsIgnoreCase("Select File Type")) {
					querySQL = querySQL + " AND FILE_TYPE=? ";
					queryParams.add(li_file_type);
				}

				// filtering task by task type
				if (fb_clientoradmin.equalsIgnoreCase("CLIENT")) {
					querySQL = querySQL + " AND TYPE_OF_WORK='CLIENT' ";
				} else if (fb_clientoradmin.equalsIgnoreCase("ADMIN")) {
					// The ADMIN case and the default BOTH case end the query with the newest
					// FEEDING_DATE first, breaking ties by higher ROW_ID.
					querySQL = querySQL + " AND TYPE_OF_WORK='ADMIN' ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";
				}
				else {querySQL = querySQL  + " ORDER BY FEEDING_DATE DESC ,ROW_ID DESC";}
				stmt = connection.prepareStatement(querySQL);
				// JDBC parameters are 1-based, hence index + 1.
				for (int index = 0; index < queryParams.size(); index++) {
					stmt.setString(index + 1, queryParams.get(index));
				}
				ResultSet resultSet = stmt.executeQuery();

				while (resultSet.next()) {
					// The query aliases the whole concatenated line as CUSTOMER_NAME, so each
					// entry is the full display text, not just the customer's name.
					data.add(resultSet.getString("CUSTOMER_NAME"));
				}
				stmt.close();
				resultSet.close();
				connection.close();
			} catch (SQLException exception) {
				// Failures are not rethrown. The rows read so far, often none, still reach
				// showTasks, and the message follows as an alert.
				errorMsg = exception.getMessage();
			} catch (Exception exception) {
				errorMsg = exception.getMessage();
			} finally {
				// Reached on both paths, so DatabaseConnector.close is also handed the connection
				// after a failure. The connection is null if openConnection threw.
				DatabaseConnector.close(connection);
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> data) {
			showTasks(data);
		}
		
		/**
		 * Sets a new adapter rather than updating the old one, so each load shows only its own
		 * rows.
		 */
		protected void showTasks(ArrayList<String> data) {
			super.onPostExecute(data);
			taskAdapter = new ArrayAdapter<String>(DisplayDataActivity.this,
					android.R.layout.simple_list_item_1, data);
			taskListView = (ListView) findViewById(R.id.listview_data);
			taskListView.setAdapter(taskAdapter);
			progressDialog.dismiss();
			if (errorMsg != null)
				new UiHelper().showAlert(DisplayDataActivity.this, errorMsg, "ERROR");
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DisplayDataActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Fetching Task List");
			progressDialog.show();
		}
	}

	// This is asynchronous task to connect to sql server and get User Name

	private class UserListLoader extends AsyncTask<String, String, ArrayList<String>> {
		private ProgressDialog progressDialog;
		String errorMsg;
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {

			ArrayList<String> data = new ArrayList<String>();
			Connection connection = null;
	
			try {

				DatabaseConnector dbConnector = new DatabaseConnector();
				connection = dbConnector.openConnection();
				PreparedStatement stmt = null;
				String liusertype=params[0];
				String licurrentuser=params[1];				
				String sql;
				if(liusertype.equalsIgnoreCase("ADMIN") || liusertype
								.equalsIgnoreCase("MGT")){
					sql="SELECT NAME_OF_USER FROM SECURITY_LOGIN WHERE WORKING='Y' ORDER BY NAME_OF_USER ";
				}
				else{
					sql= "SELECT NAME_OF_USER FROM SECURITY_LOGIN  WHERE  WORKING='Y'  AND  NAME_OF_USER=?";
				}
				stmt = connection.prepareStatement(sql);
				if(!(liusertype.equalsIgnoreCase("ADMIN") || liusertype
								.equalsIgnoreCase("MGT"))){
					// Only the single-user query has a placeholder, so the name is bound only in
					// that case.
					stmt.setString(1, licurrentuser);
				}
				
					ResultSet resultSet = stmt.executeQuery();

			
				if(liusertype.equalsIgnoreCase("ADMIN") || liusertype
								.equalsIgnoreCase("MGT")){
					// ALL is added only after the query has run, so if the query throws, the list
					// stays empty and the spinner has nothing selectable.
					data.add("ALL");
				}
				
			
				while (resultSet.next()) {
					data.add(resultSet.getString("NAME_OF_USER"));
				}
				stmt.close();
				resultSet.close();
				connection.close();
			} catch (SQLException exception) {
				errorMsg = exception.getMessage();
			} catch (Exception exception) {
				errorMsg = exception.getMessage();
			} finally {
				DatabaseConnector.close(connection);
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> data) {
			showUsers(data);
		}
		
	
		protected void showUsers(ArrayList<String> data) {
			super.onPostExecute(data);
			
			// Setting a new adapter resets the spinner to its first entry, which is ALL for
			// admins.
			userAdapter = new ArrayAdapter<String>(DisplayDataActivity.this,
					android.R.layout.simple_list_item_1, data);
			userListSpinner = (Spinner) findViewById(R.id.user_list_spinner);
			userListSpinner.setAdapter(userAdapter);
			progressDialog.dismiss();
			if (errorMsg != null)
				new UiHelper().showAlert(DisplayDataActivity.this, errorMsg, "ERROR");
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DisplayDataActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Connecting to Server Fetching User List");
			progressDialog.show();
		}
	}

	// home button goes back to the navigation drawer or the menu, depending on user type

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Both home branches finish this activity after starting the next screen. Any other menu
		// item goes to the default handling, and its result is returned.
		boolean response = true;
		 Intent intent=new Intent();
		  int id = item.getItemId();
		        
		       	if(id==android.R.id.home&&userType.equalsIgnoreCase("MGT"))		
		    	{
		       		intent.setClass(this,NavigationDrawer.class);
		       		startActivity(intent);
				finish();
		    	}
		    	else if(id==android.R.id.home)
		    	{
				intent.setClass(this,MenuOption.class);
				startActivity(intent);
		finish(); 
		}
		else
		   {
			response = super.onOptionsItemSelected(item);
		   }
		   return response;

		
	}

	public String onRadioButtonClicked_Client_Admin(View view) {
		// The filter is reset first, so an unchecked button or any other view id leaves BOTH. The
		// list only changes on the next show_data click.
		clientAdminFilter = "BOTH";
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.client:
			if (checked) {
				clientAdminFilter = "CLIENT";
			}

			break;
		case R.id.admin:
			if (checked) {
				clientAdminFilter = "ADMIN";
			}
			break;

		}
		return clientAdminFilter;
	}

	public String onRadioButtonClicked_Pending_Completed(View view) {
		// PENDING is both the reset value and the pending button's value, so only a checked
		// completed_task button changes the outcome.
		pendingFilter = "PENDING";
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.pending_task:
			if (checked) {
				pendingFilter = "PENDING";
			}

			break;		
		case R.id.completed_task:
			if (checked) {
				pendingFilter = "COMPLETED";
			}

			break;
		
		}
		return pendingFilter;
	}

	// end of Radio Button view check

	// reload the logged in user's details from the stored preferences
	private void loadUserPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"preferences", Context.MODE_PRIVATE);
		// Re-read on every resume. userTypeAtStart is not refreshed here and keeps the type read in
		// onCreate.
		userName = sharedPreferences.getString("Username", "-");
		completeName = sharedPreferences.getString("complete_name", "-");
		userType = sharedPreferences.getString("user_type", "USER");
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the preferences are read twice on first
		// start.
		loadUserPreferences();
	}

}
