/*
 * Stores and reads truck loads in the SQLite table loads_detail_table through one shared instance
 * from a synchronized lazy getter. The instance holds no database handle, so every method works on
 * the SQLiteDatabase the caller passes in. A load enters as a row keyed by loadID, and the insert
 * methods skip it when ifExists already finds that ID. Later update methods fill the loading,
 * unloading, location, acknowledgement and status columns of that same row, so the insert must
 * come first or those updates change zero rows. Read methods turn matching rows into LoadsListBean
 * or LoadsEverythingBean lists, and the check methods report whether given timestamp or status
 * columns hold values.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.LoadsEverythingBean;
import com.bradatra.beans.LoadsListBean;
import com.bradatra.mainUI.MyDialogueActivity;

import java.util.ArrayList;

/**
 * All column names are static String fields, and each query and update names its columns through
 * them, so one field's value decides that column's name for every method at once.
 */
public class LoadsTable {

	// Database variables
	private static LoadsTable loadsTable;
	/**
	 * Every insert, update, query and delete in this class targets this table name, read when the
	 * call runs.
	 */
	public static String TABLE_NAME = "loads_detail_table";

	// Loads COLUMN NAMES
	private static String date = "date";
	/**
	 * The ID that nearly every where clause matches on. ifExists tests it before each insert here,
	 * so inserts made through this class never add a second row for one ID.
	 */
	private static String loadID = "loadID";
	/**
	 * The second match key for the loading, unloading and final load updates. A row is changed
	 * only when both loadID and this value agree.
	 */
	private static String loadType = "loadType";
	private static String companyName = "companyName";
	private static String referenceNumber = "referenceNumber";
	private static String consignee = "consignee";
	private static String dropOffs = "drop_offs";
	/**
	 * Set to "Active" on insert and reset to "Active" by updateOrIgnoreNotification. updateStatus
	 * overwrites it, and checkDoneLoading compares it with "LoadComplete".
	 */
	private static String status = "status";
	private static String task = "task";
	private static String skids = "skids";
	private static String vendor = "vendor";
	private static String commentsServer = "comments";
	private static String notesServer = "notes";
	private static String loadTime = "load_time";
	private static String pickUpEqFromServer = "pickupeq_from_web";
	private static String pickUpLocFromServer = "pickuploc_from_web";
	/**
	 * getAnyDayDataList skips rows whose value is "Cancel" in any case, and addOrIgnorePendingLoad
	 * sends it to the dialog as the loadStatus extra.
	 */
	private static String loadAge = "load_age";
	/**
	 * A value of "yes" in any case stops addOrIgnorePendingLoad from opening the dialog for a new
	 * row.
	 */
	private static String ackDone = "ack_done";



	/**
	 * The loading start and end times are the values that checkLoadingAllInserted,
	 * checkAllInserted, checkDoneBoth and specialLoadingPageCheck test for null.
	 */
	private static String loadingStartAt = "loading_started_at";
	private static String loadingEndedAt = "loading_ended_at";
	private static String addReturnsLoad = "add_returns_load";
	private static String loadingMinutes = "loading_minutes";
	private static String signatureLoadingUrl = "signature_loading_url";
	private static String piecesLoading = "pieces_loading";
	private static String shortagesLoading = "shortages_loading";
	private static String commentsLoading = "comments_loading";
	private static String nodLoading = "nod_loading";
	private static String podURLLoading = "pod_url_loading";
	private static String podURLUnLoading = "pod_url_unloading";
	/**
	 * These three location columns are written only by insertorIgnoreFinalAnyLoadData and read
	 * only by the two LoadsEverythingBean queries.
	 */
	private static String pickUpEquipLoadingID = "pickup_equip_loading";
    private static String pickUpLocationLoadingID = "pickup_location_loading";
    private static String dropOffLocationLoadingID = "dropoff_location_loading";

	/**
	 * The unloading start and end times are tested for null by checkUnLoadingAllInserted,
	 * checkAllInserted, checkDoneUnLoading and checkDoneBoth.
	 */
	private static String unLoadingStartAt = "unloading_started_at";
	private static String unLoadingEndedAt = "unloading_ended_at";
	private static String addReturnsUnLoad = "add_returns_unload";
	private static String unLoadingMinutes = "unloading_minutes";
	private static String signatureUnLoadingUrl = "signature_unloading_url";
	private static String piecesUnLoading = "pieces_unloading";
	private static String shortagesUnLoading = "shortages_unloading";
	private static String commentsUnLoading = "comments_unloading";
	private static String nodUnLoading = "nod_unloading";


	/**
	 * The constructor is private, so getLoadsTableInstance is the only way to get an instance.
	 */
	private LoadsTable() {

	}

	/**
	 * Lazy creation is synchronized so two threads cannot each build an instance. All callers
	 * share this one object.
	 */
	public static synchronized LoadsTable getLoadsTableInstance() {
		// Only the first call creates the object. Every later call returns that same object.
		if (loadsTable == null) {
			loadsTable = new LoadsTable();
		}
		return loadsTable;
	}

	/**
	 * Inserts a load's server fields with status fixed to "Active", only when no row yet has
	 * thLoadID. A repeated call for a known ID changes nothing, not even the server fields;
	 * updateOrIgnoreNotification exists for that case. The loading, unloading and location columns
	 * are not written here.
	 */
	public void insertorIgnoreNotification(SQLiteDatabase sqLiteDatabase,
			String thLoadID, String thLoadType, String thCompanyName,
			String thReferenceNumber, String thConsignee, String thDate,
			String thDropOffs, String thTask, String thSkids, String thVendor,
			String thComments, String thNotes, String thLoadTime,
			String thPickUpEq, String thPickUpLoc, String thLoadAge,String thAckDone) {
		// This existence check is what makes a second delivery of the same load a no-op instead of
		// a second row.
		if (!ifExists(sqLiteDatabase, thLoadID)) {

			ContentValues contentValues_Notifications = new ContentValues();
			contentValues_Notifications.put(date, thDate);
			contentValues_Notifications.put(loadID, thLoadID);
			contentValues_Notifications.put(loadType, thLoadType);
			contentValues_Notifications.put(companyName, thCompanyName);
			contentValues_Notifications.put(referenceNumber, thReferenceNumber);
			contentValues_Notifications.put(consignee, thConsignee);
			contentValues_Notifications.put(dropOffs, thDropOffs);
			// The status value passed in is ignored. Every new load starts as "Active", whatever
			// the server sent.
			contentValues_Notifications.put(status, "Active");
			contentValues_Notifications.put(task, thTask);
			contentValues_Notifications.put(skids, thSkids);
			contentValues_Notifications.put(vendor, thVendor);
			contentValues_Notifications.put(commentsServer, thComments);
			contentValues_Notifications.put(notesServer, thNotes);
			contentValues_Notifications.put(loadTime, thLoadTime);
			contentValues_Notifications.put(pickUpEqFromServer, thPickUpEq);
			contentValues_Notifications.put(pickUpLocFromServer, thPickUpLoc);
			contentValues_Notifications.put(loadAge, thLoadAge);
			contentValues_Notifications.put(ackDone, thAckDone);

			// insertOrThrow raises an SQLException when the insert fails, whereas insert returns
			// -1, so a failed write reaches the caller as an exception.
			sqLiteDatabase.insertOrThrow(TABLE_NAME, null,
					contentValues_Notifications);
			Log.d("DB", "added");
		}
	}

	/**
	 * Writes the same row as insertorIgnoreNotification, with the same skip for a known ID. After
	 * a fresh insert, it also opens MyDialogueActivity unless the load is already acknowledged.
	 */
	public void addOrIgnorePendingLoad(SQLiteDatabase sqLiteDatabase, Context context,
			String thLoadID, String thLoadType, String thCompanyName,
			String thReferenceNumber, String thConsignee, String thDate,
			String thDropOffs, String thTask, String thSkids, String thVendor,
			String thComments, String thNotes, String thLoadTime,
			String thPickUpEq, String thPickUpLoc, String thLoadAge,String thAckDone) {
		if (!ifExists(sqLiteDatabase, thLoadID)) {
			ContentValues contentValues_Notifications = new ContentValues();
			contentValues_Notifications.put(date, thDate);
			contentValues_Notifications.put(loadID, thLoadID);
			contentValues_Notifications.put(loadType, thLoadType);
			contentValues_Notifications.put(companyName, thCompanyName);
			contentValues_Notifications.put(referenceNumber, thReferenceNumber);
			contentValues_Notifications.put(consignee, thConsignee);
			contentValues_Notifications.put(dropOffs, thDropOffs);
			contentValues_Notifications.put(status, "Active");
			contentValues_Notifications.put(task, thTask);
			contentValues_Notifications.put(skids, thSkids);
			contentValues_Notifications.put(vendor, thVendor);
			contentValues_Notifications.put(commentsServer, thComments);
			contentValues_Notifications.put(notesServer, thNotes);
			contentValues_Notifications.put(loadTime, thLoadTime);
			contentValues_Notifications.put(pickUpEqFromServer, thPickUpEq);
			contentValues_Notifications.put(pickUpLocFromServer, thPickUpLoc);
			contentValues_Notifications.put(loadAge, thLoadAge);
			contentValues_Notifications.put(ackDone, thAckDone);

			sqLiteDatabase.insertOrThrow(TABLE_NAME, null,
					contentValues_Notifications);
			Log.d("DB", "added");

			// The dialog is considered only after a row was actually inserted, so a load already
			// stored never raises it again. For example, "YES" or "yes" opens no dialog, while
			// "no" or "" opens one.
			if(!thAckDone.equalsIgnoreCase("yes")){

				Intent intent = new Intent();
            	intent.setClass(context, MyDialogueActivity.class);
            	// The NEW_TASK flag lets startActivity work when context is not an Activity, such
            	// as a service or application context.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            	intent.putExtra("loadID", thLoadID);
				intent.putExtra("reference", thReferenceNumber);
				// The value stored in load_age is sent under the extra name "loadStatus".
				intent.putExtra("loadStatus", thLoadAge);
                context.startActivity(intent);

			}
		}
	}

	/**
	 * Returns true when at least one row has this loadID. The ID goes in as a bound argument, not
	 * into the SQL text, and only the loadID column is selected.
	 */
	public boolean ifExists(SQLiteDatabase sqLiteDatabase, String thLoadID) {
		String sql_SELECT_QUERY = "SELECT " + loadID + " FROM " + TABLE_NAME
				+ " WHERE " + loadID + "= ?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql_SELECT_QUERY,
				new String[] { String.valueOf(thLoadID) });

		boolean result = cursor.getCount() > 0;
		// The count is read into result before the cursor is closed, because a closed cursor
		// cannot be queried.
		cursor.close();

		return result;
	}

	/**
	 * Overwrites every server field of the rows with thLoadID and also resets status to "Active",
	 * which replaces any status set earlier through updateStatus. When no row has the ID, zero
	 * rows change and nothing is inserted. The loading, unloading and location columns are left as
	 * they were.
	 */
	public void updateOrIgnoreNotification(SQLiteDatabase sqLiteDatabase,
			String thLoadID, String thLoadType, String thCompanyName,
			String thReferenceNumber, String thConsignee, String thDate,
			String thDropOffs, String thTask, String thSkids, String thVendor,
			String thComments, String thNotes, String thLoadTime,
			String thPickUpEq, String thPickUpLoc, String thLoadAge,String thAckDone) {


			ContentValues contentValues_Notifications = new ContentValues();
			contentValues_Notifications.put(date, thDate);
			// The ID is written back with the same value the where clause matches, so the key does
			// not change.
			contentValues_Notifications.put(loadID, thLoadID);
			contentValues_Notifications.put(loadType, thLoadType);
			contentValues_Notifications.put(companyName, thCompanyName);
			contentValues_Notifications.put(referenceNumber, thReferenceNumber);
			contentValues_Notifications.put(consignee, thConsignee);
			contentValues_Notifications.put(dropOffs, thDropOffs);
			contentValues_Notifications.put(status, "Active");
			contentValues_Notifications.put(task, thTask);
			contentValues_Notifications.put(skids, thSkids);
			contentValues_Notifications.put(vendor, thVendor);
			contentValues_Notifications.put(commentsServer, thComments);
			contentValues_Notifications.put(notesServer, thNotes);
			contentValues_Notifications.put(loadTime, thLoadTime);
			contentValues_Notifications.put(pickUpEqFromServer, thPickUpEq);
			contentValues_Notifications.put(pickUpLocFromServer, thPickUpLoc);
			contentValues_Notifications.put(loadAge, thLoadAge);
			contentValues_Notifications.put(ackDone, thAckDone);

			// update returns the number of rows changed, which here is only logged. 0 means the
			// load was never inserted.
			int result = sqLiteDatabase.update(TABLE_NAME,
					contentValues_Notifications, "loadID=?",
					new String[] { thLoadID });
			Log.d("DB", "added " + result);

	}

	/**
	 * Changes only ack_done on every row with thLoadID, and leaves all other columns alone. When
	 * no row matches, it changes nothing.
	 */
	public void updateAckStatusOrIgnore(SQLiteDatabase sqLiteDatabase,
			String thLoadID,String thAckDone) {


			ContentValues contentValues_Notifications = new ContentValues();
			contentValues_Notifications.put(ackDone, thAckDone);



			int result = sqLiteDatabase.update(TABLE_NAME,
					contentValues_Notifications, "loadID=?",
					new String[] { thLoadID });
			Log.d("DB", "updated rows " + result);

	}

	/**
	 * Only updates an existing row and never inserts. The row must match both loadID and loadType,
	 * so a different type string changes 0 rows.
	 */
	public void insertorIgnoreLoadingData(SQLiteDatabase sqLiteDatabase,
			String thLoadingStartedTime, String thLoadingEndedTime,
			String thLoadingTakenTime, String thSignatureLoadingURL,
			String thLoadID, String thLoadType, String pieces, String shortages,
			String comments, String nod, String pod, String addReturns) {

		ContentValues contentValues = new ContentValues();
		// A null in any of these values writes NULL into that column. For example, a null start
		// time makes checkLoadingAllInserted return false again for that load.
		contentValues.put(signatureLoadingUrl, thSignatureLoadingURL);
		contentValues.put(loadingStartAt, thLoadingStartedTime);
		contentValues.put(loadingEndedAt, thLoadingEndedTime);
		contentValues.put(loadingMinutes, thLoadingTakenTime);
		contentValues.put(piecesLoading, pieces);
		contentValues.put(shortagesLoading, shortages);
		contentValues.put(commentsLoading, comments);
		contentValues.put(nodLoading, nod);
		contentValues.put(podURLLoading, pod);
		// add_returns_load is stored as given, and the two LoadsEverythingBean queries read it
		// back as the returns value for loading.
		contentValues.put(addReturnsLoad, addReturns);

		sqLiteDatabase.update(TABLE_NAME, contentValues,
				"loadID=? AND loadType=?", new String[] { thLoadID, thLoadType });
		Log.d("DB", "added");

	}

	/**
	 * Every value goes into the unloading columns. The row must match both loadID and loadType,
	 * the same as for loading.
	 */
	public void insertorIgnoreUnLoadingData(SQLiteDatabase sqLiteDatabase,
			String thUnLoadingStartedTime, String thUnLoadingEndedTime,
			String thUnLoadingTakenTime, String thSignatureUnLoadingURL,
			String thLoadID, String thLoadType, String pieces, String shortages,String comments, String nod, String pod, String addReturns) {

		ContentValues contentValues = new ContentValues();
		contentValues
				.put(signatureUnLoadingUrl, thSignatureUnLoadingURL);
		// These unloading times are what checkDoneUnLoading and checkUnLoadingAllInserted read
		// back. A null here makes those checks return false for the load.
		contentValues.put(unLoadingStartAt, thUnLoadingStartedTime);
		contentValues.put(unLoadingEndedAt, thUnLoadingEndedTime);
		contentValues.put(unLoadingMinutes, thUnLoadingTakenTime);
		contentValues.put(piecesUnLoading, pieces);
		contentValues.put(shortagesUnLoading, shortages);
		contentValues.put(commentsUnLoading, comments);
		contentValues.put(nodUnLoading, nod);
		contentValues.put(podURLUnLoading, pod);
		contentValues.put(addReturnsUnLoad, addReturns);

		// A loadType that differs from the stored one changes nothing, and no error or count
		// reaches the caller.
		sqLiteDatabase.update(TABLE_NAME, contentValues,
				"loadID=? AND loadType=?", new String[] { thLoadID, thLoadType });
		Log.d("DB", "added");
	}

	/**
	 * Sets status on every row with sLoadID, without matching loadType. getLoadsStatus,
	 * checkDoneLoading and getLoadsCompleted read the new value.
	 */
	public void updateStatus(SQLiteDatabase sqLiteDatabase, String sLoadID,
			String statusString) {
		 ContentValues contentValues = new ContentValues();
		contentValues.put(status, statusString);

		sqLiteDatabase.update(TABLE_NAME, contentValues,
				"loadID=?", new String[] { sLoadID });
		Log.d("DB", "added");
	}

	/**
	 * Writes the same six loading detail columns as insertorIgnoreLoadingData, but leaves the
	 * loading times, minutes and signature untouched. This lets counts and comments be rewritten
	 * without clearing the timestamps the check methods test. The row must still match both loadID
	 * and loadType.
	 */
	public void insertorIgnoreFinalLoadData(SQLiteDatabase sqLiteDatabase, String thLoadID, String thLoadType,

			String pieces, String shortages, String comments, String nod, String pod, String addReturns) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(piecesLoading, pieces);
		contentValues.put(shortagesLoading, shortages);
		contentValues.put(commentsLoading, comments);
		contentValues.put(nodLoading, nod);
		contentValues.put(podURLLoading, pod);
		contentValues.put(addReturnsLoad, addReturns);

		sqLiteDatabase.update(TABLE_NAME, contentValues,
				"loadID=? AND loadType=?", new String[] { thLoadID, thLoadType });
		Log.d("DB", "added");
	}

	/**
	 * Fills the three location columns for every row with thLoadID, without matching loadType.
	 * Null arguments write NULL into those columns.
	 */
	public void insertorIgnoreFinalAnyLoadData(SQLiteDatabase sqLiteDatabase, String thLoadID,
			String pickupEqLoading, String pickuplocLoading, String dropOffLocLoading) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(dropOffLocationLoadingID, dropOffLocLoading);
		contentValues.put(pickUpEquipLoadingID, pickupEqLoading);
		contentValues.put(pickUpLocationLoadingID, pickuplocLoading);

		sqLiteDatabase.update(TABLE_NAME, contentValues,
				"loadID=?", new String[] { thLoadID });
		Log.d("DB", "added");
	}

	/**
	 * Maps every row in the table to a LoadsListBean, with no filter. The query gives no order, so
	 * the list follows whatever order SQLite returns. An empty table gives an empty list.
	 */
	public ArrayList<LoadsListBean> getNotificationsDataList(
			SQLiteDatabase sqLiteDatabase) {
		ArrayList<LoadsListBean> list_BeanHolder = new ArrayList<LoadsListBean>();
		// Passing null for the column list selects every column, so getColumnIndex finds each name
		// looked up below.
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null,
				null, null, null);

		while (cursor.moveToNext()) {

			String tDate = cursor
					.getString(cursor.getColumnIndex(LoadsTable.date));
			String tLoadID = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadID));
			String tLoadType = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadType));
			String tCompanyName = cursor.getString(cursor
					.getColumnIndex(LoadsTable.companyName));
			String tReferenceNumber = cursor.getString(cursor
					.getColumnIndex(LoadsTable.referenceNumber));
			String tConsignee = cursor.getString(cursor
					.getColumnIndex(LoadsTable.consignee));
			String tDropOffs = cursor.getString(cursor
					.getColumnIndex(LoadsTable.dropOffs));
			String tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));
			String tTask = cursor.getString(cursor
					.getColumnIndex(LoadsTable.task));
			String tSkids = cursor.getString(cursor
					.getColumnIndex(LoadsTable.skids));
			String tVendor = cursor.getString(cursor
					.getColumnIndex(LoadsTable.vendor));
			String tcomments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsServer));
			String tNotes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.notesServer));
			String tLoadTime = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadTime));
			String tPickupequip = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpEqFromServer));
			String tPickupLOc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpLocFromServer));
			String tLoadAge = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadAge));
			String tAckDone = cursor.getString(cursor
					.getColumnIndex(LoadsTable.ackDone));

			// The constructor takes its arguments in a different order than they are read: date
			// comes after consignee, and status comes before dropOffs. Any new field must be
			// placed to match the constructor, not the reading order.
			LoadsListBean loadsListBean = new LoadsListBean(tLoadID, tLoadType,
					tCompanyName, tReferenceNumber, tConsignee, tDate, tStatus,
					tDropOffs, tTask, tSkids, tVendor, tcomments, tNotes,
					tLoadTime, tPickupequip, tPickupLOc, tLoadAge,tAckDone);
			list_BeanHolder.add(loadsListBean);

		}
		// Logs how many rows the cursor returned, read before the cursor is closed.
		Log.d("Records", "" + cursor.getCount());
		cursor.close();
		return list_BeanHolder;
	}

	/**
	 * Returns the rows whose date column exactly equals anyDate, so the caller must pass the date
	 * text in the same form it was stored. Rows whose load_age is "Cancel" in any case are left
	 * out. For example, three rows on that date, one of them marked "cancel", give a list of 2
	 * while the log shows 3.
	 */
	public ArrayList<LoadsListBean> getAnyDayDataList(
			SQLiteDatabase sqLiteDatabase, String anyDate,boolean forDashboard) {
		ArrayList<LoadsListBean> list_BeanHolder = new ArrayList<LoadsListBean>();
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "date=?",
				new String[] { anyDate }, null, null, null);


		while (cursor.moveToNext()) {

			String tDate = cursor
					.getString(cursor.getColumnIndex(LoadsTable.date));
			String tLoadID = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadID));
			String tLoadType = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadType));
			String tCompanyName = cursor.getString(cursor
					.getColumnIndex(LoadsTable.companyName));
			String tReferenceNumber = cursor.getString(cursor
					.getColumnIndex(LoadsTable.referenceNumber));
			String tConsignee = cursor.getString(cursor
					.getColumnIndex(LoadsTable.consignee));
			String tDropOffs = cursor.getString(cursor
					.getColumnIndex(LoadsTable.dropOffs));
			String tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));
			String tTask = cursor.getString(cursor
					.getColumnIndex(LoadsTable.task));
			String tSkids = cursor.getString(cursor
					.getColumnIndex(LoadsTable.skids));
			String tVendor = cursor.getString(cursor
					.getColumnIndex(LoadsTable.vendor));
			String tcomments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsServer));
			String tNotes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.notesServer));
			String tLoadTime = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadTime));
			String tPickupequip = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpEqFromServer));
			String tPickupLOc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpLocFromServer));
			String tLoadAge = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadAge));
			String tAckDone = cursor.getString(cursor
					.getColumnIndex(LoadsTable.ackDone));

			Log.d("loadAge getany data", ""+tLoadAge);
			Log.d("ackDone", ""+tAckDone);

			// Cancelled loads are dropped here in Java, not in the SQL, which is why the logged
			// row count can be larger than the returned list.
			if(!tLoadAge.equalsIgnoreCase("Cancel")){

				LoadsListBean loadsListBean = new LoadsListBean(tLoadID, tLoadType,
						tCompanyName, tReferenceNumber, tConsignee, tDate, tStatus,
						tDropOffs, tTask, tSkids, tVendor, tcomments, tNotes,
						tLoadTime, tPickupequip, tPickupLOc, tLoadAge,tAckDone);
				list_BeanHolder.add(loadsListBean);
			}

		}
		Log.d("Records", "" + cursor.getCount());
		cursor.close();
		return list_BeanHolder;
	}



	/**
	 * Maps every row to a LoadsListBean, the same way getNotificationsDataList does, and also logs
	 * load_age and ack_done for each row. Cancelled loads are kept, unlike in getAnyDayDataList.
	 */
	public ArrayList<LoadsListBean> getAllLoads(
			SQLiteDatabase sqLiteDatabase) {
		ArrayList<LoadsListBean> list_BeanHolder = new ArrayList<LoadsListBean>();

		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null,
					null, null, null);


		while (cursor.moveToNext()) {

			String tDate = cursor
					.getString(cursor.getColumnIndex(LoadsTable.date));
			String tLoadID = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadID));
			String tLoadType = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadType));
			String tCompanyName = cursor.getString(cursor
					.getColumnIndex(LoadsTable.companyName));
			String tReferenceNumber = cursor.getString(cursor
					.getColumnIndex(LoadsTable.referenceNumber));
			String tConsignee = cursor.getString(cursor
					.getColumnIndex(LoadsTable.consignee));
			String tDropOffs = cursor.getString(cursor
					.getColumnIndex(LoadsTable.dropOffs));
			String tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));
			String tTask = cursor.getString(cursor
					.getColumnIndex(LoadsTable.task));
			String tSkids = cursor.getString(cursor
					.getColumnIndex(LoadsTable.skids));
			String tVendor = cursor.getString(cursor
					.getColumnIndex(LoadsTable.vendor));
			String tcomments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsServer));
			String tNotes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.notesServer));
			String tLoadTime = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadTime));
			String tPickupequip = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpEqFromServer));
			String tPickupLOc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpLocFromServer));
			String tLoadAge = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadAge));
			String tAckDone = cursor.getString(cursor
					.getColumnIndex(LoadsTable.ackDone));

			Log.d("loadAge getany data", ""+tLoadAge);
			Log.d("ackDone", ""+tAckDone);



				LoadsListBean loadsListBean = new LoadsListBean(tLoadID, tLoadType,
						tCompanyName, tReferenceNumber, tConsignee, tDate, tStatus,
						tDropOffs, tTask, tSkids, tVendor, tcomments, tNotes,
						tLoadTime, tPickupequip, tPickupLOc, tLoadAge,tAckDone);
				list_BeanHolder.add(loadsListBean);


		}
		Log.d("Records", "" + cursor.getCount());
		cursor.close();
		return list_BeanHolder;
	}

	/**
	 * Builds one LoadsEverythingBean from each row with sLoadID. The list has at most one entry
	 * when the row was added by this class's inserts, and it is empty for an unknown ID. Only the
	 * identity, status, loading, unloading, location and returns columns are read; task, skids and
	 * the other server fields are not.
	 */
	public ArrayList<LoadsEverythingBean> getLoadsEverything(
			SQLiteDatabase sqLiteDatabase, String sLoadID) {
		ArrayList<LoadsEverythingBean> list_BeanHolder = new ArrayList<LoadsEverythingBean>();
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
				new String[] { sLoadID }, null, null, null);
		Log.d("Cursor lenthg : ", "" + cursor.getCount());

		while (cursor.moveToNext()) {
			String tLoadID = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadID));
			String tLoadType = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadType));
			String tCompanyName = cursor.getString(cursor
					.getColumnIndex(LoadsTable.companyName));
			String tReferenceNumber = cursor.getString(cursor
					.getColumnIndex(LoadsTable.referenceNumber));
			String tConsignee = cursor.getString(cursor
					.getColumnIndex(LoadsTable.consignee));
			String tDate = cursor
					.getString(cursor.getColumnIndex(LoadsTable.date));
			String tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));

			String tLoadingStartedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingStartAt));
			String tLoadingEndedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingEndedAt));
			String tLoadingMinutes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingMinutes));
			String tSignatureLoadingUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.signatureLoadingUrl));
			String tUnLoadingStartedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingStartAt));
			String tUnLoadingEndedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingEndedAt));
			String tUnLoadingMinutes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingMinutes));
			String tSignatureUnLoadingUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.signatureUnLoadingUrl));

			// The loading comments, nod and pod URL are read before pieces and shortages, but the
			// constructor receives them as pieces, shortages, comments, nod, pod.
			String tLoadingComments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsLoading));
			String tLoadingNod = cursor.getString(cursor
					.getColumnIndex(LoadsTable.nodLoading));
			String tLoadingPodUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.podURLLoading));

			String tLoadingPieces = cursor.getString(cursor
					.getColumnIndex(LoadsTable.piecesLoading));
			String tLoadingShortages = cursor.getString(cursor
					.getColumnIndex(LoadsTable.shortagesLoading));

			String tUnLoadingComments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsUnLoading));
			String tUnLoadingNod = cursor.getString(cursor
					.getColumnIndex(LoadsTable.nodUnLoading));
			String tUnLoadingPodUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.podURLUnLoading));
			String tUnLoadingPieces = cursor.getString(cursor
					.getColumnIndex(LoadsTable.piecesUnLoading));
			String tUnLoadingShortages = cursor.getString(cursor
					.getColumnIndex(LoadsTable.shortagesUnLoading));

			String tPickupequip = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpEquipLoadingID));
			String tPickupLoc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpLocationLoadingID));
			String tDropOffLoc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.dropOffLocationLoadingID));

			String tReturnsLoad = cursor.getString(cursor
					.getColumnIndex(LoadsTable.addReturnsLoad));

			String tReturnsUNLoad = cursor.getString(cursor.getColumnIndex(LoadsTable.addReturnsUnLoad));

			// Argument order: identity and status first, then the loading and unloading times and
			// signatures, then the loading and unloading detail groups, then the three locations
			// and the two returns values.
			LoadsEverythingBean loadsEverythingBean = new LoadsEverythingBean(
					tLoadID, tLoadType, tCompanyName, tReferenceNumber,
					tConsignee, tDate, tStatus, tLoadingStartedAt,
					tLoadingEndedAt, tLoadingMinutes, tSignatureLoadingUrl,
					tUnLoadingStartedAt, tUnLoadingEndedAt, tUnLoadingMinutes,
					tSignatureUnLoadingUrl,

					tLoadingPieces, tLoadingShortages, tLoadingComments,
					tLoadingNod, tLoadingPodUrl, tUnLoadingPieces,
					tUnLoadingShortages, tUnLoadingComments, tUnLoadingNod,
					tUnLoadingPodUrl,

					tPickupequip, tPickupLoc, tDropOffLoc,tReturnsLoad,tReturnsUNLoad);
			list_BeanHolder.add(loadsEverythingBean);
		}
		Log.d("Records", "" + cursor.getCount());
		cursor.close();
		return list_BeanHolder;
	}
	

	/**
	 * Returns every load whose status equals the argument. For example, passing "LoadComplete"
	 * returns every load with that exact status.
	 */
	public ArrayList<LoadsEverythingBean> getLoadsCompleted(
			SQLiteDatabase sqLiteDatabase, String statusString) {
		// The row mapping below is the same as in getLoadsEverything. Only the where clause
		// differs, matching on status instead of loadID.
		ArrayList<LoadsEverythingBean> list_BeanHolder = new ArrayList<LoadsEverythingBean>();
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "status=?",
				new String[] { statusString }, null, null, null);

		while (cursor.moveToNext()) {
			String tLoadID = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadID));
			String tLoadType = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadType));
			String tCompanyName = cursor.getString(cursor
					.getColumnIndex(LoadsTable.companyName));
			String tReferenceNumber = cursor.getString(cursor
					.getColumnIndex(LoadsTable.referenceNumber));
			String tConsignee = cursor.getString(cursor
					.getColumnIndex(LoadsTable.consignee));
			String tDate = cursor
					.getString(cursor.getColumnIndex(LoadsTable.date));
			String tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));

			String tLoadingStartedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingStartAt));
			String tLoadingEndedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingEndedAt));
			String tLoadingMinutes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.loadingMinutes));
			String tSignatureLoadingUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.signatureLoadingUrl));
			String tUnLoadingStartedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingStartAt));
			String tUnLoadingEndedAt = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingEndedAt));
			String tUnLoadingMinutes = cursor.getString(cursor
					.getColumnIndex(LoadsTable.unLoadingMinutes));
			String tSignatureUnLoadingUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.signatureUnLoadingUrl));

			String tLoadingComments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsLoading));
			String tLoadingNod = cursor.getString(cursor
					.getColumnIndex(LoadsTable.nodLoading));
			String tLoadingPodUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.podURLLoading));

			String tLoadingPieces = cursor.getString(cursor
					.getColumnIndex(LoadsTable.piecesLoading));
			String tLoadingShortages = cursor.getString(cursor
					.getColumnIndex(LoadsTable.shortagesLoading));

			String tUnLoadingComments = cursor.getString(cursor
					.getColumnIndex(LoadsTable.commentsUnLoading));
			String tUnLoadingNod = cursor.getString(cursor
					.getColumnIndex(LoadsTable.nodUnLoading));
			String tUnLoadingPodUrl = cursor.getString(cursor
					.getColumnIndex(LoadsTable.podURLUnLoading));
			String tUnLoadingPieces = cursor.getString(cursor
					.getColumnIndex(LoadsTable.piecesUnLoading));
			String tUnLoadingShortages = cursor.getString(cursor
					.getColumnIndex(LoadsTable.shortagesUnLoading));

			String tPickupequip = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpEquipLoadingID));
			String tPickupLoc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.pickUpLocationLoadingID));
			String tDropOffLoc = cursor.getString(cursor
					.getColumnIndex(LoadsTable.dropOffLocationLoadingID));

			String tReturnsLoad = cursor.getString(cursor
					.getColumnIndex(LoadsTable.addReturnsLoad));

			String tReturnsUNLoad = cursor.getString(cursor.getColumnIndex(LoadsTable.addReturnsUnLoad));


			LoadsEverythingBean loadsEverythingBean = new LoadsEverythingBean(
					tLoadID, tLoadType, tCompanyName, tReferenceNumber,
					tConsignee, tDate, tStatus, tLoadingStartedAt,
					tLoadingEndedAt, tLoadingMinutes, tSignatureLoadingUrl,
					tUnLoadingStartedAt, tUnLoadingEndedAt, tUnLoadingMinutes,
					tSignatureUnLoadingUrl,

					tLoadingPieces, tLoadingShortages, tLoadingComments,
					tLoadingNod, tLoadingPodUrl, tUnLoadingPieces,
					tUnLoadingShortages, tUnLoadingComments, tUnLoadingNod,
					tUnLoadingPodUrl,

					tPickupequip, tPickupLoc, tDropOffLoc, tReturnsLoad,tReturnsUNLoad);
			list_BeanHolder.add(loadsEverythingBean);

		}
		Log.d("Records", "" + cursor.getCount());
		cursor.close();
		return list_BeanHolder;
	}

	/**
	 * Returns the status of the last row with sLoadID. It returns null when no row matches and
	 * also when the stored status is NULL, so callers cannot tell those two cases apart.
	 */
	public String getLoadsStatus(SQLiteDatabase sqLiteDatabase, String sLoadID) {

		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
				new String[] { sLoadID }, null, null, null);
		String tStatus = null;
		// Each pass overwrites tStatus, so if there were duplicate IDs, the last row read would
		// win.
		while (cursor.moveToNext()) {

			 tStatus = cursor.getString(cursor
					.getColumnIndex(LoadsTable.status));


		}


		Log.d("Records", "" + cursor.getCount());
		cursor.close();

		return tStatus;
	}
	/**
	 * Returns true only when at least one row has sLoadID and every such row has both loading
	 * start and end set. For example, a start time with a NULL end time gives the list [start,
	 * null], which returns false. A null database or an unknown ID also returns false.
	 */
	public boolean checkLoadingAllInserted(SQLiteDatabase sqLiteDatabase,
			String sLoadID) {
		boolean result = false;
		
		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { sLoadID }, null, null, null);
			ArrayList<String> arrayList = new ArrayList<String>();

			// Collects two values per matching row. The loop below then checks all of them
			// together.
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.loadingStartAt)));
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.loadingEndedAt)));
			}
			cursor.close();

			for (String string : arrayList) {

				// Set to true again on each element, so any null ends the loop with false. An
				// empty list never reaches this line and gives false.
				result = true;

				if (string == null) {

					result = false;
					break;

				}
				
			}
		}
		return result;

	}

	/**
	 * Works the same way as checkLoadingAllInserted, but on the unloading start and end columns.
	 * For example, a row with both unloading times set returns true even when its loading times
	 * are NULL.
	 */
	public boolean checkUnLoadingAllInserted(SQLiteDatabase sqLiteDatabase,
			String sLoadID) {
		boolean result = false;
		
		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { sLoadID }, null, null, null);
			ArrayList<String> arrayList = new ArrayList<String>();

			while (cursor.moveToNext()) {
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingStartAt)));
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingEndedAt)));
			}
			cursor.close();

			for (String string : arrayList) {

				// This is reset to true for each element, so a null anywhere in the list ends the
				// loop with false.
				result = true;

				if (string == null) {
					result = false;
					break;

				}
				
			}
		}
		return result;

	}

	/**
	 * Requires all four timestamps, loading and unloading start and end, on every row with
	 * sLoadID. For example, three set and one NULL returns false. An unknown ID or a null database
	 * also returns false.
	 */
	public boolean checkAllInserted(SQLiteDatabase sqLiteDatabase, String sLoadID) {
		boolean result = false;

		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { sLoadID }, null, null, null);
			ArrayList<String> arrayList = new ArrayList<String>();

			// Four values are added per row, so one NULL among them makes the whole check false.
			while (cursor.moveToNext()) {

				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.loadingStartAt)));
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.loadingEndedAt)));
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingStartAt)));
				arrayList.add(cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingEndedAt)));

			}
			cursor.close();

			for (String string : arrayList) {

				result = true;

				if (string == null) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reads status. Only the first matching row decides: true when it equals
	 * "LoadComplete" ignoring case, false for any other value or null.
	 */
	public boolean checkDoneLoading(SQLiteDatabase sqLiteDatabase,
			String thLoadID) {
		boolean result = false;

		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { thLoadID }, null, null, null);
			Log.d("DB :", "" + cursor);
			String loadStatus = null;
			while (cursor.moveToNext()) {
				loadStatus = cursor.getString(cursor
						.getColumnIndex(LoadsTable.status));

				// Every branch returns from inside the first pass of the loop, so later rows with
				// the same ID are never examined.
				if (loadStatus == null) {
					result = false;
					Log.d("DB :", "nothing found ");
					cursor.close();
					return result;

				} else {
					if(loadStatus.equalsIgnoreCase("LoadComplete")){
						Log.d("DB :", "yes found ");
						result = true;
						cursor.close();
						return result;
					}else{
						Log.d("DB :", "yes found but load not completed ");
						result = false;
						cursor.close();
						return result;	
					}
					
				}
				

				
			}
			// This line is reached only when no row matched, so the method then returns false.
			cursor.close();
		}

		return result;

	}

	/**
	 * Returns true when the first row with thLoadID has unloading_started_at set.
	 * unloading_ended_at is not consulted, so an unloading that has started but not ended already
	 * counts. No row or a null database returns false.
	 */
	public boolean checkDoneUnLoading(SQLiteDatabase sqLiteDatabase,
			String thLoadID) {
		boolean result = false;

		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { thLoadID }, null, null, null);

			while (cursor.moveToNext()) {
				String unloadingStarAt = cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingStartAt));

				if (unloadingStarAt == null) {
					result = false;
					Log.d("DB :", "nothing found ");
					cursor.close();
					return result;

				} else {
					Log.d("DB :", "yes found ");
					result = true;
					cursor.close();
					return result;
				}
			}
			cursor.close();
		}

		return result;

	}

	/**
	 * Returns true when the first matching row has both loading_started_at and
	 * unloading_started_at set. Unlike checkAllInserted, it ignores the two ended columns. For
	 * example, both starts set and both ends NULL still returns true.
	 */
	public boolean checkDoneBoth(SQLiteDatabase sqLiteDatabase, String thLoadID) {
		boolean result = false;

		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { thLoadID }, null, null, null);
			while (cursor.moveToNext()) {
				String loadingStarAt = cursor.getString(cursor
						.getColumnIndex(LoadsTable.loadingStartAt));
				String unloadingStarAt = cursor.getString(cursor
						.getColumnIndex(LoadsTable.unLoadingStartAt));

				if (loadingStarAt == null || unloadingStarAt == null) {
					Log.d("DB :", "nothing found ");
					result = false;
					cursor.close();
					return result;
				} else {
					Log.d("DB :", "yes found ");
					result = true;
					cursor.close();
					return result;
				}
			}
			cursor.close();
		}

		return result;

	}

	/**
	 * isSyncStart takes precedence. It tests loading_started_at, and isSyncEnd tests
	 * loading_ended_at. It returns false for no row, a null database, or both flags false.
	 */
	public boolean specialLoadingPageCheck(SQLiteDatabase sqLiteDatabase,
			String load_id, boolean isSyncStart, boolean isSyncEnd) {

		if (sqLiteDatabase != null) {
			Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, "loadID=?",
					new String[] { load_id }, null, null, null);
			while (cursor.moveToNext()) {
				
				// cursor.isNull tests the stored value for SQL NULL directly, rather than reading
				// it as a String.
				boolean loadingStartIsNull = cursor.isNull(cursor
						.getColumnIndex(LoadsTable.loadingStartAt));
				boolean loadingEndIsNull = cursor.isNull(cursor
						.getColumnIndex(LoadsTable.loadingEndedAt));

				if (isSyncStart) {
					if (loadingStartIsNull) {
						Log.d("DB :", "nothing found ");
						cursor.close();
						return false;
					} else {
						Log.d("DB :", "found ");
						cursor.close();
						return true;
					}
				} else if (isSyncEnd) {
					if (loadingEndIsNull) {
						Log.d("DB :", "nothing found ");
						cursor.close();
						return false;

					} else {
						Log.d("DB :", " found ");
						cursor.close();
						return true;

					}
				}

			}
			// Reached when no row matched or both flags were false. Either way the method returns
			// false.
			cursor.close();
		}

		return false;
	}

	/**
	 * Deletes every row with this loadID, and does nothing when the database is null. Afterwards
	 * ifExists returns false, so the same load can be inserted again, and addOrIgnorePendingLoad
	 * may show its dialog again.
	 */
	public void deleteRecordUploadedLoads(SQLiteDatabase sqLiteDatabase,
			String load_id) {

		if (sqLiteDatabase != null) {

			int result = sqLiteDatabase.delete(TABLE_NAME, "loadID=?",
					new String[] { load_id });
			Log.d("DB :", load_id + " : Deleted Rows : " + result);

		}
	}

	/**
	 * The where clause matches the column named "id", not loadID, so the argument is compared with
	 * that column's values. The number of deleted rows is only logged.
	 */
	public void deleteRecord(SQLiteDatabase sqLiteDatabase, String load_id) {

		if (sqLiteDatabase != null) {

			int result = sqLiteDatabase.delete(TABLE_NAME, "id=?",
					new String[] { load_id });
			Log.d("DB :", "Deleted Rows " + result);
		}

	}

}
