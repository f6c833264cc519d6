/*
 * Acts as an entry screen. On creation it starts UpdateChecker, which reads the installed
 * versionName and uses Jsoup to scrape the version shown on the app's Play Store page.
 * onPostExecute compares the two with compareVersions: if the store version is newer, it shows an
 * update alert and opens the store page; otherwise it opens user_login. If the lookup fails
 * nothing is opened, and tapping the logo remains the way to user_login. A progress dialog blocks
 * the screen from onPreExecute until the result arrives.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import org.jsoup.Jsoup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Main2Activity extends  AppCompatActivity {

    /**
     * Written on the background thread in doInBackground and read in onPostExecute on the UI
     * thread.
     */
    String installedVersion;
    ImageView logoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        new UpdateChecker().execute();

      
        logoView = (ImageView) findViewById(R.id.imageView1);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callLoginactivity = new Intent(Main2Activity.this, user_login.class);
                startActivity(callLoginactivity);

            }
        });
    
    }
    /**
     * Compares dot-separated parts as integers after dropping non-digits, counting a missing or
     * empty part as 0. A negative result means the store version is newer. For "1.0" against
     * "1.0.2", parts 0 and 1 tie and part 2 gives 0 - 2 = -2.
     */
    private static int compareVersions(String installed, String store) {
        String[] a = installed.split("\\."), b = store.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.parseInt("0" + (i < a.length ? a[i] : "").replaceAll("\\D", ""))
                    - Integer.parseInt("0" + (i < b.length ? b[i] : "").replaceAll("\\D", ""));
            if (diff != 0) return diff;
        }
        return 0;
    }

    // async task that compares the installed version with the one listed on the Play Store
    private class UpdateChecker extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... voids) {
            String playstoreversion = null;
            try {
                // versionName is compared part by part with the store's version in onPostExecute,
                // for example "1.5" or "1.0.2".
                installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                String urlString = "https://play.google.com/store/apps/details?id=" + getPackageName() +"&hl=it";
                // Takes the own text of the element at index 7 among those matching the selector.
                // A 30-second timeout, a network error or too few matches all end in the empty
                // catch and leave the result null.
                playstoreversion = Jsoup.connect(urlString).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select(".hAyfc .htlgb").get(7).ownText();
            } catch (Exception e) {
           }
            return playstoreversion;
        }
        @Override
        protected void onPostExecute(String playstoreversion) {
            super.onPostExecute(playstoreversion);
            //after Fetchnig Playstore Version wil dissmiss the progressbar.
           progressDialog.dismiss();
            if (playstoreversion != null && !playstoreversion.isEmpty()) {
                // Versions compare part by part as numbers, so "1.10" is newer than "1.9"; other
                // characters are skipped, so "Varies with device" reads as 0 and is never newer.
                if (compareVersions(installedVersion, playstoreversion) < 0) {
                    // In this branch the alert is shown and the store page is opened at once;
                    // user_login is not started.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                    builder.setTitle("Update Alert");
                    builder.setMessage("CA BizTalk CRM New Update available, Download from Playstore");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);

                } else {
                    // Reached when the versions are equal or the installed one is newer.
                    Intent callLoginactivity = new Intent(Main2Activity.this, user_login.class);
                    startActivity(callLoginactivity);

                }
            }

		
		
        }




    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(Main2Activity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server for update");
        progressDialog.show();
    }
}
}
