/*
 * Fills one row of the caller's layout per ShiftInBean, showing its status, date in and time in.
 * ArrayAdapter keeps the list and the row count.
 */
package com.bradatra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatra.beans.ShiftInBean;
import com.bradatra.mainUI.R;

import java.util.List;

/**
 * Shows the stored shifts (shift_table_online): status, date in and time in.
 */
public class MyShiftInRecordsAdapter extends ArrayAdapter<ShiftInBean> {

    private int resource;

    /**
     * The resource is kept because getView inflates it for new rows, and it must hold rowStatus,
     * rowDate and rowTime.
     */
    public MyShiftInRecordsAdapter(Context context, int resource, List<ShiftInBean> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a reused row has all three texts overwritten for the current
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ShiftInBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.rowStatus)).setText(item.getStatus());
        ((TextView) convertView.findViewById(R.id.rowDate)).setText(item.getDateIn());
        ((TextView) convertView.findViewById(R.id.rowTime)).setText(item.getTimeIn());
        return convertView;
    }
}
