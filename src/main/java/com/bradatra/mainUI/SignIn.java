/*
 * Signs the user in and, on success, starts periodic location updates and opens MainActivity.
 * onCreate prepares the database, a PendingIntent aimed at LocationService and, when Play Services
 * is available, a GoogleApiClient. onStart connects that client and onStop disconnects it. The
 * login button first obtains a GCM registration ID in the background and saves it to preferences,
 * then posts loginname, password and the saved ID. MySignInResponseHandler reports back through
 * ResponseUpdate with one of three outcomes, and each of them dismisses the progress dialog.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.socket.helper.LocationService;
import com.bradatra.socket.helper.MySignInResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;

public class SignIn extends Activity implements View.OnClickListener,ResponseUpdate,
GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{
	private Button signInButton; 
	private EditText userName;
	private EditText password;
	private MySignInResponseHandler response;
	private ProgressDialog mProgressDialog;
	private GoogleApiClient locationclient;
	private LocationRequest locationrequest;
	private Intent intent;
	private DatabaseHelper myDB;
	/**
	 * Wraps mIntentService with request code 1 so that fused location updates are also delivered
	 * to LocationService.
	 */
	private PendingIntent mPendingIntent;
	private Intent mIntentService;
	private GoogleCloudMessaging gcm;
	/**
	 * Set by the background task, but the login reads the saved preference rather than this field.
	 */
	private String regID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_login_screen);
		DBManager.initialize(getApplicationContext());
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		userName = (EditText)findViewById(R.id.userName);
		password = (EditText)findViewById(R.id.password);
		mIntentService = new Intent(this, LocationService.class);
		mPendingIntent = PendingIntent.getService(this, 1, mIntentService, 0);

		
		// Any result other than SUCCESS leaves locationclient null, which onStart, onStop and
		// startMonitoringLocation each check for.
		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SignIn.this);
		if(resp==ConnectionResult.SUCCESS){
			locationclient = new GoogleApiClient.Builder(this)
	        .addApi(LocationServices.API)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .build();
		}else{
			Toast.makeText(this, "Google Play Service Error "+resp, Toast.LENGTH_LONG).show();
		}	
		signInButton = (Button)findViewById(R.id.login);
		signInButton.setOnClickListener(this);
		response = new MySignInResponseHandler(this,this);
		// createDataBase runs before openDataBase, and a failure is only printed.
		try {
			myDB.createDataBase();
			myDB.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//onCreate
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login){
			// Only empty fields are rejected. A field of spaces passes this check and is then
			// trimmed to empty when posted.
			if(userName.getText().toString().equals("") || password.getText().toString().equals(""))
			{
				Toast.makeText(this, "Fill in the fields", Toast.LENGTH_SHORT).show();
			}else{
				// Registration blocks, and GCM refuses it on the main thread: it runs in the
				// background, and the login is posted once it is over.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... unused) {
						try {
							//GCM.
							if (gcm == null) {
								// The instance is kept in gcm and reused on later clicks.
								gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
							}
							// If register throws, saveRegID is skipped and the login sends the
							// last saved ID, or "nothing" if none was ever saved.
							regID = gcm.register(getString(R.string.PROJECT_NUMBER));
							saveRegID(regID);
						} catch (IOException e) {
							//Do nothing
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void unused) {
						// Runs on the main thread once registration has finished; gmsid is read
						// back from the preference just written.
						RequestParams params = new RequestParams();
						params.put("loginname", userName.getText().toString().trim());
						params.put("password", password.getText().toString().trim());
						params.put("gmsid", getRegPrefsId());
						ServerClient.post(ServicesName.LOGIN.getServiceName(), params,response);
					}
				}.execute();
				// The dialog appears at once, while registration may still be running, and one of
				// the ResponseUpdate callbacks dismisses it.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Signing In...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}
	}
	
	/**
	 * Get Notification Shared Preference
	 * @return GCM Registration ID
	 */
	public String getRegPrefsId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString("regID","nothing");
	}
	
	/**
	 * Save Notification Shared Preference
	 * @param regId
	 */
	public void saveRegID(String regId){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regID", regId);
		// apply() updates the in-memory preferences immediately and writes to disk in the
		// background, so getRegPrefsId sees the new value right away.
		editor.apply();
	}
	/**
	 * starts monitoring the location of the user.
	 */
	public void startMonitoringLocation(){
		locationrequest = new LocationRequest();
		// Both intervals are 600000 ms, so updates are requested every ten minutes at balanced
		// power accuracy.
		locationrequest.setInterval(600000);
		locationrequest.setFastestInterval(600000);
		locationrequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		//If we have the permissions then update location
		if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return;
        }
		// Without Play Services there is no client to ask.
		if (locationclient == null) {
			return;
		}
		// The same request is registered twice: once delivering to this activity as the
		// LocationListener, and once to LocationService through mPendingIntent.
		LocationServices.FusedLocationApi.requestLocationUpdates(locationclient, locationrequest, this);
		LocationServices.FusedLocationApi.requestLocationUpdates(locationclient, locationrequest, mPendingIntent);
	}
	
	/**
	 * These connection callbacks and onLocationChanged have empty bodies; location updates are
	 * requested only from doneResponseUpdate.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		
	}
	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
	}
	@Override
	public void doneResponseUpdate(String status) {
		mProgressDialog.dismiss();
		startMonitoringLocation();
		intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void doneResponseFialed(String status) {
		// Both this failure and an unknown user keep the sign-in screen open so the user can try
		// again.
		mProgressDialog.dismiss();
		Toast.makeText(this, "Network Error", Toast.LENGTH_LONG).show();
	}
	@Override
	public void doneResponseNOExist(String status) {
		mProgressDialog.dismiss();
		Toast.makeText(this, "User Doesn't Exist", Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onStart() {
		// The client follows the visible lifetime: it connects here and is disconnected in onStop
		// only if it is connected.
		super.onStart();
		// No client without Play Services (see onCreate).
		if (locationclient != null) {
			locationclient.connect();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (locationclient != null && locationclient.isConnected()) {
			locationclient.disconnect();
        }
	}
}
