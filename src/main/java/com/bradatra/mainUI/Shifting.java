/*
 * Runs a driver's shift screen with four steps: open a shift with a date and time, attach a truck
 * with a start odometer, return the truck with an end odometer and a photo, and close the shift
 * with drop notes. Each confirm button posts through ServerClient to a response handler built in
 * onCreate, which calls back into the matching done… method here. Those callbacks write the shift
 * and truck-shift records to the local database, roll back rows shown early, or clear state. The
 * dialogs hand truckID, truckNumber, mDate, mTime, odoStartString, odoMeterEnd and filePath to the
 * callbacks through fields. Each post shows a non-cancelable progress dialog that blocks input
 * until a callback dismisses it.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chat.utilities.SessionManager;
import com.bradatra.adapters.MyAdapter;
import com.bradatra.adapters.MyShiftInRecordsAdapter;
import com.bradatra.adapters.TruckForShiftAdapter;
import com.bradatra.beans.ShiftInBean;
import com.bradatra.beans.ShiftTimeInBean;
import com.bradatra.beans.TruckListBean;
import com.bradatra.beans.TruckOutWithShiftBean;
import com.bradatra.beans.TruckWithShiftBean;
import com.bradatra.interfaces.MyShiftOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.interfaces.TruckShiftInterface;
import com.bradatra.interfaces.TruckShiftOutInterface;
import com.bradatra.location_update_service.ConnectionTask;
import com.bradatra.socket.helper.ImageCompressionUtil;
import com.bradatra.socket.helper.MyShiftInResponseHandler;
import com.bradatra.socket.helper.MyShiftOutResponseHandler;
import com.bradatra.socket.helper.MyTruckShiftOutResponseHandler;
import com.bradatra.socket.helper.MyTruckShiftResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.VariablesStack;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the four callback interfaces itself, and each handler is constructed with this
 * activity twice, so every server answer lands in one of the done… methods below.
 */
public class Shifting extends Activity implements OnClickListener,
        ResponseUpdate, TruckShiftInterface, TruckShiftOutInterface,
        MyShiftOutInterface {

    /**
     * Holds the time-in flag. It is set true after a successful shift in, set false after a
     * successful shift out, and passed to ConnectionTask in both cases.
     */
    SessionManager manager;
    int randomNumber;
    private ImageView add,add_truck, time_out;
    private ShiftTimeInBean timeInRow;
    /**
     * timeInRows below holds only the rows opened in this session. Rows loaded from the database
     * live in myShiftsDataList instead.
     */
    private List<ShiftTimeInBean> mList;
    private MyAdapter timeInAdapter;
    private ArrayList<String> sList = new ArrayList<String>();
    /**
     * Each row is appended when the time-in dialog is confirmed, and the last one is removed when
     * the server refuses it.
     */
    private ArrayList<ShiftTimeInBean> timeInRows = new ArrayList<ShiftTimeInBean>();
    /**
     * mYear, mMonth and mDay are filled from the clock whenever a time-in or time-out dialog
     * opens, and they build the default mDate.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;
    /**
     * mDate and mTime hold whatever the open dialog last showed, so doneResponseUpdate stores the
     * values of the most recent dialog. mTruck is not written in this class.
     */
    private String mTime, mDate, mTruck;
    private ListView listView_shifting , truckListView;
    private TruckForShiftAdapter myTruckForShiftAdapter;
    private MyShiftInRecordsAdapter myShiftAdapter;
    /**
     * Starts with the shift rows stored in the database. An empty list means no shift is open, and
     * this drives which button onCreate shows.
     */
    private ArrayList<ShiftInBean> myShiftsDataList;
    /**
     * Truck rows shown in truckListView. A row is appended before the server answers and removed
     * again on failure.
     */
    private ArrayList<TruckWithShiftBean> myTruckWithShift;
    /**
     * Every stored truck, read once in onCreate. It feeds the add-truck spinner, and spinner
     * positions index straight into it.
     */
    private ArrayList<TruckListBean> generalTruckList;
    private DatabaseHelper myDB;
    private TruckWithShiftBean truckBean;
    private TruckOutWithShiftBean truckOutBean;
    private MyShiftInResponseHandler myResponseHandler;
    private MyShiftOutResponseHandler myShiftOutResponseHandler;
    private MyTruckShiftResponseHandler myTruckShiftResponseHandler;
    private MyTruckShiftOutResponseHandler myTruckShiftOutResponseHandler;
    private ProgressDialog mProgressDialog;
    /**
     * truckID and truckNumber are overwritten by both the add-truck and the truck-out dialogs,
     * then read by their success callbacks. The callback therefore records whichever dialog
     * confirmed last.
     */
    private String truckID, truckNumber, odoStartString, odoMeterGlobal;
    /**
     * Set on every click on the truck list, including Complete rows.
     * doneTruckShiftOutResponseUpdate uses it to mark the returned row.
     */
    private int positionToTruckOut;

    /**
     * odoMeterEnd is kept in a field so that the truck-out success callback can store the reading
     * typed in the dialog.
     */
    private String odoMeterEnd, odometr;

    /**
     * bitmap is decoded and compressed on the AsyncTask's background thread in
     * encodeImagetoString.
     */
    private Bitmap bitmap;
    private String file_extn;
    /**
     * Serves both as the camera activity's request code and as the CAMERA permission request code
     * in selectImage.
     */
    private int REQUEST_CAMERA = 100;

    /**
     * A null filePath means no photo is picked yet, and the truck-out dialog refuses to confirm in
     * that case. imagePath is the camera's target file, and getPath also overwrites it.
     */
    private String filePath, imagePath;
    /**
     * Base64 text of the compressed photo. It is filled in the background and sent as fileUpload
     * with the truck-out post.
     */
    private String encodedString;
    private Uri selectedImage;
    private int column_index;

    /**
     * True while some truck is on the shift. A true value blocks both adding another truck and
     * timing out.
     */
    private boolean truckOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shifting);

        // Adds this activity to the shared VariablesStack.v_context list.
        VariablesStack.v_context.add(this);

        manager = new SessionManager(this);
        //responseHandlers
        myResponseHandler = new MyShiftInResponseHandler(this, this);
        myTruckShiftResponseHandler = new MyTruckShiftResponseHandler(this,
                this);
        myTruckShiftOutResponseHandler = new MyTruckShiftOutResponseHandler(
                this, this);
        myShiftOutResponseHandler = new MyShiftOutResponseHandler(this,
                this);


        //initializing Items
        myShiftsDataList = new ArrayList<ShiftInBean>();
        myTruckWithShift = new ArrayList<TruckWithShiftBean>();
        generalTruckList = new ArrayList<TruckListBean>();
        // The helper comes from a singleton, so this activity shares it with other code that uses
        // DBManager.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();

        //get shiftRecords From DB
        try {
            // If creating or opening the database throws, the catch below only logs it. The lists
            // then stay empty or partly filled, and the screen opens as if no shift existed.
            myDB.createDataBase();
            myDB.openDataBase();
            myShiftsDataList.addAll(myDB.getShiftInTableData());
            generalTruckList.addAll(myDB.getTruckListData());
            myTruckWithShift.addAll(myDB.getTruckShiftTableData());
            // Seeds the default start odometer from the first truck, which is also the spinner's
            // initial pick in takeTruckDetailsAlert. An empty truck list leaves it unset.
            if (!generalTruckList.isEmpty())
                odoMeterGlobal = generalTruckList.get(0).getTruckLastOdo();
            Log.d("Shift Record : ", "Records : " + myShiftsDataList.size());
        } catch (IOException e) {
            e.printStackTrace();
        }



        add = (ImageView) findViewById(R.id.btnaddshifting);
        time_out = (ImageView) findViewById(R.id.time_out);
        add_truck = (ImageView) findViewById(R.id.add_truck);

        listView_shifting = (ListView) findViewById(R.id.listView_shifting);
        truckListView = (ListView) findViewById(R.id.listview_truck);

        add.setOnClickListener(this);
        add_truck.setOnClickListener(this);
        time_out.setOnClickListener(this);

        // Shows exactly one of the two buttons. With no stored shift only the add button shows;
        // otherwise only time out shows.
        if (myShiftsDataList.size() == 0) {
            time_out.setVisibility(View.GONE);
        } else
            add.setVisibility(View.GONE);


        // myShiftAdapter shows the stored shifts. Confirming a new time-in later replaces it on
        // this list view with an adapter over timeInRows.
        myShiftAdapter = new MyShiftInRecordsAdapter(getBaseContext(), R.layout.rowitem, myShiftsDataList);
        listView_shifting.setAdapter(myShiftAdapter);

        myTruckForShiftAdapter = new TruckForShiftAdapter(getBaseContext(), R.layout.rowitem_truckshift, myTruckWithShift);
        truckListView.setAdapter(myTruckForShiftAdapter);

        truckListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionToTruckOut = position;
                // Only rows whose status reads Active, in any case, open the return dialog. Clicks
                // on Complete rows only update positionToTruckOut.
                if (myTruckWithShift.get(position).getStatus().equalsIgnoreCase("Active"))
                    callToTruckTimeOut(position);
            }
        });
    }

    // Calling function to Alert Truck Time out Information from User
    protected void callToTruckTimeOut(final int position) {

        final Dialog alertLayout = new Dialog(Shifting.this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.truck_shift_dialogue_time_out_new);

        final EditText odometerEnd = (EditText) alertLayout
                .findViewById(R.id.odoEndEditText);

        Button upload = (Button) alertLayout
                .findViewById(R.id.btn_dilouge2_upload);

        Button yes = (Button) alertLayout
                .findViewById(R.id.btn_yes);

        Button no = (Button) alertLayout
                .findViewById(R.id.btn_no);

        alertLayout.show();

        // Get Truck ID here for selected Truck
        Spinner spinner = (Spinner) alertLayout.findViewById(R.id.spinner_diloug2_truckno);
        ArrayList<String> listTrucks = new ArrayList<String>();


        // The spinner is filled with this single row's truck number and then disabled, so the
        // return always applies to the clicked truck.
        String id = myTruckWithShift.get(position).getTruckID();

        String truck = myTruckWithShift.get(position).getTruckNumber();
        listTrucks.add(truck);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTrucks);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setClickable(false);
        spinner.setEnabled(false);

        // Permanent truckID and truckNumber
        truckID = id;
        truckNumber = truck;
        upload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // filePath is set only by onActivityResult, so the upload button must have
                // produced a photo before yes is accepted.
                if (odometerEnd.getText().toString().trim().equals("")
                        || filePath == null) {
                    Toast.makeText(Shifting.this, "Fill In The fileds First",
                            Toast.LENGTH_LONG).show();
                } else {

                    odoMeterEnd = odometerEnd.getText().toString().trim();

                    // The end reading and status Complete are packed into truckOutBean here.
                    truckOutBean = new TruckOutWithShiftBean(getShiftId(), truckID, truckNumber, odoMeterEnd, "Complete");

                    truckOutBean.setOdoEnd(odoMeterEnd);
                    // The truck's odometer is written locally before the post.
                    // doneTruckShiftOutResponseFialed leaves it as written.
                    myDB.updateOdoMeter(truckNumber, odoMeterEnd);
                    createShiftTruckOut(truckID, odoMeterEnd);

                }
                // The dialog closes on both branches, so after the fill-in toast the user has to
                // tap the row again.
                alertLayout.dismiss();

            }

        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Cancel clicked",
                        Toast.LENGTH_SHORT).show();
                // Dropping the picked photo means the next return dialog cannot reuse it.
                filePath = null;
                alertLayout.dismiss();
            }
        });
    }


    /**
     * Gets Image from Gallery
     * on ActivityResult
     */

    public void pickImageFromGallery() {
        // Request code 1 routes the gallery result into the first branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Routes three request codes. Code 1 is a gallery pick. REQUEST_CAMERA is a camera shot, which
     * goes through ActivityCropImageUsed under code 12345. Code 12345 is the cropped image. Each
     * gallery or crop result ends in encodeImagetoString.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an Image is picked
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedImage = data.getData();

                    filePath = getPath(selectedImage);
                    if (filePath == null) {
                        Toast.makeText(getApplication(), "There was some error,please try again", Toast.LENGTH_SHORT).show();
                    } else {
                        // Takes the text after the last dot as the extension. For example, a path
                        // ending in shot.jpg gives jpg, and a path with no dot gives the whole
                        // path.
                        file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
                        encodeImagetoString();
                    }
                } else {
                    Toast.makeText(getApplication(), "There was some error selecting file,please try again ...", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the file chosen in selectImage, so its path is taken from
                // imagePath, not from the returned intent.
                filePath = imagePath;
                // Sends the fresh photo to the crop screen. Its result returns under 12345 with
                // the cropped file's URI in the image_path extra.
                startActivityForResult(new Intent(this, ActivityCropImageUsed.class).putExtra("file_path", filePath), 12345);
            }
        } else if (requestCode == 12345) {
            if (resultCode == Activity.RESULT_OK) {
                filePath = getPath(Uri.parse(data.getStringExtra("image_path")));
                if (filePath == null) {
                    Toast.makeText(getApplication(), "There was some error,please try again", Toast.LENGTH_SHORT).show();
                } else {
                    file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
                    encodeImagetoString();
                }
            }
        }
    }

    // Get Actual Path where Image resides
    String getPath(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        // No cursor or no row: no path, which the callers report.
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        imagePath = cursor.getString(column_index);
        return cursor.getString(column_index);
    }

    @Override
    public void onClick(View v) {
        // Time out first recomputes the truck flag from the list. A shift cannot close while any
        // truck row is still Active.
        switch (v.getId()) {
            case R.id.btnaddshifting:
                displayAlertDialog();

                break;
            case R.id.time_out:
                truckOut();
                if (!truckOut)
                    displayAlertTimeOutDialog();
                else
                    Toast.makeText(this, "You can not shift out ... return truck first", Toast.LENGTH_SHORT).show();
                break;
            case R.id.add_truck:
                addTruckToShift();
                break;
        }
    }


    /**
     * Alerts to take ShiftIn Information
     * Dates Times etc.
     */
    private void displayAlertDialog() {

        final Dialog alertLayout = new Dialog(Shifting.this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.shifting_alert_time_in_new);
        final EditText getdate = (EditText) alertLayout
                .findViewById(R.id.dateEditText);
        final EditText getTime = (EditText) alertLayout
                .findViewById(R.id.timeEditText);

        Button yes = (Button) alertLayout.findViewById(R.id.btn_yes);
        Button no = (Button) alertLayout.findViewById(R.id.btn_no);

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        alertLayout.show();

        // Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded, so month index 0
        // and day 7 give "-1-7" after the year.
        mDate = mYear + "-" + (mMonth + 1) + "-" + mDay;

        getdate.setText(mDate);
        getdate.setClickable(true);
        // Not focusable but clickable, so a tap opens the picker instead of the keyboard.
        getdate.setFocusable(false);

        Calendar c_now = Calendar.getInstance();
        mHour = c_now.get(Calendar.HOUR_OF_DAY);
        mMinute = c_now.get(Calendar.MINUTE);

        // No padding here either: 9 hours and 5 minutes become "9:5".
        mTime = mHour + ":" + mMinute;
        getTime.setText(mTime);
        getTime.setClickable(true);
        getTime.setFocusable(false);

        getTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The last argument false asks for a 12-hour picker. The result is still stored as
                // a 24-hour hour, for example 14:30 becomes "14:30". The picker reopens at the
                // dialog's opening time, because mHour and mMinute are not updated by onTimeSet.
                new TimePickerDialog(Shifting.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                                mTime = hourOfDay + ":" + minute;
                                getTime.setText(mTime);

                            }
                        }, mHour, mMinute, false).show();

            }
        });

        getdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts from the calendar read when the dialog opened, not from a date picked
                // earlier.
                new DatePickerDialog(Shifting.this,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                mDate = year + "-" + (monthOfYear + 1) + "-"
                                        + dayOfMonth;
                                getdate.setText(mDate);

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // use the ShiftTimeInBean class and ArrayList to show the items in
                // ListView

                timeInRow = new ShiftTimeInBean();
                timeInRow.setActive("On Duty");
                timeInRow.setDate(mDate);
                timeInRow.setTime(mTime);

                // The row is shown at once, before the server confirms. The DB row is written only
                // in doneResponseUpdate; the failure callbacks take the row away again.
                timeInRows.add(timeInRow);

                // A new adapter over timeInRows replaces the stored-shift adapter on this list.
                // Later callbacks notify this adapter.
                timeInAdapter = new MyAdapter(getBaseContext(), R.layout.rowitem,
                        timeInRows);
                listView_shifting.setAdapter(timeInAdapter);

                createShift(mDate, mTime);

                // The buttons swap here, without waiting for the server response; the failure
                // callbacks swap them back.
                add.setVisibility(View.GONE);
                time_out.setVisibility(View.VISIBLE);
                alertLayout.dismiss();
            }

        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Cancel clicked",
                        Toast.LENGTH_SHORT).show();
                alertLayout.dismiss();
            }
        });

    }

    /**
     * Alerts to take Time Out Information Data
     */
    private void displayAlertTimeOutDialog() {

        final Dialog alertLayout = new Dialog(Shifting.this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.shifting_alert_time_out_new);
        final EditText getdate = (EditText) alertLayout
                .findViewById(R.id.dateOutEditText);
        final EditText getTime = (EditText) alertLayout
                .findViewById(R.id.timeOutEditText);

        final EditText dropNotesEditText = (EditText) alertLayout
                .findViewById(R.id.dropNotesEditText);

        Button yes = (Button) alertLayout.findViewById(R.id.btn_yes);
        Button no = (Button) alertLayout.findViewById(R.id.btn_no);

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        alertLayout.show();

        // Same unpadded year-month-day format as the time-in dialog, so both ends of a shift are
        // written alike.
        mDate = mYear + "-" + (mMonth + 1) + "-" + mDay;

        getdate.setText(mDate);
        getdate.setClickable(true);
        getdate.setFocusable(false);

        Calendar c_now = Calendar.getInstance();
        mHour = c_now.get(Calendar.HOUR_OF_DAY);
        mMinute = c_now.get(Calendar.MINUTE);

        mTime = mHour + ":" + mMinute;
        getTime.setText(mTime);
        getTime.setClickable(true);
        getTime.setFocusable(false);

        getTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                new TimePickerDialog(Shifting.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {

                                mTime = hourOfDay + ":" + minute;
                                getTime.setText(mTime);

                            }
                        }, mHour, mMinute, false).show();

            }
        });

        getdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(Shifting.this,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                mDate = year + "-" + (monthOfYear + 1) + "-"
                                        + dayOfMonth;
                                getdate.setText(mDate);

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String dropNotesString = dropNotesEditText.getText().toString().trim();

                // mDate and mTime here are shared with the time-in flow. Opening this dialog
                // resets them to now unless the pickers change them.
                createShiftOut(mDate, mTime, dropNotesString);
                Log.e("TAG_dropNotesString", dropNotesString);
                Log.e("TAG_mDate", mDate);
                Log.e("TAG_mTime", mTime);

                alertLayout.dismiss();
            }

        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Cancel clicked",
                        Toast.LENGTH_SHORT).show();
                alertLayout.dismiss();
            }
        });

    }


    /**
     * Take Truck Information From User
     */
    public void takeTruckDetailsAlert() {

        final Dialog alertLayout = new Dialog(Shifting.this);
        alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertLayout.setContentView(R.layout.add_truck_time_in_new);

        final Spinner spinner_TruckNo = (Spinner) alertLayout.findViewById(R.id.spinner_add_truck);

        final EditText odoMeterStart = (EditText) alertLayout.findViewById(R.id.odoMeterStart);
        Button yes = (Button) alertLayout.findViewById(R.id.btn_yes);
        Button no = (Button) alertLayout.findViewById(R.id.btn_no);

        ArrayList<String> listTrucks = new ArrayList<String>();

        // Reseeds the default odometer from the first truck each time the dialog opens. This
        // matches spinner position 0.
        if (!generalTruckList.isEmpty())
            odoMeterGlobal = generalTruckList.get(0).getTruckLastOdo();
        odoMeterStart.setText(odoMeterGlobal);

        // The spinner lists truck numbers in generalTruckList order, so a spinner position is also
        // an index into that list.
        for (TruckListBean truck : generalTruckList) {
            listTrucks.add(truck.getTruckNumber());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listTrucks);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_TruckNo.setAdapter(spinnerAdapter);

        // Defaults match spinner position 0, so confirming without touching the spinner still
        // sends a truck. With no truck stored the spinner is empty and yes refuses.
        if (!generalTruckList.isEmpty()) {
            truckID = generalTruckList.get(0).getTruckID();
            truckNumber = generalTruckList.get(0).getTruckNumber();
        }

        spinner_TruckNo
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        // Picking a truck reads its last odometer from the database by truck
                        // number, not from the cached list, and shows it as the start reading.
                        truckID = generalTruckList.get(position).getTruckID();
                        truckNumber = generalTruckList.get(position)
                                .getTruckNumber();
                        odoMeterGlobal = myDB.getTruckLastOdo(generalTruckList.get(position).getTruckNumber());
                        odoMeterStart.setText(odoMeterGlobal);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        alertLayout.show();
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null selected item means the truck list is empty. Both that case and a blank
                // odometer close the dialog with only a toast.
                if (odoMeterStart.getText().toString().trim().equals("")
                        || spinner_TruckNo.getSelectedItem() == null) {
                    Toast.makeText(Shifting.this, "Fill In The fileds First",
                            Toast.LENGTH_LONG).show();
                } else {
                    odoStartString = odoMeterStart.getText().toString().trim();

                    // The bean carries the shift ID from preferences and status Active. That
                    // status is what makes the row clickable for a return later.
                    truckBean = new TruckWithShiftBean(getShiftId(), truckID, truckNumber, "Active", odoStartString);
                    truckBean.setOdoStart(odoStartString);

                    myTruckWithShift.add(truckBean);
                    // The adapter is rebuilt over the same list, so the new row appears before the
                    // server answers.
                    myTruckForShiftAdapter = new TruckForShiftAdapter(getBaseContext(), R.layout.rowitem_truckshift, myTruckWithShift);
                    truckListView.setAdapter(myTruckForShiftAdapter);

                    createShiftTruck(truckID, odoStartString);

                }
                alertLayout.dismiss();
            }

        });
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Cancel clicked",
                        Toast.LENGTH_SHORT).show();
                alertLayout.dismiss();
            }
        });

    }

    /**
     * Called to create ShiftIn Alert to take truck information
     */
    public void addTruckToShift() {

        if (myShiftsDataList.size() > 0 || timeInRows.size() > 0) {

            truckOut();
            if (!truckOut)
                takeTruckDetailsAlert();
            else
                Toast.makeText(getApplicationContext(), "You can not add truck, return previous one first", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getApplicationContext(), "You can not add truck, no shift available", Toast.LENGTH_SHORT).show();
    }


    /**
     * Creates ShiftIn for user after timeIn information
     * @param mDate
     * @param mTime
     */
    public void createShift(String mDate, String mTime) {

        RequestParams params = new RequestParams();
        params.put("userid", getStoredUserId());
        params.put("date_in", mDate);
        Log.e("userID : ", "dateIN : " + mDate);

        params.put("time_in", mTime);
        Log.e("userID : ", "timeIN : " + mTime);

        Log.e("TAG_slotid", getShiftId());
        Log.e("TAG_userid", getStoredUserId());


        ServerClient.post(ServicesName.CREATESHIFT.getServiceName(), params, myResponseHandler);
        // Every post replaces mProgressDialog, so a callback always dismisses the dialog created
        // most recently.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Registering Shift In...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    /**
     * Posts the truck ID, start reading and current shift ID. The handler answers through
     * doneTruckShiftResponseUpdate or doneTruckShiftResponseFialed.
     */
    public void createShiftTruck(String truckID, String odoMeterStart) {

        RequestParams params = new RequestParams();
        params.put("truckid", truckID);
        params.put("odo_meter_start", odoMeterStart);
        params.put("shiftid", getShiftId());

        ServerClient.post(ServicesName.ADDTRUCKSHIFT.getServiceName(),
                params, myTruckShiftResponseHandler);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Adding Truck in Shift...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    // Sends truck out with the end odometer and the encoded photo
    public void createShiftTruckOut(String truckID, String odoMeterEnd) {

        RequestParams params = new RequestParams();
        params.put("truckid", truckID);
        params.put("odo_meter_end", odoMeterEnd);
        params.put("shiftid", getShiftId());
        params.put("fileUpload", encodedString);

        ServerClient.post(ServicesName.TRUCKOUTSFHIT.getServiceName(),
                params, myTruckShiftOutResponseHandler);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Registering Truck...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    // create shift out
    public void createShiftOut(String mDate, String mTime, String dropNotes) {

        RequestParams params = new RequestParams();

        params.put("date_out", mDate);
        params.put("time_out", mTime);
        // The shift ID comes from preferences. If none is stored it is the default text "nothing".
        params.put("shiftid", getShiftId());
        params.put("drop_notes", dropNotes);

        Log.e("TAG_date_out", mDate);
        Log.e("TAG_time_out", mTime);
        Log.e("TAG_shiftid", getShiftId());
        Log.e("TAG_drop_notes", dropNotes);

        ServerClient.post(ServicesName.SHIFTOUT.getServiceName(), params, myShiftOutResponseHandler);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Submitting Shift out...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Decodes the picked file through ImageCompressionUtil, compresses it to PNG and
     * Base64-encodes it into encodedString on a background thread. The spinner dialog blocks input
     * meanwhile, so yes cannot be tapped mid-encode.
     */
    public void encodeImagetoString() {
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                mProgressDialog = new ProgressDialog(Shifting.this);
                mProgressDialog.setMessage("Adding Truck in Shift...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            ;

            @Override
            protected String doInBackground(Void... params) {
                Log.d("File Path : ", "File Path : " + filePath);
                bitmap = ImageCompressionUtil.get_Picture_bitmap(filePath);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value 10 for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
                byte[] byte_arr = stream.toByteArray();
                // Base64.DEFAULT breaks the output into lines of 76 characters.
                encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                // The returned string is unused; the result reaches other code only through the
                // encodedString field.
                return "";
            }

            protected void onPostExecute(String msg) {
                // Dismisses whatever mProgressDialog holds now, which is the dialog from
                // onPreExecute unless a post replaced it.
                mProgressDialog.dismiss();
            }

            ;
        }.execute(null, null, null);
    }

    /**
     * Falls back to the text "nothing" when no user ID is stored in the default preferences.
     */
    public String getStoredUserId() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        return prefs
                .getString("userID", "nothing");
    }


    /**
     * Reads shiftID from the default preferences and falls back to "nothing". Every truck and
     * shift-out request and every database write here uses it.
     */
    public String getShiftId() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        return prefs
                .getString("shiftID", "nothing");
    }


    /**
     * Raises the flag when any row's status is exactly Active. It never lowers the flag; only
     * doneTruckShiftOutResponseUpdate sets it back to false.
     */
    public void truckOut() {
        for (TruckWithShiftBean w : myTruckWithShift)
            if (w.getStatus().equals("Active"))
                truckOut = true;

    }

    @Override
    public void doneResponseUpdate(String msg) {

        // Upon getting response from server update user shift information

        Log.d("Date IN :", "DATE IN : " + mDate);
        Log.d("TIME IN :", "TIME IN : " + mTime);
        Log.d("USER ID :", "USER ID : " + getStoredUserId());
        Log.d("SHIFT ID :", "SHIFT ID : " + getShiftId());

        // The time-in flag is read here, before setTimeInFlag(true) below, so ConnectionTask gets
        // the value from before this shift in.
        ConnectionTask connectionTask = new ConnectionTask(this, MainActivity.currentLocation, manager.getTimeInFlag());
        connectionTask.execute();
        // The shift ID is read from preferences at this point, not when the request was sent.
        myDB.insertorIgnoreShiftTableTimeIn(getStoredUserId()
                , mDate
                , mTime
                , "On Duty"
                , getShiftId());


        mProgressDialog.dismiss();
        manager.setTimeInFlag(true);
    }


    @Override
    public void doneResponseFialed(String msg) {

        mProgressDialog.dismiss();
        // Undoes the row and the button swap made in displayAlertDialog before the server
        // answered, so no truck or time out follows a shift that was not opened.
        timeInRows.remove(timeInRows.size() - 1);
        timeInAdapter.notifyDataSetChanged();
        add.setVisibility(View.VISIBLE);
        time_out.setVisibility(View.GONE);
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void doneResponseNOExist(String msg) {

        mProgressDialog.dismiss();
        timeInRows.remove(timeInRows.size() - 1);
        timeInAdapter.notifyDataSetChanged();
        add.setVisibility(View.VISIBLE);
        time_out.setVisibility(View.GONE);
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

    }


    @Override
    public void doneTruckShiftResponseUpdate() {

        mProgressDialog.dismiss();
        truckOut = true;
        // Stores the row using the shared truckID, truckNumber and odoStartString fields that the
        // add-truck dialog set before posting.
        myDB.insertOrIgnoreTruckShiftIn(getShiftId(), truckID, truckNumber, odoStartString, "Active");
        Log.d("Truck ADD : ", "Truck ADDED : true");

    }

    @Override
    public void doneTruckShiftResponseFialed() {
        mProgressDialog.dismiss();

        // Removes the row appended by takeTruckDetailsAlert. The size check guards an empty list.
        if (myTruckWithShift.size() > 0) {
            myTruckWithShift.remove(myTruckWithShift.size() - 1);
            myTruckForShiftAdapter.notifyDataSetChanged();
        }

        Log.d("Truck ADD : ", "Truck ADDED : false");
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
    }


    @Override
    public void doneTruckShiftOutResponseUpdate() {

        // filePath is still the picked photo here; it is cleared only after this write.
        myDB.updateTruckShiftTimeOutRecord(truckID, truckNumber, getShiftId(), "Complete", odoMeterEnd, filePath);
        // Cleared as Cancel does, so the next truck's return needs its own photo.
        filePath = null;

        // Setting the status to Complete makes the row ignore later clicks and lets truckOut()
        // skip it.
        myTruckWithShift.get(positionToTruckOut).setStatus("Complete");

        myTruckForShiftAdapter.notifyDataSetChanged();
        truckListView.invalidate();

        Log.d("truckID", "truckID : " + truckID);
        Log.d("truckNumber", "truckNumber : " + truckNumber);
        Log.d("odoMeterEnd", "odoMeterEnd : " + odoMeterEnd);
        Log.d("filePath", "filePath : " + filePath);


        // Lowering the flag again allows another truck or a time out.
        truckOut = false;
        Log.d("Truck Out ", "Truck Out  : true");


        mProgressDialog.dismiss();
    }

    @Override
    public void doneTruckShiftOutResponseFialed() {

        Log.d("Truck Out ", "Truck Out  : false");
        mProgressDialog.dismiss();
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

    }


    @Override
    public void doneShiftOutResponseUpdate() {

        mProgressDialog.dismiss();

        ConnectionTask connectionTask = new ConnectionTask(this, MainActivity.currentLocation, manager.getTimeInFlag());
        connectionTask.execute();
        encodedString = "";
        filePath = "";
        imagePath = "";

        // With both tables emptied, the next onCreate finds no shift and shows only the add
        // button.
        myDB.deleteTruckShiftTable();
        myDB.deleteShiftRecordListTable();
        manager.setTimeInFlag(false);

        // finish() does not return early, so the button reset below still runs while the activity
        // closes.
        this.finish();


        add.setVisibility(View.VISIBLE);
        time_out.setVisibility(View.GONE);

    }

    @Override
    public void doneShiftOutResponseUpdate(String msg) {

    }

    @Override
    public void doneShiftOutResponseFialed() {
        encodedString = "";
        filePath = "";
        imagePath = "";
        mProgressDialog.dismiss();
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void doneShiftOutResponseNOExist() {
        encodedString = "";
        filePath = "";
        imagePath = "";
        mProgressDialog.dismiss();
        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
    }

    /**
     * Offers camera, gallery or cancel. The camera path writes to a new file and returns under
     * REQUEST_CAMERA, and the gallery path returns under code 1; onActivityResult handles both.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo",
                "Choose from Library",
                "Cancel"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(Shifting.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Without CAMERA granted it is asked for, and Take Photo is chosen again once
                    // it is given.
                    if (ContextCompat.checkSelfPermission(Shifting.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Shifting.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Names the file in the external storage root with a number from 0 to 999, so
                    // two shots can get the same name and the older file is overwritten.
                    File f = new File(android.os.Environment
                            .getExternalStorageDirectory().getPath(),
                            "photo_" + (int) (Math.random() * 1000) + "_shifting.jpg");
                    imagePath = f.getAbsolutePath();

                    // If no camera app can handle the intent, nothing is launched and no result
                    // comes back.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // The file URI goes through the FileProvider with authority package name
                        // plus ".provider". That authority must match the provider declared for
                        // the app.
                        selectedImage = FileProvider.getUriForFile(Shifting.this, getPackageName() + ".provider", f);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
                        // On Lollipop and older, the URI is also put in ClipData with read and
                        // write grants, so the camera app may write to the file.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setClipData(ClipData.newRawUri("", selectedImage));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } else if (items[item].equals("Choose from Library")) {
                    pickImageFromGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

}
