package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Maps load ids to hourly shift ids in hourly_shifts_record. There is one shared instance,
 * obtained through getHourlyShiftTableInstance.
 */
public class HourlyShiftRecordTable {

    public static String TABLE_NAME ="hourly_shifts_record";
    private static HourlyShiftRecordTable hourlyShiftRecordTable=null;


    //DB column name s
    private static String loadID = "loadid";
    private static String hourlyShiftID="hourly_shift_id";

    //DB private constructor to avoid duplicates
    private  HourlyShiftRecordTable() {
    }


    public synchronized static HourlyShiftRecordTable getHourlyShiftTableInstance()   {

        if (hourlyShiftRecordTable == null) {
            hourlyShiftRecordTable = new HourlyShiftRecordTable();
        }

        return hourlyShiftRecordTable;
    }

    /**
     * Method to insert columns to table
     * @param mySqLiteDB instance created from major table
     * @param loadNumber
     * @param shiftIDNumber
     */
    public void insertorIgnore(SQLiteDatabase mySqLiteDB, String loadNumber,String shiftIDNumber)
    {
        ContentValues values = new ContentValues();
        values.put(loadID, loadNumber);
        values.put(hourlyShiftID, shiftIDNumber);
        Log.d("loadID : ",""+loadNumber);
        Log.d("shiftid : ",""+shiftIDNumber);
        // A row rejected by a constraint throws SQLException to the caller.
        mySqLiteDB.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }
    /**
     * Rewrites the shift id of every row whose load id matches. When no row matches, nothing is
     * inserted and zero rows are reported.
     */
    public void updateorIgnore(SQLiteDatabase mySqLiteDB, String loadNumber,String shiftIDNumber) {

        ContentValues values = new ContentValues();
        values.put(loadID, loadNumber);
        values.put(hourlyShiftID, shiftIDNumber);
        long rows=   mySqLiteDB.update(TABLE_NAME,values,loadID +"=?",new String[] { loadNumber });
        Log.d("Rows affected : ",""+rows);
    }

    /**
     * Method to get shift id of table
     * @param mySqLitDB which has to be openned
     * @param loadNumber load whose hourly shift id is returned
     * @return shift ID
     */
    public String  getHourlyShiftID(SQLiteDatabase mySqLitDB, String loadNumber)
    {
        // An empty string, not null, is returned when the load has no row, when the column is
        // null, or when the read throws.
        String shiftId="";
        Cursor mCursor = mySqLitDB.query(TABLE_NAME, null, loadID+"=?",new String[] { loadNumber }, null, null, null);
try {
    // Only the first matching row is read; any further rows for the same load are ignored.
    if (mCursor.moveToFirst() && !mCursor.isNull(mCursor.getColumnIndex(hourlyShiftID)))
        shiftId = mCursor.getString(mCursor.getColumnIndex(hourlyShiftID));
}catch (Exception e) {}
        Log.d("Hourly ID : ",""+loadNumber);
        mCursor.close();

return  shiftId;
    }


}
