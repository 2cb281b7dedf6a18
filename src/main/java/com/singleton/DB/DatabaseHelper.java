/*
 * Gives the app one shared handle on its local SQLite store. getInstanceDataBaseHelper builds the
 * single helper, onCreate fills a new file from a bundled SQL script, and each data method
 * forwards to a table singleton with the open SQLiteDatabase placed before its own arguments. That
 * handle lives in myDataBase, which only openDataBase sets, so a data call made earlier hands null
 * to the table code. The wrappers add no checks, caching or transactions.
 */
package com.singleton.DB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradatra.beans.DropOffLocationListBean;
import com.bradatra.beans.HourlyTasksBean;
import com.bradatra.beans.LoadsEverythingBean;
import com.bradatra.beans.LoadsListBean;
import com.bradatra.beans.PickUpEquipListBean;
import com.bradatra.beans.PickUpLocationListBean;
import com.bradatra.beans.ShiftInBean;
import com.bradatra.beans.TruckListBean;
import com.bradatra.beans.TruckWithShiftBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Opens "FleetDB" and hands each call on to the table class that owns the data, passing the
 * database held open in myDataBase. The schema is the asset FleetDB.sql, run by onCreate.
 * openDataBase (or createDataBase followed by openDataBase) must run before the other methods.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The name of the file that SQLiteOpenHelper keeps in the app's databases folder. Changing it
     * starts a new, empty store.
     */
    private static String DB_NAME = "FleetDB";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A fresh file gets
     * onCreate, and a higher number here would call onUpgrade.
     */
    private static int DB_VERSION = 1;
    /**
     * Path of the asset read by onCreate, relative to the assets folder.
     */
    private static String SCHEMA_FILE = "FleetDB.sql";
    /**
     * The one helper per process, set on the first getInstanceDataBaseHelper call and never
     * cleared.
     */
    private static DatabaseHelper myDatabaseHelper = null;

    /**
     * Always the application context, because the factory passes only that. It is used only to
     * open the schema asset.
     */
    private Context myContext;
    /**
     * Null until openDataBase runs. Every wrapper below hands this same object to its table class.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Private so that getInstanceDataBaseHelper stays the only way in and only one helper opens
     * the file.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    /**
     * Synchronized so that two threads calling it first at the same moment still create one
     * helper. Storing getApplicationContext keeps the long-lived helper from holding an Activity,
     * and later calls ignore their context argument.
     */
    public static synchronized DatabaseHelper getInstanceDataBaseHelper(Context context) {
        if (myDatabaseHelper == null) {
            myDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return myDatabaseHelper;
    }

    /**
     * Runs every statement of FleetDB.sql. Lines starting with "--" are comments, and statements
     * end with ";".
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Collects the script without its comment lines, with newlines kept so that a statement
        // spread over several lines still parses.
        StringBuilder schema = new StringBuilder();
        try {
            InputStream in = myContext.getAssets().open(SCHEMA_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole lines are dropped: a line that starts with '--' after indentation is
                // skipped, while a '--' that follows SQL on the same line is left for SQLite,
                // which treats it as a comment.
                if (!line.trim().startsWith("--")) {
                    schema.append(line).append('\n');
                }
            }
            reader.close();
        } catch (IOException e) {
            // Thrown out of onCreate, so the database stays uncreated and the next open tries
            // again.
            throw new SQLException("Cannot read " + SCHEMA_FILE, e);
        }
        // A plain split on ';', so a semicolon inside a string literal or a trigger body would cut
        // that statement apart, and the script must not contain one there. For example, 'CREATE
        // TABLE a(x); CREATE TABLE b(y);' gives three pieces, the last of them blank.
        for (String statement : schema.toString().split(";")) {
            // Skips blank pieces such as the tail after the last ';' in the example above.
            if (statement.trim().length() > 0) {
                // Runs inside the transaction that SQLiteOpenHelper opens around onCreate, so a
                // failing statement rolls back all earlier ones and the file gets no version.
                db.execSQL(statement);
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this only when DB_VERSION is above the file's version. Because the
     * body is empty, raising the version alone would change no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Makes sure the database file and its tables exist.
     */
    public void createDataBase() throws IOException {
        // The opened database is discarded here, so myDataBase stays null. On a new install the
        // first call runs onCreate.
        getWritableDatabase();
    }

    public void openDataBase() {
        // SQLiteOpenHelper keeps the database it opened, so repeat calls give back the same open
        // object rather than a second connection.
        myDataBase = getWritableDatabase();
    }

    // user_profile

    public void insertorIgnoreUserProfile(String userID, String loginName, String password, String fullName,
                                          String fatherName, String cnic, String phone, String address) {
        // Arguments go through in the order received, after the shared database. The same holds
        // for each wrapper below unless its comment says otherwise.
        UserProfileTable.getUserProfileTableInstance().insertorIgnore(myDataBase, userID, loginName, password,
                fullName, fatherName, cnic, phone, address);
    }

    // shift_table_online

    public void insertorIgnoreShiftTableTimeIn(String userID, String dateIn, String timeIn, String status, String shiftID) {
        // The shift id comes last here, whereas insertOrIgnoreTruckShiftIn takes it first.
        ShiftRecordTable.getShiftRecordTableInstance().insertorIgnoreTimeIn(myDataBase, userID, dateIn, timeIn, status, shiftID);
    }

    public ArrayList<ShiftInBean> getShiftInTableData() {
        // Returns the list that the table class builds; this wrapper neither copies nor filters
        // it.
        return ShiftRecordTable.getShiftRecordTableInstance().getShiftTableData(myDataBase);
    }

    public void deleteShiftRecordListTable() {
        // Takes no key, unlike deleteUploadedRecordLoads and deleteTaskRecordTable, which each
        // pass an id.
        ShiftRecordTable.getShiftRecordTableInstance().deleteRecord(myDataBase);
    }

    // truck_with_shift

    public void insertOrIgnoreTruckShiftIn(String shiftID, String truckID, String truckNumber, String odoStart, String status) {
        // All values, odoStart included, travel as strings, and no number parsing happens here.
        TruckShiftTable.getTruckShiftTableInstance().insertorIgnore(myDataBase, shiftID, truckID, truckNumber, odoStart, status);
    }

    public void updateTruckShiftTimeOutRecord(String truckID, String truckNumber, String shiftID, String status,
                                              String odoEnd, String inspectionFile) {
        // shiftID sits third here but first in insertOrIgnoreTruckShiftIn, so a call cannot be
        // copied from one method to the other without reordering.
        TruckShiftTable.getTruckShiftTableInstance().updateTruckTimeOutRecord(myDataBase, truckID, truckNumber, shiftID,
                status, odoEnd, inspectionFile);
    }

    public ArrayList<TruckWithShiftBean> getTruckShiftTableData() {
        return TruckShiftTable.getTruckShiftTableInstance().getTruckShiftTableData(myDataBase);
    }

    public void deleteTruckShiftTable() {
        TruckShiftTable.getTruckShiftTableInstance().deleteRecord(myDataBase);
    }

    // truck_list_table

    public void insertorIgnoreTruckList(String truckID, String truckNumber, String lastOdo) {
        TruckListTable.getTruckListTableInstance().insertorIgnore(myDataBase, truckID, truckNumber, lastOdo);
    }

    public ArrayList<TruckListBean> getTruckListData() {
        return TruckListTable.getTruckListTableInstance().getTableData(myDataBase);
    }

    public String getTruckLastOdo(String truckNumber) {
        // Looked up by truck number rather than truck id, as updateOdoMeter is. Both use the same
        // string key.
        return TruckListTable.getTruckListTableInstance().getLastOdo(myDataBase, truckNumber);
    }

    public void updateOdoMeter(String truckNumber, String lastOdo) {
        TruckListTable.getTruckListTableInstance().updateOdoMeter(myDataBase, truckNumber, lastOdo);
    }

    public void deleteTruckListTable() {
        TruckListTable.getTruckListTableInstance().deleteRecord(myDataBase);
    }

    // locations_pickup_table

    public void insertorIgnorePickUpLocationList(String locationID, String locationName) {
        // Has the same two-value shape as the drop-off and equipment lists: an id and a display
        // name.
        PickUpLocationTable.getPickUpLocationTableInstance().insertorIgnore(myDataBase, locationID, locationName);
    }

    public ArrayList<PickUpLocationListBean> getPickUpLocationListData() {
        return PickUpLocationTable.getPickUpLocationTableInstance().getTableData(myDataBase);
    }

    public void deletePickUpLocationListTable() {
        PickUpLocationTable.getPickUpLocationTableInstance().deleteRecord(myDataBase);
    }

    // locations_dropoff_table

    public void insertorIgnoreDropOffLocationList(String locationID, String locationName) {
        DropOffLocationsTable.getDropOffLocationTableInstance().insertorIgnore(myDataBase, locationID, locationName);
    }

    public ArrayList<DropOffLocationListBean> getDropOffLocationListData() {
        return DropOffLocationsTable.getDropOffLocationTableInstance().getTableData(myDataBase);
    }

    public void deleteDropOffLocationListTable() {
        DropOffLocationsTable.getDropOffLocationTableInstance().deleteRecord(myDataBase);
    }

    // pickup_equip_table

    public void insertorIgnorePickUpEquipList(String equipID, String equipName) {
        PickUpEquipListTable.getPickUpEquipListTableInstance().insertorIgnore(myDataBase, equipID, equipName);
    }

    public ArrayList<PickUpEquipListBean> getPickUpEquipListData() {
        return PickUpEquipListTable.getPickUpEquipListTableInstance().getTableData(myDataBase);
    }

    public void deletePickUpEquipListTable() {
        PickUpEquipListTable.getPickUpEquipListTableInstance().deleteRecord(myDataBase);
    }

    // loads_detail_table

    public void addOrIgnorePendingLoad(Context context, String loadID, String loadType, String companyName,
                                       String referenceNumber, String consignee, String date, String dropOffs,
                                       String task, String skids, String vendor, String comments, String notes,
                                       String loadTime, String pickUpEq, String pickUpLoc, String loadAge,
                                       String ackDone) {
        // The only wrapper that also forwards a Context, placed right after the database. The
        // seventeen other values keep their order.
        LoadsTable.getLoadsTableInstance().addOrIgnorePendingLoad(myDataBase, context, loadID, loadType, companyName,
                referenceNumber, consignee, date, dropOffs, task, skids, vendor, comments, notes, loadTime,
                pickUpEq, pickUpLoc, loadAge, ackDone);
    }

    public void insertOrIgnoreLoadTable(String loadingStartedTime, String loadingEndedTime, String loadingTakenTime,
                                        String signatureLoadingURL, String loadID, String loadType, String pieces,
                                        String shortages, String comments, String nod, String pod, String addReturns) {
        // The loading and unloading wrappers take twelve parallel arguments in the same positions.
        // Only the table method they call differs.
        LoadsTable.getLoadsTableInstance().insertorIgnoreLoadingData(myDataBase, loadingStartedTime, loadingEndedTime,
                loadingTakenTime, signatureLoadingURL, loadID, loadType, pieces, shortages, comments, nod, pod,
                addReturns);
    }

    public void insertOrIgnoreUnLoadTable(String unloadingStartedTime, String unloadingEndedTime, String unloadingTakenTime,
                                          String signatureUnloadingURL, String loadID, String loadType, String pieces,
                                          String shortages, String comments, String nod, String pod, String addReturns) {
        LoadsTable.getLoadsTableInstance().insertorIgnoreUnLoadingData(myDataBase, unloadingStartedTime,
                unloadingEndedTime, unloadingTakenTime, signatureUnloadingURL, loadID, loadType, pieces, shortages,
                comments, nod, pod, addReturns);
    }

    /**
     * dropOffs is not stored: the loading result columns have no drop-off column.
     */
    public void insertOrIgnoreFinalLoadTable(String loadID, String loadType, String pieces, String shortages,
                                             String comments, String nod, String pod, String dropOffs,
                                             String addReturns) {
        LoadsTable.getLoadsTableInstance().insertorIgnoreFinalLoadData(myDataBase, loadID, loadType, pieces,
                shortages, comments, nod, pod, addReturns);
    }

    public void insertOrIgnoreFinalAnyLoadTable(String loadID, String pickUpEquip, String pickUpLocation,
                                                String dropOffLocation) {
        LoadsTable.getLoadsTableInstance().insertorIgnoreFinalAnyLoadData(myDataBase, loadID, pickUpEquip,
                pickUpLocation, dropOffLocation);
    }

    public void updateOrIgnoreAckStatusLoadTable(String loadID, String ackDone) {
        // ackDone is the same kind of value that addOrIgnorePendingLoad receives as its last
        // argument.
        LoadsTable.getLoadsTableInstance().updateAckStatusOrIgnore(myDataBase, loadID, ackDone);
    }

    public void updateLoadStatus(String loadID, String status) {
        LoadsTable.getLoadsTableInstance().updateStatus(myDataBase, loadID, status);
    }

    public String getStatusLoads(String loadID) {
        return LoadsTable.getLoadsTableInstance().getLoadsStatus(myDataBase, loadID);
    }

    /**
     * These three yes/no checks per loadID each make a fresh table call; nothing is cached in this
     * class.
     */
    public boolean checkLoadsInsertion(String loadID) {
        return LoadsTable.getLoadsTableInstance().checkLoadingAllInserted(myDataBase, loadID);
    }

    public boolean checkUnLoadsInsertion(String loadID) {
        return LoadsTable.getLoadsTableInstance().checkUnLoadingAllInserted(myDataBase, loadID);
    }

    public boolean checkAllInsertion(String loadID) {
        return LoadsTable.getLoadsTableInstance().checkAllInserted(myDataBase, loadID);
    }

    public ArrayList<LoadsListBean> getallLoads() {
        return LoadsTable.getLoadsTableInstance().getAllLoads(myDataBase);
    }

    public ArrayList<LoadsListBean> getAnyDayLoading(String anyDate, boolean forDashboard) {
        // forDashboard is passed through unchanged, so its effect on the list is decided in
        // LoadsTable.
        return LoadsTable.getLoadsTableInstance().getAnyDayDataList(myDataBase, anyDate, forDashboard);
    }

    /**
     * Loads whose status column equals status.
     */
    public ArrayList<LoadsEverythingBean> getLoadsCompleted(String status) {
        return LoadsTable.getLoadsTableInstance().getLoadsCompleted(myDataBase, status);
    }

    public ArrayList<LoadsEverythingBean> getLoadsEverything(String loadID) {
        return LoadsTable.getLoadsTableInstance().getLoadsEverything(myDataBase, loadID);
    }

    public void deleteUploadedRecordLoads(String loadID) {
        LoadsTable.getLoadsTableInstance().deleteRecordUploadedLoads(myDataBase, loadID);
    }

    // hourly_task_record

    public void insertHourlyTask(String hourlyShiftID, String taskID, String taskStartTime) {
        // Takes the shift id first and the task id second, the reverse of updateOrIgnore's own
        // parameters below.
        HourlyTaskRecordTable.getHourlyTaskTableInstance().insertorIgnore(myDataBase, hourlyShiftID, taskID, taskStartTime);
    }

    /**
     * Callers pass the task id first and the shift id second. The table method takes them the
     * other way round, so they are swapped here.
     */
    public void updateOrIgnore(String taskID, String hourlyShiftID, String taskStatus, String taskStartTime,
                               String taskEndTime, String ref, String shipperConsignee, String city, String tg,
                               String trailer, String comments, String podUrls, String hours) {
        HourlyTaskRecordTable.getHourlyTaskTableInstance().updateOrIgnore(myDataBase, hourlyShiftID, taskID,
                taskStatus, taskStartTime, taskEndTime, ref, shipperConsignee, city, tg, trailer, comments,
                podUrls, hours);
    }

    /**
     * Gives a single bean, while getHourlyTaskAllObjects gives all of them. HourlyTaskRecordTable
     * decides which row the single form returns.
     */
    public HourlyTasksBean getHourlyTaskObject() {
        return HourlyTaskRecordTable.getHourlyTaskTableInstance().getHourlyTaskObject(myDataBase);
    }

    public ArrayList<HourlyTasksBean> getHourlyTaskAllObjects() {
        return HourlyTaskRecordTable.getHourlyTaskTableInstance().getHourlyTaskAllObjects(myDataBase);
    }

    public void deleteTaskRecordTable(String taskID) {
        // Passes taskID, so the table call receives the key of one task.
        HourlyTaskRecordTable.getHourlyTaskTableInstance().deleteTaskRecordTable(myDataBase, taskID);
    }

}
