package com.bradatra.mainUI;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GmsClientEventManager;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import fleet.host.MediaStoreProvider;
import fleet.stub.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server on 127.0.0.1, with the host's part:
 * Play Services present with fused location, and a media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StubServerTest.PlayServicesPresent.class, StubServerTest.PlayServicesClient.class,
        StubServerTest.FusedLocation.class})
public abstract class StubServerTest {

    /** The device's Play Services: present. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The device's Play Services, fused location: a client connects once the looper runs, as on a
     * device, and its callbacks hear of it.
     */
    @Implements(className = "com.google.android.gms.common.api.internal.zaaw")
    public static class PlayServicesClient {
        @RealObject
        private GoogleApiClient client;
        private boolean connected;

        @Implementation
        protected void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (Field field : client.getClass().getDeclaredFields()) {
                    if (field.getType() == GmsClientEventManager.class) {
                        GmsClientEventManager callbacks = ReflectionHelpers.getField(client, field.getName());
                        callbacks.enableCallbacks();
                        callbacks.onConnectionSuccess(null);
                    }
                }
            });
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void disconnect() {
            connected = false;
        }
    }

    /** Fused location takes requests of a connected client and keeps the PendingIntent that is to get the fixes. */
    @Implements(className = "com.google.android.gms.internal.location.zzq")
    public static class FusedLocation {
        public static PendingIntent updates;

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                               LocationListener listener) {
            return taken(client);
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                               PendingIntent intent) {
            updates = intent;
            return taken(client);
        }

        private static PendingResult<Status> taken(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }
    }

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        server.reset();
        server.down = false;
        server.reply = null;
        server.cut = false;
        FusedLocation.updates = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // One external storage for the whole run: FileProvider and the chat's folders keep the
        // first one they see.
        File storage = new File("target/host-storage").getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /** Opens the sign-in screen, as the app starts, and signs in with the name and password. */
    static SignIn signIn(String name, String password) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /** Waits until the progress dialog of the last request is gone. */
    static void answered() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
