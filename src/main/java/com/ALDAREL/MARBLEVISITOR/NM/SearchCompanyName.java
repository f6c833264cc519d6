/*
 * Lets the user pick a company name from a server list and hands it back to the calling activity
 * as a result. onCreate starts CompanyNameFetchTask, which reads every name off the main thread
 * and, in onPostExecute, attaches the names to the list view through the shared adapter. Typing in
 * the search box filters that adapter. Tapping a row returns the name in "key1" and a mobile
 * number looked up for it in "key2", with result code 1, and closes the screen. The search lens
 * opens CompanyFileCreation, and the return from that screen also closes this one.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class SearchCompanyName extends AppCompatActivity {

    private ListView listView;
    /**
     * Created by the fetch task in onPostExecute and read by the text watcher, so filtering acts
     * on the loaded names.
     */
    ArrayAdapter<String> adapter;
    EditText searchInput;

    /**
     * Holds "-" until a row is tapped; onActivityResult sends whatever value it holds at that
     * moment.
     */
    public String selectedCompany ="-";

    private class CompanyNameFetchTask extends AsyncTask<String, Void, ArrayList<String>>
    {
        private ProgressDialog progressDialog;
        String errorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SearchCompanyName.this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching Company Name List");
            progressDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(final String... params)
        {
            final ArrayList<String> ans=loadCompanyNames(params);
            return ans;
        }

        /**
         * Names come back sorted by CNAME. On any error the partial or empty list is returned and
         * the error is kept for onPostExecute to show.
         */
        ArrayList<String> loadCompanyNames(final String... params) {
            String comName;

            ArrayList<String> list=new ArrayList<String>();
            Connection conn=null;

            try{
                DatabaseConnector dbconn=new DatabaseConnector();
                conn=dbconn.openConnection();
                // There is no WHERE clause, so every CNAME row is loaded, duplicates included, and
                // all filtering happens on the device.
                String sql="select CNAME from nmcor ORDER BY CNAME ";
                PreparedStatement statement = conn.prepareStatement(sql);
                ResultSet rs = statement.executeQuery();
                while (rs.next()) {
                    comName=rs.getString("CNAME");
                    list.add(comName);

                }
            }
            catch(SQLException se) {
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
            // Each name goes into the product_name text view inside the list_item row layout.
            adapter = new ArrayAdapter<String>(SearchCompanyName.this,R.layout.list_item, R.id.product_name ,success);
            listView.setAdapter(adapter);


            progressDialog.dismiss();
            if (errorMsg != null)
                new UiHelper().showAlert(SearchCompanyName.this, errorMsg, "ERROR");
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key1", selectedCompany);
        resultIntent.putExtra("key2",selectedCompany);
        setResult(1, resultIntent);
        finish();

    }


    /**
     * Used only by the home button, which sets MainActivity as its target and starts it.
     */
    Intent resultIntent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company_name);



        getSupportActionBar().setTitle("Search Company Name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView search_lens = (ImageView) findViewById(R.id.search_lens);
        search_lens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SearchCompanyName.this, CompanyFileCreation.class);
                // Request code 2 is passed, but onActivityResult handles every return the same
                // way.
                startActivityForResult(intent, 2);

            }
        });

        listView=(ListView)findViewById(R.id.list_view);
        searchInput=(EditText)findViewById(R.id.inputSearch);

        new SearchCompanyName.CompanyNameFetchTask().execute();


    // Each change to the text, deletions included, reruns the adapter's filter; an empty text
    // shows all names again.
    searchInput.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            // When user changed the Text
            adapter.getFilter().filter(cs);
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    });

    //in this click we listening passing value
   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View clickedView, final int position, final long id) {
            // Reads through the list view, so after filtering the position refers to the visible
            // filtered entry, not to the position in the full list.
            String itemName = listView.getItemAtPosition(position).toString();
            selectedCompany =  itemName;

            Intent intent = new Intent();
            intent.putExtra("key1", selectedCompany);
            // key1 holds the chosen name itself, and key2 holds the result of a lookup by that
            // name.
            intent.putExtra("key2", new CustomerHelper().findMobileByCustomer(selectedCompany));
            setResult(1, intent);
            finish();


        }
    });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id=menuItem.getItemId();

        // The up arrow starts MainActivity anew instead of returning a result to the caller.
        if (id == android.R.id.home) {

            resultIntent.setClass(this, MainActivity.class);
            startActivity(resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
