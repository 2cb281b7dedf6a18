/*
 * Shows the final report form for unloading and attaches a proof-of-delivery picture. onCreate
 * registers the activity in VariablesStack.v_context, opens the database and reads the launch
 * extras before init wires OK, POD and home. OK copies the text fields into string fields, logs
 * them and shows a toast; POD opens selectImage, where the camera writes to a file whose path is
 * kept in imagePath and a gallery pick is resolved through getPath. onActivityResult turns either
 * result into filePath and base64-encodes the picture on a background task behind a spinner. Home
 * and both submit callbacks start MainActivity and finish every registered activity.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bradatra.beans.DropOffLocationListBean;
import com.bradatra.interfaces.LoadSubmitInterface;
import com.bradatra.socket.helper.ImageCompressionUtil;
import com.bradatra.socket.helper.VariablesStack;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FinalReportUnLoading extends Activity implements View.OnClickListener,
		LoadSubmitInterface {

	private ImageView home;
	private Button pod;
	private DatabaseHelper myDB;
	private ImageButton okey;
	private EditText piecesEditTest;
	private EditText shortagesEditText;
	private EditText commentEditText;
	private EditText addReturnEditText;
	private String piecesString;
	private String shortagesString;
	private String commentsString;
	/**
	 * Reset to empty on every OK tap by ConvertToString.
	 */
	private String dropOffs = "";
	private String referenceNumber;
	private String status;
	private String addReturn;
	private String date;
	private String type;
	private EditText nodEditText;
	private String nodString;
	private Bitmap bitmap;
	private String filePath;
	private String encodedString;
	public ProgressDialog mProgressDialog;
	private Uri selectedImage;
	/**
	 * Used both as the camera request code and as the permission request code.
	 */
	private int REQUEST_CAMERA = 100;
	/**
	 * Shared by both image sources: selectImage sets it to the camera file before launching, and
	 * getPath overwrites it with a gallery file's path.
	 */
	private String imagePath;
	private int column_index;
	private String file_extn;
	private String pickUpEquipString;
	private String pickUpLocationString;
	private ArrayList<DropOffLocationListBean> myDataDropOffLocationList;
	private String dropOffLocationString;
	private String loadsID;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_report);
		// Registering here lets clearAllActivities finish this screen later along with the others
		// on the stack.
		VariablesStack.v_context.add(this);
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		// An IOException from creating or opening the database is only printed, and setup
		// continues.
		try {
			myDB.createDataBase();
			myDB.openDataBase();
		} catch (IOException ex) {
			ex.printStackTrace();

		}
		Bundle extra = getIntent().getExtras();
		// Without extras init never runs, so none of the three views gets a click listener.
		if (extra == null)
			return;
		date = extra.getString("date");
		referenceNumber = extra.getString("referenceNo");
		type = extra.getString("type");
		status = extra.getString("status");
		loadsID = extra.getString("loadsID");
		
		init();
	}

	private void init() {

		okey = (ImageButton) findViewById(R.id.btnfinalok);
		pod = (Button) findViewById(R.id.btnfinal_pod);
		piecesEditTest = (EditText) findViewById(R.id.piecesEditText);
		shortagesEditText = (EditText) findViewById(R.id.shortageEditText);
		commentEditText = (EditText) findViewById(R.id.commentsEditText);
		nodEditText = (EditText) findViewById(R.id.nodEditText);
		addReturnEditText = (EditText) findViewById(R.id.addReturnsEditText);
		home = (ImageView) findViewById(R.id.icon_home);
		okey.setOnClickListener(this);
		pod.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.btnfinalok:
			// The fields are refreshed from the views before logging, so the log shows what is on
			// screen now.
			ConvertToString();
			android.util.Log.d("Pieces : ", "" + piecesString);
			android.util.Log.d("Type : ", "" + type);
			android.util.Log.d("Shortages : ", "" + shortagesString);
			android.util.Log.d("commentsString : ", "" + commentsString);
			android.util.Log.d("URL IMAGE : ", "" + filePath);
			android.util.Log.d("Add Returns : ", "" + addReturn);
			android.util.Log.d("Drop Off Location : ", "" + dropOffLocationString);
			Toast.makeText(getApplication(), "Details Saved",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.btnfinal_pod:
			// Only the POD button leads to picture capture or pickup.
			selectImage();
			break;

		case R.id.icon_home:
			clearAllActivities();
			break;
		}

	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					// Without CAMERA granted it is asked for, and Take Photo is chosen again once
					// it is given.
					if (ContextCompat.checkSelfPermission(FinalReportUnLoading.this, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(FinalReportUnLoading.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its picture to this file.
					File file = new File(Environment.getExternalStorageDirectory().getPath(),
							"photo_" + System.currentTimeMillis() + "_final.jpg");
					// Must be stored before the camera starts, because the camera result carries
					// no path and onActivityResult reads it from this field.
					imagePath = file.getAbsolutePath();
					// The file is exposed through a FileProvider whose authority is the package
					// name plus ".provider", which the manifest has to declare for getUriForFile
					// to succeed.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
							FinalReportUnLoading.this, getPackageName() + ".provider", file));
					FinalReportUnLoading.this.startActivityForResult(intent,
							REQUEST_CAMERA);
				} else if (items[item].equals("Choose from Library")) {
					// Create intent to Open Image applications like Gallery,
					// Google Photos
					pickImageFromGallery();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	public void clearAllActivities() {
		// MainActivity is started first; the loop then finishes every registered activity, this
		// one included.
		Intent mainIntent = new Intent(FinalReportUnLoading.this,
				MainActivity.class);
		startActivity(mainIntent);
		for (int i = 0; i < VariablesStack.v_context.size(); i++) {

			VariablesStack.v_context.elementAt(i).finish();
			Log.e("Activity :" + i, "finished...");
		}
	}

	private void ConvertToString() {

		piecesString = piecesEditTest.getText().toString();
		shortagesString = shortagesEditText.getText().toString();
		commentsString = commentEditText.getText().toString();
		nodString = nodEditText.getText().toString();
		addReturn = addReturnEditText.getText().toString();
		// The drop-off value is always cleared here.
		dropOffs = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from pickImageFromGallery's gallery pick, and REQUEST_CAMERA (100)
		// from the camera option. The two codes must stay distinct.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Let's read picked image data - its URI
				if (data != null) {
					selectedImage = data.getData();
					// getPath also overwrites imagePath with the gallery file's path.
					filePath = getPath(selectedImage);

					if (filePath != null) {
						// The extension is the text after the last dot:
						// "/storage/photo_1_final.jpg" gives "jpg"; with no dot the start index is
						// 0 and the whole path is kept.
						file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
						// Started only after filePath is set, because the background task reads
						// that field.
						encodeImagetoString();
					} else {
						Toast.makeText(getApplication(),
										"There was some error ,Please try again"
												+ filePath, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(getApplication(),
									"There was some error in selecting Image,Please Try again"
											+ filePath, Toast.LENGTH_SHORT)
							.show();
				}

			}
		} else {
			if (requestCode == REQUEST_CAMERA) {

				if (resultCode == RESULT_OK) {
					// The camera wrote its picture to the file selectImage named; its result has no URI.
					filePath = imagePath;

					// imagePath is null only if no camera file was set up in this activity
					// instance.
					if (filePath != null) {
						file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
						encodeImagetoString();
					} else {
						Toast.makeText(getApplication(),
										"There was some error ,Please try again"
												+ filePath,
										Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}

	// AsyncTask - To convert Image to String
	public void encodeImagetoString() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {

				// A new dialog per call, stored so onPostExecute and the submit callbacks can
				// dismiss it.
				mProgressDialog = new ProgressDialog(FinalReportUnLoading.this);
				// Set progressdialog message
				mProgressDialog.setMessage("Adding Image...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable, so the user waits until the encoding finishes.
				mProgressDialog.setCancelable(false);
				// Show progressdialog
				mProgressDialog.show();
			}

			protected String doInBackground(Void... params) {
				Log.d("File Path : ", "File Path : " + filePath);

				// Runs off the main thread, loading the bitmap from the path set by the result
				// handler.
				bitmap = ImageCompressionUtil.get_Picture_bitmap(filePath);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality hint of 75 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);

				byte[] byte_arr = stream.toByteArray();

				// Encode Image to String
				encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
				// The result is unused; onPostExecute only closes the dialog.
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				mProgressDialog.dismiss();
			}
		}.execute(null, null, null);
	}

	public void pickImageFromGallery() {

		Intent intent = new Intent();

		intent.setType("image/*");

		intent.setAction(Intent.ACTION_PICK);
		// Request code 1 routes the pick to the gallery branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	String getPath(Uri uri) {
		String[] projection = { MediaColumns.DATA };
		// managedQuery ties the cursor's lifecycle to this activity.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// No cursor or no row: no path, which the caller reports.
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		// The first row's DATA column holds the file path; it is also kept in imagePath and the
		// index in column_index.
		column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		imagePath = cursor.getString(column_index);
		return cursor.getString(column_index);
	}

	@Override
	public void doneSubmitLoadResponseUpdate(String string) {
		// Both outcomes close the dialog and return to MainActivity the same way.
		Log.d("Load Sent : ", "Success : true");
		mProgressDialog.dismiss();
		clearAllActivities();
	}

	@Override
	public void doneSubmitLoadResponseFialed(String string) {
		Log.d("Load Sent : ", "Success : false");
		mProgressDialog.dismiss();
		clearAllActivities();
	}
}
