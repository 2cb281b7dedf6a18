package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;

import com.bradatra.photopicker.CustomGalleryActivity;
import com.bradatra.socket.helper.VariablesStack;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The load screens' common ground: a signed-in driver with a database of their own, the host's
 * camera and gallery, the crop screen and the server's list of uploads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest extends StubServerTest {

    protected Application app;
    protected DatabaseHelper myDB;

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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userID", "7").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "host.camera";
        camera.activityInfo.name = "host.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A load the server lists for the driver, stored as PendingLoadResponseHandler stores it; the intent opens its menu. */
    Intent load(String id, String type) throws Exception {
        if (!server.state.has("loads")) {
            server.state.put("loads", new JSONArray());
        }
        server.table("loads").put(new JSONObject().put("id", id).put("userid", "7").put("load_type", type)
                .put("ref_no", "R-" + id).put("loadstatus", "New").put("receivedstatus", "yes"));
        myDB.addOrIgnorePendingLoad(app, id, type, "Acme Foods", "R-" + id, "Depot A", "2026-12-17", "City Warehouse",
                "Pallets", "12", "Acme", "Dock 4", "", "08:00", "Reefer 48", "Rail Terminal", "New", "Yes");
        return new Intent(app, Loading_Menu.class).putExtra("date", "2026-12-17").putExtra("referenceNo", "R-" + id)
                .putExtra("type", type).putExtra("status", "New").putExtra("loadsID", id).putExtra("consignee", "Depot A")
                .putExtra("vendor", "Acme").putExtra("time", "08:00").putExtra("pickUpEqServer", "Reefer 48")
                .putExtra("pickUpLocServer", "Rail Terminal");
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity from, Activity to, Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    static void chooseFromPod(Activity step, int item) {
        step.findViewById(R.id.btnfinal_pod).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The host's camera writes its picture where the screen asked; the picture is cropped. */
    void photograph(Activity step) throws Exception {
        camera(step);
        crop(step);
    }

    /** The host's camera writes its picture where the screen asked. */
    void camera(Activity step) throws Exception {
        chooseFromPod(step, 0);
        Intent camera = shadowOf(step).getNextStartedActivity();
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(step).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Pictures in the media store, all chosen in the gallery picker, each cropped. */
    void pickFromGallery(Activity step, int count) throws Exception {
        pick(step, count);
        for (int i = 0; i < count; i++) {
            crop(step);
        }
    }

    /** Pictures in the media store, all chosen in the gallery picker; their crops wait. */
    void pick(Activity step, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            MediaStore.Images.Media.insertImage(app.getContentResolver(), picture(), "paper" + i, "");
        }
        chooseFromPod(step, 1);
        Intent pick = shadowOf(step).getNextStartedActivity();
        assertEquals(CustomGalleryActivity.class.getName(),
                app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(null, i, i);
        }
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        back(gallery, step, pick);
    }

    static void crop(Activity step) {
        crop(step, R.id.btnCrop);
    }

    /** The crop screen's button: crop or cancel. */
    static void crop(Activity step, int button) {
        Intent request = shadowOf(step).getNextStartedActivity();
        ActivityCropImageUsed crop = Robolectric.buildActivity(ActivityCropImageUsed.class, request).setup().get();
        crop.findViewById(button).performClick();
        back(crop, step, request);
    }

    JSONArray uploads() throws Exception {
        synchronized (server) {
            return server.state.has("uploads") ? server.table("uploads") : new JSONArray();
        }
    }

    /** waitFor with a condition that reads the server's state. */
    static void until(Callable<Boolean> condition) throws InterruptedException {
        waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits for the count of uploads and gives the last. */
    JSONObject uploaded(int count) throws Exception {
        until(() -> uploads().length() == count);
        return uploads().getJSONObject(count - 1);
    }
}
