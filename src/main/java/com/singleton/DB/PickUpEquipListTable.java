/*
 * Holds a lookup list of pickup equipment as id and name pairs in one SQLite table. The list can
 * be read back whole as beans, or as the id that belongs to a given name. Callers supply the open
 * database on each call; deleteRecord empties the table and insertorIgnore adds rows one at a
 * time.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.PickUpEquipListBean;

import java.util.ArrayList;

public class PickUpEquipListTable {


    public static String TABLE_NAME ="pickup_equip_table";
    private static PickUpEquipListTable myEquiplistTable=null;

    // COLUMNS
    private static String equipID="equipid";
    private static String equipName ="equipname";


    //DB private constructor to avoid duplicates
    private  PickUpEquipListTable() {
    }


    /**
     * Synchronised method to give single instance
     * return equip list table instance
     */
    public synchronized static PickUpEquipListTable getPickUpEquipListTableInstance()   {

        if (myEquiplistTable == null) {
            myEquiplistTable = new PickUpEquipListTable();
        }

        return myEquiplistTable;
    }



    /**
     * insertOrThrow passes an SQLException up to the caller when the row cannot be inserted;
     * nothing here catches it.
     */
    public void insertorIgnore(SQLiteDatabase mySqLiteDB, String equiID, String equipNameString)
    {
        ContentValues values = new ContentValues();
        values.put(equipID, equiID);
        values.put(equipName, equipNameString);

        mySqLiteDB.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB","added");

    }

    /**
     * method to get all values stored in table
     * @param mySqliteDB file which is in folder
     * @return Arraylist of type PickUpEquipListBean object
     */
    public ArrayList<PickUpEquipListBean> getTableData(SQLiteDatabase mySqliteDB) {
        String equipIDNumber=null;
        String equipNameString=null;
        ArrayList<PickUpEquipListBean> list = new ArrayList<PickUpEquipListBean>();

        Cursor c = mySqliteDB.query(TABLE_NAME, null, null, null, null, null, null);

        while (c.moveToNext()) {
            equipIDNumber = c.getString(c.getColumnIndex(equipID));
            equipNameString = c.getString(c.getColumnIndex(equipName));
            list.add(new PickUpEquipListBean(equipIDNumber, equipNameString));
        }

        Log.d("Records", c.getCount() + "");
        c.close();
        return list;
    }

    /**
     * Finds the id by exact name match; when several rows share the name, the loop keeps the last
     * one the cursor yields, and with no match it returns null.
     */
    public String getPickUpEquipID(SQLiteDatabase mySqliteDB, String equipNameAsAAnAgrument)
    {
        String equipIDString=null;

        Cursor c = mySqliteDB.query(TABLE_NAME, null, equipName +"=?",new String[] { equipNameAsAAnAgrument }, null, null, null);
        while (c.moveToNext()) {
            equipIDString = c.getString(c.getColumnIndex(equipID));

        }

        Log.d("Records", c.getCount() + "");
        Log.d("Records", "Equip ID : " + equipIDString);

        c.close();

        return equipIDString;
    }

    public void deleteRecord(SQLiteDatabase mySqliteDB)
    {
        if(mySqliteDB != null) {

            // Passing "1" instead of null as the where clause still deletes every row but makes
            // delete return the count removed; a null database does nothing.
            int rows = mySqliteDB.delete(TABLE_NAME, "1", null);
            Log.d("DB :", "Deleted Rows " + rows);
        }
    }

}
