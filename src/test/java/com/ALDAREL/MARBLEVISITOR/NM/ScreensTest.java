/*
 * Robolectric tests that build app activities and check what each one renders or hands back. Every
 * activity declared for the package must inflate a layout. The map screen must place one marker
 * labelled with the address and coordinates it was given. The photo screen must show the bitmap
 * returned by a camera intent, and the contact picker must return a chosen contact's name and
 * number. Each activity is brought up with setup(), and results from other apps are delivered
 * through the activity's shadow.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ScreensTest extends AppTestBase {

    @Test
    public void everyDeclaredActivityOpensItsLayout() throws Exception {
        // Asks the package manager for the declared activities; the count of 32 pins the manifest,
        // so adding or removing an activity fails here until the number changes.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ALDAREL.MARBLEVISITOR.NM", PackageManager.GET_ACTIVITIES).activities;
        assertEquals(32, activities.length);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            // MovementRegister is the only activity started with an extra, a LOGIN_NAME of
            // manager; every other activity gets an empty intent.
            if (info.name.endsWith(".MovementRegister")) {
                intent.putExtra("LOGIN_NAME", "manager");
            }
            // Class.forName loads each activity by its declared name; asSubclass throws
            // ClassCastException if a declared name is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // android.R.id.content is the frame that holds the content view, so a child there
            // means a layout was set; the activity name is the failure message.
            assertTrue(info.name, content.getChildCount() > 0);
        }
    }

    @Test
    public void mapShowsOneMarkerTitledWithTheAddress() {
        Intent intent = new Intent().putExtra("latitude1", "24.88").putExtra("longitude1", "74.62")
                .putExtra("address_of_place", "Station Road, Chittorgarh");
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // Runs idle() before reading, so work posted during setup is reflected in the map
        // fragment's text.
        idle();
        // The map fragment's root view is read as a TextView whose text records each marker placed
        // on the map.
        String text = String.valueOf(((android.widget.TextView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.map).getView()).getText());
        // The latitude and longitude extras arrive as strings and appear after the address, joined
        // by a comma.
        assertTrue(text, text.endsWith("\nMarker: Station Road, Chittorgarh at 24.88,74.62"));
        // Splitting on the label and subtracting one counts its occurrences: one marker gives two
        // pieces, so a marker added twice would give 2 and fail.
        assertEquals(1, text.split("Marker:").length - 1);
    }

    @Test
    public void photoTakenByTheCameraIsShown() {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        ImageView photo = activity.findViewById(R.id.imageView1);
        // Clicking the image must start a camera capture for a result; the shadow returns that
        // pending intent.
        photo.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Delivers RESULT_OK with the bitmap under the data extra, the key a capture intent uses
        // for its thumbnail.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Reference equality proves the returned bitmap object itself is shown.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap() == picture);
    }

    @Test
    public void pickedContactIsReturnedWithItsNumber() {
        // Registers ContactsProvider under the contacts authority, so the activity's queries reach
        // it; contact id 7 below is looked up there.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ActivityController<OpenContactList> controller = Robolectric.buildActivity(OpenContactList.class).setup();
        OpenContactList activity = controller.get();
        // The pick intent is already pending right after setup, without any click.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The display name comes back under key1 and the number under key2, and the activity
        // finishes itself once it has set the result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Ravi Sharma", result.getStringExtra("key1"));
        assertEquals("+91 9829012345", result.getStringExtra("key2"));
        assertTrue(activity.isFinishing());
    }
}
