/*
 * Holds two small UI helpers for activities: an alert with a single OK button, and a spinner
 * filled with a fixed list of file-type labels. Neither method reads or changes the status, code
 * or count fields, so calling them has no effect on those values.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class UiHelper {

    public String status = "-";
    public String code = "0";

    int count=0;

    //FUNCTION TO SHOW ALERT
    public void showAlert(Context context, String message, String title) {
        // The dialog is built on the given context, and showing it as a window needs an Activity
        // context. show() does not block, so this method returns while the alert is still on
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK only closes the dialog. No result reaches the caller, and
                        // setCancelable(true) also lets the user dismiss it with back or an
                        // outside tap.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    void setupFileTypeSpinner(Spinner spinner, Context context) {
        // spinner entries

        List<String> spnEntries = new ArrayList<String>();

        // Index 0 is a prompt, not a file type, so code that reads the selection must treat
        // position 0 as nothing chosen; the real types are at positions 1 to 9.
        spnEntries.add("Select File Type");
        spnEntries.add("AUDIT");
        spnEntries.add("GST");
        spnEntries.add("VAT");
        spnEntries.add("EXCISE");
        spnEntries.add("ITAX");
        spnEntries.add("PROJECT");
        spnEntries.add("ROC");
        spnEntries.add("TDS");
        spnEntries.add("OTHERS");

        // adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, spnEntries);

        // style for dropdown view
        adapter.setDropDownViewResource(R.layout.spinner_item);
        // attach adapter for spinner
        spinner.setAdapter(adapter);

    }


}
