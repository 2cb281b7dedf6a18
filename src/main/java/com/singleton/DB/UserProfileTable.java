/*
 * Stores user profiles in user_profile: id, login name, password, full and father's names, CNIC,
 * phone and address, all as strings. Rows are added with insertorIgnore and read back in full as
 * UserProfileBean objects. getUserID takes an id from the table without any filter, and each call
 * uses the database handle passed in by the caller.
 */
package com.singleton.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradatra.beans.UserProfileBean;

import java.util.ArrayList;

public class UserProfileTable {

    private static UserProfileTable myUserProfileTable = null;
    private static String userID = "userid";
    private static String loginName = "login_name";
    private static String password = "password";
    private static String fullName = "full_name";
    private static String fatherName = "father_name";
    private static String cnic = "cnic";
    private static String phone = "phone";
    private static String address = "address";
    public static String TABLE_NAME = "user_profile";


    private UserProfileTable() {
    }

    /**
     * Creation is synchronized and lazy, so every caller shares one instance.
     */
    public static synchronized UserProfileTable getUserProfileTableInstance(){
        if (myUserProfileTable == null){
            myUserProfileTable = new UserProfileTable();
        }
        return myUserProfileTable;
    }

    public void insertorIgnore(SQLiteDatabase mDataBase, String user_id, String login_name, String user_password, String full_name, String father_name, String user_cnic, String user_phone, String user_address) {
        ContentValues values = new ContentValues();
        values.put(userID, user_id);
        values.put(loginName, login_name);
        values.put(password, user_password);
        values.put(fullName, full_name);
        values.put(fatherName, father_name);
        values.put(cnic, user_cnic);
        values.put(phone, user_phone);
        values.put(address, user_address);
        // Throws SQLException instead of returning -1 if the insert breaks a constraint in the
        // table's schema.
        mDataBase.insertOrThrow(TABLE_NAME, null, values);
        Log.d("DB", "added");
    }

    /**
     * Reads every column of every row; an empty table yields an empty list, not null.
     */
    public ArrayList<UserProfileBean> getTableData(SQLiteDatabase mDataBase){
        ArrayList<UserProfileBean> userprofilelist_table = new ArrayList<>();
        Cursor c = mDataBase.query(
                TABLE_NAME, null, null, null, null, null, null);
        // The local password shadows the column-name field, so the lookup for that column names
        // UserProfileTable.password explicitly.
        String user_ID = null, user_login_name = null, password = null, user_full_name = null, user_father_name = null, user_cnic = null, user_phone = null, user_address = null;
        while(c.moveToNext()){
            user_ID = c.getString(c.getColumnIndex(userID));
            user_login_name = c.getString(c.getColumnIndex(loginName));
            password = c.getString(c.getColumnIndex(UserProfileTable.password));
            user_full_name =c.getString(c.getColumnIndex(fullName));
            user_father_name =c.getString(c.getColumnIndex(fatherName));
            user_cnic =c.getString(c.getColumnIndex(cnic));
            user_phone =c.getString(c.getColumnIndex(phone));
            user_address =c.getString(c.getColumnIndex(address));

            userprofilelist_table.add(new UserProfileBean(user_ID, user_login_name, password, user_full_name, user_father_name, user_cnic, user_phone, user_address));
        }
        Log.d("Records", "" + c.getCount());
        c.close();
        return userprofilelist_table;
    }

    /**
     * With no where clause, the id from the last row the cursor returns is kept, and an empty
     * table gives null. For stored ids "3" then "5", the result is "5".
     */
    public String getUserID(SQLiteDatabase mDataBase){
       String usrID = null;
        Cursor c = mDataBase.query(
                TABLE_NAME, null, null, null, null, null, null);

        while(c.moveToNext()){
            usrID =c.getString(c.getColumnIndex(userID));
        }
        Log.d("Records", ""+c.getCount());
        c.close();
        return usrID;
    }


}
