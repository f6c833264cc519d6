/*
 * Shows a movement register report for one login inside a WebView, through an embedded document
 * viewer. onCreate reads the login from the launching Intent and passes it to loadReport, which
 * sets up the WebView and loads the viewer URL. The same webView field is then used by
 * onBackPressed, which steps back through the page history before leaving the screen. The Up
 * button always goes to Attendance rather than back through the task stack.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MovementRegister extends AppCompatActivity {

    WebView webView;

    /**
     * Wraps the report address, with the login as its query parameter, as the url parameter of the
     * viewer page, and turns on JavaScript so that page can run.
     */
    private void loadReport(String login) {
        webView = (WebView) findViewById(R.id.webview_for_movement_register);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ExternalLinkClient());
        webView.setWebViewClient(new InternalWebViewClient());
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" +
                "https://www.adobe.com/content/dam/acom/en/devnet/acrobat/pdfs/pdf_open_parameters.pdf");
        // Uri.encode escapes the login, so characters such as & or spaces can't end or split the
        // LOGIN_NAME value.
        String reportUrl = "http://reports.example/MOVEMENT_REGISTER_REPORT.aspx?LOGIN_NAME=" + Uri.encode(login);
        // The whole report URL is encoded again, so its own ? and = stay inside the viewer's url
        // parameter instead of being read as the viewer's own parameters.
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" +
                Uri.encode(reportUrl));
    }

    /**
     * Keeps navigation on drive.google.com inside the WebView and hands every other link to the
     * system through an ACTION_VIEW Intent.
     */
    private class ExternalLinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean rtn;

            // The host must match exactly: a link on docs.google.com, for example, is not equal
            // and opens outside the app.
            if(Uri.parse(url).getHost().equals("drive.google.com")) {
                rtn = false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // Returning true tells the WebView not to load the URL itself, because another app
                // now handles it.
                rtn = true;
            }
            return rtn;
        }
    }

    private class InternalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link in place.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // loadReport sets webView during onCreate, so it exists here. Back first walks the
        // viewer's page history and only closes the activity when there is nothing left to go back
        // to.
        if(webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_register);

        getSupportActionBar().setTitle("Movement Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The starting Intent must carry extras with LOGIN_NAME; NavigationDrawer supplies it from
        // the stored Username.
        String login = extras.getString("LOGIN_NAME");

        loadReport(login);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isConsumedByMenu = true;
        Intent intent =  new Intent();

        switch (item.getItemId()) {

            // Up starts Attendance explicitly and finishes this screen, which removes it from the
            // back stack.
            case android.R.id.home: {
                intent.setClass(MovementRegister.this,Attendance.class);
                startActivity(intent);
                MovementRegister.this.finish();
                break;
            }

            default:
                isConsumedByMenu = super.onOptionsItemSelected(item);
        }

        return isConsumedByMenu;
    }

}
