/*
 * Links trucks to shifts in truck_with_shift. A row is inserted when a truck is taken on a shift,
 * holding its starting odometer and a status. The row is closed later by updating the ending
 * odometer, the inspection file URL and the status. Reads return every row as TruckWithShiftBean
 * objects, and deleteRecord clears the table; the caller supplies the open database on each call.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.TruckWithShiftBean;

import java.util.ArrayList;

public class TruckShiftTable {

    private static TruckShiftTable myTruckShiftTable = null;
    private static String shiftID = "shiftid";
    private static String truckID = "truckid";
    private static String truckNumber = "trucknumber";
    private static String status = "status";
    private static String inspection_file_url = "inspection_file_url";
    public static String TABLE_NAME = "truck_with_shift";
    private static String odoStart = "odo_start";
    private static String odoEnd = "odo_end";

    private TruckShiftTable() {
    }

    public static synchronized TruckShiftTable getTruckShiftTableInstance(){
        if (myTruckShiftTable == null){
            myTruckShiftTable = new TruckShiftTable();
        }
        return myTruckShiftTable;
    }

    public void insertorIgnore(SQLiteDatabase mDataBase, String shift_id, String tk_id, String tk_number, String tk_odo_start, String truck_status) {
        ContentValues values = new ContentValues();
        values.put(shiftID, shift_id);
        values.put(truckID, tk_id);
        values.put(truckNumber, tk_number);
        values.put(odoStart, tk_odo_start);
        Log.d("ODO Start : ", ""+tk_odo_start);
        values.put(status, truck_status);
        mDataBase.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }

    public void updateTruckTimeOutRecord(SQLiteDatabase mDataBase, String tk_id, String tk_number, String shift_id
            , String truck_status, String tk_odo_end, String inspection_file) {
        ContentValues values = new ContentValues();
        values.put(inspection_file_url, inspection_file);
        values.put(odoEnd, tk_odo_end);
        values.put(status, truck_status);


        // A row changes only if its shift, truck id, truck number and a current status of "Active"
        // all match. Because this same update overwrites status, a second call made after a
        // non-Active status was written finds no row and count is 0.
        int count = mDataBase.update(
                TABLE_NAME,
                values,
                "shiftid=? AND truckid=? AND trucknumber=? AND status=?",
                new String[]{shift_id, tk_id, tk_number, "Active"});

        Log.d("Rows Affected : ", "count : " + count);

    }

    public ArrayList<TruckWithShiftBean> getTruckShiftTableData(SQLiteDatabase mDataBase){
        ArrayList<TruckWithShiftBean> truckshiftlist_table = new ArrayList<>();
        Cursor c = mDataBase.query(
                TABLE_NAME, null, null, null, null, null, null);
        // The local status shadows the column-name field, which is why the lookup below qualifies
        // it with the class name.
        String shift_ID = null, truck_ID = null, truck_number = null, status = null, truck_odo = null;
        while(c.moveToNext()){
            shift_ID = c.getString(c.getColumnIndex(shiftID));
            truck_ID = c.getString(c.getColumnIndex(truckID));
            truck_number =c.getString(c.getColumnIndex(truckNumber));
            status = c.getString(c.getColumnIndex(TruckShiftTable.status));
            // Only odo_start is carried into the bean; odo_end and inspection_file_url are not
            // read.
            truck_odo = c.getString(c.getColumnIndex(odoStart));
            truckshiftlist_table.add(new TruckWithShiftBean(shift_ID, truck_ID, truck_number, status, truck_odo));
        }
        Log.d("Records", "" + c.getCount());
        c.close();
        return truckshiftlist_table;
    }

    public void deleteRecord(SQLiteDatabase mDataBase){
        if(null != mDataBase) {
            // The "1" clause matches every row, emptying the table; a null database is skipped.
            int count = mDataBase.delete(
                    TABLE_NAME,
                    "1",
                    null);
            Log.d("DB :", "Deleted Rows " + count);
        }
    }
}
