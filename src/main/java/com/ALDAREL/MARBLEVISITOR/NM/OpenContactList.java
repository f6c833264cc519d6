/*
 * Lets the caller pick a device contact and hands back its display name and first phone number.
 * onCreate opens the system contact picker at once. onActivityResult reads the chosen contact,
 * puts the name under key1 and the number under key2 in the result Intent, and finishes.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;

public class OpenContactList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_contact_list);
        // Request code 1234 ties this request to the matching case in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case (1234): {

                // If the picker is backed out of, no result is set here, and the closing finish
                // returns the default RESULT_CANCELED with no data.
                if (resultCode == Activity.RESULT_OK){

                    Uri contactData = data.getData();
                    Cursor cursor = managedQuery(contactData, null, null, null, null);

                    // An empty cursor also leaves the result unset, so the caller again gets the
                    // default cancellation.
                    if(cursor.moveToFirst()) {
                        String id =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));

                        // HAS_PHONE_NUMBER comes back as text, "1" when the contact has a number.
                        String hasPhone = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ));
                        // Stays empty for a contact with no phone, so key2 is then "".
                        String number="";

                        if ( hasPhone.equalsIgnoreCase("1"))  {

                            // Phone rows are matched on the contact's _ID; when there are several,
                            // only the first row's number is returned.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();

                        }

                        Intent myIntent2=new Intent();
                        myIntent2.putExtra("key1",name);
                        myIntent2.putExtra("key2",number);

                        setResult(Activity.RESULT_OK,myIntent2);
                        finish();
                    }
                }
                break;
            } // End Case

            // Any other request code is answered with RESULT_CANCELED and empty strings under both
            // keys.
            default:{ // any other request code

                Intent myIntent2 = new Intent();
                myIntent2.putExtra("key1","");
                myIntent2.putExtra("key2","");
                setResult(Activity.RESULT_CANCELED,myIntent2);
                finish();
            }
            break;

        } // End Switch

        // Ends the activity on every path, including a cancelled pick, where no finish above has
        // run.
        finish();

    } // End OnActivity Result Method


}
