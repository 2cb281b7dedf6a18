/*
 * Collects a final unloading-style report (pieces, shortages, comments, returns) from a form and
 * stores it as one row through the shared database helper. onCreate registers the activity in
 * VariablesStack.v_context, opens the database, reads the launch extras and only then wires the
 * views in init. Pressing OK copies the text fields into string fields with ConvertToString and
 * passes them, with loadsID, type and filePath, to insertOrIgnoreFinalLoadTable. Image results
 * come back in onActivityResult, which resolves the URI to a file path with getPath and
 * base64-encodes the picture on a background task behind a spinner. The home icon and both submit
 * callbacks start MainActivity and finish every registered activity.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bradatra.interfaces.LoadSubmitInterface;
import com.bradatra.socket.helper.ImageCompressionUtil;
import com.bradatra.socket.helper.VariablesStack;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FinalReportLoading extends Activity implements View.OnClickListener,
		LoadSubmitInterface {

	private ImageView home;
	private DatabaseHelper myDB;
	private ImageButton btn_ok;
	private EditText edittext_pieces;
	private EditText edittext_shortages;
	private EditText edittext_comments;
	private EditText edittext_addReturns;
	private String piecesString;
	private String shortagesString;
	private String commentsString;
	/**
	 * Reset to empty in ConvertToString, so the insert always receives an empty drop-off value.
	 */
	private String dropOffs = "";
	private String referenceNumber;
	private String status;
	private String addReturns;
	private String date;
	private String type;
	private EditText nodEditText;
	private String nodString;
	private Bitmap bitmap;
	private String filePath;
	private String encodedString;
	public ProgressDialog mProgressDialog;
	private Uri selectedImage;
	private int REQUEST_CAMERA = 100;
	private String imagePath;
	private int column_index;
	private String file_extn;
	private String loadsID;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_report);
		// Registering here lets clearAllActivities finish this screen later together with the
		// others on the stack.
		VariablesStack.v_context.add(this);
		myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		// createDataBase runs before openDataBase; an IOException is only printed, and the
		// activity carries on with myDB as it is.
		try {
			myDB.createDataBase();
			myDB.openDataBase();
		} catch (IOException ex) {
			ex.printStackTrace();

		}
		Bundle extra = getIntent().getExtras();
		// Without extras init never runs, so the OK and home views get no click listeners.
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

		btn_ok = (ImageButton) findViewById(R.id.btnfinalok);
		edittext_pieces = (EditText) findViewById(R.id.piecesEditText);
		edittext_shortages = (EditText) findViewById(R.id.shortageEditText);
		edittext_comments = (EditText) findViewById(R.id.commentsEditText);
		nodEditText = (EditText) findViewById(R.id.nodEditText);
		edittext_addReturns = (EditText) findViewById(R.id.addReturnsEditText);
		home = (ImageView) findViewById(R.id.icon_home);
		btn_ok.setOnClickListener(this);
		home.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.btnfinalok:
			// The string fields must be refreshed from the views first, or the insert would use
			// the previous tap's values or nulls.
			ConvertToString();
			android.util.Log.d("Pieces : ", "" + piecesString);
			android.util.Log.d("Type : ", "" + type);
			android.util.Log.d("Shortages : ", "" + shortagesString);
			android.util.Log.d("commentsString : ", "" + commentsString);

			android.util.Log.d("URL IMAGE : ", "" + filePath);
			android.util.Log.d("Add Returns : ", "" + addReturns);

			// filePath is still null here unless an image result was resolved earlier.
			myDB.insertOrIgnoreFinalLoadTable(loadsID, type, piecesString,
					shortagesString, commentsString, nodString, filePath,
					dropOffs, addReturns);
			Toast.makeText(getApplication(), "Details Saved",
					Toast.LENGTH_LONG).show();

			break;

		case R.id.icon_home:
			clearAllActivities();

			break;
		}

	}

	public void clearAllActivities() {
		// MainActivity is started before the loop, so once every registered activity, this one
		// included, is finished, the user lands on it.
		Intent mainIntent = new Intent(FinalReportLoading.this,
				MainActivity.class);
		startActivity(mainIntent);
		for (int i = 0; i < VariablesStack.v_context.size(); i++) {

			VariablesStack.v_context.elementAt(i).finish();
			Log.e("Activity :" + i, "finished...");
		}
	}

	private void ConvertToString() {

		piecesString = edittext_pieces.getText().toString();
		shortagesString = edittext_shortages.getText().toString();
		commentsString = edittext_comments.getText().toString();
		nodString = nodEditText.getText().toString();
		addReturns = edittext_addReturns.getText().toString();
		dropOffs = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the gallery pick in pickImageFromGallery, and REQUEST_CAMERA (100)
		// from selectImage. The two codes must stay distinct.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Let's read picked image data - its URI
				if (data != null) {
					selectedImage = data.getData();
					filePath = getPath(selectedImage);
					if (filePath != null) {
						// The extension is the text after the last dot: "/sdcard/a.photo.jpg"
						// gives "jpg"; with no dot lastIndexOf returns -1, so the start index is 0
						// and the whole path is kept.
						file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
						// Started only after filePath is set, because the background task reads
						// that field.
						encodeImagetoString();
					} else {
						Toast.makeText(
								getApplication(),
								"There was some error,please try again",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(
							getApplication(),
							"There was some error in selecting image,please try again",
							Toast.LENGTH_SHORT).show();
				}

			}
		} else {
			if (requestCode == REQUEST_CAMERA) {
				if (resultCode == RESULT_OK) {
					// Let's read picked image data - its URI
					if (data != null) {
						// The camera branch also expects a content URI in the result; a null
						// Intent falls to the error toast below.
						selectedImage = data.getData();
						filePath = getPath(selectedImage);

						if (filePath != null) {
							file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
							encodeImagetoString();
						} else {
							Toast.makeText(
									getApplication(),
									"There was some error,please try again",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(
								getApplication(),
								"There was some error in selecting image,please try again",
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

				// A new dialog is made on each call and kept in the field so onPostExecute and the
				// submit callbacks can dismiss it.
				mProgressDialog = new ProgressDialog(FinalReportLoading.this);
				// Set progressdialog message
				mProgressDialog.setMessage("Adding Image...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable, so the user waits until onPostExecute dismisses it.
				mProgressDialog.setCancelable(false);
				// Show progressdialog
				mProgressDialog.show();
			}

			protected String doInBackground(Void... params) {
				Log.d("File Path : ", "File Path : " + filePath);

				// Runs off the main thread; the bitmap is loaded from the path the result handler
				// stored.
				bitmap = ImageCompressionUtil.get_Picture_bitmap(filePath);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so Bitmap.compress ignores the quality hint of 45.
				bitmap.compress(Bitmap.CompressFormat.PNG, 45, stream);

				byte[] byte_arr = stream.toByteArray();

				// Encode Image to String
				encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
				// The return value is unused; onPostExecute only closes the dialog.
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				mProgressDialog.dismiss();
			}
		}.execute(null, null, null);
	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Choices are matched by their label text, so the labels in items and in these
				// comparisons must stay identical.
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					FinalReportLoading.this.startActivityForResult(intent,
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

	public void pickImageFromGallery() {

		Intent intent = new Intent();

		intent.setType("image/*");

		intent.setAction(Intent.ACTION_PICK);
		// Request code 1 routes the pick to the first branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	String getPath(Uri uri) {
		String[] projection = { MediaColumns.DATA };
		// managedQuery ties the cursor's lifecycle to this activity.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		imagePath = cursor.getString(column_index);
		// The same path is also kept in imagePath and the column index in column_index.
		return cursor.getString(column_index);
	}

	@Override
	public void doneSubmitLoadResponseUpdate(String string) {
		// Success and failure take the same path: close the dialog and return to MainActivity.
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
