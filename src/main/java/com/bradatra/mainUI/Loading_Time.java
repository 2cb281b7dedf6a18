/*
 * Drives the loading step of one load: it records a start and an end time, collects counts and
 * comments, proof-of-delivery photos and a signature, and then writes a row to the local database.
 * Intent extras name the load. Text and confirmed times for that reference are restored from
 * default SharedPreferences entries keyed by the reference number. Each time dialog fills the date
 * and time fields and posts them through ServerClient, and only the matching success callback
 * stores them and locks the button. Photos go from the camera or the multi-picker through a crop
 * screen into a multipart upload, and the signature screen's file goes up the same way. The OK
 * button needs a confirmed end time, and an end time can only be set after a confirmed start time.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bradatra.ImageNetworking.WebServiceFactory;
import com.bradatra.interfaces.MyLoadOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.photopicker.Action;
import com.bradatra.photopicker.CustomGalleryImage;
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
import java.util.Calendar;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for every button and passes itself to both server handlers.
 * The interface methods near the end handle the outcome of the start-time post from loadIN and of
 * the end-time post from endLoad.
 */
public class Loading_Time extends Activity implements OnClickListener, ResponseUpdate, MyLoadOutInterface {

    private Button pod, setLoadingStarting, setLoadingEnding, signatureloading;
    private ImageButton okey;
    private ImageView home;
    private EditText addReturnsEditText;
    private EditText nodEditText;
    private EditText piecesEditTest;
    private EditText shortagesEditText;
    private EditText commentEditText;
    private int count = 0;
    /**
     * Receives the reply to the start-time post sent by loadIN.
     */
    private MyLoadInHandler loadInHandler;
    /**
     * Receives the reply to the end-time post sent by endLoad.
     */
    private MyLoadOutResponseHandler loadOutHandler;

    private Bitmap bitmap;
    private String filePath;
    private Uri selectedImage;
    private String timeString;
    private String pickUpEqFromServer;

    /**
     * Passed to setResult when the OK button saves the load, so the calling screen sees result
     * code 1.
     */
    private static int RESULT_CODE_LOADING = 1;
    /**
     * loadsID keys the status lookups in myDB and every server request, while referenceNumber keys
     * every SharedPreferences entry.
     */
    private String status, vendor, referenceNumber, type, loadsID, encodedString = "", dropOffs = "";
    private TextView loadDatetextView;
    private TextView refernceTextView;
    private AutofitTextView vendorTextView;
    private String pickUpLocFromServer;
    private String imagePath;

    private DatabaseHelper myDB;
    private int column_index;
    /**
     * Collects each cropped image path. The single-image upload clears it after attaching its
     * file.
     */
    private ArrayList<String> filePathsData;

    private ProgressDialog mProgressDialog;
    private Date dateStart, dateEnd;
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Start and end are each split into a year-month-day string and an hour:minute string, with no
     * zero padding. They are joined with two spaces wherever a full timestamp is needed. urlImage
     * holds the signature file path once signing succeeds.
     */
    private String mDateLoadingStart, loadingStartingTime, mDateLoadingEnd, loadingEndedTime, minutesLoading, date, urlImage;
    private String shortagesString, piecesString, addReturns, nodString;
    private String commentsString;
    private DateTime jodaDateTimeStart, jodaDateTimeEnd;
    private TextView timeLoadTextView;

    /**
     * The two spaces between date and time match the separator used when the stored date and time
     * strings are joined.
     */
    private DateTimeFormatter formatter = null;
    /**
     * Counts the crop screens started from one multi-pick that have not yet returned. The batch
     * upload fires when it falls back to 0.
     */
    private int imageCropDoneCount = 0;
    /**
     * Images kept from the crops of one multi-pick. uploadImage(true) sends them together and then
     * clears the list.
     */
    private ArrayList<CustomGalleryImage> croppedImages;

    /**
     * Sets up the handlers and the database and reads the load from the intent extras. It then
     * binds the views and restores any start and end time confirmed earlier for this reference,
     * locking the matching button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_time);

        formatter = DateTimeFormat.forPattern("yyyy-MM-dd  HH:mm");
        filePathsData = new ArrayList<String>();
        loadInHandler = new MyLoadInHandler(this, this);
        loadOutHandler = new MyLoadOutResponseHandler(this, this);

        // Registers this screen so clearAllActivities can finish it along with the other
        // activities in the shared list.
        VariablesStack.v_context.add(this);

        // update DB anyway
        DBManager.initialize(getApplicationContext());
        // An IOException from creating or opening the database is only logged, and the screen
        // carries on.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs. init is never called, so no views are bound and no
        // click listeners are set.
        if (extras == null) {
            return;
        }

        date = extras.getString("date");
        referenceNumber = extras.getString("referenceNo");
        type = extras.getString("type");
        status = extras.getString("status");
        loadsID = extras.getString("loadsID");
        vendor = extras.getString("vendor");
        timeString = extras.getString("time");
        pickUpEqFromServer = extras.getString("pickUpEqServer");
        pickUpLocFromServer = extras.getString("pickUpLocServer");

        // init must run after the extras are read, because its prefill lookups are keyed by
        // referenceNumber.
        init();

        // append adds the bold value after whatever label text the layout already holds. The time
        // view is replaced with setText instead.
        loadDatetextView.append(Html.fromHtml("<b>" + date + "</b>"));
        timeLoadTextView.setText(Html.fromHtml("<b>" + timeString + "</b>"));
        refernceTextView.append(Html.fromHtml("<b>" + referenceNumber + "</b>"));
        vendorTextView.append(Html.fromHtml("<b>" + vendor + "</b>"));
        // Every save method also stores the reference number under its own key. Any value other
        // than the "nothing" default therefore means something was saved for this reference
        // before.
        if (!getReferenceId(referenceNumber).equals("nothing")) {

            if (getReferenceId(referenceNumber).equals(referenceNumber)) {
                // A start time is stored only after the server accepted it, so finding one means
                // the start was already posted. The button is filled in and disabled so the start
                // cannot be posted a second time.
                if (!getSTime(referenceNumber).equals("nothing")) {
                    setLoadingStarting.setText(getSTime(referenceNumber));
                    setLoadingStarting.setBackgroundColor(Color.GREEN);
                    mDateLoadingStart = getSDate(referenceNumber);
                    loadingStartingTime = getSTime(referenceNumber);

                    // Rebuilds the start timestamp that endLoad uses for its minute count. A parse
                    // failure is only logged and leaves jodaDateTimeStart unset, so endLoad then
                    // sends an empty minute count.
                    String startDateTime = mDateLoadingStart + "  " + loadingStartingTime;
                    try {
                        jodaDateTimeStart = formatter.parseDateTime(startDateTime);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    setLoadingStarting.setClickable(false);
                    setLoadingStarting.setEnabled(false);
                }

                // Same restore for the end time, which is stored only after the end post
                // succeeded. Its disabled state is what the OK button checks.
                if (!getETime(referenceNumber).equals("nothing")) {
                    setLoadingEnding.setText(getETime(referenceNumber));
                    setLoadingEnding.setBackgroundColor(Color.GREEN);
                    mDateLoadingEnd = getEDate(referenceNumber);
                    loadingEndedTime = getETime(referenceNumber);

                    String endDateTime = mDateLoadingEnd + "  " + loadingEndedTime;
                    try {
                        jodaDateTimeEnd = formatter.parseDateTime(endDateTime);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    setLoadingEnding.setClickable(false);
                    setLoadingEnding.setEnabled(false);
                }
            }
        }
    }

    /**
     * Binds the views, routes their clicks to onClick and refills the five text fields from the
     * values onPause saved for this reference.
     */
    private void init() {

        okey = (ImageButton) findViewById(R.id.btnloadingok);
        home = (ImageView) findViewById(R.id.icon_home);
        pod = (Button) findViewById(R.id.btnfinal_pod);
        setLoadingStarting = (Button) findViewById(R.id.btnSetLoadingStartingTime);
        setLoadingEnding = (Button) findViewById(R.id.btnSetLoadingEndedAt);
        signatureloading = (Button) findViewById(R.id.signatureLoading);
        loadDatetextView = (TextView) findViewById(R.id.title);
        refernceTextView = (TextView) findViewById(R.id.referenceTextView);
        piecesEditTest = (EditText) findViewById(R.id.piecesEditText);
        shortagesEditText = (EditText) findViewById(R.id.shortageEditText);
        commentEditText = (EditText) findViewById(R.id.commentsEditText);
        nodEditText = (EditText) findViewById(R.id.nodEditText);
        addReturnsEditText = (EditText) findViewById(R.id.addReturnsEditText);
        vendorTextView = (AutofitTextView) findViewById(R.id.vendorNewTextView);
        timeLoadTextView = (TextView) findViewById(R.id.timeLoad);


        pod.setOnClickListener(this);
        setLoadingStarting.setOnClickListener(this);
        setLoadingEnding.setOnClickListener(this);
        pod.setOnClickListener(this);
        signatureloading.setOnClickListener(this);
        home.setOnClickListener(this);
        okey.setOnClickListener(this);

        // onPause saves every field even when it is empty. After one pause these lookups return
        // empty strings rather than "nothing", and the fields are simply set blank.
        if (!getDamages(referenceNumber).equals("nothing")) {
            piecesEditTest.setText(getDamages(referenceNumber));
            piecesString = piecesEditTest.getText().toString();
        }

        if (!getShortages(referenceNumber).equals("nothing")) {
            shortagesEditText.setText(getShortages(referenceNumber));
            shortagesString = shortagesEditText.getText().toString();
        }

        if (!getComments(referenceNumber).equals("nothing")) {
            commentEditText.setText(getComments(referenceNumber));
            commentsString = commentEditText.getText().toString();
        }

        if (!getNODs(referenceNumber).equals("nothing")) {
            nodEditText.setText(getNODs(referenceNumber));
            nodString = nodEditText.getText().toString();
        }

        if (!getAddReturns(referenceNumber).equals("nothing")) {
            addReturnsEditText.setText(getAddReturns(referenceNumber));
            addReturns = addReturnsEditText.getText().toString();
        }
    }

    /**
     * Each action checks the load state first. The time buttons and the signature button consult
     * getStatusLoads, POD and signature need the start label changed, and OK needs a photo or
     * signature plus a confirmed end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSetLoadingStartingTime:
                // A null status is treated as a finished load: the alert tells the user and then
                // closes the screen.
                String statusLoads = myDB.getStatusLoads(loadsID);
                Log.d("Load Status : ", "" + statusLoads);

                if (statusLoads == null) {
                    alertToExitDetails();
                    return;
                }

                try {
                    // A label still equal to its default means that time was never picked. Once
                    // both labels show times, a new time is refused if a signature path exists.
                    // Any exception here is swallowed.
                    if (!setLoadingStarting.getText().toString().equalsIgnoreCase("Set Starting Time") && !setLoadingEnding.getText().toString().equalsIgnoreCase("Set Ending Time")) {
                        if (urlImage == null || urlImage.equals("")) {
                            displayLoadingAlertDialog();
                        } else {
                            Toast.makeText(this, "After Signatures done, Time In/Out Can't be changed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        displayLoadingAlertDialog();
                    }

                } catch (Exception e) {

                }

                break;

            case R.id.btnSetLoadingEndedAt:

                statusLoads = myDB.getStatusLoads(loadsID);
                Log.d("Load Status : ", "" + statusLoads);

                if (statusLoads == null) {
                    alertToExitDetails();
                    return;
                }

                // The start button is disabled only after a start was confirmed by the server or
                // restored from preferences. While it is still enabled, no end time may be set.
                if (setLoadingStarting.isEnabled()) {
                    Toast.makeText(this, "Please Time In First", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    if (!setLoadingStarting.getText().toString().equalsIgnoreCase("Set Starting Time") && !setLoadingEnding.getText().toString().equalsIgnoreCase("Set Ending Time")) {
                        if (urlImage == null || urlImage.equals("")) {
                            displayLoadingEndAlertDialog();
                        } else {
                            Toast.makeText(this, "After Signatures done, Time In/Out Can't be changed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        displayLoadingEndAlertDialog();
                    }

                } catch (Exception e) {

                }
                break;

            case R.id.btnfinal_pod:

                // The start label changes as soon as a time is picked in the start dialog's time
                // picker, even if that dialog is then closed with No. This check can therefore
                // pass before any server confirmation.
                if (setLoadingStarting.getText().toString().equalsIgnoreCase("Set Starting Time")) {
                    Toast.makeText(this, "Please start the load first", Toast.LENGTH_SHORT).show();
                    return;
                }

                selectImage();

                break;

            case R.id.btnloadingok:

                // && binds tighter than ||. The check passes when a signature path is set, or when
                // the POD label has moved off "P O D", which happens only after a crop screen
                // returned an image.
                if (urlImage != null && !urlImage.equalsIgnoreCase("") || !pod.getText().toString().equalsIgnoreCase("P O D")) {

                    String status = myDB.getStatusLoads(loadsID);
                    if (status == null) {
                        alertToExitDetails();
                        return;
                    }

                    // Only a confirmed or restored end time disables this button.
                    if (setLoadingEnding.isEnabled()) {
                        Toast.makeText(this, "Time Out First...", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Copies the current text of the five fields into the strings passed to the
                    // insert, so the stored values match the screen at this moment.
                    ConvertToString();
                    String startDateTime = mDateLoadingStart + "  " + loadingStartingTime;
                    String endDateTime = mDateLoadingEnd + "  " + loadingEndedTime;

                    // The four parts come from the time dialogs or from preferences. If any one is
                    // still null, that time was neither set in this session nor restored.
                    if (mDateLoadingStart != null && loadingStartingTime != null && mDateLoadingEnd != null && loadingEndedTime != null) {

                        // Both timestamps use the same two-space join that the formatter parses.
                        myDB.insertOrIgnoreLoadTable(startDateTime, endDateTime, "", "", loadsID, type, piecesString, shortagesString, commentsString, nodString, "", addReturns);

                        Toast.makeText(getApplicationContext(), "Data is saved ", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CODE_LOADING);
                        // Drops the saved marker, time entries and text entries for this reference
                        // once the load is stored locally.
                        removePrefs(referenceNumber);
                        finish();

                    } else {
                        Toast.makeText(this, "One Of the compulsory fields missing", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(this, "Please upload pods or signature", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.icon_home:

                clearAllActivities();
                break;

            case R.id.signatureLoading:

                // Same start-label check as POD, followed by the same status check as the time
                // buttons.
                if (setLoadingStarting.getText().toString().equalsIgnoreCase("Set Starting Time")) {
                    Toast.makeText(this, "Please start the load first", Toast.LENGTH_SHORT).show();
                    return;
                }

                String loadStatus = myDB.getStatusLoads(loadsID);
                Log.d("Load Status : ", "" + loadStatus);

                if (loadStatus == null) {
                    alertToExitDetails();
                    return;
                }

                // Request code 0 is matched in onActivityResult, which expects the signature
                // screen to answer with RESULT_FIRST_USER.
                startActivityForResult(new Intent(this, CaptureSignature.class), 0);
                break;

        }
    }

    /**
     * Posts the confirmed start to the timings service with timetype "0". The progress dialog
     * cannot be cancelled and is closed only by one of the doneResponse callbacks, which also
     * decide whether the start is stored.
     */
    public void loadIN() {

        RequestParams params = new RequestParams();
        params.put("userid", getStoredUserId());
        params.put("loadid", loadsID);
        params.put("loadtype", type);
        params.put("loadtypeparam", "loading");
        params.put("timetype", "0");
        // Same two-space join that the formatter parses when a stored start is restored in
        // onCreate.
        String startDateTime = mDateLoadingStart + "  " + loadingStartingTime;
        params.put("started_at", startDateTime);
        ServerClient.post(ServicesName.ADD_TIMINGS.getServiceName(), params, loadInHandler);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Submitting Load In Time...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    /**
     * Posts the end with timetype "1" and the minutes between the two joda timestamps. For
     * example, a start at 8:15 and an end at 9:40 on the same day give 85. An end earlier than the
     * start gives a negative count, which is sent as is.
     */
    public void endLoad() {

        String minutes = "";
        // minutesBetween throws when either timestamp is null, for instance when the start was
        // never set or failed to parse. The catch then leaves minutes as an empty string.
        try {
            minutes = "" + Minutes.minutesBetween(jodaDateTimeStart, jodaDateTimeEnd).getMinutes();
        } catch (Exception e) {

        }

        RequestParams params = new RequestParams();
        params.put("userid", getStoredUserId());
        params.put("loadid", loadsID);
        params.put("loadtype", type);
        params.put("loadtypeparam", "loading");
        params.put("timetype", "1");
        params.put("minutes_loading", minutes);
        String endDateTime = mDateLoadingEnd + "  " + loadingEndedTime;
        params.put("ended_at", endDateTime);
        ServerClient.post(ServicesName.ADD_TIMINGS.getServiceName(), params, loadOutHandler);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Submitting Load End Time...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    private void ConvertToString() {

        piecesString = piecesEditTest.getText().toString();
        shortagesString = shortagesEditText.getText().toString();
        commentsString = commentEditText.getText().toString();
        nodString = nodEditText.getText().toString();
        addReturns = addReturnsEditText.getText().toString();
        dropOffs = "";
    }

    public void alertToSavePartialDetailsFirst() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention Please !");
        builder.setMessage("please save the loads details first ! ");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which closes it and finishes this
     * screen.
     */
    public void alertToExitDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention Please !");
        builder.setMessage("This Load/Task has been completed ! ");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Routes each returning screen by request code. 0 is the signature, 1 the multi-pick,
     * REQUEST_CAMERA the camera, 123456 the crop of a camera photo, and 12345 the crop of each
     * picked image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagePickerData) {

        switch (requestCode) {

            case 0:

                // CaptureSignature reports success with RESULT_FIRST_USER, not RESULT_OK. It puts
                // the signature file path in "imageURL".
                if (resultCode == RESULT_FIRST_USER) {

                    // Setting urlImage lets the OK button through. It also blocks further time
                    // changes once both times are shown.
                    urlImage = imagePickerData.getStringExtra("imageURL");
                    signatureloading.setBackgroundColor(Color.GREEN);

                    // The signature is uploaded at once, separately from the POD photos.
                    uploadSignature(urlImage);

                }

                break;

            case 1:

                if (resultCode == Activity.RESULT_OK) {

                    if (imagePickerData != null) {

                        // Each picked path opens its own crop screen. The counter rises once per
                        // launch so the 12345 branch knows when the last crop has come back.
                        String[] all_path = imagePickerData.getStringArrayExtra("all_path");
                        croppedImages = new ArrayList<CustomGalleryImage>();

                        //Local Storage Path Image from Camera or SD Card
                        for (String value : all_path) {
                            imageCropDoneCount++;
                            startActivityForResult(new Intent(this, ActivityCropImageUsed.class)
                                    .putExtra("file_path", value), 12345);
                        }
                    } else
                        Toast.makeText(getApplication(), "There was some error in selecting image,please try again", Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_CAMERA:

                if (resultCode == Activity.RESULT_OK) {

                    // The camera result carries no path, so the file chosen in initiateCamera is
                    // read back from imagePath.
                    filePath = imagePath;

                    startActivityForResult(new Intent(this, ActivityCropImageUsed.class)
                            .putExtra("file_path", filePath), 123456);
                }
                break;

            case 123456:

                if (resultCode == Activity.RESULT_OK) {

                    // The crop screen returns a URI string, which getPath resolves to a file path
                    // through the MediaStore data column.
                    filePath = getPath(Uri.parse(imagePickerData.getStringExtra("image_path")));
                    filePathsData.add(filePath);

                    // The OK button later checks for this label change. It happens even when the
                    // path turns out null below.
                    pod.setBackgroundColor(Color.GREEN);
                    pod.setText("Add More POD");

                    // A null path only shows a message, and nothing is uploaded.
                    if (filePath == null) {
                        Toast.makeText(getApplication(), "There was some error,please try again", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadImage(false);
                    }
                }
                break;

            case 12345:

                // A cancelled crop brings no image, but still counts as returned.
                if (resultCode == Activity.RESULT_OK) {
                    CustomGalleryImage item;
                    item = new CustomGalleryImage();
                    item.sdcardPath = getPath(Uri.parse(imagePickerData.getStringExtra("image_path")));
                    filePathsData.add(item.sdcardPath);
                    croppedImages.add(item);

                    pod.setBackgroundColor(Color.GREEN);
                    pod.setText("Add More POD");
                }

                imageCropDoneCount--;
                // Example: three images picked gives a counter of 3. It drops to 2, 1 and then 0
                // as each crop returns. Only the last return triggers a single upload carrying all
                // three files, if any crop was kept.
                if (imageCropDoneCount == 0 && !croppedImages.isEmpty()) {
                    uploadImage(true);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds one multipart form request. With multipleImage true, every item in croppedImages is
     * sent and croppedImages is cleared. Otherwise only filePath is sent and filePathsData is
     * cleared. Each file is compressed before attaching. If one file fails, the dialog is dismissed but the request is
     * still sent with the remaining parts. Both callbacks dismiss the dialog; a failure or a
     * status other than "1" is also told to the user.
     */
    public void uploadImage(boolean multipleImage) {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Uploading Image...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("loadid", loadsID);
        builder.addFormDataPart("userid", this.getStoredUserId());
        builder.addFormDataPart("loadtype", this.type);
        builder.addFormDataPart("uploadtype", "podsLoading");

        // This reset also clears the crop counter when a single camera photo goes up.
        imageCropDoneCount = 0;

        if (multipleImage) {
            for (CustomGalleryImage value : croppedImages) {

                File imageFile = null;
                try {
                    imageFile = new File(value.sdcardPath);

                    // Compressor writes a compressed copy, and that copy is attached under the
                    // original file name. Every file goes under the same form field, filesArr[].
                    builder.addFormDataPart("filesArr[]", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), new Compressor(this).compressToFile(imageFile)));
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }

            croppedImages.clear();
        } else {

            File imageFile = null;
            try {
                imageFile = new File(filePath);
                builder.addFormDataPart("filesArr[]", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), new Compressor(this).compressToFile(imageFile)));
                // Reached only when attaching succeeded, so a failed attach leaves filePathsData
                // as it was.
                filePathsData.clear();
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
            }
        }

        MultipartBody requestBody = builder.build();
        WebServiceFactory.getInstance().uploadLoadingImage(requestBody).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                mProgressDialog.dismiss();
                // The || stops at an unsuccessful HTTP status, so the body is read only for a
                // successful one. There, a status field other than "1" still counts as an error.
                if (!response.isSuccessful() || !"1".equals(response.body().optString("status"))) {
                    Toast.makeText(Loading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(Loading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Uses the same request shape and endpoint as a single POD upload. The two differ only in
     * uploadtype, which is "signatureLoading" here.
     */
    public void uploadSignature(String signatureURL) {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Uploading Signature...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("loadid", loadsID);
        builder.addFormDataPart("userid", this.getStoredUserId());
        builder.addFormDataPart("loadtype", this.type);
        builder.addFormDataPart("uploadtype", "signatureLoading");

        // Also resets the crop counter, as uploadImage does, even though no crop screen is
        // involved here.
        imageCropDoneCount = 0;

        File imageFile = null;
        try {
            imageFile = new File(signatureURL);
            builder.addFormDataPart("filesArr[]", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), new Compressor(this).compressToFile(imageFile)));
        } catch (Exception e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }

        MultipartBody requestBody = builder.build();
        WebServiceFactory.getInstance().uploadLoadingImage(requestBody).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful() || !"1".equals(response.body().optString("status"))) {
                    Toast.makeText(Loading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(Loading_Time.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Starts the main screen first, then finishes every activity registered in
     * VariablesStack.v_context, including this one, which onCreate added.
     */
    public void clearAllActivities() {
        /**
         * Clear all activities from stack
         */

        Intent main_intent = new Intent(this, MainActivity.class);

        startActivity(main_intent);

        // finish all other
        for (int i = 0; i < VariablesStack.v_context.size(); i++) {
            VariablesStack.v_context.elementAt(i).finish();
            Log.e("Activity :" + i, "finished...");
        }

    }

    /**
     * Prefills with the current date and time and writes them to the fields immediately. Pressing
     * No therefore still leaves mDateLoadingStart and loadingStartingTime set to now. Yes posts
     * through loadIN.
     */
    private void displayLoadingAlertDialog() {

        final Dialog alertLayout = new Dialog(this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.shifting_alert_time_in_new);

        final EditText getdate = (EditText) alertLayout.findViewById(R.id.dateEditText);
        final EditText getTime = (EditText) alertLayout.findViewById(R.id.timeEditText);
        Button yesButton = (Button) alertLayout.findViewById(R.id.btn_yes);
        Button noButton = (Button) alertLayout.findViewById(R.id.btn_no);

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 when the date string and the joda date are
        // built.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        alertLayout.show();

        // No zero padding is applied: a Calendar month of 2 and a day of 5 give the parts 3 and 5.
        mDateLoadingStart = mYear + "-" + (mMonth + 1) + "-" + mDay;
        getdate.setText(mDateLoadingStart);
        getdate.setClickable(true);
        getdate.setFocusable(false);

        // Process to get Current Time
        final Calendar cal = Calendar.getInstance();
        // Times are not zero-padded either: hour 9 and minute 5 become "9:5".
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        // Starting from now and replacing only the date, hour and minute keeps the current
        // seconds. minutesBetween then counts whole elapsed minutes, so a start at 8:15:50 and an
        // end at 8:16:10 show one minute apart but count 0.
        jodaDateTimeStart = DateTime.now();
        jodaDateTimeStart = jodaDateTimeStart.withYear(mYear)
                .withMonthOfYear(mMonth + 1)
                .withDayOfMonth(mDay);

        jodaDateTimeStart = jodaDateTimeStart
                .withHourOfDay(mHour)
                .withMinuteOfHour(mMinute);

        dateStart = new Date();
        dateStart.setDate(mDay);
        dateStart.setHours(mHour);
        dateStart.setMinutes(mMinute);

        // Display Selected time in TextView
        loadingStartingTime = mHour + ":" + mMinute;
        getTime.setText(loadingStartingTime);
        getTime.setClickable(true);
        getTime.setFocusable(false);

        getdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The date picker always opens on today, not on a date picked earlier.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Loading_Time.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // Display Selected date in TextView
                                mDateLoadingStart = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                dateStart.setDate(dayOfMonth);
                                getdate.setText(mDateLoadingStart);
                                jodaDateTimeStart = jodaDateTimeStart.withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        getTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The false flag only selects the 12-hour picker face. onTimeSet still receives
                // hourOfDay from 0 to 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(Loading_Time.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // Display Selected time in TextView
                                jodaDateTimeStart = jodaDateTimeStart
                                        .withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minute);

                                loadingStartingTime = hourOfDay + ":" + minute;
                                // The main start button is relabelled here, before Yes is pressed.
                                // That is enough to pass the POD and signature checks in onClick.
                                setLoadingStarting.setText(loadingStartingTime);
                                getTime.setText(loadingStartingTime);
                                dateStart.setHours(hourOfDay);
                                dateStart.setMinutes(minute);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Only Yes sends the start, and the server reply then decides whether it is stored.
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
                loadIN();
            }
        });

        // No keeps the values already written to the fields, along with any label change from a
        // picked time.
        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
            }
        });
    }

    /**
     * Mirrors the start dialog for the end fields, using the same layout. The current date and
     * time are written to the end fields at once, a picked time also relabels the end button, and
     * Yes posts through endLoad.
     */
    private void displayLoadingEndAlertDialog() {

        final Dialog alertLayout = new Dialog(this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.shifting_alert_time_in_new);

        final EditText getdate = (EditText) alertLayout.findViewById(R.id.dateEditText);
        final EditText getTime = (EditText) alertLayout.findViewById(R.id.timeEditText);
        Button yesButton = (Button) alertLayout.findViewById(R.id.btn_yes);
        Button noButton = (Button) alertLayout.findViewById(R.id.btn_no);

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        alertLayout.show();

        mDateLoadingEnd = mYear + "-" + (mMonth + 1) + "-" + mDay;
        getdate.setText(mDateLoadingEnd);
        getdate.setClickable(true);
        getdate.setFocusable(false);

        // Process to get Current Time
        final Calendar cal = Calendar.getInstance();
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);

        // Uses the same unpadded hour:minute form as the start, so the OK insert joins both times
        // the same way.
        loadingEndedTime = mHour + ":" + mMinute;
        jodaDateTimeEnd = DateTime.now();
        jodaDateTimeEnd = jodaDateTimeEnd.withYear(mYear)
                .withMonthOfYear(mMonth + 1)
                .withDayOfMonth(mDay);

        jodaDateTimeEnd = jodaDateTimeEnd
                .withHourOfDay(mHour)
                .withMinuteOfHour(mMinute);

        dateEnd = new Date();
        dateEnd.setDate(mDay);
        dateEnd.setHours(mHour);
        dateEnd.setMinutes(mMinute);

        // Display Selected time in TextView
        getTime.setText(loadingEndedTime);
        getTime.setClickable(true);
        getTime.setFocusable(false);

        getdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(Loading_Time.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // Display Selected date in TextView
                                mDateLoadingEnd = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                dateEnd.setDate(dayOfMonth);
                                getdate.setText(mDateLoadingEnd);
                                jodaDateTimeEnd = jodaDateTimeEnd.withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        getTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(Loading_Time.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // Display Selected time in TextView
                                jodaDateTimeEnd = jodaDateTimeEnd.withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minute);

                                // Relabels the end button before confirmation. The button is
                                // disabled only by doneLoadOutResponseUpdate or by the restore in
                                // onCreate.
                                loadingEndedTime = hourOfDay + ":" + minute;
                                setLoadingEnding.setText(loadingEndedTime);
                                getTime.setText(loadingEndedTime);
                                dateEnd.setHours(hourOfDay);
                                dateEnd.setMinutes(minute);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
                endLoad();
            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertLayout.dismiss();
            }
        });
    }

    /**
     * Returns the position of the first item whose text matches ignoring case, or 0 when nothing
     * matches. A miss therefore cannot be told apart from a match at position 0.
     */
    private int getIndex(Spinner myspinner, String myString) {

        int index = 0;

        for (int i = 0; i < myspinner.getCount(); i++) {
            if (myspinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Taking a photo needs the camera runtime permission. If it is missing, the request goes out
     * with REQUEST_CAMERA and onRequestPermissionsResult opens the camera once it is granted.
     * Choosing from the library opens the multi-picker.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Loading_Time.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (ContextCompat.checkSelfPermission(Loading_Time.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        initiateCamera();
                    } else {
                        ActivityCompat.requestPermissions(Loading_Time.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                } else if (items[item].equals("Choose from Library")) {
                    launchMultiImageIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Used both as the permission request code and as the camera activity request code, since the
     * two arrive in different callbacks.
     */
    private final int REQUEST_CAMERA = 100;

    private void initiateCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file sits in the external storage root, with a number from 0 to 999 in its name.
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "photo_" + (int) (Math.random() * 1000) + "_loading.jpg");
        // Stored before launch, because onActivityResult reads the photo location from this field
        // rather than from the result intent.
        imagePath = file.getAbsolutePath();
        // When no app handles the capture intent, nothing is launched and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared with that authority, or getUriForFile throws.
            selectedImage = FileProvider.getUriForFile(Loading_Time.this,
                    getPackageName() + ".provider", file);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);

            // Grand read/write access to the Photo.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                intent.setClipData(ClipData.newRawUri("", selectedImage));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request code is handled the same way and opens the camera. An interrupted request
        // brings no result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initiateCamera();
        } else {
            Toast.makeText(Loading_Time.this, "Camera Permission Required!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 1 leads to the multi-pick branch of onActivityResult, which reads the
     * "all_path" string array.
     */
    public void launchMultiImageIntent() {
        Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
        startActivityForResult(intent, 1);
    }

    /**
     * Returns the data column of the first row for the URI. As side effects, it also stores that
     * path in imagePath and the column index in column_index.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        imagePath = cursor.getString(column_index);
        return cursor.getString(column_index);
    }

    /**
     * Each save method writes two entries: the reference number under its own key, which is the
     * marker getReferenceId checks, and the value under the reference plus a suffix. commit writes
     * synchronously.
     */
    public void saveStartingTimeID(String startingTime, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_s_l", startingTime);
        prefsEditor.commit();
    }

    public void saveStartingDateID(String startingDate, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_s_date_l", startingDate);
        prefsEditor.commit();
    }

    public void saveEndingDateID(String endingDate, String referenceNo) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_e_date_l", endingDate);
        prefsEditor.commit();
    }

    public void saveDamagesID(String damages, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_d_l", damages);
        prefsEditor.commit();
    }

    public void saveShortagesID(String shortages, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_sh_l", shortages);
        prefsEditor.commit();
    }

    public void saveAddReturnsID(String addReturns, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_add_l", addReturns);
        prefsEditor.commit();
    }

    public void saveCommentsID(String comments, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_c_l", comments);
        prefsEditor.commit();
    }

    public void saveNODsID(String NODs, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_NODs_l", NODs);
        prefsEditor.commit();
    }

    /**
     * Removes the marker, the two time entries and the five text entries for the reference.
     */
    public void removePrefs(String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.remove(referenceNo);
        prefsEditor.remove(referenceNo + "_e_l");
        prefsEditor.remove(referenceNo + "_s_l");
        prefsEditor.remove(referenceNo + "_sh_l");
        prefsEditor.remove(referenceNo + "_d_l");
        prefsEditor.remove(referenceNo + "_add_l");
        prefsEditor.remove(referenceNo + "_c_l");
        prefsEditor.remove(referenceNo + "_NODs_l");
        prefsEditor.commit();
    }

    public void saveEndingTimeID(String etime, String referenceNo) {

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString(referenceNo, referenceNo);
        prefsEditor.putString(referenceNo + "_e_l", etime);
        prefsEditor.commit();
    }

    /**
     * Returns the marker written by any save method, or "nothing" when none has run for this
     * reference.
     */
    public String getReferenceId(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String value = prefs.getString(referenceNo, "nothing");
        Log.d("Ref ID : ", referenceNo);
        return value;
    }

    /**
     * This getter and the ones below return the "nothing" default for a missing key, and callers
     * compare against that text instead of null.
     */
    public String getSTime(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_s_l", "nothing");
    }

    public String getSDate(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_s_date_l", "nothing");
    }

    public String getEDate(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_e_date_l", "nothing");
    }

    public String getETime(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_e_l", "nothing");
    }

    public String getDamages(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_d_l", "nothing");
    }

    public String getShortages(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_sh_l", "nothing");
    }

    public String getAddReturns(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_add_l", "nothing");
    }

    public String getComments(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_c_l", "nothing");
    }

    public String getNODs(String referenceNo) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(referenceNo + "_NODs_l", "nothing");
    }

    /**
     * Every pause saves all five fields, empty ones included. Each save also writes the marker
     * key, so the next onCreate finds the reference.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // keep the entered details so they survive leaving the screen
        saveDamagesID(piecesEditTest.getText().toString(), referenceNumber);
        saveShortagesID(shortagesEditText.getText().toString(), referenceNumber);
        saveAddReturnsID(addReturnsEditText.getText().toString(), referenceNumber);
        saveCommentsID(commentEditText.getText().toString(), referenceNumber);
        saveNODsID(nodEditText.getText().toString(), referenceNumber);

    }

    /**
     * Returns "nothing" when no user id is stored, and that text is then sent as the userid in
     * requests.
     */
    public String getStoredUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("userID", "nothing");
    }

    /**
     * Handles a successful start post. Only here are the start time and date persisted and the
     * start button disabled, which is what unlocks the end button and allows a later restore. The
     * result text is not used.
     */
    @Override
    public void doneResponseUpdate(String result) {


        saveStartingTimeID(loadingStartingTime, referenceNumber);
        saveStartingDateID(mDateLoadingStart, referenceNumber);
        mProgressDialog.dismiss();
        setLoadingStarting.setEnabled(false);
        setLoadingStarting.setBackgroundColor(Color.GREEN);
        setLoadingStarting.setText(loadingStartingTime);
    }

    /**
     * Handles a failed start post: the dialog closes and the result text is shown. The dialog's
     * field values stay, but nothing is persisted and the start button stays enabled.
     */
    @Override
    public void doneResponseFialed(String result) {

        mProgressDialog.dismiss();

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

    }

    /**
     * Also leaves the start unstored and the start button enabled.
     */
    @Override
    public void doneResponseNOExist(String result) {

        mProgressDialog.dismiss();

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

    }

    /**
     * Handles a successful end post. It relabels and disables the end button, which the OK button
     * requires, then persists the end time and date.
     */
    @Override
    public void doneLoadOutResponseUpdate(String result) {

        setLoadingEnding.setText(loadingEndedTime);
        setLoadingEnding.setEnabled(false);

        saveEndingTimeID(loadingEndedTime, referenceNumber);
        saveEndingDateID(mDateLoadingEnd, referenceNumber);

        mProgressDialog.dismiss();
        setLoadingEnding.setBackgroundColor(Color.GREEN);


    }

    /**
     * A failed end post leaves the end button enabled, so OK keeps refusing until a later end post
     * succeeds.
     */
    @Override
    public void doneLoadOutResponseFialed(String result) {

        mProgressDialog.dismiss();

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

    }

    /**
     * Likewise leaves the end unstored and the end button enabled.
     */
    @Override
    public void doneLoadOutResponseNOExist(String result) {

        mProgressDialog.dismiss();

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

    }

}
