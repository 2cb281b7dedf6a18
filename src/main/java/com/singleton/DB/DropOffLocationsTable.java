package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.DropOffLocationListBean;

import java.util.ArrayList;

/**
 * Creates Table in local DB Called as Drop Off Locations
 */
public class DropOffLocationsTable {

    public static String TABLE_NAME ="locations_dropoff_table";
    private static DropOffLocationsTable myDropOffLocationTable=null;

    // COLUMNS
    private static String dropOffLocationID="locationid";
    private static String dropOffLocationName ="location";


    //DB private constructor to avoid duplicates
    private  DropOffLocationsTable() {
    }


    /**
     * Synchronised method to give single instance
     * return drop off location table instance
     */
    public synchronized static DropOffLocationsTable getDropOffLocationTableInstance()   {

        // The instance is created lazily under the class lock, so concurrent first calls share one
        // instance.
        if (myDropOffLocationTable == null) {
            myDropOffLocationTable = new DropOffLocationsTable();
        }

        return myDropOffLocationTable;
    }

    /**
     * Method to add record to drop off locations table
     * @param mySqLiteDB local DB file
     * @param locationID to be added
     * @param dropOffLocation name o type string
     */
    public void insertorIgnore(SQLiteDatabase mySqLiteDB, String locationID, String dropOffLocation)
    {
        ContentValues values = new ContentValues();
        values.put(dropOffLocationID, locationID);
        values.put(dropOffLocationName, dropOffLocation);

        // insertOrThrow raises SQLException when a constraint rejects the row, such as a duplicate
        // key. A rejected row reaches the caller as an exception rather than being skipped.
        mySqLiteDB.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB","added");

    }

    /**
     * method to get all values stored in table
     * @param mySqliteDB file which is in folder
     * @return Arraylist of type DropOffLocationListBean object
     */
    public ArrayList<DropOffLocationListBean> getTableData(SQLiteDatabase mySqliteDB) {
        String locationIDString=null;
        String locationNameString=null;
        ArrayList<DropOffLocationListBean> list = new ArrayList<DropOffLocationListBean>();

        // Reads every row with no ordering. An empty table gives an empty list, never null.
        Cursor c = mySqliteDB.query(TABLE_NAME, null, null, null, null, null, null);

        while (c.moveToNext()) {
            locationIDString = c.getString(c.getColumnIndex(dropOffLocationID));
            locationNameString = c.getString(c.getColumnIndex(dropOffLocationName));
            list.add(new DropOffLocationListBean(locationIDString, locationNameString));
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
    public String getDropOffLocaitonID(SQLiteDatabase mySqliteDB, String locationName)
    {
        String locationIDString=null;

        Cursor c = mySqliteDB.query(TABLE_NAME, null, dropOffLocationName +"=?",new String[] { locationName }, null, null, null);
        // If several rows share the name, the id from the last row read is kept. With no match,
        // null is returned.
        while (c.moveToNext()) {
            locationIDString = c.getString(c.getColumnIndex(dropOffLocationID));
        }

        Log.d("Records", c.getCount() + "");
        Log.d("Records", "Location ID : " + locationIDString);

        c.close();


        return locationIDString;
    }

    /**
     * Does nothing when the database is null.
     */
    public void deleteRecord(SQLiteDatabase mySqliteDB)
    {
        if(mySqliteDB != null) {


            // A where clause of "1" matches every row and still makes delete return the number of
            // rows removed.
            int rows = mySqliteDB.delete(TABLE_NAME, "1", null);
            Log.d("DB :", "Deleted Rows " + rows);
        }
    }

}
