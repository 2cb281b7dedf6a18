/*
 * Robolectric tests of the Shifting screen against the stub server, covering a whole driver shift:
 * time in, add a truck, return it with an odometer photo and end reading, then time out with
 * notes. Other tests cover the guards that refuse input before anything is sent, a gallery picture
 * with no file behind it, and requests the server refuses, fails or answers with unreadable text.
 * Setup signs in user 7, empties the local shift, truck-shift and truck tables and refills the
 * truck list from the server's trucks. It also registers a camera app. The helpers reuse
 * ScreenTest's picture and crop steps and StubServerTest's waiting.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.chat.utilities.SessionManager;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiftingTest extends StubServerTest {

    /**
     * The database helper from DBManager, opened in setup; the tests seed and check its shift,
     * truck-shift and truck-list tables directly.
     */
    private DatabaseHelper db;
    /**
     * Default shared preferences, where the screen reads userID and the shift in stores shiftID.
     */
    private SharedPreferences prefs;

    @Before
    public void signedInWithTrucksAndCamera() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("userID", "7").commit();
        DBManager.initialize(RuntimeEnvironment.getApplication());
        db = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        db.openDataBase();
        // The three tables are emptied so each test starts with no shift, no truck shift and only
        // the trucks copied below.
        db.deleteShiftRecordListTable();
        db.deleteTruckShiftTable();
        db.deleteTruckListTable();
        // The truck list as the home screen stores it from trucklist.php.
        JSONArray trucks = server.table("trucks");
        for (int i = 0; i < trucks.length(); i++) {
            JSONObject t = trucks.getJSONObject(i);
            db.insertorIgnoreTruckList(t.getString("truck_id"), t.getString("truck_number"), t.getString("odo_meter_out"));
        }
        // The host's part: a fused location and a camera app the driver let the app use.
        MainActivity.currentLocation = new Location("fused");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("host.camera", "host.camera.Capture");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents only resolve to filters with CATEGORY_DEFAULT, so without it
        // the capture intent would find no camera.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
    }

    /**
     * Each call builds a new screen through create, start and resume; the tests open another one
     * after changing stored rows or preferences.
     */
    private Shifting open() {
        return Robolectric.buildActivity(Shifting.class).setup().get();
    }

    /**
     * The latest dialog shown anywhere, so it must be read right after the click that opened the
     * wanted dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every dialog here confirms with the same btn_yes id, so one helper serves shift in, add
     * truck, truck out and time out.
     */
    private static void confirm(Dialog d, int field, String text) {
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(R.id.btn_yes).performClick();
    }

    private static Dialog tapTruck(Shifting activity, int row) {
        ListView trucks = activity.findViewById(R.id.listview_truck);
        // The looper is idled first so the list has laid out its rows before getChildAt; the row
        // index doubles as position and id.
        shadowOf(getMainLooper()).idle();
        trucks.performItemClick(trucks.getChildAt(row), row, row);
        return dialog();
    }

    /** Upload, Take Photo: the camera writes its picture to the offered file, then the crop screen runs. */
    private static void takePhoto(Shifting activity, Dialog truckOut) throws Exception {
        truckOut.findViewById(R.id.btn_dilouge2_upload).performClick();
        // Item 0 of the upload choice list is Take Photo; item 1 opens the gallery instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // EXTRA_OUTPUT carries the URI the screen offered, and a 40×30 blue JPEG is written there
        // as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ScreenTest.picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data is what a camera app returns after writing to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The crop screen started from that result is run, its crop button pressed and its result
        // handed back.
        ScreenTest.crop(activity);
        answered();
    }

    @Test
    public void wholeShift() throws Exception {
        Shifting activity = open();
        activity.findViewById(R.id.btnaddshifting).performClick();
        // Shift in is confirmed without input; the stub server numbers the first shift 1, which
        // the screen stores as shiftID.
        dialog().findViewById(R.id.btn_yes).performClick();
        answered();
        assertEquals("1", prefs.getString("shiftID", "nothing"));
        assertEquals("7", server.find("shifts", "shiftid", "1").getString("userid"));
        assertEquals("On Duty", db.getShiftInTableData().get(0).getStatus());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView_shifting)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.btnaddshifting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_out).getVisibility());
        assertTrue(new SessionManager(activity).getTimeInFlag());

        activity.findViewById(R.id.add_truck).performClick();
        Dialog add = dialog();
        Spinner spinner = add.findViewById(R.id.spinner_add_truck);
        // Two trucks come from the server's table; index 1 is truck 12, whose stored odometer is
        // 48730.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // The spinner's selection listener only runs once the looper is idled, and it fills the
        // start odometer from the truck list.
        shadowOf(getMainLooper()).idle();
        assertEquals("48730", ((EditText) add.findViewById(R.id.odoMeterStart)).getText().toString());
        add.findViewById(R.id.btn_yes).performClick();
        answered();
        JSONObject truckShift = server.table("truck_shifts").getJSONObject(0);
        // One assert checks the truck shift's shift id 1, truck id 12 and start 48730 together.
        assertEquals("1 12 48730", truckShift.getString("shiftid") + " " + truckShift.getString("truckid") + " "
                + truckShift.getString("odo_meter_start"));
        assertEquals("Active", db.getTruckShiftTableData().get(0).getStatus());

        Dialog truckOut = tapTruck(activity, 0);
        takePhoto(activity, truckOut);
        confirm(truckOut, R.id.odoEndEditText, "48810");
        answered();
        // truckShift still refers to the row in the server's table, so it now holds the field the
        // return request added.
        assertEquals("48810", truckShift.getString("odo_meter_end"));
        byte[] photo = Base64.decode(truckShift.getString("fileUpload"), 0);
        // Width 40 matches the picture the camera wrote, so the Base64 fileUpload decodes to that
        // photo after cropping.
        assertEquals(40, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        // The end reading becomes the truck's last odometer both on the server and in the local
        // truck list.
        assertEquals("48810", server.find("trucks", "truck_id", "12").getString("odo_meter_out"));
        assertEquals("48810", db.getTruckLastOdo("TRK-102"));
        assertEquals("Complete", db.getTruckShiftTableData().get(0).getStatus());

        // A second truck needs its own photo: the first one's is not sent again.
        activity.findViewById(R.id.add_truck).performClick();
        shadowOf(getMainLooper()).idle();
        // The default spinner entry, truck 11, is added; its row is 1 in the truck list.
        dialog().findViewById(R.id.btn_yes).performClick();
        answered();
        confirm(tapTruck(activity, 1), R.id.odoEndEditText, "15300");
        // Confirming with an end reading but no new photo is refused, and the server row gets no
        // odo_meter_end.
        assertEquals("Fill In The fileds First", ShadowToast.getTextOfLatestToast());
        JSONObject second = server.table("truck_shifts").getJSONObject(1);
        assertFalse(second.has("odo_meter_end"));
        truckOut = tapTruck(activity, 1);
        takePhoto(activity, truckOut);
        confirm(truckOut, R.id.odoEndEditText, "15300");
        answered();
        assertEquals("15300", second.getString("odo_meter_end"));

        activity.findViewById(R.id.time_out).performClick();
        confirm(dialog(), R.id.dropNotesEditText, "Parked at gate 3");
        // Time out ends with the screen finishing, so the wait is on that rather than on a
        // progress dialog.
        waitFor(activity::isFinishing);
        assertEquals("Parked at gate 3", server.find("shifts", "shiftid", "1").getString("drop_notes"));
        // A finished shift empties both local tables and clears the session's time-in flag.
        assertEquals(0, db.getShiftInTableData().size());
        assertEquals(0, db.getTruckShiftTableData().size());
        assertFalse(new SessionManager(activity).getTimeInFlag());
    }

    /**
     * Seeds an open shift 5 for user 7 locally, in preferences and the shift table; with
     * activeTruck, truck 11 (TRK-101) is out from odometer 15200.
     */
    private void openShift(boolean activeTruck) {
        prefs.edit().putString("shiftID", "5").commit();
        db.insertorIgnoreShiftTableTimeIn("7", "2026-12-1", "8:0", "On Duty", "5");
        if (activeTruck) {
            db.insertOrIgnoreTruckShiftIn("5", "11", "TRK-101", "15200", "Active");
        }
    }

    @Test
    public void guardsRefuseBeforeSending() throws Exception {
        // With no shift stored, adding a truck is refused before any dialog opens.
        open().findViewById(R.id.add_truck).performClick();
        assertEquals("You can not add truck, no shift available", ShadowToast.getTextOfLatestToast());

        openShift(false);
        Shifting activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.btnaddshifting).getVisibility());
        activity.findViewById(R.id.add_truck).performClick();
        // An empty start odometer is refused.
        confirm(dialog(), R.id.odoMeterStart, "");
        assertEquals("Fill In The fileds First", ShadowToast.getTextOfLatestToast());

        db.insertOrIgnoreTruckShiftIn("5", "11", "TRK-101", "15200", "Active");
        activity = open();
        activity.findViewById(R.id.add_truck).performClick();
        assertEquals("You can not add truck, return previous one first", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.time_out).performClick();
        assertEquals("You can not shift out ... return truck first", ShadowToast.getTextOfLatestToast());
        // Returning without a photo is refused, and the truck's last odometer stays at 15200.
        confirm(tapTruck(activity, 0), R.id.odoEndEditText, "15300");
        assertEquals("Fill In The fileds First", ShadowToast.getTextOfLatestToast());
        assertEquals("15200", db.getTruckLastOdo("TRK-101"));

        // No truck stored: the screen opens, and a truck can't be added.
        db.deleteTruckShiftTable();
        db.deleteTruckListTable();
        ShadowToast.reset();
        open().findViewById(R.id.add_truck).performClick();
        // With no trucks stored, even a filled odometer is refused and no truck shift reaches the
        // server.
        confirm(dialog(), R.id.odoMeterStart, "15300");
        assertEquals("Fill In The fileds First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("truck_shifts").length());
    }

    @Test
    public void pickedPictureWithoutAFileIsRefused() throws Exception {
        openShift(true);
        Shifting activity = open();
        Dialog truckOut = tapTruck(activity, 0);
        truckOut.findViewById(R.id.btn_dilouge2_upload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ContentResolver resolver = activity.getContentResolver();
        // insertImage gives the picture's content URI; clearing its DATA column leaves a media row
        // with no file path.
        Uri picture = Uri.parse(MediaStore.Images.Media.insertImage(resolver, ScreenTest.picture(), "odometer", ""));
        ContentValues noFile = new ContentValues();
        noFile.putNull(MediaStore.MediaColumns.DATA);
        resolver.update(picture, noFile, null, null);
        // The gallery pick returns that URI as the result data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture));
        assertEquals("There was some error,please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrFailedRequestsShowError() throws Exception {
        // User 99 is not known to the server, so the shift in is refused.
        prefs.edit().putString("userID", "99").commit();
        Shifting activity = open();
        activity.findViewById(R.id.btnaddshifting).performClick();
        dialog().findViewById(R.id.btn_yes).performClick();
        answered();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing", prefs.getString("shiftID", "nothing"));
        assertEquals(0, db.getShiftInTableData().size());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView_shifting)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnaddshifting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.time_out).getVisibility());

        openShift(false);
        activity = open();
        activity.findViewById(R.id.add_truck).performClick();
        dialog().findViewById(R.id.btn_yes).performClick();
        answered();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_truck)).getCount());
        assertEquals(0, db.getTruckShiftTableData().size());

        db.insertOrIgnoreTruckShiftIn("5", "11", "TRK-101", "15200", "Active");
        activity = open();
        // The server stays down for the rest of this test, so the time out below also fails.
        server.down = true;
        Dialog truckOut = tapTruck(activity, 0);
        takePhoto(activity, truckOut);
        confirm(truckOut, R.id.odoEndEditText, "15300");
        answered();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // A failed return leaves the truck shift Active.
        assertEquals("Active", db.getTruckShiftTableData().get(0).getStatus());

        db.deleteTruckShiftTable();
        activity = open();
        activity.findViewById(R.id.time_out).performClick();
        confirm(dialog(), R.id.dropNotesEditText, "");
        answered();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // A failed time out keeps the screen open and the shift stored.
        assertFalse(activity.isFinishing());
        assertEquals(1, db.getShiftInTableData().size());
    }

    @Test
    public void unreadableAnswersShowError() throws Exception {
        // An error page for each request; for the shift in also a success without its shift id.
        server.reply = "<html><body>Internal Server Error</body></html>";
        Shifting activity = open();
        // The first reply is an error page; the second is a success with no shift id, which must
        // also fail.
        for (String reply : new String[]{server.reply, "{\"status\":\"1\"}"}) {
            server.reply = reply;
            ShadowToast.reset();
            activity.findViewById(R.id.btnaddshifting).performClick();
            dialog().findViewById(R.id.btn_yes).performClick();
            answered();
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("nothing", prefs.getString("shiftID", "nothing"));

        server.reply = "<html><body>Internal Server Error</body></html>";
        openShift(true);
        activity = open();
        Dialog truckOut = tapTruck(activity, 0);
        takePhoto(activity, truckOut);
        confirm(truckOut, R.id.odoEndEditText, "15300");
        answered();
        // An unreadable answer to the return leaves the truck shift Active.
        assertEquals("Active", db.getTruckShiftTableData().get(0).getStatus());

        db.deleteTruckShiftTable();
        activity = open();
        activity.findViewById(R.id.add_truck).performClick();
        dialog().findViewById(R.id.btn_yes).performClick();
        answered();
        // An unreadable answer to adding a truck adds no row.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_truck)).getCount());
        activity.findViewById(R.id.time_out).performClick();
        confirm(dialog(), R.id.dropNotesEditText, "");
        answered();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
