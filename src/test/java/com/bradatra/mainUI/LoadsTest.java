/*
 * Drives the load screens end to end under Robolectric. A load opens Loading_Menu, and its loading
 * or unloading button starts Loading_Time or Unloading_Time. That step's timing, photo, signature
 * and OK results report back to the menu, and the menu's OK posts the whole load to the server.
 * The helpers menu, open, timeInAndOut, sign and submit chain in that order, and open keeps the
 * intent it followed in started so a test can later hand the step's result back to the menu with
 * back. Other tests cover the final report screens, upload failures, the network broadcast that
 * sends stored complete loads, and the guards each screen keeps.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bradatra.beans.LoadsEverythingBean;
import com.chat.utilities.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loads from Loading_Menu through their loading and unloading screens to the server. */
public class LoadsTest extends ScreenTest {

    /**
     * Intent of the screen the last open call started; tests copy it before the next open replaces
     * it, since back needs the request that launched the step.
     */
    private Intent started;

    /**
     * The equipment and pick-up lists each begin with a "Select" row, while the drop-off list has
     * none; tests pick spinner positions against these rows unless the home screen replaces them.
     */
    @Before
    public void signedInWithLists() throws Exception {
        myDB.insertorIgnorePickUpEquipList("30", "Select Equipment");
        myDB.insertorIgnorePickUpEquipList("31", "Flatbed 53");
        myDB.insertorIgnorePickUpEquipList("32", "Reefer 48");
        myDB.insertorIgnorePickUpLocationList("40", "Select Pick Up");
        myDB.insertorIgnorePickUpLocationList("41", "North Yard");
        myDB.insertorIgnorePickUpLocationList("42", "Rail Terminal");
        myDB.insertorIgnoreDropOffLocationList("51", "City Warehouse");
        myDB.insertorIgnoreDropOffLocationList("52", "Harbor Store");
    }

    /**
     * Builds the menu for a load's intent and picks a drop-off spinner position; the menu's OK
     * refuses position 0, while positions 1 and 2 pass that check.
     */
    private Loading_Menu menu(Intent intent, int dropOff) {
        Loading_Menu menu = Robolectric.buildActivity(Loading_Menu.class, intent).setup().get();
        ((Spinner) menu.findViewById(R.id.dropOffLocSpinner)).setSelection(dropOff);
        return menu;
    }

    /** Clicks the button and opens the screen it starts (its intent kept in started). */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        // Fails unless the click started exactly the class asked for, so a wrong button or a
        // refused step shows here rather than as a null view later.
        from.findViewById(button).performClick();
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The step is built from the very intent the menu sent, so it gets the extras the menu
        // passed.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Times in, then out; ending first is refused with "Please Time In First", so the order of the
     * ids matters. A button turns disabled only once its confirmed time is accepted, so waiting on
     * that keeps the second click from racing the first request.
     */
    private void timeInAndOut(Activity step) throws Exception {
        for (int id : new int[]{R.id.btnSetLoadingStartingTime, R.id.btnSetLoadingEndedAt}) {
            View button = step.findViewById(id);
            button.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            waitFor(() -> !button.isEnabled());
        }
    }

    /**
     * Opens the signature screen the step asks for and draws one stroke across the pad: down at
     * (10,10), a move to (90,40), up at (120,20), so save has ink to store. Save answers result
     * code 1, and back hands that result to the step with the original request.
     */
    private void sign(Activity step) {
        step.findViewById(R.id.signatureLoading).performClick();
        Intent request = shadowOf(step).getNextStartedActivity();
        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, request).setup().get();
        View pad = signature.findViewById(R.id.signaturePad);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 90, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 120, 20, 0));
        signature.findViewById(R.id.btnSignatureSave).performClick();
        assertEquals(1, shadowOf(signature).getResultCode());
        back(signature, step, request);
    }

    /**
     * Reads under the server's lock so the table check and the lookup see the same state; gives
     * null before any load is submitted and while this id is not among the submitted ones.
     */
    private JSONObject submitted(String id) throws Exception {
        synchronized (server) {
            return server.state.has("submitted_loads") ? server.find("submitted_loads", "id", id) : null;
        }
    }

    /** Clicks OK on the menu and waits for the server to have the load. */
    private JSONObject submit(Loading_Menu menu, String id) throws Exception {
        // The wait on the server comes first; the SweetAlertDialog then marks the menu's own
        // success handling, and only after that is the local status row gone.
        menu.findViewById(R.id.btnloadingok).performClick();
        until(() -> submitted(id) != null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNull(myDB.getStatusLoads(id));
        return submitted(id).getJSONObject("details");
    }

    /**
     * Reads a plain colour background; a view drawn with any other drawable would throw
     * ClassCastException here.
     */
    private static int colour(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void pickUpLoadIsTimedPhotographedSignedSavedAndSubmitted() throws Exception {
        // R-101 from the home screen, with the server's lists: its equipment and pick-up place
        // come first after their "select" entries.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen replaces the stored lists with the server's. The wait ends once three
        // loads are listed, one drop-off place remains, and the first equipment and pick-up rows
        // carry id "0".
        RecyclerView loads = (RecyclerView) home.findViewById(R.id.loadsList);
        waitFor(() -> loads.getAdapter().getItemCount() == 3 && myDB.getDropOffLocationListData().size() == 1
                && "0".equals(myDB.getPickUpEquipListData().get(0).getEquipID())
                && "0".equals(myDB.getPickUpLocationListData().get(0).getLocationID()));
        // Binds row 0 by hand because no layout pass has created the list's views; clearing
        // started activities first leaves the row's intent as the next one.
        RecyclerView.ViewHolder row = loads.getAdapter().createViewHolder(loads, 0);
        loads.getAdapter().bindViewHolder(row, 0);
        shadowOf(home).clearNextStartedActivities();
        row.itemView.performClick();
        // The chat room is tied to R-101 before the menu exists, so the exit after submission has
        // a room to close.
        new SessionManager(app).attachChatRoomWithLoad("R-101", "9");
        server.state.put("chat_rooms", new JSONArray().put(new JSONObject().put("chat_room_id", "9").put("status", "active")));
        Loading_Menu menu = menu(shadowOf(home).getNextStartedActivity(), 1);
        // A pick-up load hides the unloading button but keeps its space (INVISIBLE), whereas a
        // delivery removes the loading button (GONE).
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.btnunloading_1).getVisibility());
        assertEquals("Flatbed 53", ((Spinner) menu.findViewById(R.id.pickUpEquipSpinner)).getSelectedItem());
        Loading_Time step = open(menu, R.id.btnloading_1, Loading_Time.class);
        Intent request = started;
        timeInAndOut(step);
        JSONObject load = server.find("loads", "id", "101");
        // The end time is four-digit year, month and day, two spaces, then hour and minute without
        // padding, the same shape the direct table inserts below use.
        assertTrue(load.getString("loading_ended_at").matches("\\d{4}-\\d+-\\d+  \\d+:\\d+"));
        photograph(step);
        JSONObject pods = uploaded(1);
        assertEquals("podsLoading", pods.getString("uploadtype"));
        assertEquals("101", pods.getString("loadid"));
        // The first bytes 0xFF 0xD8 are the JPEG start marker, so the photo went up as a JPEG
        // file.
        byte[] jpeg = Files.readAllBytes(Paths.get(pods.getJSONArray("files").getString(0)));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        sign(step);
        assertEquals("signatureLoading", uploaded(2).getString("uploadtype"));
        ((EditText) step.findViewById(R.id.piecesEditText)).setText("12");
        step.findViewById(R.id.btnloadingok).performClick();
        // Loading_Time answers 1 on OK and Unloading_Time answers 2; only load 101 gets a loading
        // row, so other loads are untouched.
        assertEquals(1, shadowOf(step).getResultCode());
        assertTrue(myDB.checkLoadsInsertion("101"));
        assertFalse(myDB.checkLoadsInsertion("202"));
        back(step, menu, request);
        // Green marks a step whose details are saved.
        assertEquals(Color.GREEN, colour(menu, R.id.btnloading_1));

        // pieces_loading carries the 12 typed on the step, the other ids are those of the rows
        // chosen in the menu's spinners, and the load then leaves the server's loads table.
        JSONObject details = submit(menu, "101");
        assertEquals("12", details.getString("pieces_loading"));
        assertEquals("31", details.getString("pickup_equip_loading"));
        assertEquals("11", details.getString("pickup_location_loading"));
        assertEquals("21", details.getString("dropoff_loading"));
        assertNull(server.find("loads", "id", "101"));

        // Confirming the success dialog closes the load's chat room: the session forgets the room
        // for R-101, the server marks room 9 inactive, and the menu returns home and finishes.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> new SessionManager(app).getChatRoomIdForLoad("R-101").isEmpty());
        assertEquals("inactive", server.find("chat_rooms", "chat_room_id", "9").getString("status"));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void deliveryLoadIsUnloadedAndSubmitted() throws Exception {
        Loading_Menu menu = menu(load("202", "Delivery"), 1);
        assertEquals(View.GONE, menu.findViewById(R.id.btnloading_1).getVisibility());
        Unloading_Time step = open(menu, R.id.btnunloading_1, Unloading_Time.class);
        Intent request = started;
        timeInAndOut(step);
        JSONObject load = server.find("loads", "id", "202");
        // unloading_minutes is a whole number taken from the two confirmed times.
        assertTrue(load.has("unloading_started_at"));
        assertTrue(load.getString("unloading_minutes").matches("\\d+"));
        // Two gallery images go up in one upload tagged podsUnLoading.
        pickFromGallery(step, 2);
        JSONObject pods = uploaded(1);
        assertEquals("podsUnLoading", pods.getString("uploadtype"));
        assertEquals(2, pods.getJSONArray("files").length());
        ((EditText) step.findViewById(R.id.nodEditText)).setText("3");
        step.findViewById(R.id.btnloadingok).performClick();
        assertEquals(2, shadowOf(step).getResultCode());
        assertTrue(myDB.checkUnLoadsInsertion("202"));
        back(step, menu, request);
        assertEquals(Color.GREEN, colour(menu, R.id.btnunloading_1));

        assertEquals("3", submit(menu, "202").getString("nod_unloading"));
    }

    @Test
    public void completeLoadNeedsLoadingThenUnloading() throws Exception {
        Loading_Menu menu = menu(load("203", "Complete"), 1);
        // The unloading part of a Complete load is refused with a toast until its loading part is
        // done, and no screen is started.
        menu.findViewById(R.id.btnunloading_1).performClick();
        assertEquals("Please Submit Loadings details first ...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        Loading_Time loading = open(menu, R.id.btnloading_1, Loading_Time.class);
        Intent request = started;
        timeInAndOut(loading);
        sign(loading);
        // The signature is this load's first upload.
        uploaded(1);
        loading.findViewById(R.id.btnloadingok).performClick();
        back(loading, menu, request);
        // With only the loading half done, the menu's OK starts no submission, so no progress
        // dialog is created; the loading button now refuses a second entry.
        menu.findViewById(R.id.btnloadingok).performClick();
        assertNull(menu.mProgressDialog);
        menu.findViewById(R.id.btnloading_1).performClick();
        assertEquals("Details Already Submitted ...", ShadowToast.getTextOfLatestToast());

        Unloading_Time unloading = open(menu, R.id.btnunloading_1, Unloading_Time.class);
        request = started;
        timeInAndOut(unloading);
        sign(unloading);
        // The unloading signature is the second upload, after the loading one.
        assertEquals("signatureUnLoading", uploaded(2).getString("uploadtype"));
        unloading.findViewById(R.id.btnloadingok).performClick();
        back(unloading, menu, request);
        submit(menu, "203");
        JSONObject load = submitted("203");
        // The server gets both halves of a Complete load in one record.
        assertTrue(load.has("loading_ended_at") && load.has("unloading_ended_at"));
    }

    @Test
    public void finalReportsSaveOnOk() throws Exception {
        // One intent serves both report screens; setClass only changes its target.
        load("204", "Pickup");
        Intent intent = new Intent().putExtra("type", "Pickup").putExtra("loadsID", "204").putExtra("referenceNo", "R-204");
        FinalReportLoading report = Robolectric.buildActivity(FinalReportLoading.class,
                intent.setClass(app, FinalReportLoading.class)).setup().get();
        ((EditText) report.findViewById(R.id.piecesEditText)).setText("5");
        ((EditText) report.findViewById(R.id.addReturnsEditText)).setText("2");
        report.findViewById(R.id.btnfinalok).performClick();
        assertEquals("Details Saved", ShadowToast.getTextOfLatestToast());
        LoadsEverythingBean row = myDB.getLoadsEverything("204").get(0);
        assertEquals("5", row.getPiecesLoading());
        assertEquals("2", row.getAddReturnLoading());

        FinalReportUnLoading unloading = Robolectric.buildActivity(FinalReportUnLoading.class,
                intent.setClass(app, FinalReportUnLoading.class)).setup().get();
        unloading.findViewById(R.id.btnfinal_pod).performClick();
        // The pod button offers three choices in an alert.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        // Reset so the next assertion sees the unloading screen's own toast, not the loading
        // report's.
        ShadowToast.reset();
        unloading.findViewById(R.id.btnfinalok).performClick();
        assertEquals("Details Saved", ShadowToast.getTextOfLatestToast());
        // The home icon returns to MainActivity and finishes both report screens, including the
        // one still open from earlier.
        unloading.findViewById(R.id.icon_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(unloading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unloading.isFinishing() && report.isFinishing());
    }

    @Test
    public void cancelledCropIsLeftOutOfTheUpload() throws Exception {
        Loading_Time step = open(menu(load("211", "Pickup"), 1), R.id.btnloading_1, Loading_Time.class);
        timeInAndOut(step);
        // Of two picked images the first crop is cancelled and the second cropped, so one file
        // goes up.
        pick(step, 2);
        crop(step, R.id.btnCancelCrop);
        crop(step);
        assertEquals(1, uploaded(1).getJSONArray("files").length());
    }

    @Test
    public void failedUploadIsTold() throws Exception {
        Loading_Time step = open(menu(load("212", "Pickup"), 1), R.id.btnloading_1, Loading_Time.class);
        timeInAndOut(step);
        // With the server down the photo upload fails and the step shows "Error Occured".
        server.down = true;
        photograph(step);
        waitFor(() -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The report receives only loadsID here, without type or reference number.
     */
    private FinalReportUnLoading unloadingReport() {
        return Robolectric.buildActivity(FinalReportUnLoading.class,
                new Intent(app, FinalReportUnLoading.class).putExtra("loadsID", "204")).setup().get();
    }

    @Test
    public void finalReportTakesTheCamerasPhoto() throws Exception {
        FinalReportUnLoading report = unloadingReport();
        camera(report);
        // Handing in the camera result shows the "Adding Image..." progress dialog.
        assertEquals("Adding Image...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        answered();
    }

    @Test
    public void finalReportRefusesAPickWithoutAFile() {
        FinalReportUnLoading report = unloadingReport();
        chooseFromPod(report, 1);
        // Returning a content URI with no file behind it ends in an error toast instead of an
        // upload.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was some error"));
    }

    @Test
    public void completedLoadsAreUploadedWhenTheNetworkComesBack() throws Exception {
        // First in the queue, loads it does not upload: an hourly one, a pick-up not timed out.
        load("203", "Hourly");
        load("204", "Pickup");
        // 203 has both times but is hourly, and 204 is a pick-up with a null end time; both are
        // marked Complete yet neither is sent.
        myDB.insertOrIgnoreLoadTable("2026-12-17  7:0", "2026-12-17  7:30", "", "", "203", "Hourly", "", "", "", "", "", "");
        myDB.insertOrIgnoreLoadTable("2026-12-17  7:0", null, "", "", "204", "Pickup", "", "", "", "", "", "");
        myDB.updateLoadStatus("203", "Complete");
        myDB.updateLoadStatus("204", "Complete");
        load("205", "Pickup");
        load("206", "Delivery");
        load("207", "Pickup");
        // The "4" stored for 205 comes back as pieces_loading and the "1" for 206 as
        // shortages_unloading, showing where those columns land.
        myDB.insertOrIgnoreLoadTable("2026-12-17  8:0", "2026-12-17  8:30", "", "", "205", "Pickup", "4", "", "", "", "", "");
        myDB.insertOrIgnoreUnLoadTable("2026-12-17  9:0", "2026-12-17  9:20", "", "", "206", "Delivery", "", "1", "", "", "", "");
        myDB.updateLoadStatus("205", "Complete");
        myDB.updateLoadStatus("206", "Complete");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        // A broadcast with no active network only raises the "Not connected to Internet" toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not connected to Internet", ShadowToast.getTextOfLatestToast());

        // Once Wi-Fi is connected the same broadcast sends the queued loads; the wait ends when
        // 206's local status row is gone.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> myDB.getStatusLoads("206") == null);
        assertEquals("4", submitted("205").getJSONObject("details").getString("pieces_loading"));
        assertEquals("1", submitted("206").getJSONObject("details").getString("shortages_unloading"));
        assertNull(myDB.getStatusLoads("205"));
        // 207 is still Active, so it is skipped, and 203 and 204 keep status Complete because they
        // were not sent.
        assertEquals("Active", myDB.getStatusLoads("207"));
        assertEquals("Complete", myDB.getStatusLoads("203"));
        assertEquals("Complete", myDB.getStatusLoads("204"));
    }

    @Test
    public void menuAsksForTheSpinnersKeepsThemAndExitsAGoneLoad() throws Exception {
        // Room 8 is tied to R-208 so the exit at the end has a room to close; the server row
        // starts without a status.
        new SessionManager(app).attachChatRoomWithLoad("R-208", "8");
        server.state.put("chat_rooms", new JSONArray().put(new JSONObject().put("chat_room_id", "8")));
        Intent intent = load("208", "Pickup");
        myDB.insertOrIgnoreLoadTable("2026-12-17  8:0", "2026-12-17  8:30", "", "", "208", "Pickup", "", "", "", "", "", "");
        // Position 0 is refused by the menu's OK and no drop-off id is saved; the loading button
        // refuses too, since 208's loading row already exists.
        Loading_Menu menu = menu(intent, 0);
        menu.findViewById(R.id.btnloadingok).performClick();
        assertEquals("Please Select A Drop Off Location", ShadowToast.getTextOfLatestToast());
        assertNull(myDB.getLoadsEverything("208").get(0).getDropOffLocationLoadingID());
        menu.findViewById(R.id.btnloading_1).performClick();
        assertEquals("Details Already Submitted ...", ShadowToast.getTextOfLatestToast());

        // Choosing position 2 in a throwaway menu and idling the main looper lets the choice be
        // stored, so a freshly built menu for the same intent opens on position 2.
        menu(intent, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Loading_Menu again = Robolectric.buildActivity(Loading_Menu.class, intent).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.dropOffLocSpinner)).getSelectedItemPosition());

        // Once the local row is deleted, the next click shows the completion alert, and its
        // neutral button finishes the menu and sets room 8 inactive on the server.
        myDB.deleteUploadedRecordLoads("208");
        again.findViewById(R.id.btnloading_1).performClick();
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This Load/Task has been completed ! press ok to exit ", shadowOf(alert).getMessage());
        alert.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(again::isFinishing);
        until(() -> "inactive".equals(server.find("chat_rooms", "chat_room_id", "8").optString("status")));
    }

    @Test
    public void refusedOrFailedSubmitKeepsTheLoad() throws Exception {
        Intent intent = load("209", "Pickup");
        // An empty loads table makes the server refuse the submission; the load stays Complete
        // locally so it can be sent again.
        server.state.put("loads", new JSONArray());
        myDB.insertOrIgnoreLoadTable("2026-12-17  8:0", "2026-12-17  8:30", "", "", "209", "Pickup", "", "", "", "", "", "");
        Loading_Menu menu = menu(intent, 1);
        menu.findViewById(R.id.btnloadingok).performClick();
        waitFor(() -> "Error submitting load".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Complete", myDB.getStatusLoads("209"));

        // A down server gives an "Error: " toast, closes the progress dialog and still keeps the
        // load.
        server.down = true;
        menu.findViewById(R.id.btnloadingok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertFalse(menu.mProgressDialog.isShowing());
        assertEquals("Complete", myDB.getStatusLoads("209"));
    }

    @Test
    public void loadingTimeGuardsItsStepsAndKeepsConfirmedTimes() throws Exception {
        Intent intent = load("210", "Pickup");
        // The original loads table is kept here so it can be restored after the refused starts
        // below.
        JSONArray loads = server.table("loads");
        Loading_Time step = open(menu(intent, 1), R.id.btnloading_1, Loading_Time.class);
        Intent request = started;
        // Each guard in turn: end before start, pods before start, and OK with neither pods nor a
        // signature.
        step.findViewById(R.id.btnSetLoadingEndedAt).performClick();
        assertEquals("Please Time In First", ShadowToast.getTextOfLatestToast());
        step.findViewById(R.id.btnfinal_pod).performClick();
        assertEquals("Please start the load first", ShadowToast.getTextOfLatestToast());
        step.findViewById(R.id.btnloadingok).performClick();
        assertEquals("Please upload pods or signature", ShadowToast.getTextOfLatestToast());

        // With no loads on the server the start time is refused with "Load not found", and the
        // button stays enabled for another try.
        server.state.put("loads", new JSONArray());
        step.findViewById(R.id.btnSetLoadingStartingTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Load not found"));
        assertTrue(step.findViewById(R.id.btnSetLoadingStartingTime).isEnabled());
        // No answer at all (the connection drops): the failure is shown too.
        server.cut = true;
        step.findViewById(R.id.btnSetLoadingStartingTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        answered();
        // After no answer at all, the start button is still enabled.
        assertTrue(step.findViewById(R.id.btnSetLoadingStartingTime).isEnabled());
        server.cut = false;

        // With the table restored both times go through, and a rebuilt screen comes up with both
        // buttons disabled because the confirmed times are kept.
        server.state.put("loads", loads);
        timeInAndOut(step);
        Loading_Time reopened = Robolectric.buildActivity(Loading_Time.class, request).setup().get();
        assertFalse(reopened.findViewById(R.id.btnSetLoadingStartingTime).isEnabled());
        assertFalse(reopened.findViewById(R.id.btnSetLoadingEndedAt).isEnabled());
        // Removing the server's minutes and the stored "R-210_e_l" preference re-enables the end
        // button on a fresh screen; confirming again computes loading_minutes anew as a whole
        // number.
        server.find("loads", "id", "210").remove("loading_minutes");
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("R-210_e_l").commit();
        reopened = Robolectric.buildActivity(Loading_Time.class, request).setup().get();
        View end = reopened.findViewById(R.id.btnSetLoadingEndedAt);
        end.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> !end.isEnabled());
        assertTrue(server.find("loads", "id", "210").getString("loading_minutes").matches("\\d+"));
    }
}
