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

    private void loadReport(String login) {
        webView = (WebView) findViewById(R.id.webview_for_movement_register);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ExternalLinkClient());
        webView.setWebViewClient(new InternalWebViewClient());
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" +
                "https://www.adobe.com/content/dam/acom/en/devnet/acrobat/pdfs/pdf_open_parameters.pdf");
        String reportUrl = "http://reports.example/MOVEMENT_REGISTER_REPORT.aspx?LOGIN_NAME=" + Uri.encode(login);
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" +
                Uri.encode(reportUrl));
    }

    private class ExternalLinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean rtn;

            if(Uri.parse(url).getHost().equals("drive.google.com")) {
                rtn = false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                rtn = true;
            }
            return rtn;
        }
    }

    private class InternalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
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

        Intent intent0 = getIntent();
        Bundle bundle0 = intent0.getExtras();
        String login = bundle0.getString("LOGIN_NAME");

        Intent intent1 = getIntent();
        Bundle bundle1 = intent1.getExtras();
        String currentMonth = bundle1.getString("CURRENT_MONTH");

        Intent intent2 = getIntent();
        Bundle bundle2 = intent2.getExtras();
        String attMonth = bundle2.getString("CURRENT_MONTH");

        Intent intent3 = getIntent();
        Bundle bundle3 = intent3.getExtras();
        String flag =bundle3.getString("REPORT_OPTION");

        loadReport(login);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isConsumedByMenu = true;
        Intent intent =  new Intent();

        switch (item.getItemId()) {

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
