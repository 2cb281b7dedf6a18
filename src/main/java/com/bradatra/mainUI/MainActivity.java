/*
 * On creation it opens the local database and fills the load list from it. It then fires six
 * independent server requests whose handlers update local data, records the visit time and sets a
 * repeating alarm. PendingLoadResponseHandler calls back into onDatabaseUpdated, which rebuilds
 * the list with a fresh adapter. Rows open Loading_Menu or the load's chat, and push registration
 * results are ignored.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatra.beans.LoadsListBean;
import com.bradatra.interfaces.GCMRegister;
import com.bradatra.interfaces.PendingLoadsInterface;
import com.bradatra.mainUI.Receivers.AlarmReceiver;
import com.bradatra.socket.helper.DropOffLocationListResponseHandler;
import com.bradatra.socket.helper.GCMRegisterResponseHandler;
import com.bradatra.socket.helper.LoadsSorting;
import com.bradatra.socket.helper.PendingLoadResponseHandler;
import com.bradatra.socket.helper.PickUpEquipListResponseHandler;
import com.bradatra.socket.helper.PickUpLocationListResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.bradatra.socket.helper.TruckListResponseHandler;
import com.chat.modules.chatview.ActivityChat;
import com.loopj.android.http.RequestParams;
import com.norlarix.gcm.helper.SimpleDividerItemDecoration;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Home screen, opened after sign-in. It refreshes the trucks, locations, equipment and pending
 * loads from the server, registers the push id, lists the loads of yesterday, today and tomorrow,
 * and schedules AlarmReceiver, which reads the "lastTimeVisited" written here.
 */
public class MainActivity extends Activity implements PendingLoadsInterface, GCMRegister {

    public static Location currentLocation;
    private RecyclerView loadsList;
    private DatabaseHelper myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The manager must be initialized before its instance is fetched, and the database is
        // created and opened before the first list build in onDatabaseUpdated below.
        DBManager.initialize(getApplicationContext());
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadsList = (RecyclerView) findViewById(R.id.loadsList);
        // RecyclerView shows no rows without a layout manager, so it is set before any adapter.
        loadsList.setLayoutManager(new LinearLayoutManager(this));
        loadsList.addItemDecoration(new SimpleDividerItemDecoration(this));
        findViewById(R.id.shiftingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Shifting.class));
            }
        });
        findViewById(R.id.maintenanceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Maintenance.class));
            }
        });
        findViewById(R.id.chatButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityChat.class).putExtra("chat_type", "dispatch"));
            }
        });
        // Shows what is stored locally right away, before any of the server answers below arrive.
        onDatabaseUpdated();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without a stored id, the literal "nothing" is sent as the user id.
        String userID = prefs.getString("userID", "nothing");
        // These posts are not chained; each handler runs when its own answer comes, in any order.
        ServerClient.post(ServicesName.RETRIEVETRUCK.getServiceName(), new RequestParams("userid", userID),
                new TruckListResponseHandler(this));
        ServerClient.post(ServicesName.PICKUPLOCATION.getServiceName(),
                new RequestParams("userid", userID, "type", "pickup"), new PickUpLocationListResponseHandler(this));
        ServerClient.post(ServicesName.DROPOFFLOCATION.getServiceName(),
                new RequestParams("userid", userID, "type", "dropoff"), new DropOffLocationListResponseHandler(this));
        ServerClient.post(ServicesName.PICKUPEQUIP.getServiceName(), new RequestParams("userid", userID),
                new PickUpEquipListResponseHandler(this));
        // This handler gets the activity twice, as context and as PendingLoadsInterface, which is
        // how onDatabaseUpdated and donePendingLoadsFialed are reached.
        ServerClient.post(ServicesName.CHECK_PENDING_LOADS.getServiceName(), new RequestParams("userid", userID),
                new PendingLoadResponseHandler(this, this));
        // Sends the stored push id under gmsid, or "nothing" if none is stored.
        ServerClient.post(ServicesName.GCMREGISTER.getServiceName(),
                new RequestParams("userid", userID, "gmsid", prefs.getString("regID", "nothing")),
                new GCMRegisterResponseHandler(this, this));

        // commit writes synchronously, so the time in milliseconds is stored before the alarm can
        // first fire.
        prefs.edit().putLong("lastTimeVisited", System.currentTimeMillis()).commit();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first alarm comes about fifteen minutes from now, then roughly every fifteen;
        // inexact lets the system batch them. The same request code and intent give a matching
        // PendingIntent on each launch, so a new onCreate replaces the alarm instead of adding
        // another.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
    }

    @Override
    public void onDatabaseUpdated() {
        // Takes a new list on each call; the adapter below captures this list, so later changes
        // reach the screen only through another call.
        final ArrayList<LoadsListBean> loads = new LoadsSorting(this).finalDataLoads();
        // A new adapter replaces the old one each time instead of notifying it.
        loadsList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.load_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Row text example: reference 17 and type T give "#17  T  " followed by date, a
                // space, time, two spaces and the company name.
                final LoadsListBean load = loads.get(position);
                ((TextView) holder.itemView.findViewById(R.id.loadText)).setText("#" + load.getRefNumber() + "  "
                        + load.getLoadType() + "  " + load.getDate() + " " + load.getTime() + "  " + load.getCompanyName());
                // Both listeners are set at every bind so a recycled row acts on the load it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLoad(load);
                    }
                });
                holder.itemView.findViewById(R.id.loadChat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLoadChat(load);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return loads.size();
            }
        });
    }

    /**
     * Opens Loading_Menu with the load's details.
     */
    private void openLoad(LoadsListBean load) {
        // Copies the load's fields one by one into extras, since the bean itself is not passed.
        Intent intent = new Intent(this, Loading_Menu.class);
        intent.putExtra("date", load.getDate());
        intent.putExtra("referenceNo", load.getRefNumber());
        intent.putExtra("type", load.getLoadType());
        intent.putExtra("status", load.getStatus());
        intent.putExtra("loadsID", load.getLoadID());
        intent.putExtra("drop_offs", load.getDropOffs());
        intent.putExtra("companyName", load.getCompanyName());
        intent.putExtra("consignee", load.getConsignee());
        intent.putExtra("task", load.getTaskLoads());
        intent.putExtra("skids", load.getSkids());
        intent.putExtra("vendor", load.getVendor());
        intent.putExtra("comments", load.getCommentsServer());
        intent.putExtra("notes", load.getNotesServer());
        intent.putExtra("time", load.getTime());
        intent.putExtra("pickUpEqServer", load.getPickUpEqServer());
        intent.putExtra("pickUpLocServer", load.getPickUpLocServer());
        startActivity(intent);
    }

    /**
     * Opens the load's chat room, named by the load's reference.
     */
    private void openLoadChat(LoadsListBean load) {
        Intent intent = new Intent(this, ActivityChat.class);
        // The reference serves as both chat_type and group_name, with call_type "load"; the home
        // chat button sends chat_type "dispatch" and no call_type.
        intent.putExtra("chat_type", load.getRefNumber());
        intent.putExtra("call_type", "load");
        intent.putExtra("group_name", load.getRefNumber());
        startActivity(intent);
    }

    @Override
    public void donePendingLoadsFialed() {
        // Failure leaves the current list in place and shows a long toast.
        Toast.makeText(this, "Network Error", Toast.LENGTH_LONG).show();
    }

    /**
     * Registration results need no action here; both callbacks are empty.
     */
    @Override
    public void doneGCMSucces() {
    }

    @Override
    public void doneGCMFailed() {
    }
}
