package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.bradatra.beans.HourlyTasksBean;
import com.bradatra.interfaces.MyShiftOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.photopicker.CustomGalleryActivity;
import com.bradatra.socket.helper.HourlyAuthenticateHandler;
import com.bradatra.socket.helper.MyHourlyShiftInHandler;
import com.bradatra.socket.helper.MyHourlyShiftOutResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.VariablesStack;
import com.chat.utilities.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An hourly load's task from Loading_Menu through HourlyTasksActivity, and the hourly shift calls. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HourlyTasksTest extends StubServerTest {

    private Application app;
    private DatabaseHelper myDB;
    private SharedPreferences prefs;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database singletons outlive a test: each test gets its own application's database.
        for (String[] field : new String[][]{{"com.singleton.DB.DBManager", "mDatabaseHelper"},
                {"com.singleton.DB.DatabaseHelper", "myDatabaseHelper"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        VariablesStack.v_context.clear();
        DBManager.initialize(app);
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        myDB.openDataBase();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("userID", "7").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The driver's hourly load, listed by the server and stored as the home screen stores it. */
    private void hourlyLoad(String id) throws Exception {
        server.table("loads").put(new JSONObject().put("id", id).put("userid", "7").put("load_type", "Hourly")
                .put("ref_no", "R-" + id).put("loadstatus", "New"));
        myDB.addOrIgnorePendingLoad(app, id, "Hourly", "Acme Foods", "R-" + id, "Depot A", "2026-12-17", "City Warehouse",
                "Pallets", "12", "Acme", "Dock 4", "", "08:00", "Reefer 48", "Rail Terminal", "New", "Yes");
    }

    /** Opens the load's menu and, through its loading button, the task screen. */
    private HourlyTasksActivity openTask(String id) throws Exception {
        Intent intent = new Intent(app, Loading_Menu.class).putExtra("date", "2026-12-17").putExtra("referenceNo", "R-" + id)
                .putExtra("type", "Hourly").putExtra("status", "New").putExtra("loadsID", id)
                .putExtra("companyName", "Acme Foods").putExtra("time", "08:00");
        Loading_Menu menu = Robolectric.buildActivity(Loading_Menu.class, intent).setup().get();
        Button loading = menu.findViewById(R.id.btnloading_1);
        assertEquals("Hourly Service", loading.getText().toString());
        loading.performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(HourlyTasksActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HourlyTasksActivity.class, started).setup().get();
    }

    /** A callback that notes each call (method and first argument). */
    @SuppressWarnings("unchecked")
    private <T> T noted(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    /** Posts to the service and gives the callback's note. */
    private String post(ServicesName service, AsyncHttpResponseHandler handler, String... params) throws Exception {
        RequestParams request = new RequestParams();
        for (int i = 0; i < params.length; i += 2) {
            request.put(params[i], params[i + 1]);
        }
        int before = calls.size();
        ServerClient.post(service.getServiceName(), request, handler);
        waitFor(() -> calls.size() > before);
        return calls.get(before);
    }

    private String startShift(String load) throws Exception {
        return post(ServicesName.HOURLYSHIFTSTART, new MyHourlyShiftInHandler(app, noted(ResponseUpdate.class), load),
                "userid", "7", "loadid", load, "timein", "2026-12-17  8:0");
    }

    /** Confirms the time dialog the button opens and waits for the server's answer. */
    private void time(HourlyTasksActivity task, int button) throws Exception {
        task.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> !task.mProgressDialog.isShowing());
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private Intent choose(Activity step, int item) {
        step.findViewById(R.id.btnfinal_pod).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(step).getNextStartedActivity();
    }

    private void back(Activity from, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private void crop(Activity step) {
        Intent request = shadowOf(step).getNextStartedActivity();
        ActivityCropImageUsed crop = Robolectric.buildActivity(ActivityCropImageUsed.class, request).setup().get();
        crop.findViewById(R.id.btnCrop).performClick();
        back(crop, step, request);
    }

    private JSONObject uploaded(int count) throws Exception {
        waitFor(() -> uploads().length() == count);
        return uploads().optJSONObject(count - 1);
    }

    private JSONArray uploads() {
        synchronized (server) {
            return server.state.optJSONArray("uploads") == null ? new JSONArray() : server.state.optJSONArray("uploads");
        }
    }

    private JSONObject serverTask(String id) throws Exception {
        synchronized (server) {
            return server.find("hourly_tasks", "taskid", id);
        }
    }

    @Test
    public void hourlyTaskIsStartedEndedPhotographedAndCompleted() throws Exception {
        new SessionManager(app).attachChatRoomWithLoad("R-301", "9");
        server.state.put("chat_rooms", new JSONArray().put(new JSONObject().put("chat_room_id", "9").put("status", "active")));
        hourlyLoad("301");
        assertEquals("doneResponseUpdate Added", startShift("301"));
        HourlyTasksActivity task = openTask("301");
        assertEquals("No Task Started Yet", ShadowToast.getTextOfLatestToast());

        time(task, R.id.btnSetTimeStart);
        assertEquals("1", prefs.getString("taskid", "nothing"));
        JSONObject started = serverTask("1");
        assertEquals("1", started.getString("shiftid"));
        HourlyTasksBean row = myDB.getHourlyTaskObject();
        assertEquals("1", row.getTaskID());
        assertEquals("1", row.getShiftID());
        assertTrue(row.getTaskStartTime().matches("\\d{4}-\\d+-\\d+  \\d+:\\d+"));

        time(task, R.id.btnSetTimeEnd);
        assertFalse(task.findViewById(R.id.btnSetTimeEnd).isEnabled());
        assertEquals("yes", prefs.getString("taskout", "nothing"));
        assertEquals("0", started.getString("hours"));
        assertTrue(started.getString("timeout").matches("\\d{4}-\\d+-\\d+ \\d+:\\d+"));
        assertTrue(myDB.getHourlyTaskObject().getTaskEndTime().matches("\\d{4}-\\d+-\\d+  \\d+:\\d+"));

        Intent camera = choose(task, 0);
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(task).receiveResult(camera, Activity.RESULT_OK, null);
        crop(task);
        JSONObject pods = uploaded(1);
        assertEquals("1", pods.getString("shiftid"));
        assertEquals("1", pods.getString("taskid"));
        assertEquals("Hourly", pods.getString("loadtype"));
        assertEquals(1, pods.getJSONArray("files").length());

        for (int i = 0; i < 2; i++) {
            MediaStore.Images.Media.insertImage(app.getContentResolver(), picture(), "paper" + i, "");
        }
        Intent pick = choose(task, 1);
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick)).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        back(gallery, task, pick);
        crop(task);
        crop(task);
        assertEquals(2, uploaded(2).getJSONArray("files").length());

        ((EditText) task.findViewById(R.id.ref)).setText("PO-77");
        ((EditText) task.findViewById(R.id.trailer)).setText("T-9");
        ((EditText) task.findViewById(R.id.commentsEditText)).setText("two stops");
        task.findViewById(R.id.btnTaskCompleted).performClick();
        waitFor(task::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject done = serverTask("1");
        assertEquals("PO-77", done.getString("ref_no"));
        assertEquals("T-9", done.getString("trailor_no"));
        assertEquals("two stops", done.getString("comments"));
        assertEquals(2, done.getJSONArray("pods").length());
        byte[] png = Base64.decode(done.getJSONArray("pods").getString(0), Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3));
        assertTrue(myDB.getHourlyTaskAllObjects().isEmpty());
        assertNull(myDB.getHourlyTaskObject().getTaskID());
        assertEquals("nothing", prefs.getString("taskid", "nothing"));
        assertEquals("nothing", prefs.getString("taskout", "nothing"));
        waitFor(() -> new SessionManager(app).getChatRoomIdForLoad("R-301").isEmpty());
        assertEquals("inactive", server.find("chat_rooms", "chat_room_id", "9").getString("status"));
    }

    @Test
    public void hourlyShiftIsStartedAuthenticatedAndEnded() throws Exception {
        hourlyLoad("302");
        assertEquals("doneResponseNOExist", startShift("1001").split(" ")[0]);
        assertEquals("doneResponseUpdate Added", startShift("302"));
        assertEquals("1", prefs.getString("hourlyshiftID", "nothing"));
        assertEquals("302", prefs.getString("hourlygoingid", "nothing"));
        assertEquals("302", server.find("hourly_shifts", "shiftid", "1").getString("loadid"));

        assertEquals("doneResponseUpdate Done", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7", "loadid", "302"));

        MyShiftOutInterface out = noted(MyShiftOutInterface.class);
        assertEquals("doneShiftOutResponseUpdate " + server.url + "/app/hourly_report.php?shiftid=1",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1", "timeout", "2026-12-17  17:0"));
        assertEquals("2026-12-17  17:0", server.find("hourly_shifts", "shiftid", "1").getString("timeout"));
        assertEquals("doneShiftOutResponseNOExist",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1"));

        server.down = true;
        assertEquals("doneShiftOutResponseFialed",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1"));
        assertEquals("doneResponseFialed", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7").split(" ")[0]);
        assertEquals("doneResponseFialed", startShift("302").split(" ")[0]);
    }

    @Test
    public void taskStepsKeepTheirOrderAndRefusalsKeepTheTask() throws Exception {
        hourlyLoad("303");
        HourlyTasksActivity task = openTask("303");
        for (int button : new int[]{R.id.btnfinal_pod, R.id.btnSetTimeEnd}) {
            task.findViewById(button).performClick();
            assertEquals("No Task Started", ShadowToast.getTextOfLatestToast());
        }
        task.findViewById(R.id.btnTaskCompleted).performClick();
        assertEquals("Please Submit Time Out First...", ShadowToast.getTextOfLatestToast());
        // No hourly shift: the server refuses the task.
        time(task, R.id.btnSetTimeStart);
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing", prefs.getString("taskid", "nothing"));

        startShift("303");
        time(task, R.id.btnSetTimeStart);
        task.findViewById(R.id.btnSetTimeStart).performClick();
        assertEquals("Task Already Started", ShadowToast.getTextOfLatestToast());

        // Reopened, the screen takes the task back from the database and counts its hours.
        HourlyTasksActivity again = Robolectric.buildActivity(HourlyTasksActivity.class, task.getIntent()).setup().get();
        assertFalse(again.findViewById(R.id.btnSetTimeStart).isEnabled());
        assertEquals(myDB.getHourlyTaskObject().getTaskStartTime(), ((Button) again.findViewById(R.id.btnSetTimeStart)).getText().toString());
        server.down = true;
        time(again, R.id.btnSetTimeEnd);
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
        server.down = false;
        time(again, R.id.btnSetTimeEnd);
        assertEquals("0", serverTask("1").getString("hours"));

        server.find("hourly_shifts", "shiftid", "1").put("timeout", "2026-12-17  9:0");
        again.findViewById(R.id.btnTaskCompleted).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("1", prefs.getString("taskid", "nothing"));
        assertEquals("1", myDB.getHourlyTaskAllObjects().get(0).getTaskID());
    }
}
