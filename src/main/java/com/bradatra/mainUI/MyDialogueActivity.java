/*
 * Shows a non-cancellable acknowledgement prompt for the load named in the launching intent, along
 * with a vibration and the default notification sound. Choosing Yes or No posts the answer with a
 * timestamp through sendLoadACKToServer and records the choice in ackDone. AckLoadHandler then
 * calls doneAckSuccess or doneAckFailed. doneAckSuccess writes ackDone into the local load table,
 * while doneAckFailed leaves that table alone, and both finish the activity.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.bradatra.interfaces.AckLoadInterface;
import com.bradatra.socket.helper.AckLoadHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDialogueActivity extends Activity implements AckLoadInterface{
	private DatabaseHelper myDB; 
	private AckLoadHandler ackLoadHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Kept as a field so that doneAckSuccess can update this same load after the server replies.
	 */
	private String loadID = "";
	/**
	 * Holds the dialog answer, "yes" or "no". Only doneAckSuccess reads it, to store it for the
	 * load.
	 */
	private String ackDone = "no";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBManager.initialize(getApplicationContext());
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		// Uses the same create-then-open order as SignIn. An IOException is only printed, and the
		// prompt is still shown.
		try {
			myDB.createDataBase();
			myDB.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ackLoadHandler = new AckLoadHandler(this,this);
		// getExtras() is used without a null check, so the intent must carry the loadID,
		// loadStatus and reference extras.
		loadID = getIntent().getExtras().getString("loadID");
		String status = getIntent().getExtras().getString("loadStatus");
		String reference = getIntent().getExtras().getString("reference");
		showAckDialogue(loadID,status,reference);
		Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 2000 ms, which is two seconds.
		v.vibrate(2000);
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(this,alert);
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.prepare();
			
			// On normal playback the player releases itself when the sound ends; each catch branch
			// below releases it instead.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			player.release();
		} catch (SecurityException e) {
			e.printStackTrace();
			player.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
		}
	}


	private void showAckDialogue(final String loadID,String status,String reference){
		AlertDialog.Builder myDialogue = new AlertDialog.Builder(this);
		// The status is lower-cased before comparing, so "NEW" also selects the new-load text. A
		// status matching none of the three leaves the dialog without a title or message, but both
		// buttons are still there.
		if(status.toLowerCase().equals("new")){
			myDialogue.setTitle("Load Notification");
			myDialogue.setMessage("You have received new load having load  # "+reference+" \n Please acknowledge");
		}
		if(status.toLowerCase().equals("update")){
			myDialogue.setTitle("Load Notification");
			myDialogue.setMessage("Load # "+reference+" has been updated \n Please acknowledge");
		}
		if(status.toLowerCase().equals("cancel")){
			myDialogue.setTitle("Load Notification");
			myDialogue.setMessage("Load # "+reference+" has been cancelled \n Please acknowledge");
		}
		// Because the dialog cannot be cancelled, Yes or No is the only way out, and each one
		// posts an acknowledgement.
		myDialogue.setCancelable(false);
		myDialogue.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendLoadACKToServer(loadID,"yes");
				ackDone = "yes";
				dialog.cancel();
			}
		});

		myDialogue.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendLoadACKToServer(loadID,"no");
				ackDone = "no";
				dialog.cancel();
			}
		});
		myDialogue.create().show();
	}

	public void sendLoadACKToServer(String loadId,String ackStatus){
		RequestParams params = new RequestParams();
		params.put("userid", getStoredUserId());
		params.put("loadid", loadId);
		Calendar calendar = Calendar.getInstance();
		// The timestamp uses device local time in year-month-day order with a 24-hour clock and
		// seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(calendar.getTime());
		// receivedstatus carries the "yes" or "no" answer. The user id falls back to "nothing"
		// when none was stored.
		params.put("receivedstatus", ackStatus);
		params.put("time_ack", currentDateandTime);
		Log.d("userID : ", getStoredUserId());
		Log.d("loadID : ", loadId);
		Log.d("status : ", ackStatus);
		Log.d("current date  : ", currentDateandTime);	
		ServerClient.post(ServicesName.ACKLOAD.getServiceName(), params,ackLoadHandler);
		// The spinner dialog cannot be cancelled and stays until doneAckSuccess or doneAckFailed
		// dismisses it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Sending Ack...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();	
	}


	public String getStoredUserId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString("userID","nothing");
	}


	@Override
	public void doneAckSuccess() {
		Toast.makeText(this, "Ack Done", Toast.LENGTH_LONG).show();
		mProgressDialog.dismiss();
		// Only the success path records the answer locally; after a failure the load table is left
		// unchanged.
		myDB.updateOrIgnoreAckStatusLoadTable(loadID,ackDone);
		finish();
	}


	@Override
	public void doneAckFailed() {
		Toast.makeText(this, "Error Occured", Toast.LENGTH_LONG).show();
		mProgressDialog.dismiss();
		finish();
	}

}
