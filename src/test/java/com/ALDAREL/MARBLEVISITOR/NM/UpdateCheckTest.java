/*
 * Tests the start screen's update check, driven through the store.version system property. A newer
 * store version brings up an update alert and opens the store listing; otherwise the screen goes
 * to login. startWithStoreVersion sets the property, builds and idles the activity and returns the
 * intent it started. The @After hook clears the property so later tests do not see it.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateCheckTest extends AppTestBase {

    @After
    public void clearStoreVersion() {
        System.clearProperty("store.version");
    }

    /**
     * Kept in a field so a test can click the logo of the screen the helper just built.
     */
    private Main2Activity activity;

    private Intent startWithStoreVersion(String version) {
        System.setProperty("store.version", version);
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        // Returns null if the activity started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerStoreVersionAlertsAndOpensTheStorePageAndTheLogoStillOpensLogin() {
        Intent next = startWithStoreVersion("1.5");
        // A store version of 1.5 counts as newer, so an alert titled Update Alert appears while
        // the listing opens through a view intent.
        assertEquals("Update Alert", shadowOf(alert()).getTitle());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ALDAREL.MARBLEVISITOR.NM", next.getDataString());
        click(activity.findViewById(R.id.imageView1));
        // Even with the update alert showing, the logo still leads to user_login.
        assertEquals(user_login.class.getName(), nextScreen(activity));
    }

    @Test
    public void storeVersionNotNewerOpensLogin() {
        Intent next = startWithStoreVersion("1.0");
        // 1.0 is not newer, so no alert appears and login opens directly.
        assertNull(alertMessage());
        assertEquals(user_login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void versionsCompareByTheirDottedParts() {
        // 1.0.1 is newer than 1.0 by its third part, so the store opens.
        assertEquals(Intent.ACTION_VIEW, startWithStoreVersion("1.0.1").getAction());
        // A non-numeric version does not trigger the update and falls through to login.
        assertEquals(user_login.class.getName(), startWithStoreVersion("Varies with device").getComponent().getClassName());
    }
}
