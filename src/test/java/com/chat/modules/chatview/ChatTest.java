/*
 * Drives the chat screen end to end under Robolectric against the stub server that StubServerTest
 * provides. Each test signs user 7 in and opens ActivityChat with intent extras, or hands FCM data
 * messages straight to MyFirebaseMessagingService. It then checks the server's tables
 * (chat_messages, fcm_messages, chat_rooms, chat_files), the local Message and GroupInfoForAdmin
 * records, notifications and started activities. Topic subscriptions are caught by a
 * FirebaseMessaging shadow in a static set that is cleared before each test. Posted work runs only
 * when a test idles the main looper, and asynchronous server calls are awaited with waitFor before
 * asserting.
 */
package com.chat.modules.chatview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradatra.mainUI.StubServerTest;
import com.chat.ViewHolders.ViewHolderForAudioMessage;
import com.chat.ViewHolders.ViewHolderForImageMessage;
import com.chat.firebase.MyFirebaseMessagingService;
import com.chat.models.GroupInfoForAdmin;
import com.chat.models.Message;
import com.chat.utilities.AppConstants;
import com.chat.utilities.SessionManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.norlarix.gcm.app.MyApplication;
import com.norlarix.gcm.model.User;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs Topics in place of FirebaseMessaging's subscribe and unsubscribe methods for every test
 * in this class.
 */
@Config(shadows = ChatTest.Topics.class)
public class ChatTest extends StubServerTest {
    /** FCM on the device, the host's part: the topics this installation is subscribed to. */
    @Implements(FirebaseMessaging.class)
    public static class Topics {
        /**
         * Static, so it outlives each test instance; signedIn clears it so a test sees only its
         * own subscriptions. Being a set, a repeated subscribe keeps one entry, and removing an
         * absent topic changes nothing.
         */
        static final Set<String> subscribed = new HashSet<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            subscribed.add(topic);
            // An already completed task, so listeners the app attaches fire without any network.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            subscribed.remove(topic);
            return Tasks.forResult(null);
        }
    }

    /**
     * The application the activity, service and shadows all share, so preferences written here are
     * the ones the app reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityChat> controller;
    private ActivityChat chat;

    @Before
    public void signedIn() {
        // User id 7 is what later shows up as sender_id "7" and topic "driver_7"; commit() writes
        // synchronously, so the value is in place before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userID", "7").commit();
        MyApplication.getInstance().getPrefManager().storeUser(new User("", "driver1", "secret"));
        // A device creates the manifest's providers at start; Robolectric only when they are asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bradatra.mainUI.com.squareup.picasso");
        // Reset here rather than in close(), since the set is static and a test may receive
        // notices without opening a chat.
        Topics.subscribed.clear();
    }

    @After
    public void close() {
        // Null when a test never opened a chat, as in the tests that only call receive.
        if (controller != null) {
            // Runs the rest of the lifecycle in order, so the activity's pause, stop and destroy
            // work runs before the next test.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the chat as MainActivity would, and lets its first look at the history run. */
    private ActivityChat open(String... extras) {
        // Tears down any chat opened earlier in the same test before controller is overwritten, so
        // a second open sees a freshly created activity.
        close();
        Intent intent = new Intent(app, ActivityChat.class);
        // Extras come as key, value pairs: ("chat_type", "L-1001", "call_type", "load") gives two
        // extras; an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume as a launch would.
        controller = Robolectric.buildActivity(ActivityChat.class, intent).setup();
        // Advances the main looper 200 ms so work the activity posted while starting has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller.get();
    }

    /** The dispatch chat once its history and the admins have come. */
    private void openDispatchChat() throws Exception {
        chat = open("chat_type", "dispatch");
        // Ready once the single history message is in data and the group adapter holds three
        // entries; tests count on both, for example the spinner selection in
        // adminAddedToTheDispatchChatGetsANewRoom.
        waitFor(() -> chat.data.size() == 1 && chat.adapterForGroups.getCount() == 3);
    }

    private int count(String table) {
        // Rows in one table of the stub server's state; the history already gives chat_messages
        // one row.
        return server.state.optJSONArray(table).length();
    }

    /**
     * The i-th push the app sent through the server, in send order.
     */
    private JSONObject sent(int i) throws Exception {
        return server.table("fcm_messages").getJSONObject(i);
    }

    private void touch(int action) {
        // Same x of 300 on down and up, so RecordView sees no leftward slide and never reaches its
        // cancel path.
        chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300, 10, 0));
    }

    @Test
    public void historyIsFetchedOnceThenReadFromTheDevice() throws Exception {
        openDispatchChat();
        assertEquals("Load 1001 is ready at dock 4", chat.data.get(0).getTextBody());
        assertEquals(1, chat.data.get(0).getMessageBy());
        // With the server failing requests, the reopened chat can only show the message from what
        // the first open stored locally.
        server.down = true;
        ActivityChat again = open("chat_type", "dispatch");
        assertEquals("Load 1001 is ready at dock 4", again.data.get(0).getTextBody());
    }

    @Test
    public void textIsSentToTheDriversTopicThenUploaded() throws Exception {
        openDispatchChat();
        chat.etMsgText.setText("At the gate");
        // RecordButton passes a click on only while it is not listening for records, so this send
        // relies on the typed text having switched record listening off.
        chat.recordButton.performClick();
        // Two rows: the history message plus the new upload.
        waitFor(() -> count("chat_messages") == 2);
        assertEquals("driver_7", sent(0).getString("topic"));
        assertEquals("At the gate", sent(0).getJSONObject("data").getString("message"));
        JSONObject uploaded = server.table("chat_messages").getJSONObject(1);
        assertEquals("dispatch", uploaded.getString("message_id"));
        assertEquals("7", uploaded.getString("sender_id"));
        // The local copy is marked sent once the push and upload went through.
        assertTrue(Message.find(Message.class, "TEXT_BODY=?", "At the gate").get(0).isSent());
        assertEquals("", chat.etMsgText.getText().toString());
    }

    @Test
    public void imageAndVoiceNoteAreUploadedThenSentAndPlayed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Without a resolver for ACTION_IMAGE_CAPTURE the camera intent would not resolve to any
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openDispatchChat();
        chat.cameraLayout.performClick();
        // The camera intent carries an EXTRA_OUTPUT uri; the test writes the photo there as a
        // camera app would.
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 1024 x 768 ARGB bitmap compressed to JPEG at quality 90 stands for the captured
            // photo.
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result has no data, so the app must read the picture from the uri it passed out.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> count("chat_messages") == 2);
        JSONObject image = sent(0).getJSONObject("data");
        assertTrue(image.getBoolean("has_image"));
        // Uploaded files are kept under their folder, Images/ here and AudioNotes/ for voice, plus
        // the file name from the push.
        assertTrue(server.state.getJSONObject("chat_files").has("Images/" + image.getString("image_url")));

        // Pressing starts a recording, which is when sentAudioFileReference gets its file.
        touch(MotionEvent.ACTION_DOWN);
        byte[] voice = "voice note".getBytes();
        Files.write(chat.sentAudioFileReference.toPath(), voice); // what the microphone recorded
        // Two seconds pass before release, so the record is not under a second and reaches
        // onFinish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        waitFor(() -> count("chat_messages") == 3);
        JSONObject note = sent(1).getJSONObject("data");
        assertTrue(note.getBoolean("has_voice"));
        assertEquals(chat.sentAudioFileReference.getName(), note.getString("voice_url"));
        // chat_files holds uploaded bytes Base64 encoded, so the stored note must equal the
        // encoding of "voice note".
        assertEquals(Base64.getEncoder().encodeToString(voice),
                server.state.getJSONObject("chat_files").getString("AudioNotes/" + note.getString("voice_url")));
        // shown from the media host: the picture by Picasso, the note fetched back by Ion and played
        ViewHolderForImageMessage imageRow = (ViewHolderForImageMessage) chat.chatRecyclerView.findViewHolderForAdapterPosition(1);
        // Waits both for Picasso to draw the picture and for the note to be fetched back to the
        // device.
        waitFor(() -> imageRow.imageMe.getDrawable() != null && chat.data.get(2).isLocallyAvailable());
        ViewHolderForAudioMessage noteRow = (ViewHolderForAudioMessage) chat.chatRecyclerView.findViewHolderForAdapterPosition(2);
        // ShadowMediaPlayer needs media info for a data source to prepare it: 2000 ms long,
        // prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.sentAudioFileReference.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        noteRow.btnPlayPauseMe.performClick();
        // Lets the posted prepare and start run before checking the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noteRow.player.isPlaying());
    }

    @Test
    public void adminAddedToTheDispatchChatGetsANewRoom() throws Exception {
        openDispatchChat();
        // Choosing entry 1 of the admin spinner opens the dialog that asks for a room name.
        chat.addToChatSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Yard 5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The added_to_group push is the last step, so waiting on it means the room row is written
        // too.
        waitFor(() -> count("fcm_messages") == 1);
        JSONObject room = server.table("chat_rooms").getJSONObject(0);
        assertEquals("Yard 5", room.getString("group_name"));
        // Members are the signed-in id 7 followed by 91 and 92.
        assertEquals("7,91,92", room.getString("members"));
        assertEquals("added_to_group", sent(0).getString("topic"));
        assertEquals("general", sent(0).getJSONObject("data").getString("sendTo"));
        assertEquals("dispatch", sent(0).getJSONObject("data").getString("sendIn"));
        assertEquals(1, GroupInfoForAdmin.count(GroupInfoForAdmin.class));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("chat_room_id"));
        assertEquals("7,91,92", next.getStringExtra("members"));
        // After starting the new room's chat, the dispatch chat finishes itself.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void loadsRoomIsCreatedThenReused() throws Exception {
        chat = open("chat_type", "L-1001", "call_type", "load", "group_name", "L-1001");
        // A load chat with no room yet creates one, starts its chat and finishes.
        waitFor(chat::isFinishing);
        assertEquals("7,91", server.find("chat_rooms", "group_name", "L-1001").getString("members"));
        // The load's room id is kept on the device, which is what lets the second open reuse it.
        assertEquals("1", new SessionManager(app).getChatRoomIdForLoad("L-1001"));
        assertEquals("dispatch", sent(0).getJSONObject("data").getString("sendTo"));
        assertEquals("1", shadowOf(chat).getNextStartedActivity().getStringExtra("chat_room_id"));
        ActivityChat again = open("chat_type", "L-1001", "call_type", "load", "group_name", "L-1001");
        waitFor(() -> !again.data.isEmpty());
        assertEquals("you Added Dispatch to chat with L-1001", again.data.get(0).getTextBody());
        // Still one room: the reopen found the stored id instead of creating another.
        assertEquals(1, server.table("chat_rooms").length());
    }

    /** Hands the service the message FCM would deliver: data of string values. */
    private void receive(String... data) {
        Map<String, String> map = new HashMap<>();
        // Same key, value pairing as open; every value is a string, as in an FCM data payload.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // A fresh service per message, with onMessageReceived called directly instead of going
        // through FCM.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("driver_7").setData(map).build());
    }

    private void receiveText(String senderId, String text) {
        // A plain text message in the dispatch chat; only the sender and text vary between calls.
        receive("id", "12", "message_id", "dispatch", "chat_name", "dispatch", "chat_room_id", "driver_7",
                "sender_id", senderId, "sender_name", "Dispatch", "date_time", "2026-12-17T09:00:00.000",
                "has_text", "true", "message", text, "is_for_group", "false");
    }

    private int notifications() {
        // Notifications posted so far in this test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void incomingMessageIsShownInTheOpenChatAndStored() throws Exception {
        openDispatchChat();
        receiveText("91", "Use gate B");
        // Row 1, right after the history's row 0, so the open chat appended it without reloading.
        assertEquals("Use gate B", chat.data.get(1).getTextBody());
        Message stored = Message.find(Message.class, "TEXT_BODY=?", "Use gate B").get(0);
        // Stored under the signed-in user's id, not under the sender's.
        assertEquals("7", stored.getUserId());
        assertEquals(1, stored.getMessageBy());
        // One notification is posted even though the chat is open.
        assertEquals(1, notifications());

        // A second push, for a load's room: each notification still opens its own chat.
        receive("id", "13", "message_id", "R-101", "chat_name", "R-101", "chat_room_id", "9", "sender_id", "91",
                "sender_name", "Dispatch", "date_time", "2026-12-17T09:05:00.000", "has_text", "true",
                "message", "Dock 2 instead", "is_for_group", "true");
        // Maps each notification's text to the chat_type of the intent it opens, to show the two
        // notifications keep distinct intents.
        Map<String, String> opens = new HashMap<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            opens.put(n.extras.getString(Notification.EXTRA_TEXT),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("chat_type"));
        }
        assertEquals("dispatch", opens.get("Use gate B"));
        assertEquals("R-101", opens.get("Dock 2 instead"));

        // A video message gets a row too.
        receive("id", "14", "message_id", "dispatch", "chat_name", "dispatch", "chat_room_id", "driver_7", "sender_id", "91",
                "sender_name", "Dispatch", "date_time", "2026-12-17T09:10:00.000", "has_video", "true",
                "video_url", "dock.mp4", "is_for_group", "false");
        // Idling lets the adapter bind the new row so its view holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.chatRecyclerView.findViewHolderForAdapterPosition(2) != null);
    }

    /** A voice note from dispatch, once its file is fetched from the media host; its row. */
    private ViewHolderForAudioMessage receiveVoice(String id, String name) throws Exception {
        // The stub media host serves the note as the Base64 of its own name's bytes.
        server.state.getJSONObject("chat_files").put("AudioNotes/" + name, Base64.getEncoder().encodeToString(name.getBytes()));
        // Registered at the path the app saves received notes to, so that file can be prepared and
        // played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.LOCAL_RECEIVE_FOLDER + "Voice Messages/" + name),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        receive("id", id, "message_id", "dispatch", "chat_name", "dispatch", "chat_room_id", "driver_7", "sender_id", "91",
                "sender_name", "Dispatch", "date_time", "2026-12-17T09:00:00.000", "has_voice", "true",
                "voice_url", name, "is_for_group", "false");
        // The note is the last row; its index is taken before waiting because later rows would
        // shift size().
        int at = chat.data.size() - 1;
        waitFor(() -> chat.data.get(at).isLocallyAvailable());
        // One more second so the row is bound with the downloaded file before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ViewHolderForAudioMessage) chat.chatRecyclerView.findViewHolderForAdapterPosition(at);
    }

    @Test
    public void noteTappedAfterAnotherWasPausedPlaysItself() throws Exception {
        openDispatchChat();
        receiveVoice("21", "first.amr");
        receiveVoice("22", "second.amr");
        ViewHolderForAudioMessage first = (ViewHolderForAudioMessage) chat.chatRecyclerView.findViewHolderForAdapterPosition(1);
        // The first tap plays the first note, the second pauses it.
        first.btnPlayPauseOther.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.btnPlayPauseOther.performClick();
        receiveText("91", "Line"); // the rows are bound again, the paused player's row to the second note
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewHolderForAudioMessage second = (ViewHolderForAudioMessage) chat.chatRecyclerView.findViewHolderForAdapterPosition(2);
        // The tap lands on the row now bound to the second note, so its player must take the
        // second file's source.
        second.btnPlayPauseOther.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.player != null && second.player.isPlaying());
        assertEquals(DataSource.toDataSource(AppConstants.LOCAL_RECEIVE_FOLDER + "Voice Messages/second.amr"),
                shadowOf(second.player).getDataSource());
    }

    @Test
    public void unreadableNoteIsTriedAgainOnTheNextTap() throws Exception {
        openDispatchChat();
        ViewHolderForAudioMessage note = receiveVoice("21", "note.amr");
        // From here setting that note's file as a data source throws, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConstants.LOCAL_RECEIVE_FOLDER + "Voice Messages/note.amr"),
                new IOException("unreadable"));
        // as on a device, a player without a source throws on start()
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Both taps meet the failing source; the row must then hold no player, and the ASSERT
        // behaviour fails the test if start() runs on an unprepared player.
        note.btnPlayPauseOther.performClick();
        note.btnPlayPauseOther.performClick();
        assertNull(note.player);
    }

    @Test
    public void ownMessagesAndMessagesWithNobodySignedInAreDropped() {
        // Sender id 7 is the signed-in user, so this echo is dropped.
        receiveText("7", "my own echo");
        // Removing userID leaves nobody signed in, so the next message is dropped too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("userID").commit();
        receiveText("91", "to nobody");
        assertEquals(0, Message.count(Message.class));
        assertEquals(0, notifications());
    }

    @Test
    public void failedUploadSendsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openDispatchChat();
        // The server fails the upload, so no push must follow.
        server.down = true;
        touch(MotionEvent.ACTION_DOWN);
        Files.write(chat.sentAudioFileReference.toPath(), "voice note".getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        // The progress dialog closes once the failed upload returns, and only then is the error
        // dialog the latest.
        waitFor(() -> !chat.progressDialog.isShowing());
        assertEquals("There has Been Some Problem Sending Audio.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(0, count("fcm_messages"));
        // The history row alone: the failed note never becomes a row.
        assertEquals(1, chat.data.size());
    }

    @Test
    public void recordWithoutMicrophonePermissionSendsNothing() throws Exception {
        openDispatchChat();
        touch(MotionEvent.ACTION_DOWN);
        // With RECORD_AUDIO not granted, pressing asks for it instead of recording.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, chat.data.size());
        assertEquals(1, count("chat_messages"));
    }

    @Test
    public void recordUnderASecondReleasesTheMicrophone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openDispatchChat();
        touch(MotionEvent.ACTION_DOWN);
        // Read before release, so the assertion checks the recorder this press created.
        MediaRecorder recorder = chat.recorder;
        touch(MotionEvent.ACTION_UP);
        // Released at once, before any time passes, so under-a-second records must still release
        // the microphone.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void addThenRemoveNoticeAreStoredAsAcks() {
        // Key, value pairs; index 11 is the value of isBeingAdded, flipped below to turn the add
        // into a remove.
        String[] notice = {"sendTo", "general", "sendFrom", "Dispatch", "sendFromId", "91", "sendIn", "driver_7",
                "chatRoomId", "5", "isBeingAdded", "true"};
        receive(notice);
        // An add notice stores one GroupInfoForAdmin record and the remove deletes it again.
        assertEquals(1, GroupInfoForAdmin.count(GroupInfoForAdmin.class));
        notice[11] = "false";
        receive(notice);
        assertEquals(0, GroupInfoForAdmin.count(GroupInfoForAdmin.class));
        assertTrue(Topics.subscribed.contains("5")); // general left; this driver is still in the room
        // Acks for room 5, in the order they were stored: the add first, then the remove.
        List<Message> acks = Message.find(Message.class, "CHAT_ROOM_ID=? and IS_FOR_ACK=1", "5");
        assertEquals("Dispatch Added general to chat with You", acks.get(0).getTextBody());
        assertEquals("Dispatch removed general from chat with You", acks.get(1).getTextBody());
        // Each notice posts its own notification.
        assertEquals(2, notifications());
    }
}
