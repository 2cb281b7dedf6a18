/*
 * Runs a chat screen that shows stored and fetched messages for one chat topic or multi-member
 * chat room, and lets the user send text, camera images and recorded voice notes. onCreate reads
 * the intent extras to pick the chat: an existing room, or, when call_type is present, a room that
 * is first created or looked up on the server before the activity restarts itself with the room's
 * extras. Outgoing messages are built and saved in prepareMessage, appended by sendMessageToUser,
 * pushed as FCM messages to a topic, and once FCM accepts them marked sent and posted to the chat
 * server. Incoming messages, upload results and FCM id changes arrive as EventBus events,
 * delivered only between onStart and onStop. An action-bar spinner, filled from the server's admin
 * list, adds an admin to the room or starts a new three-member room.
 */
package com.chat.modules.chatview;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chat.adapters.AdapterForChatView;
import com.chat.adapters.AdapterForGroups;
import com.chat.events.AudioUploadEvent;
import com.chat.events.FCMUpdateEvent;
import com.chat.events.ImageUploadEvent;
import com.chat.events.NewMessageEvent;
import com.chat.models.FCMMessage;
import com.chat.models.Group;
import com.chat.models.GroupAddData;
import com.chat.models.GroupAddFCMMessage;
import com.chat.models.GroupInfoForAdmin;
import com.chat.models.Message;
import com.chat.models.User;
import com.chat.networking.AudioUpload;
import com.chat.networking.ImageUpload;
import com.chat.utilities.AppConstants;
import com.chat.utilities.SessionManager;
import com.chat.utilities.Static_Methods;
import com.chat.utilities.emoji.Emojicon;
import com.chat.utilities.emoji.EmojiconEditText;
import com.chat.utilities.emoji.EmojiconGridView;
import com.chat.utilities.emoji.EmojiconsPopup;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.bradatra.mainUI.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the screen and the network client: each request method here builds its own
 * Volley queue, and the fields below hold the conversation state that those requests read again
 * when their callbacks run on the main thread.
 */
public class ActivityChat extends AppCompatActivity {
    @BindView(R.id.chat_list)
    RecyclerView chatRecyclerView;
    @BindView(R.id.et_msg_text)
    EmojiconEditText etMsgText;
    @BindView(R.id.ic_smily)
    ImageView icSmiley;
    @BindView(R.id.camera)
    RippleView cameraLayout;
    @BindView(R.id.attachement)
    RippleView attachmentLayout;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.record_button)
    RecordButton recordButton;
    @BindView(R.id.record_view)
    RecordView recordView;
    @BindView(R.id.input_layout_buttons)
    RelativeLayout rlInputLayoutButtons;

    /**
     * Backing list shared with adapter; local records, server fetches, sent messages, incoming
     * events and acknowledgement messages are all appended here, and the list is shown in the
     * order of the list.
     */
    ArrayList<Message> data;
    /**
     * Spinner entries shared with adapterForGroups: index 0 is the "Select Admin" placeholder
     * added at once, and two admin entries are appended later when the admin list reply arrives.
     */
    ArrayList<Group> dataForGroups;

    RecyclerView.LayoutManager layoutManager;
    AdapterForChatView adapter;
    AdapterForGroups adapterForGroups;
    MaterialDialog progressDialog;
    Spinner addToChatSpinner;

    EmojiconsPopup popup;
    SessionManager manager;
    User userData;
    /**
     * Admin entry for the current topic, set only in addDataForGroupSpinner; it stays null until
     * the admin list reply has been handled, and the new-room flow in selectedListener reads its
     * admin id.
     */
    Group currentGroup;
    /**
     * sentImageFileReference is the camera output path set in openCamera and read in
     * onActivityResult; sentAudioFileReference is set by getFilename when recording starts,
     * deleted on cancel and uploaded on finish.
     */
    File sentImageFileReference, sentAudioFileReference;
    /**
     * Request codes pair each startActivityForResult or requestPermissions call with the matching
     * case in onActivityResult or onRequestPermissionsResult.
     */
    private final int CAMERA_PIC_REQUEST = 100, FILE_ATTACHMENT_REQUEST = 200,
            CAMERA_PERMISSION_REQUEST_CODE = 101, FILE_ATTACHMENT_PERMISSION_REQUEST_CODE = 202,
            RECORD_AUDIO_PERMISSION_CODE = 300;
    /**
     * Non-null only while a recording is live: startRecording sets it, and stopRecording or a
     * failed start sets it back to null, which onFinish uses to skip the upload.
     */
    MediaRecorder recorder;
    /**
     * currentChatTopic comes from the chat_type extra; the other four come from extras or, on the
     * load path, from createNewChatRoom's reply. members is a comma-separated id list such as
     * "12,34".
     */
    private String currentChatTopic, chatRoomId, userFCM, userId, members;
    /**
     * True once members has more than one comma-separated entry, for example "12,91" splits into 2
     * entries while "12" gives 1; the code shown sets it to true but never back to false.
     */
    boolean isAGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // The extras select one of two setups: chat_room_id opens an existing room directly, while
        // call_type starts from a group name and must resolve or create a room first.
        Intent intent = getIntent();
        // The topic, session user and room fields are all assigned inside this check, so they are
        // set only when the activity has a support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Chat Screen " + intent.getStringExtra("chat_type"));
            currentChatTopic = intent.getStringExtra("chat_type");
            manager = new SessionManager(this);
            userData = manager.getUserDetailsFromSession();
            // An existing room: its id, partner FCM key, partner id and member list come straight
            // from the intent.
            if (intent.hasExtra("chat_room_id")) {
                chatRoomId = intent.getStringExtra("chat_room_id");
                userFCM = intent.getStringExtra("user_fcm");
                userId = intent.getStringExtra("user_id");
                members = intent.getStringExtra("members");
                if (members.split(",").length > 1) {
                    isAGroup = true;
                }
                // Subscribing this device to the room id as an FCM topic is what lets messages
                // sent to "/topics/" plus the room id in sendNotificationToTopic reach other
                // members of the room.
                FirebaseMessaging.getInstance().subscribeToTopic(chatRoomId);
            } else if (intent.hasExtra("call_type")) {
                String group_name = intent.getStringExtra("group_name");
                // These locals shadow the fields, so the fields chatRoomId and userId stay unset
                // here until createNewChatRoom's reply assigns them or a restarted activity
                // receives them as extras.
                String userId = userData.getUserID();
                String chatRoomId = manager.getChatRoomIdForLoad(group_name);
                if (!chatRoomId.isEmpty()) {
                    members = manager.getLoadMembers(chatRoomId);
                    if (members.isEmpty()) {
                        members = userId + ",91";
                    }
                } else {
                    members = userId + ",91";
                }

                if (members.split(",").length > 1) {
                    isAGroup = true;
                }
                // isForLoad true: a successful reply restarts this activity with room extras,
                // while an error reply carrying a room id makes this instance adopt that room and
                // load its messages in place.
                createNewChatRoom(group_name, userId, members, null, true);
            }
        }

        // initializeViews must run first, because setEvents attaches its listeners to popup, which
        // only exists once initializeViews has created it.
        initializeViews();
        setEvents();
    }

    private void initializeViews() {
        if (manager != null) {
            manager = new SessionManager(this);
        }
        // Linking the button to the record view lets press-and-hold on the button drive the record
        // view callbacks registered in setEvents.
        recordButton.setRecordView(recordView);
        recordView.setCancelBounds(180);
        recordView.setSmallMicColor(Color.parseColor("#c2185b"));
        //prevent recording under one second
        recordView.setLessThanSecondAllowed(false);
        recordView.setSlideToCancelText("Slide To Cancel");
        recordView.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);
        // The emoji popup is anchored to the root view and sized from the soft keyboard before any
        // listener in setEvents uses it.
        popup = new EmojiconsPopup(rootView, this);
        popup.setSizeForSoftKeyboard();

        data = new ArrayList<>();
        dataForGroups = new ArrayList<>();
        // The placeholder entry is added synchronously; the admin entries are added later from the
        // network callback into this same list object that adapterForGroups wraps.
        populateDataForGroups();
        adapter = new AdapterForChatView(this, data);
        adapterForGroups = new AdapterForGroups(this, dataForGroups);
        // Vertical and not reversed, so the newest message is the last item at the bottom, which
        // is why every scroll targets data.size() - 1.
        layoutManager = new LinearLayoutManager(ActivityChat.this, LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(adapter);
        if (userData != null) {
            userData = manager.getUserDetailsFromSession();
        }

        adapter.setAttachedRecyclerView(chatRecyclerView);
        // The local load is posted to the main thread 150 ms later, so it runs after onCreate has
        // returned and after setEvents has attached the listeners.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessagesFromLocalDb();
            }
        }, 150);
    }

    /**
     * Each call adds one more layout-change listener. Whenever the list's bottom edge moves up,
     * for example from 1800 to 1200 pixels when the soft keyboard opens, the listener scrolls
     * smoothly to the last item 100 ms later so the newest message stays visible.
     */
    private void scrollToLast() {
        chatRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, final int t, int r, final int b, final int oL, final int oT, final int oR, final int oB) {
                if (b < oB) {
                    chatRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatRecyclerView.smoothScrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
    }

    private void populateDataForGroups() {
        // onItemSelected skips position 0, so selecting this placeholder never adds anyone.
        final Group adminSelected = new Group();
        adminSelected.setRemoveEnable(false);
        adminSelected.setChatPersonName("Select Admin");
        adminSelected.setTopicName("");
        dataForGroups.add(adminSelected);
        // GET request for the admin list; the base address comes from the fleet.server system
        // property and falls back to a built-in default when the property is unset.
        StringRequest request = new StringRequest(Request.Method.GET, System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php//list_of_admins",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Admins are assigned by array position: index 0 becomes Dispatch
                            // (topic "dispatch"), 1 becomes Client (topic "general"), 2 becomes
                            // Maintenance; extra entries are ignored, and a shorter array leaves
                            // the remaining groups without an admin id.
                            Group dispatchGroup = new Group(), clientGroup = new Group(), maintenanceGroup = new Group();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                switch (i) {
                                    case 0:
                                        dispatchGroup.setChatPersonName("Dispatch");
                                        dispatchGroup.setTopicName("dispatch");
                                        dispatchGroup.setAdminId(jsonObject.getString("user_id"));
                                        break;
                                    case 1:
                                        clientGroup.setChatPersonName("Client");
                                        clientGroup.setTopicName("general");
                                        clientGroup.setAdminId(jsonObject.getString("user_id"));
                                        break;
                                    case 2:
                                        maintenanceGroup.setChatPersonName("Maintenance");
                                        maintenanceGroup.setTopicName("maintenance");
                                        maintenanceGroup.setAdminId(jsonObject.getString("user_id"));
                                        break;
                                }
                            }
                            // In a room, an admin already among the members is marked
                            // removeEnable, which the spinner listener treats as already added.
                            // Wrapping both sides in commas makes the match whole-id: members
                            // "12,91" becomes ",12,91,", so admin "91" matches ",91," but admin
                            // "1" does not.
                            if (isAGroup) {
                                // ignoring admins already added to chat room
                                dispatchGroup.setRemoveEnable(("," + members + ",").contains("," + dispatchGroup.getAdminId() + ","));
                                clientGroup.setRemoveEnable(("," + members + ",").contains("," + clientGroup.getAdminId() + ","));
                                maintenanceGroup.setRemoveEnable(("," + members + ",").contains("," + maintenanceGroup.getAdminId() + ","));

                                // Only local records whose user id and added-by id are both the
                                // current user are read, and only the first one counts; its topic
                                // choice fills the spinner only when it belongs to this room,
                                // otherwise the spinner keeps just the placeholder and
                                // currentGroup stays null.
                                List<GroupInfoForAdmin> ownAdditions = GroupInfoForAdmin.find(GroupInfoForAdmin.class,
                                        "USER_ID=? and ADDED_BY_ID=?", userData.getUserID(), userData.getUserID());
                                if (ownAdditions.size() > 0 && ownAdditions.get(0).getChatRoomId().equalsIgnoreCase(chatRoomId)) {
                                    addDataForGroupSpinner(ownAdditions.get(0).getAddedWith(), clientGroup, maintenanceGroup, dispatchGroup);
                                }
                            } else {
                                // In a one-to-one chat no admin counts as added yet, and the
                                // entries are chosen from the current topic.
                                dispatchGroup.setRemoveEnable(false);
                                clientGroup.setRemoveEnable(false);
                                maintenanceGroup.setRemoveEnable(false);
                                addDataForGroupSpinner(currentChatTopic, clientGroup, maintenanceGroup, dispatchGroup);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a failed request the spinner keeps only the placeholder and currentGroup stays
            // null.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue queue = Volley.newRequestQueue(ActivityChat.this);
        queue.add(request);
    }

    // The chat with a topic offers the two other admins, and currentGroup is the admin of that
    // topic.
    private void addDataForGroupSpinner(String currentTopicName, Group clientGroup, Group maintenanceGroup, Group dispatchGroup) {
        // Topics are compared case-insensitively, and any unrecognised topic is handled like
        // "dispatch". For example "general" leaves the spinner as Select Admin, Dispatch,
        // Maintenance, with currentGroup set to the Client admin.
        if (currentTopicName.equalsIgnoreCase("dispatch")) {
            dataForGroups.add(clientGroup);
            dataForGroups.add(maintenanceGroup);
            currentGroup = dispatchGroup;
        } else if (currentTopicName.equalsIgnoreCase("general")) {
            dataForGroups.add(dispatchGroup);
            dataForGroups.add(maintenanceGroup);
            currentGroup = clientGroup;
        } else if (currentTopicName.equalsIgnoreCase("maintenance")) {
            dataForGroups.add(dispatchGroup);
            dataForGroups.add(clientGroup);
            currentGroup = maintenanceGroup;
        } else {
            dataForGroups.add(clientGroup);
            dataForGroups.add(maintenanceGroup);
            currentGroup = dispatchGroup;
        }
    }

    private void getMessagesFromLocalDb() {
        // True only for a one-to-one chat of a "user" account; it is sent as fetch_for_user so the
        // server knows which query to run.
        boolean fetchForUser = false;
        if (userData.getUserType().equalsIgnoreCase("user")) {
            if (isAGroup) {
                loadDataForChatRoom();
            } else {
                // Matches by message id containing the topic, plus user id and exact chat name,
                // ordered by DATE_TIME. The LIKE pattern also catches ids such as "dispatch,..."
                // written by createNewChatRoom for group acknowledgements.
                data.addAll(Message.find(Message.class, "MESSAGE_ID LIKE ? and USER_ID=? and CHAT_NAME=?",
                        new String[]{"%" + currentChatTopic + "%", userData.getUserID(), currentChatTopic}, null, "DATE_TIME", null));
                fetchForUser = true;
            }

        } else {
            // Every account type other than "user" loads by room id; with no room id nothing is
            // found and the server fetch below runs.
            loadDataForChatRoom();
        }
        // Local records win: the server is asked only when nothing was found locally, so once any
        // message for this chat is stored, opening the chat reads only the local records.
        if (data.size() > 0) {
            adapter.notifyDataSetChanged();
            chatRecyclerView.scrollToPosition(data.size() - 1);
            scrollToLast();
        } else {
            fetchMessagesFromServer(fetchForUser);
        }
    }

    private void loadDataForChatRoom() {
        // Without a room id nothing is loaded; results are appended to data in ascending DATE_TIME
        // order without clearing what is already there.
        if (chatRoomId != null) {
            data.addAll(Message.find(Message.class, "CHAT_ROOM_ID=?",
                    new String[]{chatRoomId}, null, "DATE_TIME", null));
        }
    }

    private void setEvents() {
        // This click is the send action: the text watcher below turns recording off and shows the
        // send icon while the field has text. prepareMessage reads the field, so it must run
        // before the field is cleared.
        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Message message = prepareMessage(true, false, "", false, "");
                etMsgText.setText("");

                sendMessageToUser(message);
            }
        });

        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                //Start Recording..
                sentAudioFileReference = null;
                // sentAudioFileReference is cleared first so a cancel does not delete an earlier
                // file. Without microphone permission the permission is requested and the
                // recording UI still appears, but recorder stays null, so onFinish uploads nothing
                // and the user must record again after granting.
                if (ContextCompat.checkSelfPermission(ActivityChat.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    ActivityCompat.requestPermissions(ActivityChat.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_CODE);
                }
                rlInputLayoutButtons.setVisibility(View.GONE);
                recordView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                //On Swipe To Cancel
                stopRecording();
                if (sentAudioFileReference != null) {
                    sentAudioFileReference.delete();
                    sentAudioFileReference = null;
                }
            }

            @Override
            public void onFinish(long recordTime) {
                //Stop Recording..
                rlInputLayoutButtons.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                if (recorder == null) {
                    // nothing was recorded: no microphone permission, or the recorder did not start
                    return;
                }
                // Stopping first finalises the file at sentAudioFileReference before uploadAudio
                // reads it into the multipart body.
                stopRecording();
                uploadAudio();
            }

            // Because setLessThanSecondAllowed(false) was set, short presses end here: the
            // recorder is stopped and nothing is uploaded.
            @Override
            public void onLessThanSecond() {
                //When the record time is less than One Second
                rlInputLayoutButtons.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                stopRecording();
            }

        });

        // onCancel does not restore the input row; it comes back here, once the cancel animation
        // finishes.
        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                rlInputLayoutButtons.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
            }
        });
        etMsgText.addTextChangedListener(new TextWatcher() {
            // Ensures the layout swap happens once per stretch of non-empty text instead of on
            // every keystroke.
            private boolean sendButtonShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text hides the camera button, moves the attachment button to the right
                // edge and turns the record button into a send button; empty text reverses all
                // three. addRule with 0 clears the earlier anchor rule before the new one is
                // added.
                if (etMsgText.getText().toString().length() > 0) {
                    if (!sendButtonShown) {
                        cameraLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
                        params.addRule(RelativeLayout.LEFT_OF, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        attachmentLayout.setLayoutParams(params);

                        recordButton.setImageDrawable(ContextCompat.getDrawable(ActivityChat.this, R.drawable.ic_send));
                        recordButton.setListenForRecord(false);
                        sendButtonShown = true;
                    }
                } else {
                    cameraLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.camera);
                    attachmentLayout.setLayoutParams(params);
                    recordButton.setImageDrawable(ContextCompat.getDrawable(ActivityChat.this, com.devlomi.record_view.R.drawable.ic_mic));
                    recordButton.setListenForRecord(true);
                    sendButtonShown = false;
                }
            }
        });
        //popup listeners
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup by any route puts the smiley icon back, so the icon always
                // matches which keyboard is showing.
                changeEmojiKeyboardIcon(icSmiley, R.drawable.ic_smily);
            }
        });

        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // The emoji popup sits where the soft keyboard was, so it is dismissed whenever
                // the keyboard closes.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        //on emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (etMsgText == null || emojicon == null) {
                    return;
                }

                // The emoji replaces the current selection; min and max handle a selection made
                // backwards, so start 5 and end 2 replace characters 2 to 5. A negative start
                // means no cursor, so the emoji is appended.
                int start = etMsgText.getSelectionStart();
                int end = etMsgText.getSelectionEnd();
                if (start < 0) {
                    etMsgText.append(emojicon.getEmoji());
                } else {
                    etMsgText.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //on backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A synthetic DEL key press is sent to the field, so deletion behaves as if the
                // soft keyboard's backspace had been pressed.
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                etMsgText.dispatchKeyEvent(event);
            }
        });

        //to toggle between text keyboard and emoji keyboard keyboard(Popup)
        icSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        // With the keyboard already open the popup can be shown immediately over
                        // the keyboard's area.
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(icSmiley, R.drawable.ic_keyboard);
                    } else {
                        // With the keyboard closed, the field is focused, the popup is marked to
                        // show once the keyboard opens, and then the soft keyboard is requested.
                        etMsgText.setFocusableInTouchMode(true);
                        etMsgText.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etMsgText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(icSmiley, R.drawable.ic_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the undelying text keyboard
                else {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Builds, saves and returns the outgoing message before any network call, so the message is
     * stored even if sending fails; the FCM reply later saves it again with the sent flag.
     */
    private Message prepareMessage(boolean isTextual, boolean isImage, String imageUrl, boolean isVoice, String voiceUrl) {
        Message message = new Message();
        message.setSenderId(userData.getUserID());
        // "user" accounts use the topic as both message id and chat name, with this room in a
        // group or the session user's own room otherwise. Other accounts use their account type as
        // message id, the topic or account type as chat name, and always this activity's room id.
        if (userData.getUserType().equalsIgnoreCase("user")) {
            message.setChatName(currentChatTopic);
            message.setMessageId(currentChatTopic);
            if (isAGroup) {
                message.setChatRoomId(chatRoomId);
            } else {
                message.setChatRoomId(userData.getChatRoomId());
            }
        } else {
            message.setMessageId(userData.getUserType());
            if (isAGroup) {
                message.setChatName(currentChatTopic);
            } else {
                message.setChatName(userData.getUserType());
            }
            message.setChatRoomId(chatRoomId);
        }
        message.setIsForGroup(isAGroup);
        message.setSenderName(userData.getUserName());
        // Joda LocalDateTime strings share one fixed-width format, so sorting by DATE_TIME as text
        // in the queries above also sorts messages by time.
        message.setDateTime(LocalDateTime.now().toString());
        message.setTextual(isTextual);
        // The body is whatever the input field holds right now, for image and voice messages too.
        message.setTextBody(etMsgText.getText().toString());
        message.setImage(isImage);
        message.setImageUrl(imageUrl);
        message.setVoice(isVoice);
        message.setVoiceUrl(voiceUrl);
        message.setUserId(userData.getUserID());
        message.setUserName(userData.getUserName());
        message.setSenderFCM(userFCM);
        message.setSeen(true);
        message.setMessageBy(0);
        message.setForAck(false);
        message.save();
        return message;
    }

    private void sendMessageToUser(Message message) {
        // The message is appended and scrolled to here; the list is redrawn by
        // notifyDataSetChanged in the FCM reply handlers.
        data.add(message);
        chatRecyclerView.scrollToPosition(data.size() - 1);

        // "user" accounts always send to a topic; other accounts send to the room topic in a group
        // and to the partner's driver topic otherwise.
        if (userData.getUserType().equalsIgnoreCase("user")) {

            sendNotificationToTopic(message);
        } else {

            if (isAGroup) {
                sendNotificationToTopic(message);
            } else {
                sendNotificationToSingleDriver(message);
            }
        }
    }


    private void openCamera() {
        // Images go to an Images folder under the local sent folder, which is created on first
        // use.
        File folder = new File(AppConstants.LOCAL_SENT_FOLDER + "Images/");
        if (!folder.exists())
            folder.mkdirs();

        // Named by the current time in milliseconds, so each capture gets a new file path.
        sentImageFileReference = new File(folder + "/" + System.currentTimeMillis() + ".jpg");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // The FileProvider authority is the package name plus ".provider", which must match
            // the provider declared for the app; the camera app writes the full-size photo to this
            // URI.
            Uri uriForFile = FileProvider.getUriForFile(ActivityChat.this,
                    getPackageName() + ".provider", sentImageFileReference);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);

            // For API 21 and lower the output URI is also placed in ClipData with read and write
            // grant flags, so the camera app is permitted to write to the file.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent.setClipData(ClipData.newRawUri("", uriForFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);

        }
    }

    private void openFileAttachment() {
    }


    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    private void sendNotificationToTopic(final Message message) {
        FCMMessage fcmMessage;
        // In a group the topic is this room's id; otherwise it is the session user's own room id.
        if (isAGroup) {
            fcmMessage = new FCMMessage("/topics/" + chatRoomId, message);

        } else {
            fcmMessage = new FCMMessage("/topics/" + userData.getChatRoomId(), message);
        }

        JSONObject jsonObject = null;
        try {
            // Gson serialises the FCM message and the string is re-parsed for Volley; if parsing
            // fails jsonObject stays null and the request is sent without a body.
            jsonObject = new JSONObject(new Gson().toJson(fcmMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST to the /fcm/send path on the fleet.server address, or the default FCM host when the
        // property is unset.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("fleet.server", "https://fcm.googleapis.com") + "/fcm/send", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Two reply shapes count as success: a "success" count of 1, as
                            // returned for token sends, or a "message_id" field, as returned for
                            // topic sends. Only then is the message marked sent, saved, redrawn
                            // and posted to the chat server.
                            if (response.has("success") && response.getInt("success") == 1) {
                                message.setSent(true);
                                message.save();
                                adapter.notifyDataSetChanged();
                                uploadMessageToServer(message);
                            } else if (response.has("message_id")) {
                                message.setSent(true);
                                message.save();
                                adapter.notifyDataSetChanged();
                                uploadMessageToServer(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the message stays stored and shown without the
                        // sent flag.
                        if (error.networkResponse != null) {
                            Log.e("TAG", "response + " + error.networkResponse.statusCode + "\n" + error.getMessage());
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The legacy FCM HTTP endpoint authenticates with a server key in the "key=" form
                // and expects a JSON body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void sendNotificationToSingleDriver(final Message message) {
        // One-to-one chats from non-"user" accounts go to a per-driver topic built from the
        // partner's user id, for example "driver_34" for user 34.
        String userTopic = "driver_" + userId;

        FCMMessage fcmMessage = new FCMMessage("/topics/" + userTopic, message);


        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(fcmMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("fleet.server", "https://fcm.googleapis.com") + "/fcm/send", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same two success reply shapes as sendNotificationToTopic, with the
                            // same effect of marking sent, saving, redrawing and uploading.
                            if (response.has("success") && response.getInt("success") == 1) {
                                message.setSent(true);
                                message.save();
                                adapter.notifyDataSetChanged();
                                uploadMessageToServer(message);
                            } else if (response.has("message_id")) {
                                message.setSent(true);
                                message.save();
                                uploadMessageToServer(message);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null) {
                            Log.e("TAG", "response + " + error.networkResponse.statusCode + "\n" + error.getMessage());
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void sendGroupAddOrRemoveNotification(String topic, String added_by, String previous_chat_topic, String chatRoomId, final boolean isAdd) {
        // Goes to the shared added_to_group topic; the data carries the new member's topic, the
        // adder's name and id, the previous topic, the room id and whether this is an add.
        GroupAddFCMMessage fcmMessage = new GroupAddFCMMessage("/topics/added_to_group",
                new GroupAddData(topic, added_by, userData.getUserID(), previous_chat_topic, chatRoomId, isAdd));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(fcmMessage));
            // The serialised data object is also handed to Static_Methods.addGroupTuple with the
            // session manager before sending; if the JSON cannot be parsed, that step is skipped
            // and the request is sent without a body.
            Static_Methods.addGroupTuple(manager, jsonObject.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("fleet.server", "https://fcm.googleapis.com") + "/fcm/send", jsonObject,
                new Response.Listener<JSONObject>() {
                    // The reply is not inspected; only failures with a network response are
                    // logged.
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null) {
                            Log.e("TAG", "response + " + error.networkResponse.statusCode + "\n" + error.getMessage());
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageReceived(NewMessageEvent event) {
        // "user" accounts show a message whose id equals the topic, ignoring case, or, in a group,
        // one for this room; other accounts match by room id only. A null chatRoomId never
        // matches, since equalsIgnoreCase(null) returns false.
        if (userData.getUserType().equalsIgnoreCase("user")) {
            if (event.getMessage().getMessageId().equalsIgnoreCase(currentChatTopic)) {
                data.add(event.getMessage());
                adapter.notifyDataSetChanged();
                chatRecyclerView.scrollToPosition(data.size() - 1);
            } else if (isAGroup) {
                if (event.getMessage().getChatRoomId().equalsIgnoreCase(chatRoomId)) {
                    data.add(event.getMessage());
                    adapter.notifyDataSetChanged();
                    chatRecyclerView.scrollToPosition(data.size() - 1);
                }
            }
        } else {

            if (event.getMessage().getChatRoomId().equalsIgnoreCase(chatRoomId)) {
                data.add(event.getMessage());
                adapter.notifyDataSetChanged();
                chatRecyclerView.scrollToPosition(data.size() - 1);
            }
        }
    }

    private void createNewChatRoom(final String groupName, final String userId, final String members, final Group newMember, final boolean isForLoad) {
        // POST of group_name, user_id and members as form fields; the reply is JSON with an
        // "error" flag and a "chat_room_id".
        StringRequest request = new StringRequest(Request.Method.POST, System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php//user/create_new_chat_room",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // A new room was created: the added-member notice is sent, an
                            // acknowledgement message is saved, the room is stored under the group
                            // name, and the activity restarts with room extras so the new instance
                            // goes through the chat_room_id branch of onCreate.
                            if (!jsonObject.getBoolean("error")) {
                                if (!isForLoad) {
                                    sendGroupAddOrRemoveNotification(newMember.getTopicName(), userData.getUserName(),
                                            currentChatTopic, jsonObject.getString("chat_room_id"), true);
                                } else {
                                    sendGroupAddOrRemoveNotification("dispatch", userData.getUserName(),
                                            currentChatTopic, jsonObject.getString("chat_room_id"), true);
                                }
                                Message message = new Message();
                                message.setChatName(currentChatTopic);
                                if (isAGroup) {
                                    // In a group the message id joins the topic and
                                    // manager.getGroupsInfo(topic) with a comma, so the LIKE query
                                    // in getMessagesFromLocalDb still matches it by the topic.
                                    message.setMessageId(currentChatTopic + "," + manager.getGroupsInfo(currentChatTopic));
                                } else {
                                    message.setMessageId(currentChatTopic);
                                }
                                message.setChatRoomId(jsonObject.getString("chat_room_id"));
                                message.setUserId(userData.getUserID());
                                message.setUserName(userData.getUserName());
                                message.setDateTime(LocalDateTime.now().toString());
                                message.setSeen(true);
                                message.setSent(true);
                                message.setDelivered(true);
                                message.setForAck(true);
                                if (!isForLoad) {
                                    message.setTextBody("you Added " + newMember.getChatPersonName() + " to chat with " + currentChatTopic);
                                } else {
                                    message.setTextBody("you Added Dispatch to chat with " + currentChatTopic);
                                }
                                message.save();

                                // Stores the group-name-to-room mapping that getChatRoomIdForLoad
                                // reads in onCreate the next time this group name arrives with
                                // call_type.
                                manager.attachChatRoomWithLoad(groupName, jsonObject.getString("chat_room_id"));

                                Intent chatIntent = new Intent(ActivityChat.this, ActivityChat.class);
                                chatIntent.putExtra("chat_type", groupName);
                                chatIntent.putExtra("chat_room_id", jsonObject.getString("chat_room_id"));
                                chatIntent.putExtra("user_fcm", "");
                                chatIntent.putExtra("user_id", userId);
                                chatIntent.putExtra("members", members);
                                startActivity(chatIntent);
                                // Finishing removes this instance, so only the restarted activity
                                // with the room extras remains.
                                finish();
                            } else {
                                // In the add flow an error reply shows the error dialog; in the
                                // load flow the reply's chat_room_id is adopted as this room and
                                // loading continues in place. A reply without chat_room_id throws
                                // JSONException, which is caught and printed, and nothing loads.
                                if (!isForLoad) {
                                    Static_Methods.showErrorMessageDialog(ActivityChat.this);
                                } else {
                                    chatRoomId = jsonObject.getString("chat_room_id");
                                    userFCM = "";
                                    // Qualified with ActivityChat.this because the parameters
                                    // shadow these fields.
                                    ActivityChat.this.userId = userId;
                                    ActivityChat.this.members = members;
                                    if (members.split(",").length > 1) {
                                        isAGroup = true;
                                    }
                                    FirebaseMessaging.getInstance().subscribeToTopic(chatRoomId);
                                    // The local load now runs with a room id, falling back to the
                                    // server fetch when no local message is found.
                                    getMessagesFromLocalDb();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure shows the error dialog in both the add flow and the
                        // load flow.
                        Static_Methods.showErrorMessageDialog(ActivityChat.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("group_name", groupName);
                map.put("user_id", userId);
                map.put("members", members);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void addPersonToChatRoom(final String chatRoomId, final Group newMember) {

        // POST of the room id and the new admin's id; the reply carries an "error" flag and, on
        // success, the room's updated "members" list.
        StringRequest request = new StringRequest(Request.Method.POST, System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php//user/update_chat_room_members",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the notice is sent, an acknowledgement message is saved
                            // and shown, and the returned member list is stored under this room id
                            // for getLoadMembers in onCreate; the members field and isAGroup of
                            // this instance are not changed.
                            if (!jsonObject.getBoolean("error")) {
                                Toast.makeText(ActivityChat.this, "New Member Added Successfully!", Toast.LENGTH_SHORT).show();
                                sendGroupAddOrRemoveNotification(newMember.getTopicName(), userData.getUserName(),
                                        currentChatTopic, chatRoomId, true);
                                saveDummyAckMessage(newMember.getTopicName());
                                manager.saveLoadMembers(chatRoomId, jsonObject.getString("members"));

                            } else {
                                Static_Methods.showErrorMessageDialog(ActivityChat.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "in on error");
                        Static_Methods.showErrorMessageDialog(ActivityChat.this);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("chat_room_id", chatRoomId);
                map.put("new_member", newMember.getAdminId());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }


    @OnClick(R.id.camera)
    public void onCameraClicked() {
        // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing both are
        // requested, and onRequestPermissionsResult opens the camera when the first result, for
        // CAMERA, is granted.
        if (ContextCompat.checkSelfPermission(ActivityChat.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ActivityChat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(ActivityChat.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @OnClick(R.id.attachement)
    public void onAttachmentClicked() {
        // Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested
        // together.
        if (ContextCompat.checkSelfPermission(ActivityChat.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openFileAttachment();
        } else {
            ActivityCompat.requestPermissions(ActivityChat.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_ATTACHMENT_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The add-admin spinner appears only for "user" accounts; it uses the dataForGroups list
        // through adapterForGroups and selectedListener.
        if (userData.getUserType().equalsIgnoreCase("user")) {

            getMenuInflater().inflate(R.menu.grouping, menu);
            addToChatSpinner = (Spinner) menu.findItem(R.id.spinner).getActionView();
            addToChatSpinner.setAdapter(adapterForGroups);
            addToChatSpinner.setOnItemSelectedListener(selectedListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onStart from throwing; events posted while stopped are not delivered because
        // onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFCMIdUpdated(FCMUpdateEvent event) {
        // Only a key update for this chat's partner id replaces userFCM, which prepareMessage
        // copies into each outgoing message as the sender FCM key.
        if (userId.equalsIgnoreCase(event.getUserId())) {
            userFCM = event.getFcmKey();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    //----------------------------image Uploading starts from here..

    private void uploadImage(File imageFile, String fileExt) {
        // The dialog is kept in a field so onImageUploadEventReceived can dismiss it. The type
        // follows the extension ignoring case, so "PNG" gives image/png and any other extension,
        // such as "jpg", gives image/jpeg. The file travels as a single multipart form part named
        // "upload".
        progressDialog = new MaterialDialog.Builder(ActivityChat.this)
                .title("Please Wait!")
                .content("Sending Your Image...")
                .progress(true, 0)
                .show();
        MediaType type;
        if (fileExt.equalsIgnoreCase("png"))
            type = MediaType.parse("image/png");
        else
            type = MediaType.parse("image/jpeg");


        // Create the POST request.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload", imageFile.getName(),
                        RequestBody.create(type, imageFile))
                .build();
        new ImageUpload().execute(requestBody);

    }

    private void uploadAudio() {
        progressDialog = new MaterialDialog.Builder(ActivityChat.this)
                .title("Please Wait!")
                .content("Sending Your Audio...")
                .progress(true, 0)
                .show();
        // Create the POST request.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload", sentAudioFileReference.getName(),
                        RequestBody.create(MediaType.parse("audio/*"), sentAudioFileReference))
                .build();
        new AudioUpload().execute(requestBody);
    }

    /**
     * Builds a local acknowledgement message, already marked seen, sent and delivered, such as
     * "you Added maintenance in dispatch"; it is saved, posted to the chat server and appended to
     * the visible list without any FCM push.
     */
    private void saveDummyAckMessage(String topicName) {
        Message message = new Message();
        message.setChatName(currentChatTopic);
        message.setMessageId(currentChatTopic);
        message.setChatRoomId(chatRoomId);
        message.setUserId(userData.getUserID());
        message.setUserName(userData.getUserName());
        message.setDateTime(LocalDateTime.now().toString());
        message.setSeen(true);
        message.setSent(true);
        message.setDelivered(true);
        message.setForAck(true);
        message.setTextBody("you Added " + topicName + " in " + currentChatTopic);
        message.save();
        uploadMessageToServer(message);


        data.add(message);
        adapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageUploadEventReceived(ImageUploadEvent event) {
        // Dismisses the dialog created in uploadImage; on success the event's image name becomes
        // the message's image URL before the message is sent like any other.
        progressDialog.dismiss();
        if (event.isSuccess()) {
            Message message = prepareMessage(false, true, event.getImageName(), false, "");
            sendMessageToUser(message);
        } else {
            Static_Methods.showCustomMessageDialog(ActivityChat.this, "There has Been Some Problem Sending Image.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioUploadEventReceived(AudioUploadEvent audioUploadEvent) {
        // Dismisses the dialog created in uploadAudio; on success the event's audio name becomes
        // the voice URL of a voice message.
        progressDialog.dismiss();
        if (audioUploadEvent.isSuccess()) {
            Message message = prepareMessage(false, false, "", true, audioUploadEvent.getAudioName());
            sendMessageToUser(message);
        } else {
            Static_Methods.showCustomMessageDialog(ActivityChat.this, "There has Been Some Problem Sending Audio.");
        }
    }

    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedView, final int position, long id) {
            // The placeholder at position 0 and any admin already marked removeEnable are ignored,
            // so each admin can be added once per spinner list.
            if (position != 0) {
                if (!dataForGroups.get(position).isRemoveEnable()) {
                    if (isAGroup) {
                        // In a room the admin is added on the server and the entry is marked at
                        // once, so a second selection is ignored even before the server replies.
                        addPersonToChatRoom(chatRoomId, dataForGroups.get(position));
                        dataForGroups.get(position).setRemoveEnable(true);
                    } else {
                        // Outside a room a new room is created instead; the suggested name is
                        // today's date in dd-MM-yyyy form with the dashes removed, giving an
                        // eight-digit ddMMyyyy string, and an empty name is not accepted.
                        Date c = Calendar.getInstance().getTime();

                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        String formattedDate = df.format(c);
                        new MaterialDialog.Builder(ActivityChat.this)
                                .title(R.string.input)
                                .content(R.string.input_content)
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .input("Please Enter Group Name", formattedDate.replace("-", ""), false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        String group_name = input.toString();
                                        String newAdminId = dataForGroups.get(position).getAdminId();
                                        String userId = userData.getUserID();
                                        String currentAdminId = currentGroup.getAdminId();
                                        // The new room has three members: this user, the current
                                        // topic's admin and the chosen admin, for example
                                        // "12,3,7"; currentGroup must already be set by the admin
                                        // list reply.
                                        String members = userId + "," + currentAdminId + "," + newAdminId;
                                        createNewChatRoom(group_name, userId, members, dataForGroups.get(position), false);
                                    }
                                }).show();
                    }
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case CAMERA_PERMISSION_REQUEST_CODE:
                // Only the first result is read, which is CAMERA for this request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(ActivityChat.this, "You need Allow Access To Use Camera.", Toast.LENGTH_SHORT).show();
                }
                break;
            case FILE_ATTACHMENT_PERMISSION_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileAttachment();
                } else {
                    Toast.makeText(ActivityChat.this, "You need Allow Access To Attach Files.", Toast.LENGTH_SHORT).show();
                }
                break;
            case RECORD_AUDIO_PERMISSION_CODE:
                // No recording starts here after a grant; the user has to press the record button
                // again.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ActivityChat.this, "You need Allow Access To Record Audio.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_PIC_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A cancelled capture or a missing output file leaves nothing to upload.
                    if (sentImageFileReference.exists()) {
                        // The photo is scaled to a width of 512 keeping its aspect ratio: a 4000
                        // by 3000 image gives ratio 0.128 and height 384.
                        Bitmap bitmap = BitmapFactory.decodeFile(sentImageFileReference.getAbsolutePath());
                        // scale factor to bring the width to 512
                        double ratio = 512d / bitmap.getWidth();

                        // height keeping the aspect ratio
                        double newHeight = bitmap.getHeight() * ratio;

                        // scale bitmap
                        Bitmap transformedUserImage = Bitmap.createScaledBitmap(bitmap, 512, (int) newHeight, true);
                        // The scaled bitmap is stored through Static_Methods.getImageUri and
                        // resolved back to a file path for upload.
                        Uri tempUri = Static_Methods.getImageUri(getApplicationContext(), transformedUserImage);
                        File finalFile = new File(Static_Methods.getRealPathFromURI(ActivityChat.this, tempUri));
                        // The extension is everything after the last dot, so "/pics/abc.jpg" gives
                        // "jpg", which uploadImage uses to choose the media type.
                        String fileExt = finalFile.getAbsolutePath().substring(finalFile.getAbsolutePath().lastIndexOf('.') + 1,
                                finalFile.getAbsolutePath().length());
                        // Every account type and chat kind uploads the image the same way.
                        if (userData.getUserType().equalsIgnoreCase("user")) {
                            if (!isAGroup) {
                                uploadImage(finalFile, fileExt);
                            } else {
                                uploadImage(finalFile, fileExt);
                            }

                        } else {
                            uploadImage(finalFile, fileExt);
                        }
                    }
                }
                break;
        }
    }

    public void startRecording() {
        // MediaRecorder requires this order: audio source, then output format, then encoder, then
        // output file, all before prepare and start. The output here is a 3GPP container with AMR
        // narrow-band audio.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // getFilename also sets sentAudioFileReference, which is how onCancel and uploadAudio find
        // this recording.
        recorder.setOutputFile(getFilename());

        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            public void onError(MediaRecorder mr, int what, int extra) {

            }
        });

        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            public void onInfo(MediaRecorder mr, int what, int extra) {

            }
        });


        // If prepare or start fails the recorder is released and set to null, so onFinish later
        // skips the upload.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            recorder.release();
            recorder = null;
        }

    }

    private void stopRecording() {
        try {
            // stop, reset and release leave the microphone free for the next recording, and the
            // null marks that no recording is live.
            if (null != recorder) {
                recorder.stop();
                recorder.reset();
                recorder.release();

                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // stop() throws when nothing was recorded yet; the microphone is released all the same
            recorder.release();
            recorder = null;
        }

    }

    private String getFilename() {
        // Voice notes go to a "Voice Messages" folder under the local sent folder, created on
        // first use, with a file name made from the current time in milliseconds.
        File folder = new File(AppConstants.LOCAL_SENT_FOLDER + "Voice Messages");
        if (!folder.exists())
            folder.mkdirs();

        sentAudioFileReference = new File(folder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3");
        return sentAudioFileReference.getAbsolutePath();
    }

    private void uploadMessageToServer(final Message message) {
        // POST with a single form field "data" holding the message as JSON; the reply and any
        // failure are ignored.
        StringRequest request = new StringRequest(Request.Method.POST, System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php//user/message_upload/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
               // serializeNulls keeps every field key in the JSON even when its value is null.
               // getParams runs when Volley builds the body, so the JSON reflects the message as
               // it is then, already marked sent.
               Gson gson= new GsonBuilder().
                        serializeNulls().create();
                String json=gson.toJson(message);
                Map<String, String> map = new HashMap<>();
                map.put("data", json);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void fetchMessagesFromServer(final boolean fetchForUser) {
        // Asks the server for this chat's messages; each one returned is saved locally and
        // appended, so the next opening of the chat finds it in the local store.
        StringRequest request = new StringRequest(Request.Method.POST, System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php//user/fetch_messages/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An error flag or an empty array leaves the list and scroll position
                            // unchanged.
                            if (!jsonObject.getBoolean("error")) {
                                JSONArray array = jsonObject.getJSONArray("messages");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Gson gson= new Gson();
                                    Message message =gson.fromJson(object.toString(), Message.class);
                                    message.save();
                                    data.add(message);
                                }
                                if (data.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    chatRecyclerView.scrollToPosition(data.size() - 1);
                                    scrollToLast();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // A null room id is sent as an empty string; the topic and user id are always
                // included, and fetchForUser is sent as "1" or "0".
                map.put("fetch_for_user", fetchForUser ? "1" : "0");
                map.put("chat_room_id", chatRoomId == null ? "" : chatRoomId);
                map.put("chat_topic", currentChatTopic);
                map.put("user_id", userData.getUserID());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }
}
