/*
 * Drives the home screen and the network handlers it uses against the stub server, checking the
 * server's tables and the device database after each step. Before each test, driver 7 is written
 * to the default preferences and four local tables are emptied. openShift seeds a matching open
 * shift on both sides. Requests finish asynchronously, so each check waits through waitFor until
 * rows, toasts or callback notes appear. The class implements the fuel and shift-out callbacks
 * itself, and these and the proxies from noted append labels to calls, which the tests poll.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradatra.interfaces.AckLoadInterface;
import com.bradatra.interfaces.CheckShiftOutInterface;
import com.bradatra.interfaces.FuelAddInterface;
import com.bradatra.interfaces.GCMRegister;
import com.bradatra.interfaces.LocationUpdateInterface;
import com.bradatra.socket.helper.AckLoadHandler;
import com.bradatra.socket.helper.CheckShiftOutResponseHandler;
import com.bradatra.socket.helper.DropOffLocationListResponseHandler;
import com.bradatra.socket.helper.FuelAddResponseHandler;
import com.bradatra.socket.helper.GCMRegisterResponseHandler;
import com.bradatra.socket.helper.LocUpdateResponseHandler;
import com.bradatra.socket.helper.LocationService;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.chat.modules.chatview.ActivityChat;
import com.google.android.gms.location.LocationResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends StubServerTest implements FuelAddInterface, CheckShiftOutInterface {

    /**
     * The test signs the driver in by writing to this application's default preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Holds labels appended by the callback methods below and by noted proxies. Tests wait until
     * the expected labels appear, in any order.
     */
    private final List<String> calls = new ArrayList<>();
    private DatabaseHelper db;

    @Before
    public void signedIn() throws Exception {
        // commit writes synchronously, so these values are in place before any activity is built.
        prefs.edit().putString("userID", "7").putString("regID", "reg-7").commit();
        DBManager.initialize(app);
        db = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        db.openDataBase();
        // The database helper lives as long as the process: each test starts from empty tables.
        for (String table : new String[]{"loads_detail_table", "truck_list_table", "truck_with_shift", "shift_table_online"}) {
            db.getWritableDatabase().delete(table, null, null);
        }
    }

    /**
     * Counts rows through the same helper the app writes with.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    /**
     * Builds MainActivity through create, start and resume. The server's lists are awaited by the
     * caller afterwards, not inside this call.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Binds every adapter position into a fresh view holder of type 0 and keeps the first word of
     * each row's text, the reference number. This reads what the adapter would show without laying
     * the list out.
     */
    private static List<String> shownLoads(MainActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.loadsList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.loadText)).getText().toString().split(" ")[0]);
        }
        return shown;
    }

    /** An open shift "S1" with truck 11 out on it, on the server and on the device. */
    private void openShift() throws Exception {
        // The server rows and local rows share shift S1 and truck 11, so device and server agree
        // that one shift is open with start odometer 15200.
        server.table("shifts").put(new JSONObject().put("shiftid", "S1").put("userid", "7")
                .put("date_in", "2026-12-17").put("time_in", "6:0"));
        server.table("truck_shifts").put(new JSONObject().put("shiftid", "S1").put("truckid", "11")
                .put("odo_meter_start", "15200"));
        db.insertorIgnoreShiftTableTimeIn("7", "2026-12-17", "6:0", "Active", "S1");
        db.insertOrIgnoreTruckShiftIn("S1", "11", "TRK-101", "15200", "Active");
        prefs.edit().putString("shiftID", "S1").commit();
    }

    @Test
    public void homeShowsTheServersLoadsAndStoresItsLists() throws Exception {
        MainActivity home = home();
        // The lists land independently, so one condition waits for all of them and the three shown
        // loads before anything is asserted.
        waitFor(() -> rows("truck_list_table") == 2 && rows("locations_pickup_table") == 3
                && rows("locations_dropoff_table") == 1 && rows("pickup_equip_table") == 3
                && shownLoads(home).size() == 3);
        // Yesterday, today, tomorrow; the cancelled load is stored but not listed.
        assertEquals(Arrays.asList("#R-101", "#R-102", "#R-103"), shownLoads(home));
        // There are four stored loads against three shown: the cancelled load is kept in the table
        // and left out only when listed.
        assertEquals(4, rows("loads_detail_table"));
        // TRK-101's odometer comes from the truck list the home screen stored.
        assertEquals("15200", db.getTruckLastOdo("TRK-101"));
        // The registration carrying regID reaches the server's first user on its own schedule, so
        // it is awaited separately.
        waitFor(() -> "reg-7".equals(server.state.optJSONArray("users").optJSONObject(0).optString("gmsid")));
    }

    @Test
    public void homeOpensTheScreensAndALoadWithItsChatRoom() throws Exception {
        MainActivity home = home();
        waitFor(() -> shownLoads(home).size() == 3);
        // Buttons and expected screens are paired by index. getNextStartedActivity consumes each
        // intent, so every click is checked against the intent it started.
        int[] buttons = {R.id.shiftingButton, R.id.maintenanceButton, R.id.chatButton};
        Class<?>[] screens = {Shifting.class, Maintenance.class, ActivityChat.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        RecyclerView list = (RecyclerView) home.findViewById(R.id.loadsList);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Position 1 is the second shown load, R-102, in the order yesterday, today, tomorrow. Its
        // click must start Loading_Menu with reference, id and type.
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent load = shadowOf(home).getNextStartedActivity();
        assertEquals(Loading_Menu.class.getName(), load.getComponent().getClassName());
        assertEquals("R-102 102 Delivery", load.getStringExtra("referenceNo") + " " + load.getStringExtra("loadsID")
                + " " + load.getStringExtra("type"));
        // The chat icon in the same row opens the load's chat, named after its reference number.
        row.itemView.findViewById(R.id.loadChat).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("R-102 load R-102", chat.getStringExtra("chat_type") + " " + chat.getStringExtra("call_type")
                + " " + chat.getStringExtra("group_name"));
    }

    @Test
    public void newLoadAcknowledgementReachesServerAndDatabase() throws Exception {
        MainActivity home = home();
        // The first activity started here is the acknowledgement prompt for load 102, not a screen
        // the user opened.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent ack = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDialogueActivity.class.getName(), ack.getComponent().getClassName());
        assertEquals("102", ack.getStringExtra("loadID"));
        MyDialogueActivity dialogue = Robolectric.buildActivity(MyDialogueActivity.class, ack).setup().get();
        // The positive button sends the acknowledgement. The dialogue finishes once the answer is
        // handled, so both stores are checked after that.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dialogue::isFinishing);
        assertEquals("yes", server.find("loads", "id", "102").getString("receivedstatus"));
        assertEquals("yes", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT ack_done FROM loads_detail_table WHERE loadID = ?", new String[]{"102"}));
    }

    @Test
    public void alarmClosesAnOpenShiftAfterFiveHoursAndNotBefore() throws Exception {
        MainActivity home = home();
        // The alarm is taken before the shift exists, so the same scheduled PendingIntent is fired
        // twice with different last-visit times.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        openShift();
        // The last visit is one minute short of five hours, (5*60-1)*60000 = 17,940,000 ms ago, so
        // firing the alarm must leave the truck shift and the server row untouched.
        prefs.edit().putLong("lastTimeVisited", System.currentTimeMillis() - (5 * 60 - 1) * 60000L).commit();
        alarm.operation.send();
        // Idling the main looper runs whatever the alarm started, so the unchanged row is checked
        // after the app has had its chance to act.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows("truck_with_shift"));
        assertFalse(server.find("truck_shifts", "shiftid", "S1").has("odo_meter_end"));

        // At exactly five hours, 300 minutes, the shift closes: both local shift tables empty, and
        // the server receives an empty end odometer and empty drop notes.
        prefs.edit().putLong("lastTimeVisited", System.currentTimeMillis() - 5 * 60 * 60000L).commit();
        alarm.operation.send();
        waitFor(() -> rows("shift_table_online") == 0 && rows("truck_with_shift") == 0);
        assertEquals("", server.find("truck_shifts", "shiftid", "S1").getString("odo_meter_end"));
        assertEquals("", server.find("shifts", "shiftid", "S1").getString("drop_notes"));
    }

    @Test
    public void locationFromTheFusedProviderReachesTheServer() throws Exception {
        // The permission is granted before sign-in, which is where SignIn hands its PendingIntent
        // to fused location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignIn signIn = signIn("driver1", "secret");
        waitFor(signIn::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());

        // The host delivers a fix through the PendingIntent that SignIn handed to fused location.
        Location location = new Location("fused");
        location.setLatitude(31.5);
        location.setLongitude(74.25);
        // The result travels under the extra key LocationResult is read from, so the app handles
        // it as a real fused fix.
        FusedLocation.updates.send(app, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(location))));
        // The fix starts LocationService. Robolectric only records that start, so the service is
        // built and its command run by hand.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationService.class, update).create().startCommand(0, 1);
        waitFor(() -> server.state.optJSONArray("driver_locations").length() == 1);
        // The same Location object must reach the static currentLocation, and the server row must
        // carry user 7 with the fix's coordinates as strings.
        assertEquals(location, MainActivity.currentLocation);
        JSONObject sent = server.table("driver_locations").getJSONObject(0);
        assertEquals(Arrays.asList("7", "31.5", "74.25"),
                Arrays.asList(sent.getString("userid"), sent.getString("latitude"), sent.getString("longitude")));
    }

    @Test
    public void fuelAndCheckShiftOutThroughTheirHandlers() throws Exception {
        openShift();
        // Posts go straight through ServerClient to the real response handlers with this class as
        // the callback, so each outcome becomes a label in calls.
        ServerClient.post(ServicesName.ADDFUEL.getServiceName(), new RequestParams("shiftid", "S1", "truckid", "11",
                "liters", "180"), new FuelAddResponseHandler(app, this));
        waitFor(() -> calls.contains("fuel added"));
        assertEquals("180", server.table("fuel").getJSONObject(0).getString("liters"));
        // Shift-out runs on the shift openShift seeded. The server then has a date_out and an
        // empty end odometer.
        ServerClient.post(ServicesName.CHECKSHIFTOUT.getServiceName(), new RequestParams("shiftid", "S1"),
                new CheckShiftOutResponseHandler(app, this));
        waitFor(() -> calls.contains("shift out"));
        JSONObject shift = server.find("shifts", "shiftid", "S1");
        assertEquals(Arrays.asList(true, ""), Arrays.asList(shift.has("date_out"),
                server.find("truck_shifts", "shiftid", "S1").getString("odo_meter_end")));
    }

    @Test
    public void refusedAnswersChangeNothing() throws Exception {
        // The server refuses the acknowledgement: the load stays unacknowledged.
        MainActivity home = home();
        // This waits for both the prompt and the truck list, so the unknown-driver step below can
        // show that the two stored trucks stay.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null && rows("truck_list_table") == 2);
        Robolectric.buildActivity(MyDialogueActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Load 102 is reassigned to driver 8 on the server just before confirming, so driver 7's
        // acknowledgement is refused and ack_done stays No.
        server.find("loads", "id", "102").put("userid", "8");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT ack_done FROM loads_detail_table WHERE loadID = ?", new String[]{"102"}));

        // An unknown driver: every list is refused, the stored ones stay.
        prefs.edit().putString("userID", "99").commit();
        // The toast is cleared so the wait below cannot match one left from an earlier step.
        ShadowToast.reset();
        // A second home screen for driver 99 is refused every list, and the rows stored for driver
        // 7 must survive.
        home();
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows("truck_list_table"));
        assertEquals(4, rows("loads_detail_table"));

        // No open shift: fuel and the shift close are refused, and the callers hear of it.
        ServerClient.post(ServicesName.ADDFUEL.getServiceName(), new RequestParams("shiftid", "S1"),
                new FuelAddResponseHandler(app, this));
        // Without openShift no shift S1 exists, so fuel fails and the shift close comes back
        // through the not-existing callback.
        ServerClient.post(ServicesName.CHECKSHIFTOUT.getServiceName(), new RequestParams("shiftid", "S1"),
                new CheckShiftOutResponseHandler(app, this));
        waitFor(() -> calls.containsAll(Arrays.asList("fuel failed", "shift out refused")));
    }

    @Test
    public void failedRequestsReportTheFailure() throws Exception {
        // With the server down, the home screen's lists end in Network Error and both handlers
        // report failure.
        server.down = true;
        home();
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        ServerClient.post(ServicesName.ADDFUEL.getServiceName(), new RequestParams("shiftid", "S1"),
                new FuelAddResponseHandler(app, this));
        ServerClient.post(ServicesName.CHECKSHIFTOUT.getServiceName(), new RequestParams("shiftid", "S1"),
                new CheckShiftOutResponseHandler(app, this));
        waitFor(() -> calls.containsAll(Arrays.asList("fuel failed", "shift out failed")));
    }

    @Test
    public void unreadableAnswersReportTheFailure() throws Exception {
        // Every answer becomes an HTML page that cannot be read as JSON, and each handler must
        // still reach its failure callback.
        server.reply = "<html><body>Internal Server Error</body></html>";
        // Handlers and services are paired by index, and each failure gives a distinct label, so
        // one wait checks all six.
        AsyncHttpResponseHandler[] handlers = {new FuelAddResponseHandler(app, this),
                new CheckShiftOutResponseHandler(app, this), new GCMRegisterResponseHandler(app, noted(GCMRegister.class)),
                new AckLoadHandler(app, noted(AckLoadInterface.class)),
                new LocUpdateResponseHandler(app, noted(LocationUpdateInterface.class)),
                // It has no callback: the list it keeps stays.
                new DropOffLocationListResponseHandler(app) {
                    // This handler takes no callback, so onFinish is overridden to note that its
                    // request completed.
                    @Override
                    public void onFinish() {
                        calls.add("drop-offs");
                    }
                }};
        ServicesName[] services = {ServicesName.ADDFUEL, ServicesName.CHECKSHIFTOUT, ServicesName.GCMREGISTER,
                ServicesName.ACKLOAD, ServicesName.LOCATIONUPDATE, ServicesName.DROPOFFLOCATION};
        for (int i = 0; i < services.length; i++) {
            ServerClient.post(services[i].getServiceName(), new RequestParams("userid", "7"), handlers[i]);
        }
        waitFor(() -> calls.containsAll(Arrays.asList("fuel failed", "shift out failed", "doneGCMFailed",
                "doneAckFailed", "doneLocUpdateFailed", "drop-offs")));
    }

    /** A callback that notes the name of each method called. */
    @SuppressWarnings("unchecked")
    private <T> T noted(Class<T> type) {
        // The dynamic proxy implements any callback interface, noting each method's name and
        // returning null. That suits the void callback methods used here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    @Override
    public void doneAddFuelResponseUpdate() {
        calls.add("fuel added");
    }

    @Override
    public void doneAddFuelResponseFialed() {
        calls.add("fuel failed");
    }

    @Override
    public void donecheckShiftOutResponseUpdate() {
        calls.add("shift out");
    }

    /**
     * This overload adds no label, so no test can wait on it.
     */
    @Override
    public void donecheckShiftOutResponseUpdate(String msg) {
    }

    @Override
    public void donecheckShiftOutResponseFialed() {
        calls.add("shift out failed");
    }

    /**
     * This label marks the server reporting no such shift, kept apart from a failed request.
     */
    @Override
    public void donecheckShiftOutResponseNOExist() {
        calls.add("shift out refused");
    }
}
