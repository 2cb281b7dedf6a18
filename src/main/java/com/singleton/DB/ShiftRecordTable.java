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
    private static String DB_NAME = "FleetDB";
    private static String userID = "userid";
    private static String dateIN = "date_in";
    private static String timeIN = "time_in";
    private static String timeOut = "time_out";
    private static String shiftID = "shiftid";
    private static String status = "status";
    private static String dateOut = "date_out";
    private static String dropNote = "drop_note";
    public static String TABLE_NAME = "shift_table_online";
    private static String DB_PATH = "/data/data/com.bradatra.mainUI/databases/";


    private ShiftRecordTable() {

    }

    public static synchronized ShiftRecordTable getShiftRecordTableInstance(){
        if (myShiftRecordTable == null){
            myShiftRecordTable = new ShiftRecordTable();
        }
        return myShiftRecordTable;
    }

    public void insertorIgnoreTimeIn(SQLiteDatabase mDataBase, String udsr_id, String dt_in, String ti_in, String sta, String sft_id) {
        ContentValues values = new ContentValues();
        values.put(userID, udsr_id);
        values.put(dateIN, dt_in);
        values.put(timeIN, ti_in);
        values.put(shiftID, sft_id);
        values.put(status, sta);
        String myPath = DB_PATH + DB_NAME;
        mDataBase.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }

    public void updateShiftTimeOutRecord(SQLiteDatabase mDataBase, String shiftid
                                     , String drop_note, String sta, String ti_out, String dt_out) {
        ContentValues values = new ContentValues();
        values.put(dropNote, drop_note);
        values.put(timeOut, ti_out);
        values.put(dateOut, dt_out);
        values.put(status, sta);


        int count = mDataBase.update(
                TABLE_NAME,
                values,
                "shiftid=?",
                new String[]{shiftid});

        Log.d("Rows Affected : ", "count : " + count);

    }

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
            SQLiteDatabase wdb = mDataBase;


            int count = wdb.delete(
                    TABLE_NAME,
                    "1",
                    null);
            Log.d("DB :", "Deleted Rows " + count);
        }
    }
}
