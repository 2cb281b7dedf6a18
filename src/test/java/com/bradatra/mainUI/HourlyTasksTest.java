/*
 * Takes an hourly load's task through its screen and checks each step on the stub server, in the
 * local database and in the default preferences. openTask reaches HourlyTasksActivity as a user
 * would, through Loading_Menu's first button. time clicks a time button, confirms its dialog and
 * waits for the progress dialog to close. The shift, authentication and final-submit calls are
 * posted straight to their handlers with proxies from noted, and post returns the first note each
 * request adds. Other tests cover refusals, a down server, unreadable replies, and steps taken out
 * of order.
 */
package com.bradatra.mainUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import com.bradatra.beans.HourlyTasksBean;
import com.bradatra.interfaces.HourlyTaskFinalInterface;
import com.bradatra.interfaces.MyShiftOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.socket.helper.HourlyAuthenticateHandler;
import com.bradatra.socket.helper.HourlyFinalSubmitAsync;
import com.bradatra.socket.helper.MyHourlyShiftInHandler;
import com.bradatra.socket.helper.MyHourlyShiftOutResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.chat.utilities.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import fleet.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An hourly load's task from Loading_Menu through HourlyTasksActivity, and the hourly shift calls. */
public class HourlyTasksTest extends ScreenTest {

    /**
     * Each entry is a method name plus its first argument, appended by noted proxies. post reads
     * the entry at the index the list had before its request.
     */
    private final List<String> calls = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void preferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens the load's menu and, through its loading button, the task screen. */
    private HourlyTasksActivity openTask(Intent load) {
        // For an hourly load, the menu's first button must read Hourly Service and start the task
        // screen.
        Loading_Menu menu = Robolectric.buildActivity(Loading_Menu.class, load).setup().get();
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
            // The first argument is kept so a message or URL passed by a handler can be compared.
            // Calls without arguments give just the method name.
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    /** Posts to the service and gives the callback's note. */
    private String post(ServicesName service, AsyncHttpResponseHandler handler, String... params) throws Exception {
        RequestParams request = new RequestParams();
        // params must come in key, value pairs, so i steps by two.
        for (int i = 0; i < params.length; i += 2) {
            request.put(params[i], params[i + 1]);
        }
        // The size is taken before posting, so the wait ends on the first note this request adds,
        // not on an earlier one.
        int before = calls.size();
        ServerClient.post(service.getServiceName(), request, handler);
        waitFor(() -> calls.size() > before);
        return calls.get(before);
    }

    private String startShift(String load) throws Exception {
        // Starts an hourly shift for the given load with a fixed time in. The load id is also
        // given to the handler.
        return post(ServicesName.HOURLYSHIFTSTART, new MyHourlyShiftInHandler(app, noted(ResponseUpdate.class), load),
                "userid", "7", "loadid", load, "timein", "2026-12-17  8:0");
    }

    /** Confirms the time dialog the button opens and waits for the server's answer. */
    private void time(HourlyTasksActivity task, int button) throws Exception {
        task.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The progress dialog closes whether the server accepts or fails, as the down-server step
        // below relies on.
        waitFor(() -> !task.mProgressDialog.isShowing());
    }

    private JSONObject serverTask(String id) throws Exception {
        // Reads under the server's lock, because the stub's request thread may be writing the same
        // table.
        synchronized (server) {
            return server.find("hourly_tasks", "taskid", id);
        }
    }

    @Test
    public void hourlyTaskIsStartedEndedPhotographedAndCompleted() throws Exception {
        // Reference R-301 is tied to chat room 9 both locally and on the server, so completing the
        // task can be seen closing the room on both sides.
        new SessionManager(app).attachChatRoomWithLoad("R-301", "9");
        server.state.put("chat_rooms", new JSONArray().put(new JSONObject().put("chat_room_id", "9").put("status", "active")));
        Intent load = load("301", "Hourly");
        HourlyTasksActivity task = openTask(load);
        // On opening with no stored task, the screen says nothing has started.
        assertEquals("No Task Started Yet", ShadowToast.getTextOfLatestToast());

        time(task, R.id.btnSetTimeStart);
        // The first task gets id 1. No hourly shift was started in this test, and the shift id
        // sent matches the nothing that the preferences give as their default.
        assertEquals("1", prefs.getString("taskid", "nothing"));
        JSONObject started = serverTask("1");
        assertEquals("nothing", started.getString("shiftid"));
        HourlyTasksBean row = myDB.getHourlyTaskObject();
        assertEquals("1", row.getTaskID());
        assertEquals("nothing", row.getShiftID());
        // Stored times have two spaces between date and time, while the server's timeout below has
        // one.
        assertTrue(row.getTaskStartTime().matches("\\d{4}-\\d+-\\d+  \\d+:\\d+"));

        time(task, R.id.btnSetTimeEnd);
        assertFalse(task.findViewById(R.id.btnSetTimeEnd).isEnabled());
        assertEquals("yes", prefs.getString("taskout", "nothing"));
        // Start and end fall within the same minute here, so the server counts 0 hours.
        assertEquals("0", started.getString("hours"));
        assertTrue(started.getString("timeout").matches("\\d{4}-\\d+-\\d+ \\d+:\\d+"));
        assertTrue(myDB.getHourlyTaskObject().getTaskEndTime().matches("\\d{4}-\\d+-\\d+  \\d+:\\d+"));

        photograph(task);
        // The first upload, one photo, is tagged with the nothing shift, task 1 and the load type.
        JSONObject pods = uploaded(1);
        assertEquals("nothing", pods.getString("shiftid"));
        assertEquals("1", pods.getString("taskid"));
        assertEquals("Hourly", pods.getString("loadtype"));
        assertEquals(1, pods.getJSONArray("files").length());
        // Two gallery pictures go up together as a second upload, making three pictures in all.
        pickFromGallery(task, 2);
        assertEquals(2, uploaded(2).getJSONArray("files").length());

        ((EditText) task.findViewById(R.id.ref)).setText("PO-77");
        ((EditText) task.findViewById(R.id.trailer)).setText("T-9");
        ((EditText) task.findViewById(R.id.commentsEditText)).setText("two stops");
        // Completion sends reference, trailer and comments with all three pictures, then clears
        // the task from the database and preferences.
        task.findViewById(R.id.btnTaskCompleted).performClick();
        waitFor(task::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject done = serverTask("1");
        assertEquals("PO-77", done.getString("ref_no"));
        assertEquals("T-9", done.getString("trailor_no"));
        assertEquals("two stops", done.getString("comments"));
        assertEquals(3, done.getJSONArray("pods").length());
        // Pods travel as Base64. Bytes 1 to 3 of a PNG file spell PNG, which shows the picture was
        // sent as PNG.
        byte[] png = Base64.decode(done.getJSONArray("pods").getString(0), Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3));
        assertTrue(myDB.getHourlyTaskAllObjects().isEmpty());
        assertNull(myDB.getHourlyTaskObject().getTaskID());
        assertEquals("nothing", prefs.getString("taskid", "nothing"));
        assertEquals("nothing", prefs.getString("taskout", "nothing"));
        // The chat room closes after the screen finishes, so the local mapping is awaited before
        // the server's room is checked.
        waitFor(() -> new SessionManager(app).getChatRoomIdForLoad("R-301").isEmpty());
        assertEquals("inactive", server.find("chat_rooms", "chat_room_id", "9").getString("status"));
    }

    @Test
    public void cancelledCropIsLeftOutOfTheUpload() throws Exception {
        HourlyTasksActivity task = openTask(load("304", "Hourly"));
        time(task, R.id.btnSetTimeStart);
        // Of the two picked pictures, the first crop is confirmed and the second cancelled, so the
        // upload holds one file.
        pick(task, 2);
        crop(task);
        crop(task, R.id.btnCancelCrop);
        assertEquals(1, uploaded(1).getJSONArray("files").length());
    }

    @Test
    public void hourlyShiftIsStartedAuthenticatedAndEnded() throws Exception {
        load("302", "Hourly");
        // Load 1001 was never seeded, so the shift start is refused. The note's first word is the
        // callback name.
        assertEquals("doneResponseNOExist", startShift("1001").split(" ")[0]);
        // For the seeded load the handler passes Added, stores shift 1 and load 302 in
        // preferences, and the server row links the shift to that load.
        assertEquals("doneResponseUpdate Added", startShift("302"));
        assertEquals("1", prefs.getString("hourlyshiftID", "nothing"));
        assertEquals("302", prefs.getString("hourlygoingid", "nothing"));
        assertEquals("302", server.find("hourly_shifts", "shiftid", "1").getString("loadid"));

        // Authentication succeeds for load 302, whose shift is open, and is refused for 1001.
        assertEquals("doneResponseUpdate Done", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7", "loadid", "302"));
        assertEquals("doneResponseNOExist", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7", "loadid", "1001").split(" ")[0]);

        MyShiftOutInterface out = noted(MyShiftOutInterface.class);
        // A successful shift-out hands back the report URL for shift 1 on the stub's address. A
        // second shift-out of the same shift is refused.
        assertEquals("doneShiftOutResponseUpdate " + server.url + "/app/hourly_report.php?shiftid=1",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1", "timeout", "2026-12-17  17:0"));
        assertEquals("2026-12-17  17:0", server.find("hourly_shifts", "shiftid", "1").getString("timeout"));
        assertEquals("doneShiftOutResponseNOExist",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1"));

        // With the server down, each of the three handlers takes its failure callback.
        server.down = true;
        assertEquals("doneShiftOutResponseFialed",
                post(ServicesName.HOURLYSHIFTOUT, new MyHourlyShiftOutResponseHandler(app, out), "shiftid", "1"));
        assertEquals("doneResponseFialed", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7").split(" ")[0]);
        assertEquals("doneResponseFialed", startShift("302").split(" ")[0]);

        server.down = false;
        // An HTML page instead of JSON also ends in the failure callback.
        server.reply = "<html><body>Internal Server Error</body></html>";
        assertEquals("doneResponseFialed", post(ServicesName.HOURLYAUTH,
                new HourlyAuthenticateHandler(app, noted(ResponseUpdate.class)), "userid", "7").split(" ")[0]);
    }

    @Test
    public void podThatFitsAsItIsIsSubmitted() throws Exception {
        // A task finished as HourlyTasksActivity stores it, with a picture 2000 pixels wide: it
        // needs no scaling to fit 2000x2000.
        File pod = new File(app.getFilesDir(), "pod.png");
        // A real 2000 by 1000 PNG is written to the app's files, so the task's pod path points at
        // an existing picture.
        try (OutputStream out = new FileOutputStream(pod)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server already holds task 1 with a time out, as it would after the end time was set.
        server.table("hourly_tasks").put(new JSONObject().put("taskid", "1").put("shiftid", "nothing").put("timeout", "9:0"));
        myDB.insertHourlyTask("nothing", "1", "2026-12-17  8:0");
        // This marks the row complete with the pod path, which the final submit reads.
        myDB.updateOrIgnore("1", "nothing", "complete", "2026-12-17  8:0", "2026-12-17  9:0", "PO-1", "", "", "", "", "",
                pod.getPath(), "1");
        new HourlyFinalSubmitAsync(app, noted(HourlyTaskFinalInterface.class)).execute();
        waitFor(() -> !calls.isEmpty());
        assertEquals("doneTaskFinalResponseUpdate", calls.get(0));
        byte[] png = Base64.decode(serverTask("1").getJSONArray("pods").getString(0), Base64.DEFAULT);
        // A decoded width of 2000 shows the picture went up unscaled.
        assertEquals(2000, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        // Offline, the caller is told, so its progress dialog closes.
        System.setProperty(StubServer.SETTING, "http://no server");
        // The server setting now names an address that cannot be reached, so the submit fails and
        // the failure callback is called.
        new HourlyFinalSubmitAsync(app, noted(HourlyTaskFinalInterface.class)).execute();
        waitFor(() -> calls.size() == 2);
        assertEquals("doneTaskFinalResponseFialed", calls.get(1));
    }

    @Test
    public void taskStepsKeepTheirOrderAndRefusalsKeepTheTask() throws Exception {
        HourlyTasksActivity task = openTask(load("303", "Hourly"));
        // Before a start, the POD and end buttons refuse with the same toast, and completing
        // refuses because no time out has been given.
        for (int button : new int[]{R.id.btnfinal_pod, R.id.btnSetTimeEnd}) {
            task.findViewById(button).performClick();
            assertEquals("No Task Started", ShadowToast.getTextOfLatestToast());
        }
        task.findViewById(R.id.btnTaskCompleted).performClick();
        assertEquals("Please Submit Time Out First...", ShadowToast.getTextOfLatestToast());
        // Here the hourly shift is started before the task, unlike the first test.
        startShift("303");
        time(task, R.id.btnSetTimeStart);
        task.findViewById(R.id.btnSetTimeStart).performClick();
        assertEquals("Task Already Started", ShadowToast.getTextOfLatestToast());

        // Reopened, the screen takes the task back from the database and counts its hours.
        HourlyTasksActivity again = Robolectric.buildActivity(HourlyTasksActivity.class, task.getIntent()).setup().get();
        // The reopened screen disables the start button and shows the stored start time as its
        // label.
        assertFalse(again.findViewById(R.id.btnSetTimeStart).isEnabled());
        assertEquals(myDB.getHourlyTaskObject().getTaskStartTime(), ((Button) again.findViewById(R.id.btnSetTimeStart)).getText().toString());
        // With the server down, setting the end time and uploading a photo both end in Error
        // Occured, and neither ends the task.
        server.down = true;
        time(again, R.id.btnSetTimeEnd);
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        photograph(again);
        waitFor(() -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        server.down = false;
        // Back online, the end time goes through. Start and end fall in the same minute, so the
        // server counts 0 hours.
        time(again, R.id.btnSetTimeEnd);
        assertEquals("0", serverTask("1").getString("hours"));

        // With the hourly shift given a server time out, completion comes back as Error. The
        // screen stays open, and the task stays in preferences and the database.
        server.find("hourly_shifts", "shiftid", "1").put("timeout", "2026-12-17  9:0");
        again.findViewById(R.id.btnTaskCompleted).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("1", prefs.getString("taskid", "nothing"));
        assertEquals("yes", prefs.getString("taskout", "nothing"));
        assertEquals("1", myDB.getHourlyTaskAllObjects().get(0).getTaskID());
    }
}
