/*
 * Records one hourly task against the stored hourly shift. The user sets a start time, then an end
 * time, attaches proof-of-delivery photos, fills in the load fields and submits the whole task.
 * Start and end times are posted to the SUBMITTASK service, and their handlers call back into the
 * doneResponse and doneTaskOut methods, which save the task to the local database. The complete
 * button marks the row "complete" and runs HourlyFinalSubmitAsync, whose success callback closes
 * the load's chat room, deletes the record, clears the preferences and finishes. Default
 * SharedPreferences carry progress across launches ("taskid" for a started task, "taskout" for a
 * submitted end), and init reads both to restore the buttons. The click handlers check those keys
 * to refuse steps out of order.
 */
package com.bradatra.mainUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Base64;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chat.utilities.SessionManager;
import com.bradatra.ImageNetworking.WebServiceFactory;
import com.bradatra.beans.HourlyTasksBean;
import com.bradatra.interfaces.HourlyTaskFinalInterface;
import com.bradatra.interfaces.MyTaskOutInterface;
import com.bradatra.interfaces.ResponseUpdate;
import com.bradatra.photopicker.Action;
import com.bradatra.photopicker.CustomGalleryImage;
import com.bradatra.socket.helper.HourlyFinalSubmitAsync;
import com.bradatra.socket.helper.ImageCompressionUtil;
import com.bradatra.socket.helper.MyTaskInHandler;
import com.bradatra.socket.helper.MyTaskOutResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.VariablesStack;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interfaces that MyTaskInHandler, MyTaskOutResponseHandler and
 * HourlyFinalSubmitAsync are built with, so each network step reports back into this activity on
 * success, failure or not-exist.
 */
public class HourlyTasksActivity extends Activity implements OnClickListener, ResponseUpdate, MyTaskOutInterface, HourlyTaskFinalInterface{

	private ImageButton okey;
	private ImageView home;
	private Button pod,setTaskStart,setTaskEnd;
	private TextView timeLoadTextView;

	private TextView loadDatetextView,clientNameTextView;

	private String tg;
	private Date dateStart,dateEnd;
	private String comments;
	private String loadsID;
	private String date;
	private String companyName="";
	private EditText refNumberEditText;
	private EditText shipperConsigneeEditText;
	private EditText cityEditText;
	private EditText tgEditText;
	private EditText commentsEditText;
	private EditText trailerEditText;
	/**
	 * Text values copied from the form by convertToString; they are written to the database by the
	 * end-time and complete steps.
	 */
	private String referenceNumber;
	private String shipperConsignee;
	private String city;
	private String trailer;
	private String timeString;
	private String clientName;
	private String type;

	private String status;



	/**
	 * Shared by every network step. Each step replaces it with a new dialog, and the matching
	 * callback dismisses whichever dialog it holds at that moment.
	 */
	public ProgressDialog mProgressDialog;

	int randomNumber;
	private int count=0;
	/**
	 * Target file of the last camera launch, set by initiateCamera; getPath also overwrites it
	 * with each resolved image path.
	 */
	private String imagePath;
	/**
	 * Crops still outstanding from one gallery pick: raised once per launched crop, lowered once
	 * per crop result, and the batch is uploaded when it reaches 0.
	 */
	private int imageCropDoneCount=0;
	/**
	 * Start and end instants used only to count whole task hours; they are set by the time dialogs
	 * or parsed back from the database in init.
	 */
	private DateTime jodaDateTimeStart;
	private DateTime jodaDateTimeEnd;
	private String encodedString = "";
	/**
	 * Whole hours between start and end as text, or an empty string when either instant is missing
	 * or the count fails.
	 */
	private String taskHours;

	/**
	 * In-memory copy of the task row; it is replaced from the database after a start is accepted
	 * and when init restores a started task.
	 */
	private HourlyTasksBean dataBean;

	private DatabaseHelper myDB;





	private MyTaskInHandler myTaskInHandler;
	private MyTaskOutResponseHandler myTaskOutHandler;;

	/**
	 * Unpadded date and time strings built by the dialogs, e.g. hour 9 and minute 5 give "9:5"
	 * rather than "09:05".
	 */
	private String mDateLoadingStart;
	private String mDateLoadingEnd;
	private String taskStartTime;
	private String taskEndTime;

	private int mHour;
	private int mMinute;
	private int mDay;
	private int mMonth;
	private int mYear;
	private String filePath;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hourly_task); 


		// Two spaces between date and time, matching the display strings that doneResponseUpdate
		// and doneTaskOutResponseUpdate store, so init can parse them back.
		formatter =  DateTimeFormat.forPattern("yyyy-MM-dd  HH:mm");



		filePathsData=new ArrayList<>();
		dataBean=new HourlyTasksBean();
		// Registers this screen so clearAllActivities can finish it together with the others in
		// the stack.
		VariablesStack.v_context.add(this);

		myTaskInHandler=new MyTaskInHandler(this, this);
		myTaskOutHandler=new MyTaskOutResponseHandler(this, this);



		// The database must be created and opened before init, because init may read the saved
		// task from it; an IOException is only logged.
		DBManager.initialize(this.getApplicationContext());
		myDB=DBManager.getDBManagerInstance().getDBHelperInstanceNow();
		try{
			myDB.createDataBase();
			myDB.openDataBase();
		}
		catch(IOException e){
			e.printStackTrace();
		}


		Bundle extras = getIntent().getExtras();
		// Without extras the method returns before init, so no views are bound and no button
		// responds.
		if (extras == null) return;
		try{
			// Concatenating with "" turns a missing extra into the text "null" instead of a null
			// reference.
			date=""+extras.getString("date");
			referenceNumber=""+ extras.getString("referenceNo");
			type=""+extras.getString("type");
			status=""+extras.getString("status");
			loadsID=""+extras.getString("loadsID");
			clientName=extras.getString("companyName")+"";
			timeString=""+extras.getString("time");
			
			
			

			init();
			
			// append keeps the label's existing text and adds the bold value after it.
			loadDatetextView.append(Html.fromHtml("<b>"+date+"</b>"));
			timeLoadTextView.setText(Html.fromHtml("<b>"+timeString+"</b>"));
			clientNameTextView.append(Html.fromHtml("<b>"+clientName+"</b>"));
		}
		catch(Exception e){
			Log.d("Exception Occured : ",e.getMessage());
		}

	}
	/**
	 * Every cropped proof-of-delivery path in this session; the complete step joins them with
	 * ",,,".
	 */
	private ArrayList<String> filePathsData;
	/**
	 * Created fresh for each gallery pick in onActivityResult, so it stays null until the first
	 * multi-pick.
	 */
	private ArrayList<CustomGalleryImage> croppedImages;
	private DateTimeFormatter formatter;
	private void init(){

		okey=(ImageButton)findViewById(R.id.btnTaskCompleted);
		home=(ImageView)findViewById(R.id.icon_home);
		pod=(Button)findViewById(R.id.btnfinal_pod);
		setTaskStart=(Button)findViewById(R.id.btnSetTimeStart);
		setTaskEnd=(Button)findViewById(R.id.btnSetTimeEnd);
		timeLoadTextView=(TextView)findViewById(R.id.timeLoad);
		loadDatetextView=(TextView)findViewById(R.id.title);
		clientNameTextView=(TextView)findViewById(R.id.clientName);

		refNumberEditText=(EditText)findViewById(R.id.ref);
		shipperConsigneeEditText=(EditText)findViewById(R.id.shipper);
		cityEditText=(EditText)findViewById(R.id.city);
		tgEditText=(EditText)findViewById(R.id.tg);
		commentsEditText=(EditText)findViewById(R.id.commentsEditText);
		trailerEditText=(EditText)findViewById(R.id.trailer);

		pod.setOnClickListener(this);
		setTaskStart.setOnClickListener(this);
		setTaskEnd.setOnClickListener(this);

		pod.setOnClickListener(this);
		home.setOnClickListener(this);
		okey.setOnClickListener(this);

		// "nothing" is the preference default, so any other value means a task was started
		// earlier, possibly in a previous launch.
		if(getStoredTaskId().equals("nothing")){
			Toast.makeText(this, "No Task Started Yet", Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(this, "Task Already Started", Toast.LENGTH_LONG).show();
			
			// Restores the saved row so the start button shows the stored start text and later
			// steps reuse its ids and times.
			dataBean=myDB.getHourlyTaskObject();
			

			setTaskStart.setText(""+dataBean.getTaskStartTime());
			try {
			// If parsing fails the start instant keeps its earlier value, null on a fresh screen,
			// and the hour count later falls back to an empty string.
			jodaDateTimeStart=DateTime.parse(dataBean.getTaskStartTime(),formatter);
			} catch (Exception e) {
				
			}
			
			setTaskStart.setBackgroundColor(Color.GREEN);
			setTaskEnd.setBackgroundColor(Color.RED);

			// A started task cannot be started again from this screen.
			setTaskStart.setEnabled(false);
			setTaskStart.setClickable(false);

			// "yes" means the end time was already accepted, so the end instant and text are
			// restored and the end button is locked.
			if(getTaskOut().equalsIgnoreCase("yes")){
				setTaskEnd.setText(dataBean.getTaskEndTime());
				try {
				jodaDateTimeEnd=DateTime.parse(dataBean.getTaskEndTime(),formatter);
				} catch (Exception e) {
					
				}

				setTaskEnd.setEnabled(false);

			}
		}
	}

	@Override
	public void onClick(View v) {


		switch (v.getId()) {



		case R.id.icon_home:
			clearAllActivities();
			break;

		// Completing is allowed only after the end time is accepted; convertToString runs first so
		// the row stores what is currently typed.
		case R.id.btnTaskCompleted:

			if(getTaskOut().equalsIgnoreCase("yes")){
				convertToString();

				try {
					// Joda counts whole elapsed hours, e.g. 8:50 to 10:40 is 110 minutes and gives
					// "1"; a null instant lands in the catch and gives "".
					taskHours=""+Hours.hoursBetween(jodaDateTimeStart,jodaDateTimeEnd).getHours();
				} catch (Exception e) {
					taskHours="";
				}

				// Joins the paths with ",,," between them, e.g. a, b, c becomes "a,,,b,,,c"; with
				// no photos the result is "".
				String tempPaths = "";
				for(String path:filePathsData){
					if(tempPaths.equals("")){
						tempPaths=path;
					}
					else{
						tempPaths+=",,,"+path;
					}
				}
				Log.d("file path : ",""+tempPaths);
				// The row is written as "complete" before the submit task starts; success, failure
				// and not-exist come back through the doneTaskFinal callbacks.
				myDB.updateOrIgnore(dataBean.getTaskID(), dataBean.getShiftID(), "complete",
						dataBean.getTaskStartTime(), dataBean.getTaskEndTime(),
						referenceNumber, shipperConsignee,
						city,tg, trailer,comments,
						tempPaths,
						taskHours);

				new HourlyFinalSubmitAsync(this, this).execute();
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Submitting Task Details...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();


			}
			else{
				Toast.makeText(this, "Please Submit Time Out First...", Toast.LENGTH_LONG).show();
			}

			convertToString();

			break;
		case R.id.btnfinal_pod:
			
			// Photos need a started task because the upload sends the saved shift and task ids.
			if(getStoredTaskId().equals("nothing")){
				Toast.makeText(this, "No Task Started", Toast.LENGTH_LONG).show();
			}
			else
			selectImage();


			break;
		case R.id.btnSetTimeEnd:
			
			if(getStoredTaskId().equals("nothing")){
				Toast.makeText(this, "No Task Started", Toast.LENGTH_LONG).show();
			}
			else
			displayTaskEndDialog();

			break;
		// Start is the only step allowed while no task id is stored.
		case R.id.btnSetTimeStart:

			if(getStoredTaskId().equals("nothing")){
				displayTaskStartDialog();
			}
			else{
				Toast.makeText(this, "Task Already Started", Toast.LENGTH_LONG).show();
			}

			break;

		}

	}

	/**
	 * Copies the current form text into the fields that the database writes read, so it must run
	 * before each write.
	 */
	private void convertToString(){
		referenceNumber=refNumberEditText.getText().toString();
		shipperConsignee=shipperConsigneeEditText.getText().toString();
		city=cityEditText.getText().toString();
		tg=tgEditText.getText().toString();
		comments=commentsEditText.getText().toString();
		trailer=trailerEditText.getText().toString();
	}


	/*
	 * Method For To Upload POD Images Of Current Task
	 */
	
	public void uploadImage(boolean isFromMultiImages){
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Uploading Image...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		
		
		// Multipart form carrying the shift id, task id and load type, plus one "filesArr[]" part
		// per image.
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		
		builder.addFormDataPart("shiftid", dataBean.getShiftID());
		builder.addFormDataPart("taskid", dataBean.getTaskID());
		builder.addFormDataPart("loadtype", type);
		
		// Resets the crop counter so a later gallery pick starts counting from zero.
		imageCropDoneCount=0;
		
		if(isFromMultiImages){
			// Each cropped file is compressed into a new file that is sent under the original
			// file's name. An image that fails is left out, and the remaining parts are still
			// sent.
			for(CustomGalleryImage image:croppedImages){
				try {
					
					File file = new File(image.sdcardPath);
					Compressor compressor = new Compressor(this);
					File compressedFile = compressor.compressToFile(file);

					RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
					builder.addFormDataPart("filesArr[]", file.getName(), requestBody);
				}
				catch(Exception e){
					e.printStackTrace();
					mProgressDialog.dismiss();
				}
			}
			// Emptied once its files are in the body.
			croppedImages.clear();
		}
		else{
			try {
				
				// Single-image path: filePath holds the crop result of the camera photo.
				File file = new File(filePath);
				Compressor compressor = new Compressor(this);
				File compressedFile = compressor.compressToFile(file);

				RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
				builder.addFormDataPart("filesArr[]", file.getName(), requestBody);
			}
			catch(Exception e){
				e.printStackTrace();
				mProgressDialog.dismiss();
			}
		}
		
		
		MultipartBody requestBody = builder.build();
		
		
		// The dialog is dismissed on both success and failure; a failure or a status other than
		// "1" is also told to the user.
		Call<JSONObject> call = WebServiceFactory.getInstance().uploadLoadingImageHourly(requestBody);
		call.enqueue(new Callback<JSONObject>() {
			  @Override
			  public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

				  mProgressDialog.dismiss();
				  if (!response.isSuccessful() || !"1".equals(response.body().optString("status"))) {
					  Toast.makeText(HourlyTasksActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
				  }
			  }

			  @Override
			  public void onFailure(Call<JSONObject> call, Throwable t) {
				  mProgressDialog.dismiss();
				  Toast.makeText(HourlyTasksActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
			  }
			});
		
		
		
	}
	
	
	/**
	 * 100 is used both as the camera permission request code and as the camera activity request
	 * code.
	 */
	private int REQUEST_CAMERA=100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the multi-pick gallery: "all_path" holds every chosen path, and each one gets
		// its own crop screen under request code 12345. For example, three paths launch three
		// crops and raise the counter to 3.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				if(data != null){
					String[] all_path = data.getStringArrayExtra("all_path");
					croppedImages=new ArrayList<CustomGalleryImage>();
					count=0;
					for (String string : all_path) {
						
						imageCropDoneCount++;
						startActivityForResult(new Intent(this,ActivityCropImageUsed.class).putExtra("file_path", string), 12345);
						
					}
					// Marked green as soon as the pick returns, before any crop finishes.
					pod.setBackgroundColor(Color.GREEN);

				}
				else{
					Toast.makeText(getApplication(), "There was some error in selecting image,please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}

		else if(requestCode==REQUEST_CAMERA){
			if (resultCode==RESULT_OK) {
				
				filePath = imagePath;
				startActivityForResult(new Intent(this,ActivityCropImageUsed.class).putExtra("file_path", filePath), 123456);
			}
		}
		
		else if(requestCode==123456 && resultCode == RESULT_OK){
			
			filePath = getPath(Uri.parse(data.getStringExtra("image_path")));
			filePathsData.add(filePath);
			pod.setText("Add More POD");
			pod.setBackgroundColor(Color.GREEN);
			
			// The upload runs only when the URI resolved to a path.
			if(filePath==null){
				Toast.makeText(getApplication(), "There was some error,please try again", Toast.LENGTH_SHORT).show();
			}
			else{
				uploadImage(false);
			}
		}
		else if(requestCode==12345){

			// A cancelled crop brings no image, but still counts as done.
			if(resultCode == RESULT_OK){
				CustomGalleryImage item = new CustomGalleryImage();
				item.sdcardPath = getPath(Uri.parse(data.getStringExtra("image_path")));
				filePathsData.add(item.sdcardPath);
				croppedImages.add(item);
				pod.setText("Add More POD");
				pod.setBackgroundColor(Color.GREEN);
			}
			// Applies to both outcomes. For example, with 3 crops and one cancelled, the counter
			// still reaches 0 and the two kept images are sent; if all are cancelled nothing is
			// sent.
			imageCropDoneCount--;
			
			// upload once every selected image has been cropped
			if(imageCropDoneCount==0 && !croppedImages.isEmpty()){
				uploadImage(true);
			}
		}
	}

	/*
	 * Finish All The Activities and go to main screen
	 */
	public void clearAllActivities(){
		// MainActivity is started before the loop, then every registered activity, this one
		// included, is finished.
		startActivity(new Intent(this, MainActivity.class));
		for(int a=0;a<VariablesStack.v_context.size();a++){
			VariablesStack.v_context.elementAt(a).finish();
		}
	}
	
	
	/*
	 * Async Task To Encode Image In A string
	 */
	
	public void encodeImagetoString(final Activity activity, final boolean isFromMultiImages) {

		// Builds a Base64 string of the selected images off the main thread.
		new AsyncTask<Void, Void, String>() {

			// Local dialog that hides the activity field of the same name, so the network steps
			// never dismiss it.
			ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setMessage("Adding Image...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(Void... unsued) {
				if(isFromMultiImages){
					for(CustomGalleryImage image:croppedImages){
						Log.d("File Path : ","File Path : "+image.sdcardPath);
						// Reads the path and writes the bitmap and encodedString fields from the
						// background thread.
						bitmap = ImageCompressionUtil.get_Picture_bitmap(image.sdcardPath);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so Android ignores the quality value 50 for this
						// format.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
						byte[] byte_arr = stream.toByteArray();
						if(encodedString.equals("")){
							// Base64.DEFAULT breaks the output into lines. Several images are
							// joined with ",,,".
							encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
						}
						else{
							encodedString = encodedString+",,,"+Base64.encodeToString(byte_arr, Base64.DEFAULT);
						}
					}
				}
				else{
					Log.d("File Path : ","File Path : "+filePath);
					bitmap = ImageCompressionUtil.get_Picture_bitmap(filePath);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
					byte[] byte_arr = stream.toByteArray();
					if(encodedString.equals("")){
						encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
					}
					else{
						encodedString = encodedString+",,,"+Base64.encodeToString(byte_arr, Base64.DEFAULT);
					}
				}




				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				super.onPostExecute(msg);

				try {
					// The dialog is dismissed only while the activity is alive; a dismiss error is
					// logged instead of thrown.
					if (mProgressDialog != null && activity != null && !activity.isFinishing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					Log.d("Dismiss Diaogue : ",e.getMessage());
				}

				if (encodedString != null && !encodedString.equals("")) {

					Log.d("Image Bytes : ",""+encodedString.length());

				}

			}
		}.execute(null, null, null);
	}



	/*
	 *   Method To Show Task Start Date And Time Dialog
	 *   User Can Enter Task Start Date And Time
	 * 
	 */

	private void displayTaskStartDialog(){

		// Shared layout for both the start and end dialogs; only the fields it updates differ.
		final Dialog alertLayout = new Dialog(this);

		alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertLayout.setContentView(R.layout.shifting_alert_time_in_new);

		final EditText getdate=(EditText)alertLayout.findViewById(R.id.dateEditText);
		final EditText getTime=(EditText)alertLayout.findViewById(R.id.timeEditText);
		Button yesButton=(Button)alertLayout.findViewById(R.id.btn_yes);
		Button noButton=(Button)alertLayout.findViewById(R.id.btn_no);


		// Process to get Current Date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		alertLayout.show();



		// Calendar months start at 0, so 1 is added: January is read as 0 and written as "1".
		mDateLoadingStart= mYear+"-"+(mMonth+1)+"-"+mDay;

		getdate.setText(mDateLoadingStart);
		getdate.setClickable(true);
		// Not focusable, so a tap opens the date picker instead of the keyboard.
		getdate.setFocusable(false);

		Calendar now = Calendar.getInstance();
		mHour = now.get(Calendar.HOUR_OF_DAY);
		mMinute = now.get(Calendar.MINUTE);



		// Starts from now and overwrites the date, hour and minute; seconds and milliseconds stay
		// from now and take part in the hour count.
		jodaDateTimeStart=DateTime.now();
		jodaDateTimeStart=jodaDateTimeStart.withYear(mYear).withMonthOfYear(mMonth+1).withDayOfMonth(mDay);
		jodaDateTimeStart=jodaDateTimeStart.withHourOfDay(mHour).withMinuteOfHour(mMinute);

		dateStart=new Date();
		dateStart.setDate(mDay);
		dateStart.setHours(mHour);
		dateStart.setMinutes(mMinute);


		taskStartTime= mHour + ":" + mMinute;



		getTime.setText(taskStartTime);
		getTime.setClickable(true);
		getTime.setFocusable(false);

		// The picker always opens on the date read when the dialog was shown, not on the last
		// choice.
		getdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePickerDialog mDatePicker = new DatePickerDialog(HourlyTasksActivity.this, new OnDateSetListener() {

					public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

						mDateLoadingStart= selectedyear+"-"+(selectedmonth+1)+"-"+selectedday;
						dateStart.setDate(selectedday);
						getdate.setText(mDateLoadingStart);
						// The picker also reports months from 0, hence the +1 for Joda.
						jodaDateTimeStart=jodaDateTimeStart.withYear(selectedyear).withMonthOfYear(selectedmonth+1).withDayOfMonth(selectedday);

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				mDatePicker.show();
			}
		});

		getTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens on the hour and minute read when the dialog was shown; false selects the
				// 12-hour picker.
				TimePickerDialog mTimePicker = new TimePickerDialog(HourlyTasksActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

						jodaDateTimeStart=jodaDateTimeStart.withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute);

						taskStartTime=selectedHour+":"+selectedMinute;
						// The main start button shows the chosen time at once, even if the dialog
						// is later dismissed with No.
						setTaskStart.setText(taskStartTime);
						getTime.setText(taskStartTime);
						dateStart.setHours(selectedHour);
						dateStart.setMinutes(selectedMinute);

					}
				}, mHour, mMinute, false);
				mTimePicker.show();
			}
		});


		// Sends the start to the server; the dialog closes immediately and the outcome arrives in
		// doneResponseUpdate or the failure callbacks.
		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				setTaskStart.setText(taskStartTime);
				startTaskID();
				alertLayout.dismiss();
			}
		});

		// Closing here sends nothing, but the time and instant fields keep any values picked in
		// this dialog.
		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertLayout.dismiss();
			}
		});
	}

	/*
	 *    Method To Show Task End Date And Time Dialog
	 *    User Can Enter Task End Date And Time
	 */
	private void displayTaskEndDialog(){

		final Dialog alertLayout = new Dialog(this);

		alertLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertLayout.setContentView(R.layout.shifting_alert_time_in_new);

		final EditText getdate=(EditText)alertLayout.findViewById(R.id.dateEditText);
		final EditText getTime=(EditText)alertLayout.findViewById(R.id.timeEditText);
		Button yesButton=(Button)alertLayout.findViewById(R.id.btn_yes);
		Button noButton=(Button)alertLayout.findViewById(R.id.btn_no);


		// Process to get Current Date
		final Calendar c = Calendar.getInstance();
		// Overwrites the same mYear, mMonth, mDay, mHour and mMinute fields that the start dialog
		// uses.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		alertLayout.show();



		mDateLoadingEnd= mYear+"-"+(mMonth+1)+"-"+mDay;

		getdate.setText(mDateLoadingEnd);
		getdate.setClickable(true);
		getdate.setFocusable(false);

		Calendar now = Calendar.getInstance();
		mHour = now.get(Calendar.HOUR_OF_DAY);
		mMinute = now.get(Calendar.MINUTE);



		taskEndTime= mHour + ":" + mMinute;

		// Built the same way as the start instant, so the hour count compares like with like.
		jodaDateTimeEnd=DateTime.now();
		jodaDateTimeEnd=jodaDateTimeEnd.withYear(mYear).withMonthOfYear(mMonth+1).withDayOfMonth(mDay);
		jodaDateTimeEnd=jodaDateTimeEnd.withHourOfDay(mHour).withMinuteOfHour(mMinute);

		dateEnd=new Date();
		dateEnd.setDate(mDay);
		dateEnd.setHours(mHour);
		dateEnd.setMinutes(mMinute);


		getTime.setText(taskEndTime);
		getTime.setClickable(true);
		getTime.setFocusable(false);

		getdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePickerDialog mDatePicker = new DatePickerDialog(HourlyTasksActivity.this, new OnDateSetListener() {

					public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

						mDateLoadingEnd= selectedyear+"-"+(selectedmonth+1)+"-"+selectedday;
						dateEnd.setDate(selectedday);
						getdate.setText(mDateLoadingEnd);
						jodaDateTimeEnd=jodaDateTimeEnd.withYear(selectedyear).withMonthOfYear(selectedmonth+1).withDayOfMonth(selectedday);

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				mDatePicker.show();
			}
		});

		getTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				TimePickerDialog mTimePicker = new TimePickerDialog(HourlyTasksActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

						jodaDateTimeEnd=jodaDateTimeEnd.withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute);

						taskEndTime=selectedHour+":"+selectedMinute;
						setTaskEnd.setText(taskEndTime);
						getTime.setText(taskEndTime);
						dateEnd.setHours(selectedHour);
						dateEnd.setMinutes(selectedMinute);

					}
				}, mHour, mMinute, false);
				mTimePicker.show();
			}
		});


		// Sends the end time; the outcome arrives in doneTaskOutResponseUpdate or the failure
		// callbacks.
		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				setTaskEnd.setText(taskEndTime);
				endTask();
				alertLayout.dismiss();
			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertLayout.dismiss();
			}
		});
	}




	/*
	 *  Method To Submit Task In Time To Server
	 *  OnSucess Method Inside MyTaskInHandler Listens 
	 *  The Response
	 */
	public void startTaskID() {
		RequestParams params = new RequestParams();
		// "nothing" is sent as-is when no hourly shift id is stored.
		params.put("shiftid", getHourlyShiftID());
		// Joined with one space, unlike the two-space form that doneResponseUpdate stores.
		String startTime=mDateLoadingStart+" "+taskStartTime;
		params.put("timein", startTime);
		// The task id is sent as "0" on this request; endTask sends the stored id instead.
		params.put("taskid", "0");
		// Set before the response so the bean holds the start even if the server call fails.
		dataBean.setTaskStartTime(startTime);

		Log.d("start time : ","start Time : "+startTime);
		// Asynchronous post; myTaskInHandler was built with this activity as the listener that
		// receives the result.
		ServerClient.post(ServicesName.SUBMITTASK.getServiceName(), params, myTaskInHandler);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Submitting Task In Time...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/*
	 * 
	 * Method Used To Submit Time Out For Task
	 */
	public void endTask() {
		RequestParams params = new RequestParams();
		params.put("shiftid", getHourlyShiftID());
		// Sends the start text held by the bean, which is the form reloaded from the database
		// after the start was accepted.
		params.put("timein", dataBean.getTaskStartTime());
		String endTime=mDateLoadingEnd+" "+taskEndTime;
		params.put("timeout", endTime);
		// Read from preferences, so the end step uses the id of the started task even after a
		// relaunch.
		params.put("taskid", getStoredTaskId());


		try {
			taskHours=""+Hours.hoursBetween(jodaDateTimeStart,jodaDateTimeEnd).getHours();
		} catch (Exception e) {
			taskHours="";
		}


		// An empty string is sent when the hours could not be counted, for example when the start
		// instant never parsed.
		params.put("hours", taskHours);

		Log.d("end time : ","end Time : "+endTime);
		Log.d("task id : ",""+getStoredTaskId());
		Log.d("task hours : ",""+taskHours);
		dataBean.setTaskEndTime(endTime);

		ServerClient.post(ServicesName.SUBMITTASK.getServiceName(), params, myTaskOutHandler);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Submitting Task End Time...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Returns the first position whose text equals myString ignoring case, or 0 when nothing
	 * matches or the spinner is empty.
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



/*
 * Method Used For To show Dialog For Selecting Images
 * From Gallery Or To Capture Image From Camera
 */
	private void selectImage() {
		final CharSequence items[] = {"Take Photo", "Choose from Library", "Cancel"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				// Matches the tapped label text, so each label here and its test must change
				// together.
				if (items[item].equals("Take Photo")) {
					// Without the camera permission, the request uses REQUEST_CAMERA and
					// onRequestPermissionsResult opens the camera once it is granted.
					if (ContextCompat.checkSelfPermission(HourlyTasksActivity.this,
							Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED) {
						initiateCamera();
					} else {
						ActivityCompat.requestPermissions(HourlyTasksActivity.this, new String[]{Manifest.permission
								.CAMERA}, REQUEST_CAMERA);
					}   
					
				}
				else if (items[item].equals("Choose from Library")) {
					launchMultiImageIntent();
				}
				else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	private Uri selectedImage;
	private void initiateCamera(){
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Saved at the root of external storage with a random 0–999 suffix, so a name can repeat
		// and replace an earlier photo.
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "photo_" + (int) (Math.random() * 1000) + "_Hourly_Task.jpg");
		// Stored before launch because the camera result is read from this path.
		imagePath = file.getAbsolutePath();
		// When no app can take a picture, nothing is launched and no message is shown.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			

			// The authority is the package name plus ".provider" and must match the provider
			// declared for this app.
			selectedImage= FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
			// On these versions the write and read grant for the output URI is attached explicitly
			// through ClipData and flags, so the camera app can write the file.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
				takePictureIntent.setClipData(ClipData.newRawUri("", selectedImage));
				takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			startActivityForResult(takePictureIntent, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The camera permission asked for in selectImage: once granted, the camera opens.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initiateCamera();
		}
	}

	public void launchMultiImageIntent(){
		// The result arrives in onActivityResult under request code 1 with the chosen paths in
		// "all_path".
		Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
		startActivityForResult(intent, 1);
	}

	private int column_index;
	
	
	/**
	 * Looks up the MediaStore DATA column for the URI and returns the first row's file path. It
	 * also stores that path in imagePath. managedQuery ties the cursor to this activity's
	 * lifecycle.
	 */
	String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		
		imagePath = cursor.getString(column_index);
		return cursor.getString(column_index);
	}
	
	
	public String getHourlyShiftID(){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// "nothing" is the default when no hourly shift is stored.
		return prefs.getString("hourlyshiftID", "nothing");
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	public String getStoredTaskId(){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// "nothing" is the sentinel that init and onClick test to decide whether a task is
		// running.
		return prefs.getString("taskid", "nothing");
	}

	/*
	 * Method Used To Check Time Out Shifting Done or Not
	 * If Time Out Is Not Done Than You can Not 
	 * Submit Task Final
	 * Data Is Stored Inside Preferences
	 */
	public String getTaskOut(){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Only the value "yes" unlocks completing; any other value, including the default, is
		// treated as not yet ended.
		return prefs.getString("taskout", "nothing");
	}
	
	/*
	 *  These Methods Are Called When Task In Time Is Submitted
	 *  And Update The State based on Success Or Failure
	 */

	@Override
	public void doneResponseUpdate(String doneTaskInStatus) {

		
		// Two spaces match the formatter, so init can parse this value back into the start
		// instant.
		String startTimeToDisplay=mDateLoadingStart+"  "+taskStartTime;

		setTaskStart.setText(taskStartTime);
		setTaskStart.setBackgroundColor(Color.GREEN);

		// Stores whatever the "taskid" preference holds at this moment as the row's task id.
		myDB.insertHourlyTask(getHourlyShiftID(), getStoredTaskId()
				, startTimeToDisplay );

		// Reloads the bean so later steps use the stored start text and ids.
		dataBean=myDB.getHourlyTaskObject();

		mProgressDialog.dismiss();

	}

	@Override
	public void doneResponseFialed(String doneTaskInStatus) {
		mProgressDialog.dismiss();

		Toast.makeText(this, "Error Occured", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void doneResponseNOExist(String doneTaskInStatus) {
		mProgressDialog.dismiss();

		Toast.makeText(this, "Error Occured", Toast.LENGTH_SHORT).show();

	}
	
	/*
	 *  Time Out Responses Are Listened Here
	 */

	@Override
	public void doneTaskOutResponseUpdate() {


		mProgressDialog.dismiss();

		Toast.makeText(this, "Time Out Done", Toast.LENGTH_SHORT).show();

		// Locks the end button so a second end time cannot be sent.
		setTaskEnd.setEnabled(false);


		// Captures the form so the row keeps what was typed up to now.
		convertToString();

		String endTimeToDisplay=mDateLoadingEnd+"  "+taskEndTime;

		setTaskEnd.setText(taskEndTime);
		setTaskEnd.setBackgroundColor(Color.GREEN);

		// The complete step reads these ids from the bean when it rewrites the row.
		dataBean.setShiftID(getHourlyShiftID());
		dataBean.setTaskID(getStoredTaskId());

		// Saved as "working" with only the last single-image path; the complete step later writes
		// the full ",,,"-joined list.
		myDB.updateOrIgnore(getStoredTaskId(), getHourlyShiftID(), "working",
				dataBean.getTaskStartTime(), endTimeToDisplay,
				referenceNumber, shipperConsignee,
				city,tg, trailer,comments,
				filePath,
				taskHours);


	}

	@Override
	public void doneTaskOutResponseFialed() {
		mProgressDialog.dismiss();
		Toast.makeText(this, "Error Occured", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doneTaskOutResponseNOExist() {
		mProgressDialog.dismiss();

		Toast.makeText(this, "Error Occured", Toast.LENGTH_SHORT).show();

	}
	
	
	/*
	 * Used To Check Whether Task Completed Sucessfully
	 * Or Not
	 */

	@Override
	public void doneTaskFinalResponseUpdate() {
			
		
		Log.d("Load Sent : ","Success : true");
		// The load's reference, as Loading_Menu sent it: referenceNumber holds the edited ref field.
		markCurrentLoadChatRoomInActive(getIntent().getStringExtra("referenceNo"));
		// The ordering below matters: the record is deleted by the stored task id before
		// removeTaskid clears it, because afterwards getStoredTaskId returns "nothing".
		mProgressDialog.dismiss();
		Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();


		// delete task record after task completion
		myDB.deleteTaskRecordTable(getStoredTaskId());
		// Removed only on success: a refused or failed submit keeps "taskout", so completing can be
		// retried.
		removeTaskOut();
		removeTaskid();
		finish();

	}

	@Override
	public void doneTaskFinalResponseFialed() {

		Log.d("Load Sent : ","Success : false");
		mProgressDialog.dismiss();
		Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void doneTaskFinalResponseNOExist() {

		Log.d("Load Sent : ","Success : false");
		mProgressDialog.dismiss();
		Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
	}
	
	
	/*
	 * Remove Task Out From Shared Preferences
	 * After Task Final Submitting
	 */
	public void removeTaskOut(){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// commit() writes synchronously, so the key is gone before the screen finishes.
		editor.remove("taskout");
		editor.commit();
	}

	/*
	 * Method To Remove Task id From Shared Preferences
	 * After Task Sucessfully Submitted
	 */
	public void removeTaskid(){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// After removal getStoredTaskId returns "nothing", so the start button accepts a new task.
		editor.remove("taskid");
		editor.commit();
	}

	
	/*
	 * Method To Remove Chat room ID from Cache
	 * And Marks It Inactive 
	 */
private void markCurrentLoadChatRoomInActive(final String load_reference){
	// Finds the chat room id cached for this load reference.
	final SessionManager sessionManager= new SessionManager(this);
	final String chatRoomId=sessionManager.getChatRoomIdForLoad(load_reference);

	// The server base comes from the "fleet.server" system property and falls back to a built-in
	// default when it is absent.
	StringRequest strReq = new StringRequest(Request.Method.POST,
			                 System.getProperty("fleet.server", "http://chat-service.example") + "/v2/v1/index.php/user/update_chat_room_status", new com.android.volley.Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			try {
				JSONObject jObj = new JSONObject(response);
				// getBoolean throws when "error" is missing or not a boolean; the catch below only
				// logs it.
				boolean error = jObj.getBoolean("error");

				if (!error) {
					// The cached reference is removed only when the server reports no error;
					// otherwise it stays cached.
					sessionManager.removeLoadReferenceFromCache(load_reference);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}, new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network errors are only logged; the task screen has already finished by then.
			error.printStackTrace();
		}
	}) {

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Posting parameters to chat room status url
			Map<String, String> params = new HashMap<>();
			params.put("chat_room_id", chatRoomId);
			return params;
		}
	};

	// A new request queue is created for each call.
	Volley.newRequestQueue(this).add(strReq);
}

}
