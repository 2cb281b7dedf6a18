/*
 * Robolectric tests of the sign-in screen against the stub server. A good name and password open
 * MainActivity, store user 7's profile without its password and keep the password, national ID and
 * phone out of the log. They also send the screen's registration id to the server as the user's
 * gmsid. Signing in also works when Play Services report missing. A wrong password, an empty field
 * or a server that is down each give their own toast.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norlarix.gcm.app.MyApplication;
import com.singleton.DB.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends StubServerTest {

    @Test
    public void signInStoresTheProfileAndOpensHome() throws Exception {
        SignIn activity = signIn("driver1", "secret");
        // The request is answered off the main thread, so the looper is run until the screen
        // finishes.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(activity).getString("userID", "nothing"));
        assertEquals("driver1", MyApplication.getInstance().getPrefManager().getUser().getName());
        // Neither the stored user nor the user_profile row keeps the password.
        assertNull(MyApplication.getInstance().getPrefManager().getUser().getPassword());
        try (Cursor c = DBManager.getDBManagerInstance().getDBHelperInstanceNow().getReadableDatabase()
                .rawQuery("SELECT full_name, password FROM user_profile WHERE userid = ?", new String[]{"7"})) {
            c.moveToFirst();
            assertEquals("Dana Driver", c.getString(0));
            assertNull(c.getString(1));
        }
        // Neither the password nor the national ID or phone goes to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // (?s) lets . match newlines, so multi-line log messages are searched too.
            assertFalse(item.msg, item.msg.matches("(?s).*(secret|35202-1234567-1|555-0107).*"));
        }
        assertNotEquals("nothing", activity.getRegPrefsId());
        // The registration id must be set, not the default "nothing", and the server must hold the
        // same value for user 7.
        assertEquals(activity.getRegPrefsId(), server.find("users", "userid", "7").getString("gmsid"));
    }

    /** A device without Play Services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesMissing {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            // Reports Play Services missing for any context, for the one test that names this
            // shadow.
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    @Test
    @Config(shadows = PlayServicesMissing.class)
    public void signInWorksWithoutPlayServices() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignIn activity = signIn("driver1", "secret");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
        signIn("driver1", "wrong");
        // The refusal arrives with the answer, so the test waits until any toast exists.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User Doesn't Exist", ShadowToast.getTextOfLatestToast());
        // Nothing is started after a refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldAsksToFillIn() {
        signIn("driver1", "");
        // The empty password is caught at once, with no wait, so no request is needed for it.
        assertEquals("Fill in the fields", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestShowsNetworkError() throws Exception {
        // With the server down the request fails, which the screen reports as a network error.
        server.down = true;
        signIn("driver1", "secret");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }
}
