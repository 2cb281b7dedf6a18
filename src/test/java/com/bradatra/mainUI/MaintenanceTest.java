/*
 * Checks that the Maintenance screen sends a request to the server only when every field is filled
 * and a truck is stored. The setup stores user 7 and two trucks in the database the screen reads.
 * request fills the three text fields and both spinners, idles the main looper and clicks OK, and
 * the tests then read the server's maintenance table to see what arrived.
 */
package com.bradatra.mainUI;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaintenanceTest extends StubServerTest {

    /**
     * The truck list is cleared first so only these two rows exist, whatever an earlier test
     * stored in the shared database.
     */
    @Before
    public void signedInWithTrucks() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userID", "7").commit();
        DBManager.initialize(RuntimeEnvironment.getApplication());
        DatabaseHelper db = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        db.openDataBase();
        db.deleteTruckListTable();
        // The truck list as the home screen stores it from trucklist.php.
        db.insertorIgnoreTruckList("11", "TRK-101", "15200");
        db.insertorIgnoreTruckList("12", "TRK-102", "48730");
    }

    /**
     * Equipment position 1 and priority position 2 end up as "12" and "Low" in the stored row;
     * idling the main looper lets the spinner selections settle before OK is clicked.
     */
    private void request(String source, String reason, String comments) {
        Maintenance activity = Robolectric.buildActivity(Maintenance.class).setup().get();
        ((EditText) activity.findViewById(R.id.maintSourceEditText)).setText(source);
        ((EditText) activity.findViewById(R.id.reasonEditText)).setText(reason);
        ((EditText) activity.findViewById(R.id.commentEditText)).setText(comments);
        ((Spinner) activity.findViewById(R.id.spinner_mint_equipments)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_priority)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.btnminok).performClick();
    }

    @Test
    public void requestReachesTheServer() throws Exception {
        // The row joins userid, equipment, source, priority, reason and comments: 7, 12, Driver,
        // Low, then the two typed texts.
        request("Driver", "Brakes squeal", "Front left wheel");
        answered();
        JSONObject row = server.table("maintenance").getJSONObject(0);
        assertEquals("7 12 Driver Low Brakes squeal Front left wheel", row.getString("userid") + " "
                + row.getString("equipment_name") + " " + row.getString("maintenance_source") + " "
                + row.getString("priority") + " " + row.getString("reason") + " " + row.getString("comments"));
    }

    @Test
    public void emptyFieldOrFailedRequestSendsNothing() throws Exception {
        // An empty reason stops the request before any progress dialog opens.
        request("Driver", "", "Front left wheel");
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A down server stores nothing.
        server.down = true;
        request("Driver", "Brakes squeal", "Front left wheel");
        answered();
        assertEquals(0, server.table("maintenance").length());

        // An error page, and a refusal (an unknown driver), close the progress too.
        server.down = false;
        server.reply = "<html><body>Internal Server Error</body></html>";
        request("Driver", "Brakes squeal", "Front left wheel");
        answered();
        server.reply = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userID", "99").commit();
        request("Driver", "Brakes squeal", "Front left wheel");
        answered();
        assertEquals(0, server.table("maintenance").length());
    }

    @Test
    public void noTruckStoredSendsNothing() throws Exception {
        // With no trucks stored the screen still reports "Fill All Fields" although all three text
        // fields hold "Driver", so a missing equipment counts as an empty field.
        DBManager.getDBManagerInstance().getDBHelperInstanceNow().deleteTruckListTable();
        Maintenance activity = Robolectric.buildActivity(Maintenance.class).setup().get();
        for (int field : new int[]{R.id.maintSourceEditText, R.id.reasonEditText, R.id.commentEditText}) {
            ((EditText) activity.findViewById(field)).setText("Driver");
        }
        activity.findViewById(R.id.btnminok).performClick();
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
