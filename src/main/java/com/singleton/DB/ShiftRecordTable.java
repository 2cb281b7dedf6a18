/*
 * Reads and writes rows of the shift_table_online SQLite table, using a database handle that the
 * caller passes into every call. A row is created at clock-in with user, date, time, shift id and
 * status. An update keyed on shiftid later adds the out date, out time, drop note and new status.
 * Reads return only the clock-in columns as ShiftInBean objects, and deleteRecord empties the
 * table.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.ShiftInBean;

import java.util.ArrayList;

public class ShiftRecordTable {

    //fields
    private static ShiftRecordTable myShiftRecordTable = null;
    /**
     * These strings are the table's column names, so each ContentValues key and getColumnIndex
     * lookup below must match the schema's spelling exactly.
     */
    private static String userID = "userid";
    private static String dateIN = "date_in";
    private static String timeIN = "time_in";
    private static String timeOut = "time_out";
    private static String shiftID = "shiftid";
    private static String status = "status";
    private static String dateOut = "date_out";
    private static String dropNote = "drop_note";
    public static String TABLE_NAME = "shift_table_online";


    private ShiftRecordTable() {

    }

    /**
     * The single instance is created lazily under the class lock, so concurrent first calls cannot
     * build two instances.
     */
    public static synchronized ShiftRecordTable getShiftRecordTableInstance(){
        if (myShiftRecordTable == null){
            myShiftRecordTable = new ShiftRecordTable();
        }
        return myShiftRecordTable;
    }

    public void insertorIgnoreTimeIn(SQLiteDatabase mDataBase, String user_id, String date_in, String time_in, String shift_status, String shift_id) {
        ContentValues values = new ContentValues();
        values.put(userID, user_id);
        values.put(dateIN, date_in);
        values.put(timeIN, time_in);
        values.put(shiftID, shift_id);
        values.put(status, shift_status);
        // insertOrThrow raises SQLException instead of returning -1 when the row breaks a
        // constraint declared by the table's schema.
        mDataBase.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }

    public void updateShiftTimeOutRecord(SQLiteDatabase mDataBase, String shiftid
                                     , String drop_note, String shift_status, String time_out, String date_out) {
        ContentValues values = new ContentValues();
        values.put(dropNote, drop_note);
        values.put(timeOut, time_out);
        values.put(dateOut, date_out);
        values.put(status, shift_status);


        // Only rows whose shiftid equals the argument change, and the clock-in columns stay as
        // they were; count is 0 when no row has that shift id.
        int count = mDataBase.update(
                TABLE_NAME,
                values,
                "shiftid=?",
                new String[]{shiftid});

        Log.d("Rows Affected : ", "count : " + count);

    }

    /**
     * Returns an empty list, not null, when the table has no rows; time_out, date_out and
     * drop_note are not read.
     */
    public ArrayList<ShiftInBean> getShiftTableData(SQLiteDatabase mDataBase){
        ArrayList<ShiftInBean> shift_table_list = new ArrayList<>();
        Cursor c = mDataBase.query(
                TABLE_NAME, null, null, null, null, null, null);
        String user_id = null, date_in = null, shift_id = null, time_in = null, curr_status = null;
        while(c.moveToNext()){
            shift_id =c.getString(c.getColumnIndex(shiftID));
            user_id = c.getString(c.getColumnIndex(userID));
            time_in = c.getString(c.getColumnIndex(timeIN));
            curr_status = c.getString(c.getColumnIndex(status));
            date_in =c.getString(c.getColumnIndex(dateIN));

            shift_table_list.add(new ShiftInBean(user_id, date_in, time_in, shift_id, curr_status));

        }
        Log.d("Records", "" + c.getCount());
        c.close();

        return shift_table_list;

    }

    public void deleteRecord(SQLiteDatabase mDataBase){
        if(null != mDataBase) {
            int count = mDataBase.delete(
                    TABLE_NAME,
                    "1",
                    null);
            Log.d("DB :", "Deleted Rows " + count);
        }
    }
}
