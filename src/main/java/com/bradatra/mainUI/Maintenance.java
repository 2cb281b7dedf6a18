/*
 * Collects a maintenance request for one of the trucks stored in the local database and posts it
 * to the server. onCreate opens the database, copies the truck list into generalTruckList, creates
 * the response handler and then fills both spinners. Each equipment spinner position maps to the
 * same index in generalTruckList, and selecting an entry sets truckID. Pressing OK copies the
 * inputs into the string fields, checks them, and calls submitMaintRequest, which posts the
 * request and shows a progress dialog. The handler reports back through MaintenanceInterface, and
 * both of those callbacks dismiss the dialog.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bradatra.beans.TruckListBean;
import com.bradatra.interfaces.MaintenanceInterface;
import com.bradatra.socket.helper.MaintenanceResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.VariablesStack;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Maintenance extends Activity implements View.OnClickListener,MaintenanceInterface{
	private ImageButton okey;
	private EditText mainSourceEditText;
	private EditText reasonEditText;
	private EditText commentEditText;
	/**
	 * These snapshots of the inputs are filled by ConvertToString just before validation;
	 * submitMaintRequest reads them, so it relies on ConvertToString having run first.
	 */
	private String maintString;
	private String reasonString;
	private String commentString;
	private String equipmentString;
	private String priorityString;
	private Spinner priority;
	private Spinner equiptments;
	/**
	 * Sent as equipment_name. It stays null while no truck is stored, which is what blocks
	 * submission in onClick.
	 */
	private String truckID;
	private String truckNumber;
	/**
	 * Created in submitMaintRequest and dismissed only by the two MaintenanceInterface callbacks.
	 */
	private ProgressDialog mProgressDialog;
	private MaintenanceResponseHandler myMaintResponseHandler;
	private ArrayList<TruckListBean> generalTruckList;
	private DatabaseHelper myDB;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintenence);
		VariablesStack.v_context.add(this);
		generalTruckList = new ArrayList<TruckListBean>();
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		// The helper is opened before getTruckListData reads the stored trucks from it.
		myDB.openDataBase();
		generalTruckList.addAll(myDB.getTruckListData());
		// This activity is passed as both arguments; it implements MaintenanceInterface, whose
		// done methods close the request below.
		myMaintResponseHandler = new MaintenanceResponseHandler(this, this);
		init();
		// Runs after generalTruckList is filled, because both the spinner labels and the initial
		// truck selection come from that list.
		addItemsOnEquipmentSpinner();
		addItemsOnPrioritySpinner();
	}

	/**
	 * Initialize views
	 */
	private void init(){
		okey = (ImageButton)findViewById(R.id.btnminok);
		mainSourceEditText = (EditText)findViewById(R.id.maintSourceEditText);
		reasonEditText = (EditText)findViewById(R.id.reasonEditText);
		commentEditText = (EditText)findViewById(R.id.commentEditText);
		okey.setOnClickListener(this);
	}

	/**
	 * Fills the priority spinner with three fixed labels. The label text itself is what gets sent,
	 * so choosing the second entry sends "Medium".
	 */
	private void addItemsOnPrioritySpinner(){
		priority = (Spinner) findViewById(R.id.spinner_priority);
		List<String> priorityItems = new ArrayList<String>();
		priorityItems.add("Top");
		priorityItems.add("Medium");
		priorityItems.add("Low");
		ArrayAdapter<String> priodataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, priorityItems);
		priodataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priority.setAdapter(priodataAdapter);
	}

	/**
	 * Populate Equipment spinner with items
	 */
	private void addItemsOnEquipmentSpinner(){
		equiptments = (Spinner) findViewById(R.id.spinner_mint_equipments);
		List<String> equipments = new ArrayList<String>();
		// Adds one label per truck in list order, so spinner position i always corresponds to
		// generalTruckList.get(i).
		for(TruckListBean truck : generalTruckList){
			equipments.add(truck.getTruckNumber());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, equipments);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		equiptments.setAdapter(dataAdapter);
		// Seeds the selection from the first truck so truckID is set even before onItemSelected
		// fires. With no truck stored it stays null, and onClick refuses to send.
		if(!generalTruckList.isEmpty()){
			truckID = generalTruckList.get(0).getTruckID();
			truckNumber = generalTruckList.get(0).getTruckNumber();
		}
		equiptments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as a list index, which relies on the adapter
				// having been built from generalTruckList in the same order.
				truckID = generalTruckList.get(position).getTruckID();
				truckNumber = generalTruckList.get(position).getTruckNumber();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnminok){
			ConvertToString();
			// The three text fields must be filled and a truck chosen. The priority is not
			// checked.
			if(maintString.equals("") || reasonString.equals("") || commentString.equals("") || truckID == null){
				Toast.makeText(getApplication(), "Fill All Fields", Toast.LENGTH_SHORT).show();
			}else{
				submitMaintRequest();
			}
		}
	}
	/**
	 * Retrieve all user inputs as strings
	 */
	private void ConvertToString(){
		maintString = mainSourceEditText.getText().toString();
		reasonString = reasonEditText.getText().toString();
		commentString = commentEditText.getText().toString();
		// Concatenating with "" turns a null selection from an empty spinner into the text "null"
		// instead of throwing.
		equipmentString = "" + equiptments.getSelectedItem();
		// The priority spinner always holds three items, so there is a selection to call toString
		// on.
		priorityString = priority.getSelectedItem().toString();
	}

	/**
	 * Sends the maintenance request to the server and shows a progress dialog.
	 */
	public void submitMaintRequest(){
		// equipment_name carries the selected truckID rather than the truck number. The other
		// fields go as typed, and userid comes from preferences.
		RequestParams params = new RequestParams();
		params.put("userid", getStoredUserId());
			    Log.d("userID : ", "userID : "+getStoredUserId());

	    params.put("equipment_name", truckID);
			    Log.d("equipmentString : ", "equipmentString : "+truckID);
		
	    params.put("maintenance_source", maintString);
	    Log.d("maintenance_source : ", " maintenance_source : "+maintString);
		 
	    params.put("priority", priorityString);
	    Log.d(" priority : ", " priority : "+priorityString);
		  
	    params.put("reason", reasonString);
	    Log.d("reasonString : ", "reasonString : "+reasonString);
	    
	    params.put("comments", commentString);
	    Log.d("commentString : ", "commentString : "+commentString);
	    
	    // The dialog cannot be cancelled, so it stays on screen until one of the response
	    // callbacks below dismisses it.
	    ServerClient.post(ServicesName.ADDMAINTENANCE.getServiceName(), params,myMaintResponseHandler);
	    mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Submitting details In...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	public void doneMaintenanceResponseUpdate() {
		mProgressDialog.dismiss();
		Log.d("Maintenance : ", "Updated : true");
	}

	@Override
	public void doneMaintenanceResponseFialed() {
		mProgressDialog.dismiss();
		Log.d("Maintenance : ", "Updated : false");
	}


	/**
	 * Reads the saved userID preference. When none has been saved it returns the literal
	 * "nothing", and that value is sent as userid.
	 */
	public String getStoredUserId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString("userID","nothing");
	}



}
