package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.PickUpLocationListBean;

import java.util.ArrayList;

/**
 * Uses the same column names as the drop-off table, "locationid" and "location". The rows live in
 * locations_pickup_table, so pick-up and drop-off lists stay separate.
 */
public class PickUpLocationTable {

    public static String TABLE_NAME ="locations_pickup_table";
    private static PickUpLocationTable myPickUpLocationTable=null;

    // COLUMNS
    private static String pickUpLocationID="locationid";
    private static String pickUpLocationName ="location";


    //DB private constructor to avoid duplicates
    private  PickUpLocationTable() {
    }


    /**
     * Synchronised method to give single instance
     * return pickUP location table instance
     */
    public synchronized static PickUpLocationTable getPickUpLocationTableInstance()   {

        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (myPickUpLocationTable== null) {
            myPickUpLocationTable = new PickUpLocationTable();
        }

        return myPickUpLocationTable;
    }



    public void insertorIgnore(SQLiteDatabase mySqLiteDB, String locationID, String pickUpLocationNameString)
    {
        ContentValues values = new ContentValues();
        values.put(pickUpLocationID, locationID);
        values.put(pickUpLocationName, pickUpLocationNameString);

        // insertOrThrow raises SQLException when a constraint rejects the row. A duplicate or
        // otherwise rejected location reaches the caller as an exception.
        mySqLiteDB.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB","added");

    }

    /**
     * method to get all values stored in table
     * @param mySqliteDB file which is in folder
     * @return Arraylist of type PickUpLocationListBean object
     */
    public ArrayList<PickUpLocationListBean> getTableData(SQLiteDatabase mySqliteDB) {
        String locationIDString=null;
        String locationNameString=null;
        ArrayList<PickUpLocationListBean> list = new ArrayList<PickUpLocationListBean>();

        // Reads every row with no ordering. An empty table gives an empty list, never null.
        Cursor c = mySqliteDB.query(TABLE_NAME, null, null, null, null, null, null);

        while (c.moveToNext()) {
            locationIDString = c.getString(c.getColumnIndex(pickUpLocationID));
            locationNameString = c.getString(c.getColumnIndex(pickUpLocationName));
            list.add(new PickUpLocationListBean(locationIDString, locationNameString));
        }

        Log.d("Records", c.getCount() + "");
        c.close();
        return list;
    }

    /**
     *
     * @param mySqliteDB local DB file to get location ID from
     * @param locationName argument name
     * @return Location ID of type string
     */
    public String getPickUpLocaitonID(SQLiteDatabase mySqliteDB, String locationName)
    {
        String locationIDString=null;

        Cursor c = mySqliteDB.query(TABLE_NAME, null, pickUpLocationName +"=?",new String[] { locationName }, null, null, null);
        // If several rows share the name, the id from the last row read is kept. With no match,
        // null is returned.
        while (c.moveToNext()) {
            locationIDString = c.getString(c.getColumnIndex(pickUpLocationID));
        }

        Log.d("Records", c.getCount() + "");
        Log.d("Records", "Location ID : " + locationIDString);

        c.close();


        return locationIDString;
    }

    public void deleteRecord(SQLiteDatabase mySqliteDB)
    {
        if(mySqliteDB != null) {


            // A where clause of "1" matches every row and still makes delete return the count
            // removed. Does nothing when the database is null.
            int rows = mySqliteDB.delete(TABLE_NAME, "1", null);
            Log.d("DB :", "Deleted Rows " + rows);
        }
    }




}
