/*
 * Main menu screen: it loads the stored login from the "preferences" file, greets the user by full
 * name, and sends each button to its screen through one onClick switch on the view id. onCreate
 * sends the user to LoginActivity when no login flag is stored, and shows the user-creation button
 * only to MGT users. The Up button opens user_login and closes this menu.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MenuOption extends AppCompatActivity {
	private String userName;
	private String mobileNo;
	private String fullName;
	private String password;
	private String userType;
	String placeholderTitle = "Blank";
	private final String initialUserType = "USER";
	/**
	 * "-1" means no flag is stored; onCreate treats it as not logged in.
	 */
	String loginFlag = "-1";

	/**
	 * Must run after setContentView because it looks up menu_title; a missing key gives an empty
	 * string, except user_type, which gives "USER", and flag, which gives "-1".
	 */
	private void loadPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
		userName = sharedPreferences.getString("Username", "");
		password = sharedPreferences.getString("Password", "");
	    fullName = sharedPreferences.getString("complete_name", "");
		mobileNo = sharedPreferences.getString("mobile_no", "");
		userType = sharedPreferences.getString("user_type", initialUserType);
		loginFlag = sharedPreferences.getString("flag", "-1");
		TextView etTitle = (TextView) findViewById(R.id.menu_title);
		etTitle.setText("Welcome " +fullName);



	}

	/**
	 * Any view id not listed falls through to the default branch and does nothing.
	 */
	public void onClick(View v) {
		Intent redirect;
		switch(v.getId()) {
			case R.id.option1:
				startActivity(new Intent(this, MainActivity.class));
				break;
			case R.id.option2:
				startActivity(new Intent(this, DisplayDataActivity.class));
				break;
			case R.id.option5:
				startActivity(new Intent(this, CompanyFileCreation.class));
				break;

			case R.id.option6:
				startActivity(new Intent(this, CustomerOnOff.class));
				break;

			case R.id.option3:
				startActivity(new Intent(this, QualityUpload.class));
				break;

			case R.id.option7:
				startActivity(new Intent(this, user_defined_sms.class));
				break;
			case R.id.createuser:
				 redirect = new Intent(this, AdminPanel.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in the task and
				// closes the activities above it, instead of stacking a second copy.
				redirect.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(redirect);
				break;
			case R.id.changePassword:
				redirect = new Intent(this, changePassword.class);
				redirect.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(redirect);
				break;

			// Re-reads user_type from preferences; both branches open user_login, and finish
			// removes this menu so Back does not return to it.
			case R.id.option11:
				{ SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);

				userType = sharedPreferences.getString("user_type", initialUserType);
				if (userType.equalsIgnoreCase("USER")) {
					redirect = new Intent(this, user_login.class);
				}
				else {
					redirect = new Intent(this, user_login.class);
				}

				startActivity(redirect);
				finish();
				break;

			}
			case R.id.task_statistics_option:
				startActivity(new Intent(this, TaskStatistics.class));
				break;

			case R.id.client_task:
				startActivity(new Intent(this, GroupActivityList.class));
				break;

			case R.id.attendance_register:
				startActivity(new Intent(this, Attendance.class));
				break;

			case R.id.checkin_checkout_button:
				startActivity(new Intent(this, CheckinCheckout.class));
				break;

			// Opens the movement entry screen, with the same CLEAR_TOP reuse as the buttons above.
			case R.id.attendance:
				redirect = new Intent(this, MapViewActivity.class);
				redirect.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(redirect);
				break;

			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_option);
		getSupportActionBar().setTitle("Globex Consulting");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		try {
			loadPreferences();
			// finish does not end this method, so the MGT check below still runs while the
			// activity is closing.
			if ("-1".equals(loginFlag)) {
				startActivity(new Intent(this, LoginActivity.class));
				Toast.makeText(getApplicationContext(),"Not Authorize to Login",Toast.LENGTH_LONG).show();
				finish();
			}
			// trim allows a stored value with spaces around it, such as " MGT ", to match.
			if (this.userType.trim().equalsIgnoreCase("MGT")) {
				Button buttonTmp = (Button) findViewById(R.id.createuser);
				buttonTmp.setVisibility(View.VISIBLE);
			}
		}catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

		}


	}
	/**
	 * Up always opens user_login and finishes this menu; other items go to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		//get selected menu item id
		int mid = item.getItemId();
		boolean flag = true;

		switch (mid) {

			case android.R.id.home:
				intent.setClass(this, user_login.class);
				startActivity(intent);
				finish();
				break;
			default:
				flag = super.onOptionsItemSelected(item);
		}


		return flag;
	}



	}
