/*
 * Keeps hourly tasks in one SQLite table, keyed by shift id plus task id, with a status column
 * that tracks each row's progress. insertorIgnore creates a row with status "working" and a start
 * time. updateOrIgnore later rewrites every other column for that shift-and-task pair, status
 * included. getHourlyTaskObject reads rows still "working", getHourlyTaskAllObjects reads rows
 * marked "complete", and deleteTaskRecordTable removes rows by task id. Callers pass the open
 * database into every call; the class holds no connection, only static column names and one lazily
 * built instance.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.HourlyTasksBean;

import java.util.ArrayList;

public class HourlyTaskRecordTable {


    public static String TABLE_NAME ="hourly_task_record";
    private static HourlyTaskRecordTable myHourlyTaskRecordTable=null;

    //DB column name s

    //--------------------------------------------------------------------------
    private static String hourlyShiftID="hourly_shift_id";
    private static String taskID="taskid";
    /**
     * The only status values written or queried here are "working" and "complete"; updateOrIgnore
     * stores whatever string the caller passes.
     */
    private static String taskStatus = "task_status";
    private static String taskStartTime = "task_start_time";
    private static String taskEndTime ="task_end_time";

    //---------------------------------------------------------------------------------
    private static String refNumber = "ref_number";
    private static String shipperConsignee="shipper_consignee";
    private static String city = "city";
    private static String tg =  "tg";
    private static String trailer = "trailer";
    private static String comments = "comments";
    private static String podUrls = "pod_urls";
    private static String hours="hours";

//DB private constructor to avoid duplicates
    private  HourlyTaskRecordTable() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the instance holds
     * no state of its own, since every column name is static.
     */
    public synchronized static HourlyTaskRecordTable getHourlyTaskTableInstance()   {

        if (myHourlyTaskRecordTable == null) {
            myHourlyTaskRecordTable = new HourlyTaskRecordTable();
        }

        return myHourlyTaskRecordTable;
    }


    /**
     * Method to insert columns to table
     * @param mySqLiteDB instance created from major table
     * @param hourLyShiftId
     * @param taskID
     * @param taskStartTIme
     */
    public void insertorIgnore(SQLiteDatabase mySqLiteDB, String hourLyShiftId,String taskID,String taskStartTIme)
    {
        // Only shift id, task id, status and start time are set; end time, ref number, city and
        // the remaining columns stay empty until updateOrIgnore fills them.
        ContentValues values = new ContentValues();
        values.put(hourlyShiftID, hourLyShiftId);
        // The taskID parameter shadows the static column-name field, so the class-qualified name
        // is needed to reach the column name.
        values.put(HourlyTaskRecordTable.taskID, taskID);
        // New tasks begin as "working", the value getHourlyTaskObject selects on.
        values.put(taskStatus, "working");
        values.put(taskStartTime, taskStartTIme);

        // insertOrThrow throws SQLException when the row cannot be written; it is caught here and
        // only logged, so the caller cannot tell whether a row exists.
        try {
            mySqLiteDB.insertOrThrow(TABLE_NAME, null, values);

        }catch (Exception e){
            Log.d("DB","exception in insertion");
        }
    }


    /**
     * Updates the task row matching the given shift id and task id.
     */
    public  void updateOrIgnore(SQLiteDatabase mySqLiteDatabase,String hourlyShiftIDNumber,String taskIDNumber,String taskStatusString,String taskStartTimeString,
                                String taskEndtimeString,String taskRefString,String taskShipperConsigineeString,String taskCityString,
                                String taskTGString,String taskTrailerString,String taskCommentString,String taskPodUrlString,String taskHourString ) {

        // Task id is only matched on, never written, and shift id is written back with the same
        // value it is matched by, so neither key changes; a null argument stores SQL NULL in its
        // column.
        ContentValues values = new ContentValues();
        values.put(hourlyShiftID, hourlyShiftIDNumber);
        values.put(taskStatus, taskStatusString);
        values.put(taskStartTime, taskStartTimeString);
        values.put(taskEndTime, taskEndtimeString);
        values.put(refNumber, taskRefString);
        values.put(shipperConsignee, taskShipperConsigineeString);
        values.put(city, taskCityString);
        values.put(tg, taskTGString);
        values.put(trailer, taskTrailerString);
        values.put(comments, taskCommentString);
        values.put(podUrls, taskPodUrlString);
        values.put(hours, taskHourString);
        Log.d("shift ID : ",""+hourlyShiftIDNumber);
        Log.d("start task  ID : ",""+taskIDNumber);
        // Matching both keys leaves a task id used under another shift untouched; with no earlier
        // insert, 0 rows are affected and nothing is created.
        long rows=   mySqLiteDatabase.update(TABLE_NAME,values,hourlyShiftID+"=? AND " + taskID + "=?",new String[] { hourlyShiftIDNumber,taskIDNumber });
        Log.d("Rows affected : ",""+rows);
    }

    /**
     * Returns a single bean for the "working" rows, and each row overwrites every field, so with
     * several rows the last one the cursor yields wins; with none, the bean comes back with no
     * setter called.
     */
    public HourlyTasksBean getHourlyTaskObject(SQLiteDatabase mySqLiteDatabase )
{
    Cursor mCursor = mySqLiteDatabase.query(TABLE_NAME, null, taskStatus+"=?",new String[] { "working" }, null, null, null);
    Log.d("Records Rows : ",mCursor.getCount()+"");
HourlyTasksBean hourlyTasksBean = new HourlyTasksBean();

    while (mCursor.moveToNext()) {
          String hourShiftID= mCursor.getString(mCursor.getColumnIndex(hourlyShiftID));
        hourlyTasksBean.setShiftID(hourShiftID);
                Log.d("hourly shift id : ",""+hourShiftID);
           String hourTaskID= mCursor.getString(mCursor.getColumnIndex(taskID));
        hourlyTasksBean.setTaskID(hourTaskID);

                Log.d("hourly task id : ",""+hourTaskID);
        hourlyTasksBean.setTaskStatus(mCursor.getString(mCursor.getColumnIndex(taskStatus)));
        hourlyTasksBean.setTaskStartTime(mCursor.getString(mCursor.getColumnIndex(taskStartTime)));
        hourlyTasksBean.setTaskEndTime(mCursor.getString(mCursor.getColumnIndex(taskEndTime)));
        hourlyTasksBean.setRef(mCursor.getString(mCursor.getColumnIndex(refNumber)));
        hourlyTasksBean.setShipperConsignee(mCursor.getString(mCursor.getColumnIndex(shipperConsignee)));
        hourlyTasksBean.setCity(mCursor.getString(mCursor.getColumnIndex(city)));
        hourlyTasksBean.setTg(mCursor.getString(mCursor.getColumnIndex(tg)));
        hourlyTasksBean.setTrailer(mCursor.getString(mCursor.getColumnIndex(trailer)));
        hourlyTasksBean.setComments(mCursor.getString(mCursor.getColumnIndex(comments)));
        hourlyTasksBean.setPodUrls(mCursor.getString(mCursor.getColumnIndex(podUrls)));
        hourlyTasksBean.setHours(mCursor.getString(mCursor.getColumnIndex(hours)));


    }

    mCursor.close();
        return hourlyTasksBean;
}


    /**
     * Unlike getHourlyTaskObject, this returns every "complete" row, each as its own bean; the
     * list is empty when none match.
     */
    public  ArrayList<HourlyTasksBean> getHourlyTaskAllObjects(SQLiteDatabase mySqLiteDatabase )
    {
        Cursor mCursor = mySqLiteDatabase.query(TABLE_NAME, null, taskStatus+"=?",new String[] { "complete" }, null, null, null);
        Log.d("Records Rows : ",mCursor.getCount()+"");

        ArrayList<HourlyTasksBean> completeTasksList = new ArrayList<HourlyTasksBean>();

        while (mCursor.moveToNext()) {

            // A new bean for each row keeps the list entries independent of one another.
            HourlyTasksBean hourlyTasksBean = new HourlyTasksBean();

            String hourShiftID= mCursor.getString(mCursor.getColumnIndex(hourlyShiftID));
            hourlyTasksBean.setShiftID(hourShiftID);
            Log.d("hourly shift id : ",""+hourShiftID);
            String hourTaskID= mCursor.getString(mCursor.getColumnIndex(taskID));
            hourlyTasksBean.setTaskID(hourTaskID);

            Log.d("hourly task id : ",""+hourTaskID);
            hourlyTasksBean.setTaskStatus(mCursor.getString(mCursor.getColumnIndex(taskStatus)));
            hourlyTasksBean.setTaskStartTime(mCursor.getString(mCursor.getColumnIndex(taskStartTime)));
            hourlyTasksBean.setTaskEndTime(mCursor.getString(mCursor.getColumnIndex(taskEndTime)));
            hourlyTasksBean.setRef(mCursor.getString(mCursor.getColumnIndex(refNumber)));
            hourlyTasksBean.setShipperConsignee(mCursor.getString(mCursor.getColumnIndex(shipperConsignee)));
            hourlyTasksBean.setCity(mCursor.getString(mCursor.getColumnIndex(city)));
            hourlyTasksBean.setTg(mCursor.getString(mCursor.getColumnIndex(tg)));
            hourlyTasksBean.setTrailer(mCursor.getString(mCursor.getColumnIndex(trailer)));
            hourlyTasksBean.setComments(mCursor.getString(mCursor.getColumnIndex(comments)));
            hourlyTasksBean.setPodUrls(mCursor.getString(mCursor.getColumnIndex(podUrls)));
            hourlyTasksBean.setHours(mCursor.getString(mCursor.getColumnIndex(hours)));

            completeTasksList.add(hourlyTasksBean);

        }

        mCursor.close();
        return completeTasksList;
    }



    /**
     * Removes every row with this task id whatever its shift id; a null database is skipped
     * without error.
     */
    public void deleteTaskRecordTable(SQLiteDatabase mySqliteDB,String taskId) {
        if (mySqliteDB != null) {
            int rows = mySqliteDB.delete(TABLE_NAME, taskID + "=?",new String[] { taskId });
            Log.d("DB :", taskId+" : Deleted Rows : " + rows);
        }
    }

}
