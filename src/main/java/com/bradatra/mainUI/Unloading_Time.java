/*
 * Runs the unloading step of one load: it records a start and an end time, sends each to the
 * server and locks its button once the server accepts it. It also uploads delivery papers and a
 * signature, and on OK writes the unloading row to the local database. Each time goes out from
 * displayTimeDialog: the start post carries a MyLoadInHandler and the end post a
 * MyLoadOutResponseHandler, both given this activity. doneResponseUpdate then saves and locks the
 * start, and doneLoadOutResponseUpdate does the same for the end. Those callbacks read the date
 * and time fields written by the last Yes, so the fields and the callbacks share state. The
 * required order is start confirmed, then papers or signature and end, then OK.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bradatra.ImageNetworking.WebServiceFactory;
import com.bradatra.interfaces.MyLoadOutInterface;
import com.bradatra.photopicker.Action;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.socket.helper.MyLoadInHandler;
import com.bradatra.socket.helper.MyLoadOutResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.VariablesStack;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unloading screen for one load, the counterpart of Loading_Time. It posts the unloading start and
 * end times (add_timings.php, loadtypeparam "unloading"), uploads the delivery papers (camera or the
 * gallery picker, each cropped) and the receiver's signature, and OK stores the unloading details and
 * returns RESULT_CODE_UNLOADING. Times the server confirmed are kept in the default preferences under
 * the reference number with the suffixes "_s_u", "_s_date_u", "_e_u" and "_e_date_u"; "nothing" marks
 * a missing value.
 */
public class Unloading_Time extends Activity implements OnClickListener, ResponseUpdate, MyLoadOutInterface {

    /**
     * Passed to setResult only when OK succeeds, so the opener can tell the unloading result apart
     * from the others.
     */
    private static int RESULT_CODE_UNLOADING = 2;
    /**
     * Serves as both the permission request code and the camera request code;
     * onRequestPermissionsResult looks only at the first grant result, not at this code.
     */
    private final int REQUEST_CAMERA = 100;

    private Button pod, setUnloadingStarting, setUnloadingEnding, signatureUnloading;
    private EditText piecesEditText, shortagesEditText, commentsEditText, nodEditText, addReturnsEditText;
    /**
     * urlImage holds the signature location returned by CaptureSignature, and OK reads it as
     * "signature given". imagePath is the camera target file, fixed before the camera starts
     * because the camera result does not carry it.
     */
    private String referenceNumber, type, loadsID, urlImage, imagePath;
    /**
     * Unpadded year-month-day dates and hour:minute times; Yes writes them, and the server
     * callbacks and OK read them.
     */
    private String mDateUnloadingStart, unloadingStartingTime, mDateUnloadingEnd, unloadingEndedTime;
    /**
     * The exact start and end instants, kept so the end post can send the minutes between them.
     */
    private DateTime jodaDateTimeStart, jodaDateTimeEnd;
    /**
     * Cropped file paths of the current gallery or camera batch, uploaded together and then
     * replaced by a fresh list.
     */
    private ArrayList<String> croppedPaths = new ArrayList<String>();
    /**
     * Crops still outstanding: crop adds one and each crop result takes one away, so three picked
     * files raise it to 3 and the upload waits until it is back at 0.
     */
    private int imageCropDoneCount = 0;
    /**
     * Replaced by every showProgress call; the server and upload callbacks dismiss whichever
     * dialog was made last.
     */
    private ProgressDialog mProgressDialog;
    private DatabaseHelper myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_time);
        // Registers this screen so that clearAllActivities, called from any registered screen, can
        // finish it.
        VariablesStack.v_context.add(this);

        DBManager.initialize(getApplicationContext());
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        // An IOException while creating or opening the database is only printed, and the screen
        // carries on with myDB as returned.
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        // Without extras the layout is shown but no view is looked up or wired, so no button
        // responds.
        if (extras == null) {
            return;
        }
        referenceNumber = extras.getString("referenceNo");
        type = extras.getString("type");
        loadsID = extras.getString("loadsID");

        pod = (Button) findViewById(R.id.btnfinal_pod);
        setUnloadingStarting = (Button) findViewById(R.id.btnSetLoadingStartingTime);
        setUnloadingEnding = (Button) findViewById(R.id.btnSetLoadingEndedAt);
        signatureUnloading = (Button) findViewById(R.id.signatureLoading);
        piecesEditText = (EditText) findViewById(R.id.piecesEditText);
        shortagesEditText = (EditText) findViewById(R.id.shortageEditText);
        commentsEditText = (EditText) findViewById(R.id.commentsEditText);
        nodEditText = (EditText) findViewById(R.id.nodEditText);
        addReturnsEditText = (EditText) findViewById(R.id.addReturnsEditText);
        // The OK and home views are wired together with the fields' buttons, and onClick tells
        // them apart by id.
        for (View view : new View[]{pod, setUnloadingStarting, setUnloadingEnding, signatureUnloading,
                findViewById(R.id.btnloadingok), findViewById(R.id.icon_home)}) {
            view.setOnClickListener(this);
        }

        ((TextView) findViewById(R.id.title)).append(Html.fromHtml("<b>" + extras.getString("date") + "</b>"));
        ((TextView) findViewById(R.id.referenceTextView)).append(Html.fromHtml("<b>" + referenceNumber + "</b>"));
        ((TextView) findViewById(R.id.consigneeTextView)).append(Html.fromHtml("<b>" + extras.getString("consignee") + "</b>"));

        // Times the server confirmed earlier lock their buttons, as after the confirmation itself.
        if (!getPref("_s_u").equals("nothing")) {
            // Rebuilds the start instant from the stored strings so the end post can still compute
            // minutes after the screen is reopened.
            mDateUnloadingStart = getPref("_s_date_u");
            unloadingStartingTime = getPref("_s_u");
            jodaDateTimeStart = parse(mDateUnloadingStart, unloadingStartingTime);
            confirmed(setUnloadingStarting, unloadingStartingTime);
        }
        if (!getPref("_e_u").equals("nothing")) {
            mDateUnloadingEnd = getPref("_e_date_u");
            unloadingEndedTime = getPref("_e_u");
            jodaDateTimeEnd = parse(mDateUnloadingEnd, unloadingEndedTime);
            confirmed(setUnloadingEnding, unloadingEndedTime);
        }
    }

    @Override
    public void onClick(View v) {
        // Home is handled before the status lookup, so it works even for a load that is gone.
        if (v.getId() == R.id.icon_home) {
            clearAllActivities();
            return;
        }
        // A null status means the load is gone (completed): the alert closes this screen.
        if (myDB.getStatusLoads(loadsID) == null) {
            alertToExitDetails();
            return;
        }
        switch (v.getId()) {
            case R.id.btnSetLoadingStartingTime:
                displayTimeDialog(true);
                break;

            case R.id.btnSetLoadingEndedAt:
                // The start button is disabled once the server has confirmed the start.
                if (setUnloadingStarting.isEnabled()) {
                    Toast.makeText(this, "Please Time In First", Toast.LENGTH_LONG).show();
                } else {
                    displayTimeDialog(false);
                }
                break;

            case R.id.btnfinal_pod:
            case R.id.signatureLoading:
                // Papers and signature both need the server to have confirmed the start, which
                // shows as a disabled start button.
                if (setUnloadingStarting.isEnabled()) {
                    Toast.makeText(this, "Please start the load first", Toast.LENGTH_SHORT).show();
                } else if (v.getId() == R.id.btnfinal_pod) {
                    selectImage();
                } else {
                    startActivityForResult(new Intent(this, CaptureSignature.class), 0);
                }
                break;

            case R.id.btnloadingok:
                // OK needs either a signature or at least one successful crop, which changes the
                // pod text from "P O D" to "Add More POD"; the text comparison ignores case.
                if (urlImage == null && pod.getText().toString().equalsIgnoreCase("P O D")) {
                    Toast.makeText(this, "Please upload pods or signature", Toast.LENGTH_SHORT).show();
                } else if (setUnloadingEnding.isEnabled()) {
                    Toast.makeText(this, "Time Out First...", Toast.LENGTH_LONG).show();
                } else {
                    // Date and time are joined with two spaces, as in the posts; the empty strings
                    // fill columns this screen does not collect.
                    myDB.insertOrIgnoreUnLoadTable(mDateUnloadingStart + "  " + unloadingStartingTime,
                            mDateUnloadingEnd + "  " + unloadingEndedTime, "", "", loadsID, type,
                            piecesEditText.getText().toString(), shortagesEditText.getText().toString(),
                            commentsEditText.getText().toString(), nodEditText.getText().toString(), "",
                            addReturnsEditText.getText().toString());
                    Toast.makeText(getApplicationContext(), "Data is saved ", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_UNLOADING);
                    // Removing the four keys means that reopening a load with this reference
                    // number starts with both time buttons unlocked.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    for (String key : new String[]{"_s_u", "_s_date_u", "_e_u", "_e_date_u"}) {
                        editor.remove(referenceNumber + key);
                    }
                    // commit writes the keys synchronously, so they are gone before finish.
                    editor.commit();
                    finish();
                }
                break;
        }
    }

    /**
     * Offers now as the start or end date and time, each changeable through its picker; Yes posts
     * it. Dates are sent as year-month-day and times as hour:minute, unpadded and joined with two
     * spaces, as Loading_Time sends them.
     */
    private void displayTimeDialog(final boolean start) {
        final Dialog alertLayout = new Dialog(this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.shifting_alert_time_in_new);
        final EditText getDate = (EditText) alertLayout.findViewById(R.id.dateEditText);
        final EditText getTime = (EditText) alertLayout.findViewById(R.id.timeEditText);
        // A one-element array lets the final anonymous listeners replace the value. Seconds and
        // millis are zeroed so the minutes sent match the hour:minute shown.
        final DateTime[] chosen = {DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0)};
        getDate.setText(date(chosen[0]));
        getTime.setText(time(chosen[0]));
        getDate.setFocusable(false);
        getTime.setFocusable(false);

        getDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Unloading_Time.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's months start at 0 and Joda's at 1; for example, picker
                        // month 0 becomes Joda month 1, and the reverse is done when the picker
                        // opens.
                        chosen[0] = chosen[0].withDate(year, month + 1, day);
                        getDate.setText(date(chosen[0]));
                    }
                }, chosen[0].getYear(), chosen[0].getMonthOfYear() - 1, chosen[0].getDayOfMonth()).show();
            }
        });
        getTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Unloading_Time.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // withTime keeps the chosen date and replaces only the clock part, with
                        // seconds and millis at zero.
                        chosen[0] = chosen[0].withTime(hour, minute, 0, 0);
                        getTime.setText(time(chosen[0]));
                    }
                }, chosen[0].getHourOfDay(), chosen[0].getMinuteOfHour(), false).show();
            }
        });
        alertLayout.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
                RequestParams params = new RequestParams();
                // The user id comes from the default preferences; "nothing" is sent when it is
                // missing.
                params.put("userid", PreferenceManager.getDefaultSharedPreferences(Unloading_Time.this)
                        .getString("userID", "nothing"));
                params.put("loadid", loadsID);
                params.put("loadtype", type);
                params.put("loadtypeparam", "unloading");
                if (start) {
                    // The fields are set before the post because the success callback reads them;
                    // if the post fails they keep the new values while the prefs and button stay
                    // unchanged.
                    jodaDateTimeStart = chosen[0];
                    mDateUnloadingStart = date(chosen[0]);
                    unloadingStartingTime = time(chosen[0]);
                    // timetype 0 marks the start and 1 the end, both under the same add_timings
                    // service and loadtypeparam.
                    params.put("timetype", "0");
                    params.put("started_at", mDateUnloadingStart + "  " + unloadingStartingTime);
                    ServerClient.post(ServicesName.ADD_TIMINGS.getServiceName(), params,
                            new MyLoadInHandler(Unloading_Time.this, Unloading_Time.this));
                } else {
                    jodaDateTimeEnd = chosen[0];
                    mDateUnloadingEnd = date(chosen[0]);
                    unloadingEndedTime = time(chosen[0]);
                    params.put("timetype", "1");
                    // Whole minutes from start to end: a start at 9:05 and an end at 10:20 give
                    // 75. An end earlier than the start gives a negative count.
                    params.put("minutes_unloading", "" + Minutes.minutesBetween(jodaDateTimeStart, jodaDateTimeEnd).getMinutes());
                    params.put("ended_at", mDateUnloadingEnd + "  " + unloadingEndedTime);
                    ServerClient.post(ServicesName.ADD_TIMINGS.getServiceName(), params,
                            new MyLoadOutResponseHandler(Unloading_Time.this, Unloading_Time.this));
                }
                // Shown after the post is queued; every success and failure callback dismisses it.
                showProgress(start ? "Submitting Unload In Time..." : "Submitting Unload End Time...");
            }
        });
        alertLayout.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
            }
        });
        alertLayout.show();
    }

    /**
     * Months and days below ten get no leading zero, so this string is not zero-padded.
     */
    private static String date(DateTime dateTime) {
        return dateTime.getYear() + "-" + dateTime.getMonthOfYear() + "-" + dateTime.getDayOfMonth();
    }

    /**
     * Uses a 24-hour clock with no padding: 9:05 becomes "9:5" and 21:40 becomes "21:40".
     */
    private static String time(DateTime dateTime) {
        return dateTime.getHourOfDay() + ":" + dateTime.getMinuteOfHour();
    }

    /**
     * Expects the date and time joined by two spaces, matching how they are stored and posted.
     */
    private static DateTime parse(String date, String time) {
        return DateTimeFormat.forPattern("yyyy-MM-dd  HH:mm").parseDateTime(date + "  " + time);
    }

    /**
     * The disabled state set here is what onClick reads as "confirmed by the server"; the green
     * colour and time text are what the user sees.
     */
    private void confirmed(Button button, String time) {
        button.setText(time);
        button.setBackgroundColor(Color.GREEN);
        button.setEnabled(false);
    }

    /**
     * Not cancelable, so it stays up until a callback dismisses it.
     */
    private void showProgress(String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are indexed as listed: 0 camera, 1 gallery, 2 cancel.
                if (item == 0) {
                    // Without camera permission the request is made instead, and
                    // onRequestPermissionsResult opens the camera if permission is granted.
                    if (ContextCompat.checkSelfPermission(Unloading_Time.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        initiateCamera();
                    } else {
                        ActivityCompat.requestPermissions(Unloading_Time.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                } else if (item == 1) {
                    // Request code 1; CustomGalleryActivity answers this action with the chosen
                    // paths under "all_path".
                    startActivityForResult(new Intent(Action.ACTION_MULTIPLE_PICK), 1);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void initiateCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named with the current milliseconds, so each capture gets its own file in the external
        // storage root.
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "photo_" + System.currentTimeMillis() + "_unloading.jpg");
        imagePath = file.getAbsolutePath();
        // The camera opens only if some app handles the capture intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The authority is the package name plus ".provider" and must match the provider
            // declared for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initiateCamera();
        } else {
            Toast.makeText(this, "Camera Permission Required!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes: 0 the signature (RESULT_FIRST_USER with "imageURL"), 1 the gallery picker,
     * REQUEST_CAMERA the camera and 12345 each crop. The cropped papers are uploaded together once every crop of
     * the batch has come back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CaptureSignature signals success with RESULT_FIRST_USER rather than RESULT_OK; the
        // signature is uploaded alone, as a one-item list.
        if (requestCode == 0 && resultCode == RESULT_FIRST_USER) {
            urlImage = data.getStringExtra("imageURL");
            signatureUnloading.setBackgroundColor(Color.GREEN);
            uploadImages("signatureUnLoading", java.util.Collections.singletonList(urlImage));
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Every picked path starts its own crop and raises the outstanding count, so the batch
            // uploads only after the last crop returns.
            for (String path : data.getStringArrayExtra("all_path")) {
                crop(path);
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            crop(imagePath);
        } else if (requestCode == 12345) {
            // Every crop result lowers the count, cancelled or not, so a cancelled crop does not
            // hold back the upload.
            imageCropDoneCount--;
            if (resultCode == RESULT_OK) {
                // The crop screen returns a content URI string, which getPath resolves to a file
                // path for the upload.
                croppedPaths.add(getPath(Uri.parse(data.getStringExtra("image_path"))));
                pod.setBackgroundColor(Color.GREEN);
                pod.setText("Add More POD");
            }
            // Uploads when the batch is done and at least one crop succeeded: three picked with
            // one cancelled sends two files. A fresh list then starts the next batch.
            if (imageCropDoneCount == 0 && !croppedPaths.isEmpty()) {
                uploadImages("podsUnLoading", croppedPaths);
                croppedPaths = new ArrayList<String>();
            }
        }
    }

    private void crop(String path) {
        imageCropDoneCount++;
        // Every crop uses request code 12345, which is how onActivityResult counts crops.
        startActivityForResult(new Intent(this, ActivityCropImageUsed.class).putExtra("file_path", path), 12345);
    }

    private String getPath(Uri uri) {
        // Reads the media store's file-path column from the first row of the query for the URI.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    /** One multipart request with the load's fields and every file, each compressed first. */
    private void uploadImages(String uploadType, List<String> paths) {
        showProgress("Uploading Image...");
        // The load, user and load-type fields go with every upload; uploadType tells the signature
        // apart from the papers.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("loadid", loadsID)
                .addFormDataPart("userid", PreferenceManager.getDefaultSharedPreferences(this).getString("userID", "nothing"))
                .addFormDataPart("loadtype", type)
                .addFormDataPart("uploadtype", uploadType);
        for (String path : paths) {
            // A file whose compression throws IOException is left out, and the remaining files are
            // still sent.
            try {
                File file = new File(path);
                // Each file goes under the same "filesArr[]" part name, so all of them arrive as
                // one array field.
                builder.addFormDataPart("filesArr[]", file.getName(), RequestBody.create(
                        MediaType.parse("multipart/form-data"), new Compressor(this).compressToFile(file)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sent asynchronously; success requires both an HTTP success and a body status of "1", and
        // anything else shows the error toast.
        WebServiceFactory.getInstance().uploadLoadingImage(builder.build()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful() || !"1".equals(response.body().optString("status"))) {
                    Toast.makeText(Unloading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(Unloading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void alertToExitDetails() {
        // Not cancelable, so the only way out is OK, which also closes this screen.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Attention Please !")
                .setMessage("This Load/Task has been completed ! ").setCancelable(false).create();
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    public void clearAllActivities() {
        // MainActivity is started first, and then every registered screen, this one included, is
        // finished.
        startActivity(new Intent(this, MainActivity.class));
        for (int i = 0; i < VariablesStack.v_context.size(); i++) {
            VariablesStack.v_context.elementAt(i).finish();
        }
    }

    private String getPref(String suffix) {
        // Keys are the reference number plus a suffix; "nothing" is returned for a key that is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(referenceNumber + suffix, "nothing");
    }

    private void savePrefs(String timeSuffix, String time, String dateSuffix, String date) {
        // Writes the time and its date in one synchronous commit, so both are present or neither
        // is.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(referenceNumber + timeSuffix, time)
                .putString(referenceNumber + dateSuffix, date).commit();
    }

    @Override
    public void doneResponseUpdate(String msg) {
        mProgressDialog.dismiss();
        savePrefs("_s_u", unloadingStartingTime, "_s_date_u", mDateUnloadingStart);
        confirmed(setUnloadingStarting, unloadingStartingTime);
    }

    @Override
    public void doneResponseFialed(String msg) {
        mProgressDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doneResponseNOExist(String msg) {
        doneResponseFialed(msg);
    }

    @Override
    public void doneLoadOutResponseUpdate(String result) {
        mProgressDialog.dismiss();
        savePrefs("_e_u", unloadingEndedTime, "_e_date_u", mDateUnloadingEnd);
        confirmed(setUnloadingEnding, unloadingEndedTime);
    }

    @Override
    public void doneLoadOutResponseFialed(String result) {
        doneResponseFialed(result);
    }

    @Override
    public void doneLoadOutResponseNOExist(String result) {
        doneResponseFialed(result);
    }
}
