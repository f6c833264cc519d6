/*
 * Creates a company file record from a client name, phone number and company type, using
 * ANDROID_COMPANY_FILE_CREATION. onCreate fills the type spinner and wires the send button to
 * submitCompanyFile, which validates the input and starts CreateCompanyFileTask. That task shows a
 * progress dialog, calls the procedure off the UI thread with upper-cased values, and reports the
 * outcome in a UiHelper alert. The up button opens SearchCompanyName and finishes this activity.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class CompanyFileCreation extends AppCompatActivity {

    EditText phoneInput,customerInput;
    Button sendButton;
    Spinner fileTypeSpinner;
    /**
     * A single Intent that is reused for up navigation in onOptionsItemSelected.
     */
    Intent intent = new Intent();

    /**
     * The placeholder text must match the string submitCompanyFile compares against, or the
     * placeholder would be submitted as a type.
     */
    void populateTypeSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.file_type);
        List<String> list = new ArrayList<String>();
        list.add("Select Company Type");
        list.add("COMPANY");
        list.add("GST OTHER");
        list.add("H.U.F.");
        list.add("INDIVIDUAL");
        list.add("PROPRIETORSHIP/LLP");
        list.add("TRUST");
        list.add("TDS");
        list.add("OTHER");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private class CreateCompanyFileTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * Reads its arguments as name, phone and type, the same order submitCompanyFile passes
         * them. All three are upper-cased before being sent. The success message is set only if
         * execute does not throw; otherwise the exception message is returned, and the connection
         * is closed again in finally.
         */
        protected String createFile(String... strings) {
            String message = "Output.";
            Connection connection = null;
            try {
                String companyName = strings[0];
                String phoneNo = strings[1];
                String type = strings[2];
                connection = new DatabaseConnector().openConnection();
                CallableStatement statement = connection.prepareCall("{call ANDROID_COMPANY_FILE_CREATION(?,?,?)}");
                statement.setString(1, companyName.toUpperCase());
                statement.setString(2, phoneNo.toUpperCase());
                statement.setString(3, type.toUpperCase());
                statement.execute();
                statement.close();
                connection.close();
                message = "Company Created Successfully....";
            } catch (SQLException e) {
                message = e.getMessage();
            } catch (Exception e) {
                message = e.getMessage();
            } finally {
                DatabaseConnector.close(connection);
            }
            return message;
        }

        /**
         * Dismisses the progress dialog before showing the alert, so the result is not hidden
         * behind it.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            new UiHelper().showAlert(CompanyFileCreation.this, result, "Company Creation");
        }

        @Override
        protected String doInBackground(String... strings) {
            return createFile(strings);
        }

        @Override
        protected void onPostExecute(String message) {
            showResult(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CompanyFileCreation.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Connecting to Server...");
            progressDialog.show();
        }
    }

    /**
     * Looks the views up again on each call. The name is checked before the type, so an empty name
     * reports only the name alert. The phone number is not checked. For example, name "abc", an
     * empty phone and type COMPANY start the task with ("abc", "", "COMPANY"), and the name is
     * stored as "ABC".
     */
    protected void submitCompanyFile() {
        try {
            phoneInput = (EditText) findViewById(R.id.editTextPhoneNo);
            customerInput = (EditText) findViewById(R.id.editTextCustomer);
            fileTypeSpinner = (Spinner) findViewById(R.id.file_type);

            String phoneNo = phoneInput.getText().toString();
            String companyName = customerInput.getText().toString();
            // the selected type is the company's type; the placeholder stops with an alert
            String companyType = fileTypeSpinner.getSelectedItem().toString();

            if (companyName.length() <= 0) {
                new UiHelper().showAlert(CompanyFileCreation.this, "Please enter Client Name", "Client Name Alert");
            } else if (companyType.equalsIgnoreCase("Select Company Type")) {
                new UiHelper().showAlert(CompanyFileCreation.this, "Pl. select proper file type " , "Company Type");
            } else {
                new CreateCompanyFileTask().execute(companyName, phoneNo, companyType);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Failed, please try again." + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_file_creation);
        populateTypeSpinner();
        getSupportActionBar().setTitle("Company File Creation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Enabling action bar back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sendButton = (Button) findViewById(R.id.btnSendSMS);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitCompanyFile();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                intent.setClass(this,SearchCompanyName.class);
                startActivity(intent);
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
}
