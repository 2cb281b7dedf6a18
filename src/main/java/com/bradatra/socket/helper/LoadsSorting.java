/*
 * Builds a load list for three consecutive days from the local database. Yesterday's loads come
 * first, then today's, then tomorrow's, and each block keeps the order getAnyDayLoading returns.
 * Each day is queried with a yyyy-MM-dd string built from the device's current date in its default
 * time zone. The per-day methods append to field lists that are never cleared, so each
 * LoadsSorting instance should serve one call of finalDataLoads; a second call appends the same
 * rows again.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.beans.LoadsListBean;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LoadsSorting {
    private ArrayList<LoadsListBean> yesterDayLoadsList, todayListToReturn, tomorowDayLoadsList, finalListToReturn;
    private DatabaseHelper myDB;

    public LoadsSorting(Context context) {
        DBManager.initialize(context);
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();

        finalListToReturn = new ArrayList<>();
        todayListToReturn = new ArrayList<>();
        yesterDayLoadsList = new ArrayList<>();
        tomorowDayLoadsList = new ArrayList<>();
    }

    public ArrayList<LoadsListBean> finalDataLoads() {
        previousDay();
        todayData();
        tomorrowDayLoads();
        finalListToReturn.addAll(yesterDayLoadsList);
        finalListToReturn.addAll(todayListToReturn);
        finalListToReturn.addAll(tomorowDayLoadsList);
        return finalListToReturn;
    }

    private void loadAllLoads() {
        todayListToReturn.addAll(myDB.getallLoads());
    }

    public ArrayList<LoadsListBean> todayData() {
        todayListToReturn.addAll(myDB.getAnyDayLoading(getTodayDateString(), false));
        return todayListToReturn;
    }

    public ArrayList<LoadsListBean> previousDay() {
        // Only the yesterday query passes true as the second argument; today and tomorrow pass
        // false.
        yesterDayLoadsList.addAll(myDB.getAnyDayLoading(getYesterdayDateString(), true));
        return yesterDayLoadsList;
    }

    public ArrayList<LoadsListBean> tomorrowDayLoads() {
        tomorowDayLoadsList.addAll(myDB.getAnyDayLoading(getTomorrowDateString(), false));
        return tomorowDayLoadsList;
    }


    private String getYesterdayDateString() {
        // Locale.US keeps the digits in the date string ASCII, whatever the device language.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on the first day of a month this
        // yields the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        Log.d("Yesterday : ", "" + dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

    private String getTodayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        Log.d("Today : ", "" + dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

    private String getTomorrowDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        Log.d("Tomorrow : ", "" + dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

}
