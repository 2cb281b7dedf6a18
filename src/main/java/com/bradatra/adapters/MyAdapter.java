/*
 * Turns each ShiftTimeInBean of the caller's list into one row of the caller's layout.
 * ArrayAdapter keeps the list and the count, and getView only fills in the row.
 */
package com.bradatra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatra.beans.ShiftTimeInBean;
import com.bradatra.mainUI.R;

import java.util.List;

/**
 * Shows the time-in rows entered on the shift screen (ShiftTimeInBean): status, date and time.
 */
public class MyAdapter extends ArrayAdapter<ShiftTimeInBean> {

    private int resource;

    /**
     * The layout id must contain rowStatus, rowDate and rowTime text views, or getView fails when
     * it looks them up.
     */
    public MyAdapter(Context context, int resource, List<ShiftTimeInBean> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation, but all three fields are still set every time, so no text
        // from an earlier item survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ShiftTimeInBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.rowStatus)).setText(item.getActive());
        ((TextView) convertView.findViewById(R.id.rowDate)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.rowTime)).setText(item.getTime());
        return convertView;
    }
}
