/*
 * Submits the first stored hourly task to the server in three chained steps. doInBackground checks
 * the connection and copies the first row from getHourlyTaskAllObjects into fields. onPostExecute
 * then starts a second AsyncTask that decodes, resizes and PNG-encodes each image listed in the
 * row's podUrls into one Base64 string joined by ",,,". When that finishes, upload posts the
 * fields and images to the SUBMITTASK service through a MyTaskCompleteHandler given the same
 * HourlyTaskFinalInterface. The fields carry state between the background and main-thread steps.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bradatra.beans.HourlyTasksBean;
import com.bradatra.interfaces.HourlyTaskFinalInterface;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HourlyFinalSubmitAsync extends AsyncTask<Void, Void, Boolean> {

    /**
     * Filled from the first stored task in doInBackground and read by upload on the main thread
     * once both background steps are done.
     */
    private String taskID = "", hourlyShiftID = "", taskStartTime = "", taskEndTime= "", refernceNumber = "", shipper= "", city = "", tg="", trailer = "", comments = "", hours = "";
    private ArrayList<HourlyTasksBean> dataList;
    private DatabaseHelper myDB;
    private Context context;
    /**
     * Starts empty so the first encoded image is stored without a leading separator.
     */
    private String encodedStringFinalHourlyPods = "";
    private MyTaskCompleteHandler resHandler;
    private String podUrls;
    private HourlyTaskFinalInterface updateUI;

    public HourlyFinalSubmitAsync(Context context, HourlyTaskFinalInterface updateUI) {
        this.context = context;
        this.updateUI = updateUI;
        this.dataList = new ArrayList<HourlyTasksBean>();
        this.myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // When offline this returns false without reading the database, and onPostExecute shows
        // the toast and tells the caller of the failure.
        if(CheckConnection.isInternetAvailable()) {
            // At least one stored hourly task must exist, since get(0) is read without a size
            // check; only that first row is submitted.
            dataList.addAll(myDB.getHourlyTaskAllObjects());
            taskID = dataList.get(0).getTaskID();
            hourlyShiftID = dataList.get(0).getShiftID();
            taskStartTime = dataList.get(0).getTaskStartTime();
            taskEndTime = dataList.get(0).getTaskEndTime();
            refernceNumber =  dataList.get(0).getRef();
            shipper = dataList.get(0).getShipperConsignee();
            city = dataList.get(0).getCity();
            tg = dataList.get(0).getTg();
            trailer = dataList.get(0).getTrailer();
            comments = dataList.get(0).getComments();
            hours = dataList.get(0).getHours();
            podUrls = dataList.get(0).getPodUrls();
            return true;
        } else  {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The null check only guards the unboxing.
        if(result != null && result) {
            // Image encoding starts here on the main thread after the fields are set, and upload
            // runs only once that encoding completes.
            encodeImagetoStringFinalHourly(podUrls);
        } else {
            updateUI.doneTaskFinalResponseFialed();
            Toast.makeText(context, "Check Internet", Toast.LENGTH_LONG).show();
        }
    }

    public void encodeImagetoStringFinalHourly(String filesPath) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // A null or empty path list skips encoding, and upload still runs with an empty
                // "pod_loading".
                if (filesPath != null && !filesPath.equals("")) {
                    Log.d("File Path : ", "File Path in async : " + filesPath);
                    // paths are joined with ",,,"
                    String separated[] = filesPath.split(",,,");
                    // For example "a.jpg,,,b.jpg" gives two paths; a trailing ",,," adds no empty
                    // entry, because split drops trailing empty strings.
                    Log.d("File Path : ", "File Path size : " + separated.length);
                    for(String image : separated) {
                        Log.d("File Path : ", "File Path : " + image);
                        // Each path must decode to a bitmap, since the result goes straight into
                        // getResizedBitmap.
                        Bitmap bm = ImageCompressionUtil.get_Picture_bitmap(image);
                        Bitmap resized = getResizedBitmap(bm);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on it.
                        resized.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] b = baos.toByteArray();
                        // Two images give "<first>,,,<second>"; Base64 output holds no commas, so
                        // the separator cannot occur inside an image.
                        if(encodedStringFinalHourlyPods.equals("")){
                            encodedStringFinalHourlyPods = Base64.encodeToString(b, Base64.DEFAULT);
                        } else {
                            encodedStringFinalHourlyPods = encodedStringFinalHourlyPods+",,,"+Base64.encodeToString(b, Base64.DEFAULT);
                        }
                   }
                    return "";
                } else {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // onPostExecute runs on the main thread after every image is encoded, which is why
                // upload is started here.
                upload();
            }
        }.execute(null, null, null);
    }

    public void upload() {

        RequestParams params = new RequestParams();
        // Prefixing "" turns each value into a String; a null field is sent as the text "null".
        params.put("shiftid", ""+hourlyShiftID);
        params.put("taskid", ""+taskID);
        params.put("ref_no",""+refernceNumber);
        params.put("shipper", ""+shipper);
        params.put("city", ""+city);
        params.put("tg", ""+tg);
        params.put("timein", ""+taskStartTime);
        params.put("timeout", ""+taskEndTime);
        params.put("trailor_no", ""+trailer);
        params.put("comments", ""+comments);
        params.put("hours", ""+hours);
        params.put("pod_loading", ""+encodedStringFinalHourlyPods);
        if(encodedStringFinalHourlyPods != null) {
            Log.d("pod_loading  : " , "" + encodedStringFinalHourlyPods.length());
        }
        // The server's reply goes to MyTaskCompleteHandler, which is given the same updateUI this
        // task was built with.
        resHandler =  new MyTaskCompleteHandler(context,  updateUI);
        ServerClient.post(ServicesName.SUBMITTASK.getServiceName(), params, resHandler);
    }

    // scales the bitmap to fit within 2000x2000, keeping its aspect ratio
    public Bitmap getResizedBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        final int maxSize = 2000;
        float w = (float) maxSize / width;
        float h = (float) maxSize / height;
        // Example: 4000x3000 gives w=0.5 and h≈0.667, so scale 0.5 and a 2000x1500 result. A
        // 1000x500 image gives w=2 and h=4, so scale 2 and it is enlarged to 2000x1000.
        float scale = Math.min(w, h);
        final Matrix mx = new Matrix();
        mx.postScale(scale, scale);
        final Bitmap scaledBitmap  = Bitmap.createBitmap(bm, 0, 0, width, height, mx, false);
        // The source bitmap is recycled here, so callers must not use bm afterwards. At scale 1
        // createBitmap may hand back bm itself, which is then kept.
        if (scaledBitmap != bm) {
            bm.recycle();
        }
        return scaledBitmap;
    }
}
