/*
 * Keeps a local list of trucks in truck_list_table, one row per truck holding its id, number and
 * last odometer reading, all as strings. Callers insert rows, read the whole table as
 * TruckListBean objects, look up a truck's id or last odometer by its number, and overwrite the
 * odometer. Each call works on the database handle the caller passes in.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.TruckListBean;

import java.util.ArrayList;

public class TruckListTable {

    private static TruckListTable myTrucklistTable = null;
    private static String truckID = "truck_id";
    private static String truckNumber = "truck_number";
    private static String lastOdoMeter = "last_odo_meter";
    public static String TABLE_NAME = "truck_list_table";

    private TruckListTable() {
    }

    public static synchronized TruckListTable getTruckListTableInstance(){
        if (myTrucklistTable == null){
            myTrucklistTable = new TruckListTable();
        }
        return myTrucklistTable;
    }

    public void insertorIgnore(SQLiteDatabase mDataBase, String tk_id, String tk_number, String tk_odo) {
        ContentValues values = new ContentValues();
        values.put(truckID, tk_id);
        values.put(truckNumber, tk_number);
        values.put(lastOdoMeter, tk_odo);
        // A failed insert, for example one that conflicts with a constraint in the schema, throws
        // SQLException instead of being skipped.
        mDataBase.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }

    public ArrayList<TruckListBean> getTableData(SQLiteDatabase mDataBase){
        ArrayList<TruckListBean> trucklist_table = new ArrayList<>();
        Cursor c = mDataBase.query(
                TABLE_NAME, null, null, null, null, null, null);
        String truck_ID = null, truck_number = null, truck_odo = null;
        while(c.moveToNext()){
            truck_ID = c.getString(c.getColumnIndex(truckID));
            truck_number =c.getString(c.getColumnIndex(truckNumber));
            truck_odo = c.getString(c.getColumnIndex(lastOdoMeter));
            trucklist_table.add(new TruckListBean(truck_ID, truck_number, truck_odo));
        }
        Log.d("Records", "" + c.getCount());
        c.close();
        return trucklist_table;
    }


    /**
     * Every row with the given number is visited and tk_id is overwritten each time, so the last
     * matching row's id wins and no match returns null. Example: rows (7, "LEA-1") and (9,
     * "LEA-1") give "9".
     */
    public String getTruckID(SQLiteDatabase mDataBase, String tk_number){
       String tk_id = null;
        Cursor c = mDataBase.query(
                TABLE_NAME, null, "truck_number=?", new String[]{tk_number}, null, null, null);

        while(c.moveToNext()){
            tk_id =c.getString(c.getColumnIndex(truckID));
        }
        Log.d("Records", ""+c.getCount());
        Log.d("Records", "Truck ID : "+tk_id);
        c.close();
        return tk_id;
    }

    /**
     * Uses the same last-match rule as getTruckID: it returns null when the number is absent, and
     * otherwise the odometer string of the final matching row.
     */
    public String getLastOdo(SQLiteDatabase mDataBase, String tk_number){
        String tk_last_odo_meter = null;
        Cursor c = mDataBase.query(
                TABLE_NAME, null, "truck_number=?", new String[]{tk_number}, null, null, null);
        while(c.moveToNext()){
            tk_last_odo_meter  = c.getString(c.getColumnIndex(lastOdoMeter ));
        }
        Log.d("Records", ""+c.getCount());
        Log.d("Records", "Last Odo : Truck :  "+tk_number+"  : "+tk_last_odo_meter);

        c.close();
        return tk_last_odo_meter;
    }

    public String updateOdoMeter(SQLiteDatabase mDataBase, String tk_num, String tk_last_odo_meter){
        ContentValues tk_values = new ContentValues();
        // The number is written back unchanged, so in effect only last_odo_meter changes, on every
        // row carrying that number.
        tk_values.put(truckNumber, tk_num);
        tk_values.put(lastOdoMeter, tk_last_odo_meter);
        mDataBase.update(
                TABLE_NAME,
                tk_values,
                "truck_number=?",
                new String[]{tk_num});
        Log.d("Records", "Truck truckNumber : "+tk_num);
        Log.d("Records", "Truck odo : "+tk_last_odo_meter);
        Log.d("DB", "added");
        return truckID ;
    }

    public void deleteRecord(SQLiteDatabase mDataBase){
        if(null != mDataBase) {
            // A where clause of "1" matches every row, so the whole table is emptied and delete
            // reports how many rows it removed; a null database is skipped.
            int count = mDataBase.delete(
                    TABLE_NAME,
                    "1",
                    null);
            Log.d("DB :", "Deleted Rows " + count);
        }
    }



}
