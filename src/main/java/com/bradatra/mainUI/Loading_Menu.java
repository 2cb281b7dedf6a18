/*
 * Shows one load's details from the launching intent and lets the driver pick equipment and
 * locations, open the loading or unloading screens, and submit the load. onCreate opens the
 * database, copies the extras into fields, binds the views in init, then hides or relabels buttons
 * by load type. Next it fills the three spinners from the database, restores each saved position
 * from SharedPreferences under loadsID plus the spinner name, and only then attaches listeners
 * that save new positions. The OK button stores the chosen IDs, checks the type-specific insertion
 * and runs LoadsDetailsUploadAsync, which reports back through doneSubmitLoadResponseUpdate or
 * doneSubmitLoadResponseFialed. The sub-screens report through onActivityResult, which turns their
 * buttons green.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chat.utilities.SessionManager;
import com.bradatra.beans.DropOffLocationListBean;
import com.bradatra.beans.PickUpEquipListBean;
import com.bradatra.beans.PickUpLocationListBean;
import com.bradatra.interfaces.LoadSubmitInterface;
import com.bradatra.socket.helper.LoadsDetailsUploadAsync;
import com.bradatra.socket.helper.VariablesStack;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Loading_Menu extends Activity implements View.OnClickListener, LoadSubmitInterface {

	/**
	 * Created in the OK branch just before each upload starts, and dismissed by both upload
	 * callbacks, so those callbacks rely on it having been set.
	 */
	public ProgressDialog mProgressDialog;

	/**
	 * Passed to every startActivityForResult call here; onActivityResult ignores results carrying
	 * any other request code.
	 */
	private static int REQUEST_CODE = 10;
	/**
	 * Result codes the loading and unloading screens return: 1 marks loading done and 2 marks
	 * unloading done, each turning its button green.
	 */
	private static int RESULT_CODE_LOADING = 1;
	private static int RESULT_CODE_UNLOADING = 2;

	private ImageButton okey;
	private Button loading, unloading;
	private ImageView home;

	/**
	 * Filled from extras with a "" prefix, so a missing extra becomes the four-letter text "null"
	 * rather than a null reference; for example, no "vendor" extra gives vendor = "null".
	 */
	private String date, referenceNumber, type, status, dropOffs, vendor, commentsServer, notesServer;
	private String companyName, consignee;
	private String loadsID;
	private String task;
	private String timeString;
	private String skids;

	/**
	 * Names sent by the server, used to preselect the pick-up spinners by matching item text when
	 * no position has been saved for this load.
	 */
	private String pickUpEqFromServer, pickUpLocFromServer;

	private TextView loadDatetextView, loadTypeTextView, timeLoads;
	private AutofitTextView refNumber, consigneeTextView, loadDropOffTextView, vendorTextView, commentsTextView, notesTextView;
	private TextView taskTextView, skidsTextView;

	private Spinner pickUpEquipSpinner;
	private Spinner dropOffLocationSpinner;
	private Spinner pickUpLocationSpinner;

	/**
	 * Database IDs resolved from the spinner positions when OK is pressed, then written to the
	 * final load table.
	 */
	private String pickUpEquipString, pickUpLocationString, dropOffLocationString;

	private DatabaseHelper myDB;

	/**
	 * Each list matches its spinner's adapter index for index, so a selected position reads
	 * straight back to a bean; only the drop-off list starts with a placeholder entry.
	 */
	private ArrayList<DropOffLocationListBean> myDataDropOffLocationList;
	private ArrayList<PickUpLocationListBean> myDataPickUpLocationList;
	private ArrayList<PickUpEquipListBean> myDataPickUpEquipList;
	
	/**
	 * Holds spinner positions per load, keyed as loadsID followed by the spinner name, so
	 * reopening the same load restores the driver's choices.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_item_click);

		// Registering this activity in VariablesStack.v_context lets clearAllActivities finish it
		// along with the other registered screens.
		DBManager.initialize(getApplicationContext());
		VariablesStack.v_context.add(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit(); 

		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		// An IOException is only printed, so the later database calls still run against whatever
		// state the helper is in.
		try {
			myDB.createDataBase();
			myDB.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Bundle extras = getIntent().getExtras();
		// Without extras the method returns before init, so no views are bound and no spinners or
		// listeners are set up.
		if (extras == null) {
			return;
		} else {
			date = "" + extras.getString("date");
			referenceNumber = "" + extras.getString("referenceNo");
			type = "" + extras.getString("type");
			status = "" + extras.getString("status");
			loadsID = "" + extras.getString("loadsID");
			dropOffs = "" + extras.getString("drop_offs");
			companyName = "" + extras.getString("companyName");
			consignee = "" + extras.getString("consignee");
			task = "" + extras.getString("task");
			skids = "" + extras.getString("skids");
			vendor = "" + extras.getString("vendor");
			commentsServer = "" + extras.getString("comments");
			notesServer = "" + extras.getString("notes");

			timeString = "" + extras.getString("time");

			pickUpEqFromServer = "" + extras.getString("pickUpEqServer");
			pickUpLocFromServer = "" + extras.getString("pickUpLocServer");

			Log.d("LOAD ID : ", "" + loadsID);

		}
		// init must run before the appends below, because it binds the view fields they use.
		init();

		// append adds the bold value after any label text the layout already holds, while the time
		// view uses setText and replaces its content.
		loadDatetextView.append(Html.fromHtml("<b>" + date + "</b>"));
		loadDropOffTextView.append(Html.fromHtml("<b>" + dropOffs + "</b>"));
		loadTypeTextView.append(Html.fromHtml("<b>" + type + "</b>"));
		consigneeTextView.append(Html.fromHtml("<b>" + consignee + "</b>"));
		taskTextView.append(Html.fromHtml("<b>" + task + "</b>"));
		skidsTextView.append(Html.fromHtml("<b>" + skids + "</b>"));
		vendorTextView.append(Html.fromHtml("<b>" + vendor + "</b>"));
		commentsTextView.append(Html.fromHtml("<b>" + commentsServer + "</b>"));
		notesTextView.append(Html.fromHtml("<b>" + notesServer + "</b>"));
		refNumber.append(Html.fromHtml("<b>" + referenceNumber + "</b>"));
		timeLoads.setText(Html.fromHtml("<b>" + timeString + "</b>"));

		// Delivery loads hide the loading button with GONE, so it takes no space; pickup and
		// hourly loads hide unloading with INVISIBLE, which keeps its space; any other type, such
		// as "complete", keeps both buttons enabled.
		if (type.equalsIgnoreCase("delivery")) {
			loading.setClickable(false);
			loading.setVisibility(View.GONE);
			loading.setEnabled(false);
		} else if (type.equalsIgnoreCase("pickup") || type.equalsIgnoreCase("hourly")) {
			unloading.setClickable(false);
			unloading.setEnabled(false);
			unloading.setVisibility(View.INVISIBLE);

			if (type.equalsIgnoreCase("hourly"))
				loading.setText("Hourly Service");
			else if (type.equalsIgnoreCase("pickup"))
				loading.setText("Loading");
		} else {
			loading.setClickable(true);
			unloading.setClickable(true);
			loading.setEnabled(true);
			unloading.setEnabled(true);
		}

		// The spinners are built after the extras are read because their saved positions are keyed
		// by loadsID.
		addItemsOnPickUpEquipmentSpinner();
		addItemsOnPickUpLocationSpinner();
		addItemsOnDropOffLocationSpinner();

		// A button already shows green when the database holds its stage for this load, so state
		// survives leaving and reopening the screen.
		if (myDB.checkLoadsInsertion(loadsID)) {
			loading.setBackgroundColor(Color.GREEN);
		}

		if (myDB.checkUnLoadsInsertion(loadsID)) {
			unloading.setBackgroundColor(Color.GREEN);
		}
		
		// Listeners are attached only after the restored selections have been applied.
		setSpinnersListeners();
	}
	
	/**
	 * Each listener stores the chosen position and commits at once; for example, with loadsID
	 * "42", picking the third location writes 2 under "42pickUpLocationSpinner".
	 */
	private void setSpinnersListeners(){
		pickUpLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				editor.putInt(loadsID+"pickUpLocationSpinner", arg2);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		pickUpEquipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				editor.putInt(loadsID+"pickUpEquipSpinner", arg2);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		dropOffLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				editor.putInt(loadsID+"dropOffLocationSpinner", arg2);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Binds every view used by the activity and routes the OK, loading, unloading and home clicks
	 * to onClick.
	 */
	private void init() {
		okey = (ImageButton) findViewById(R.id.btnloadingok);
		loading = (Button) findViewById(R.id.btnloading_1);
		unloading = (Button) findViewById(R.id.btnunloading_1);
		loadDatetextView = (TextView) findViewById(R.id._date);
		loadDropOffTextView = (AutofitTextView) findViewById(R.id.dropOffTextView);
		loadTypeTextView = (TextView) findViewById(R.id.loadTypeTextView);
		consigneeTextView = (AutofitTextView) findViewById(R.id.consigneeReceiverLoads);
		taskTextView = (TextView) findViewById(R.id.loadTask);
		skidsTextView = (TextView) findViewById(R.id.skidsLbsLoads);
		vendorTextView = (AutofitTextView) findViewById(R.id.vendorShipperLoads);
		commentsTextView = (AutofitTextView) findViewById(R.id.commentsLoads);
		notesTextView = (AutofitTextView) findViewById(R.id.notesLoads);
		pickUpEquipSpinner = (Spinner) findViewById(R.id.pickUpEquipSpinner);
		pickUpLocationSpinner = (Spinner) findViewById(R.id.pickUpLocSpinner);
		dropOffLocationSpinner = (Spinner) findViewById(R.id.dropOffLocSpinner);
		refNumber = (AutofitTextView) findViewById(R.id.refNumber);
		timeLoads = (TextView) findViewById(R.id._time);
		home = (ImageView) findViewById(R.id.icon_home);

		okey.setOnClickListener(this);
		loading.setOnClickListener(this);
		unloading.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/**
	 * Index 0 holds a "Select DropOffs" placeholder whose ID is the text "null", followed by the
	 * database rows; the stored position is restored only when it is not -1, otherwise the
	 * placeholder stays selected.
	 */
	private void addItemsOnDropOffLocationSpinner() {
		myDataDropOffLocationList = new ArrayList<DropOffLocationListBean>();
		myDataDropOffLocationList.add(0, new DropOffLocationListBean("null", "Select DropOffs"));
		myDataDropOffLocationList.addAll(myDB.getDropOffLocationListData());
		List<String> list = new ArrayList<String>();
		for (DropOffLocationListBean location : myDataDropOffLocationList) {
			list.add(location.getLocationName());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropOffLocationSpinner.setAdapter(dataAdapter);

		if (sharedPreferences.getInt(loadsID+"dropOffLocationSpinner", -1) != -1) {
			dropOffLocationSpinner.setSelection(sharedPreferences.getInt(loadsID+"dropOffLocationSpinner", -1), true);
		}
	}

	@Override
	public void onClick(View v) {

		// Three of the buttons first check getStatusLoads; a null status is treated as an already
		// completed load.
		switch (v.getId()) {
		case R.id.btnloading_1:

			if (myDB.getStatusLoads(loadsID) == null) {
				alertToExitDetails();
			} else {
				// The loading screen opens only while no loading record exists; hourly loads go to
				// HourlyTasksActivity and all others to Loading_Time.
				if (!myDB.checkLoadsInsertion(loadsID)) {

					Intent intent = new Intent(Loading_Menu.this, type.equalsIgnoreCase("hourly") ? HourlyTasksActivity.class : Loading_Time.class);
					intent.putExtra("type", type);
					intent.putExtra("status", status);
					intent.putExtra("referenceNo", referenceNumber);
					intent.putExtra("date", date);
					intent.putExtra("loadsID", loadsID);
					intent.putExtra("drop_offs", dropOffs);
					intent.putExtra("companyName", companyName);
					intent.putExtra("vendor", vendor);

					intent.putExtra("pickUpEqServer", "" + pickUpEqFromServer);
					intent.putExtra("time", timeString);
					intent.putExtra("pickUpLocServer", "" + pickUpLocFromServer);

					startActivityForResult(intent, REQUEST_CODE);

				} else {
					Toast.makeText(Loading_Menu.this, "Details Already Submitted ...", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.btnloadingok:

			if (myDB.getStatusLoads(loadsID) == null) {
				alertToExitDetails();
			} else {
				// Position 0 on any of the three spinners blocks submission and shows the drop-off
				// message, even though only the drop-off list has a placeholder.
				if (dropOffLocationSpinner.getSelectedItemPosition() != 0 && pickUpEquipSpinner.getSelectedItemPosition() != 0
						&& pickUpLocationSpinner.getSelectedItemPosition() != 0) {

					int pickUpEquipPosition = pickUpEquipSpinner.getSelectedItemPosition();
					// Positions index straight into the backing lists, which works because each
					// list and its adapter share one order.
					pickUpEquipString = myDataPickUpEquipList.get(pickUpEquipPosition).getEquipID();

					int pickUpLocationPosition = pickUpLocationSpinner.getSelectedItemPosition();
					pickUpLocationString = myDataPickUpLocationList.get(pickUpLocationPosition).getLocationID();

					int dropOffPosition = dropOffLocationSpinner.getSelectedItemPosition();
					dropOffLocationString = myDataDropOffLocationList.get(dropOffPosition).getLocationID();

					// The selections are saved before the type checks, so they persist even when
					// no upload starts below.
					myDB.insertOrIgnoreFinalAnyLoadTable(loadsID, pickUpEquipString, pickUpLocationString, dropOffLocationString);

					// Complete loads need every stage recorded; if a required check fails, nothing
					// is shown and no upload starts.
					if (type.equalsIgnoreCase("complete")) {

						if (myDB.checkAllInsertion(loadsID)) {

							mProgressDialog = new ProgressDialog(this);
							mProgressDialog.setMessage("Submitting Load Details...");
							mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();
							new LoadsDetailsUploadAsync(Loading_Menu.this, loadsID, this).execute();
						}

					} else if (type.equalsIgnoreCase("pickup") || type.equalsIgnoreCase("hourly")) {

						// Pickup and hourly loads need only the loading record, and their status
						// is set to Complete before the upload rather than after it succeeds.
						if (myDB.checkLoadsInsertion(loadsID)) {
							myDB.updateLoadStatus(loadsID, "Complete");
							mProgressDialog = new ProgressDialog(this);
							mProgressDialog.setMessage("Submitting Load Details...");
							mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();
							new LoadsDetailsUploadAsync(Loading_Menu.this, loadsID, this).execute();
						}

					} else if (type.equalsIgnoreCase("delivery")) {

						// Delivery loads need only the unloading record, and their status is
						// likewise set to Complete before uploading.
						if (myDB.checkUnLoadsInsertion(loadsID)) {
							myDB.updateLoadStatus(loadsID, "Complete");

							mProgressDialog = new ProgressDialog(this);
							mProgressDialog.setMessage("Submitting Load Details...");
							mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();
							// Passing this as the LoadSubmitInterface routes the upload result
							// back to the two callback methods below.
							new LoadsDetailsUploadAsync(Loading_Menu.this, loadsID, this).execute();
						}
					}

				} else {
					Toast.makeText(Loading_Menu.this, "Please Select A Drop Off Location", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.btnunloading_1:

			// Unlike the other two buttons, a null status here finishes the activity directly
			// without showing the alert.
			if (myDB.getStatusLoads(loadsID) == null) {
				finish();
			}

			else {
				if (!myDB.checkUnLoadsInsertion(loadsID)) {

					Intent intent = new Intent(this, Unloading_Time.class);

					// For Complete loads the unloading screen opens only after loading has been
					// recorded.
					if (type.equalsIgnoreCase("Complete")) {

						if (myDB.checkLoadsInsertion(loadsID)) {
							intent.putExtra("type", type);
							intent.putExtra("status", status);
							intent.putExtra("referenceNo", referenceNumber);
							intent.putExtra("date", date);
							intent.putExtra("loadsID", loadsID);
							intent.putExtra("drop_offs", dropOffs);
							intent.putExtra("companyName", companyName);
							intent.putExtra("consignee", consignee);
							intent.putExtra("time", timeString);
							intent.putExtra("pickUpEqServer", "" + pickUpEqFromServer);
							intent.putExtra("pickUpLocServer", "" + pickUpLocFromServer);

							startActivityForResult(intent, REQUEST_CODE);

						} else {
							Toast.makeText(Loading_Menu.this, "Please Submit Loadings details first ...", Toast.LENGTH_LONG).show();
						}

					} else {
						// This branch does not pass the "time" extra, unlike the Complete branch.
						intent.putExtra("type", type);
						intent.putExtra("status", status);
						intent.putExtra("referenceNo", referenceNumber);
						intent.putExtra("date", date);
						intent.putExtra("loadsID", loadsID);
						intent.putExtra("drop_offs", dropOffs);
						intent.putExtra("companyName", companyName);
						intent.putExtra("consignee", consignee);
						intent.putExtra("pickUpEqServer", "" + pickUpEqFromServer);
						intent.putExtra("pickUpLocServer", "" + pickUpLocFromServer);

						startActivityForResult(intent, REQUEST_CODE);
					}
				} else {
					Toast.makeText(Loading_Menu.this, "Details Already Submitted ...", Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.icon_home:
			clearAllActivities();
			break;
		}
	}

	/**
	 * Starts MainActivity and then finishes every registered activity, this one included; the
	 * entries stay in v_context after they are finished.
	 */
	public void clearAllActivities() {
		Intent goHome = new Intent(this, MainActivity.class);
		startActivity(goHome);
		for (int i = 0; i < VariablesStack.v_context.size(); i++) {
			VariablesStack.v_context.elementAt(i).finish();
		}
	}

	/**
	 * Shows a title-less dialog with the load's date, type, reference, status and drop-offs, which
	 * its single button closes.
	 */
	private void ShowAlertDilougeINformation() {

		final Dialog alertLayout = new Dialog(this);
		alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertLayout.setContentView(R.layout.information_new);

		TextView dateView = (TextView) alertLayout.findViewById(R.id.dateTextView);
		TextView typeView = (TextView) alertLayout.findViewById(R.id.typeTextView);
		TextView refNumberView = (TextView) alertLayout.findViewById(R.id.refNumberTextView);
		TextView statusView = (TextView) alertLayout.findViewById(R.id.statusTextView);
		TextView dropoffView = (TextView) alertLayout.findViewById(R.id.dropoffTextView);

		Button butn = (Button) alertLayout.findViewById(R.id.btn_yes);

		dateView.setText(date);
		typeView.setText(type);
		refNumberView.setText(referenceNumber);
		statusView.setText(status);
		dropoffView.setText(dropOffs);

		alertLayout.show();

		butn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertLayout.dismiss();
			}
		});
	}

	/**
	 * A non-cancelable alert; OK dismisses it, finishes this screen and then asks the server to
	 * mark this load's chat room inactive.
	 */
	public void alertToExitDetails() {
		// this is set the alert dialogue box
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Attention Please !");
		// this is the set the message of the alert dialog box..
		alert.setMessage("This Load/Task has been completed ! press ok to exit ");
		alert.setCancelable(false);

		AlertDialog dialog = alert.create();

		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", ((new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
				markCurrentLoadChatRoomInActive(referenceNumber);
			}
		})));

		dialog.show();
	}

	/**
	 * The equipment list has no placeholder, so index 0 is a real row; with no saved position, the
	 * item whose name matches pickUpEqFromServer is selected, otherwise the saved position.
	 */
	private void addItemsOnPickUpEquipmentSpinner() {

		myDataPickUpEquipList = new ArrayList<PickUpEquipListBean>();
		myDataPickUpEquipList.addAll(myDB.getPickUpEquipListData());
		List<String> list = new ArrayList<String>();
		for (PickUpEquipListBean equip : myDataPickUpEquipList) {
			list.add(equip.getEquipName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pickUpEquipSpinner.setAdapter(dataAdapter);

		if (sharedPreferences.getInt(loadsID+"pickUpEquipSpinner", -1) == -1) {
			pickUpEquipSpinner.setSelection(getIndex(pickUpEquipSpinner, pickUpEqFromServer), true);
		} else {
			pickUpEquipSpinner.setSelection(sharedPreferences.getInt(loadsID+"pickUpEquipSpinner", -1), true);
		}
	}

	/**
	 * Same selection rule as the equipment spinner, matched against pickUpLocFromServer.
	 */
	private void addItemsOnPickUpLocationSpinner() {

		myDataPickUpLocationList = new ArrayList<PickUpLocationListBean>();
		myDataPickUpLocationList.addAll(myDB.getPickUpLocationListData());
		List<String> list = new ArrayList<String>();
		for (PickUpLocationListBean location : myDataPickUpLocationList) {
			list.add(location.getLocationName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pickUpLocationSpinner.setAdapter(dataAdapter);

		if (sharedPreferences.getInt(loadsID+"pickUpLocationSpinner", -1) == -1) {
			pickUpLocationSpinner.setSelection(getIndex(pickUpLocationSpinner, pickUpLocFromServer), true);
		} else {
			pickUpLocationSpinner.setSelection(sharedPreferences.getInt(loadsID+"pickUpLocationSpinner", -1), true);
		}
	}

	/**
	 * Finds the first item whose text matches case-insensitively and falls back to 0; for example,
	 * items ["Truck","Van"] with "van" give 1, and "Bike" gives 0.
	 */
	private int getIndex(Spinner spinner, String myString) {
		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Opens FinalReportLoading with the load's type, status, reference, date and ID, without
	 * finishing this screen.
	 */
	public void startFinalAct() {

		final Intent final_act_loading = new Intent(this, FinalReportLoading.class);

		final_act_loading.putExtra("type", type);
		final_act_loading.putExtra("status", status);
		final_act_loading.putExtra("referenceNo", referenceNumber);
		final_act_loading.putExtra("date", date);
		final_act_loading.putExtra("loadsID", loadsID);
		startActivity(final_act_loading);
	}

	/**
	 * Upload succeeded: the progress dialog is dismissed and a success dialog is shown; confirming
	 * it sets the status to Complete, closes all registered activities and marks the chat room
	 * inactive.
	 */
	@Override
	public void doneSubmitLoadResponseUpdate(String response) {
		SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText("Good job!")
				.setContentText("Load Successfully Submitted")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						myDB.updateLoadStatus(loadsID, "Complete");
						clearAllActivities();
						markCurrentLoadChatRoomInActive(referenceNumber);
					}
				});
		pDialog.show();
		Log.e("DATA", "DONE");
		mProgressDialog.dismiss();
	}

	/**
	 * Upload failed: the server text is shown and the progress dialog closes; any status already
	 * set to Complete before the upload is left as it is.
	 */
	@Override
	public void doneSubmitLoadResponseFialed(String response) {
		Toast.makeText(Loading_Menu.this, "Error: " + response, Toast.LENGTH_SHORT).show();
		mProgressDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results arrive only under REQUEST_CODE; any other result code, such as a cancel, leaves
		// the button colors unchanged.
		if (requestCode == REQUEST_CODE) {

			Log.d("Result Code : ", "" + resultCode);

			if (resultCode == RESULT_CODE_LOADING) {
				loading.setBackgroundColor(Color.GREEN);
			} else if (resultCode == RESULT_CODE_UNLOADING) {
				unloading.setBackgroundColor(Color.GREEN);
			}
		}
	}
	
	/**
	 * Looks up the chat room ID stored for this reference number and POSTs it to the server, whose
	 * base comes from the "fleet.server" system property with a fallback default.
	 */
	private void markCurrentLoadChatRoomInActive(final String referenceNumber) {
		final SessionManager manager = new SessionManager(this);
		final String chatRoomId = manager.getChatRoomIdForLoad(referenceNumber);
		StringRequest personalRequest = new StringRequest(Request.Method.POST,
				System.getProperty("fleet.server", "http://chat.example") + "/v2/v1/index.php/user/update_chat_room_status",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// The cached reference is removed only when the JSON reply has "error"
							// false; a parse failure or a network error is just printed.
							if (!object.getBoolean("error")) {
								manager.removeLoadReferenceFromCache(referenceNumber);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("chat_room_id", chatRoomId);
					return hashMap;
				}
		};
		// A new Volley request queue is created for each call, and the request is sent
		// asynchronously.
		Volley.newRequestQueue(this).add(personalRequest);
	}

}
