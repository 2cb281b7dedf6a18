/*
 * On each broadcast, loads the local truck-shift rows and measures how long it has been since the
 * last visit stored in default shared preferences. If at least five hours have passed, it closes
 * the shift on the server. When any truck row is Active, it first posts a truck-out request for
 * each active truck; the truck-out success callback marks that row Complete locally and then posts
 * the shift-out. A successful shift-out clears the local truck-shift and shift-record tables, and
 * the truck fields carry state from the request loop to that callback.
 */
package com.bradatra.mainUI.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.beans.TruckWithShiftBean;
import com.bradatra.interfaces.CheckShiftOutInterface;
import com.bradatra.interfaces.MyShiftOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.interfaces.TruckShiftInterface;
import com.bradatra.interfaces.TruckShiftOutInterface;
import com.bradatra.socket.helper.CheckShiftOutResponseHandler;
import com.bradatra.socket.helper.MyShiftOutResponseHandler;
import com.bradatra.socket.helper.MyTruckShiftOutResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AlarmReceiver extends BroadcastReceiver implements ResponseUpdate, TruckShiftInterface, TruckShiftOutInterface, MyShiftOutInterface,CheckShiftOutInterface{

	/**
	 * Set in onReceive; getShiftId and getLastTimeVisited read preferences through it, so they
	 * only work after onReceive has run.
	 */
	private Context context;
	private DatabaseHelper myDB;
	/**
	 * Snapshot of the truck-shift table taken in onReceive; rows are matched on the status strings
	 * "Active" and "Complete".
	 */
	private ArrayList<TruckWithShiftBean> myTruckWithShift;
	private int mYear, mMonth, mDay,mHour,mMinute;
	private String mDate,mTime;
	/**
	 * Set by truckOut() when any row is Active, and cleared after a truck-out succeeds; it chooses
	 * between the truck-out path and a direct shift-out.
	 */
	private boolean truckOut =false;
	/**
	 * Hold the truck whose truck-out request was sent last, so doneTruckShiftOutResponseUpdate can
	 * update its database row and list entry.
	 */
	private String truckID="",truckNumber="";
	private int positionGlobal;
	private MyShiftOutResponseHandler myShiftOutResponseHandler;
	private MyTruckShiftOutResponseHandler myTruckShiftOutResponseHandler;
	private CheckShiftOutResponseHandler checkShiftOutResponseHandler;
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		DBManager.initialize(context);
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		myTruckWithShift = new ArrayList<TruckWithShiftBean>();
		// On IOException the list stays empty, so truckOut stays false and a five-hour gap leads
		// straight to a shift-out.
		try {

			myDB.createDataBase();
			myDB.openDataBase();
			myTruckWithShift.addAll(myDB.getTruckShiftTableData());

		} catch (IOException e) {
			e.printStackTrace();
		}




		// With no stored value this is 0, the epoch, so the elapsed time is huge and the five-hour
		// branch runs.
		long lastTimeVisited = getLastTimeVisited();

		DateTime lastVisit = new DateTime(lastTimeVisited);
		DateTime now = DateTime.now();
		Duration d = new Duration(lastVisit, now);

		// Standard hours are truncated, so 4 hours 59 minutes gives 4 and nothing is sent.
		long hours = d.getStandardHours();
		long seconds = d.getStandardSeconds();
		long minutes = d.getStandardMinutes();


		// Both handlers get this receiver as listener, so server results come back through the
		// done... callbacks below.
		myShiftOutResponseHandler = new MyShiftOutResponseHandler(context,this);
		myTruckShiftOutResponseHandler = new MyTruckShiftOutResponseHandler(context,this);
		
		Log.d("Hours : ",""+hours);
		Log.d("minutes : ",""+minutes);
		Log.d("seconds : ",""+seconds);
		
		// After five hours since the last visit, close open truck shifts and then the shift itself
		if (hours >= 5) {
			
			Log.d("5 Hours gone", "yes");
			truckOut();

			if(!truckOut){

				createShiftOutNow();
			}else{

				// Each Active row gets its own request, and the fields keep the values of the last
				// active row found.
				for (int i=0 ; i<myTruckWithShift.size() ; i++){

					if(myTruckWithShift.get(i).getStatus().equals("Active"))
					{
						truckOut = true;
						truckID = myTruckWithShift.get(i).getTruckID();
						truckNumber = myTruckWithShift.get(i).getTruckNumber();
						positionGlobal = i;
						callToTruckTimeOut(i);

					}
				}


			}



		}

		else{
			Log.d("Hours Since Last Login",""+hours);
		}
	}



	public void truckOut() {

		for (TruckWithShiftBean myData : myTruckWithShift) {

			if (myData.getStatus().equals("Active")) {
				truckOut = true;
			}

		}
	}
	private void createShiftOutNow(){


		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at zero, hence the +1; parts are not zero-padded, so the fifth of
		// March gives year-3-5.
		mDate = mYear+"-"+(mMonth+1)+"-"+mDay;

		final Calendar d = Calendar.getInstance();
		mHour = d.get(Calendar.HOUR_OF_DAY);
		mMinute = d.get(Calendar.MINUTE);

		// Also unpadded: 9:05 becomes "9:5".
		mTime = mHour+":"+mMinute;

		createShiftOut(mDate, mTime, "");


	}



	public void createShiftOut(String date_outString, String time_outString, String dropNotesString) {

		RequestParams params = new RequestParams(); 
		params.put("date_out", date_outString);
		params.put("time_out", time_outString);
		params.put("shiftid", getShiftId());
		params.put("drop_notes", dropNotesString);
		ServerClient.post(ServicesName.SHIFTOUT.getServiceName(), params, myShiftOutResponseHandler);


	}
	public String getShiftId(){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to "nothing" when no shift id is stored, and that string is then sent as
		// shiftid.
		return prefs.getString("shiftID", "nothing");
	}


	protected void callToTruckTimeOut(int position){

		String truckID = myTruckWithShift.get(position).getTruckID();

		// The odometer reading is sent empty because no reading is available here.
		createShiftTruckOut(truckID, "");

	}


	public void createShiftTruckOut(String truckID_String, String odo_meter_end_String) {

		RequestParams params = new RequestParams(); 
		params.put("truckid", truckID_String);
		params.put("odo_meter_end", odo_meter_end_String);
		params.put("shiftid", getShiftId());
		params.put("fileUpload", "");
		ServerClient.post(ServicesName.TRUCKOUTSFHIT.getServiceName(), params, myTruckShiftOutResponseHandler);

	}







	/**
	 * Epoch milliseconds, read with a default of 0.
	 */
	public long getLastTimeVisited(){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("lastTimeVisited", 0);
	}

	@Override
	public void doneShiftOutResponseUpdate() {

		// Runs after the server accepts the shift-out, removing the local shift data.
		myDB.deleteTruckShiftTable();
		myDB.deleteShiftRecordListTable();

	}

	@Override
	public void doneShiftOutResponseUpdate(String message) {

	}

	@Override
	public void doneResponseUpdate(String message) {

	}

	@Override
	public void doneTruckShiftResponseUpdate() {

	}


	@Override
	public void doneResponseFialed(String message) {

	}

	@Override
	public void doneShiftOutResponseFialed() {

	}

	@Override
	public void doneTruckShiftResponseFialed() {

	}



	@Override
	public void doneShiftOutResponseNOExist() {

	}

	@Override
	public void doneResponseNOExist(String message) {

	}



	@Override
	public void doneTruckShiftOutResponseUpdate() {

		// Marks the truck Complete in both the database and the in-memory list, then sends the
		// shift-out now that this truck is closed.
		myDB.updateTruckShiftTimeOutRecord(truckID, truckNumber, getShiftId(), "Complete", "", "");

		myTruckWithShift.get(positionGlobal).setStatus("Complete");
		Log.d("truckID","truckID : "+truckID);
		Log.d("truckNumber","truckNumber : "+truckNumber);
		truckOut = false;
		Log.d("Truck Out ","Truck Out  : true");
		createShiftOutNow();



	}



	@Override
	public void doneTruckShiftOutResponseFialed() {

	}


	@Override
	public void donecheckShiftOutResponseUpdate() {

		// Same local cleanup as a successful shift-out.
		myDB.deleteTruckShiftTable();
		myDB.deleteShiftRecordListTable();



	}

	@Override
	public void donecheckShiftOutResponseUpdate(String message) {

	}



	@Override
	public void donecheckShiftOutResponseFialed() {

	}



	@Override
	public void donecheckShiftOutResponseNOExist() {

	}


}
