/*
 * Lists TruckWithShiftBean items, one row of the caller's layout each, showing the truck number,
 * start odometer and status. ArrayAdapter holds the list.
 */
package com.bradatra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatra.beans.TruckWithShiftBean;
import com.bradatra.mainUI.R;

import java.util.List;

/**
 * Shows the trucks taken in the shift (truck_with_shift): number, start odometer and status.
 */
public class TruckForShiftAdapter extends ArrayAdapter<TruckWithShiftBean> {

    private int resource;

    /**
     * The row layout must contain rowTruckNumber, rowOdoStart and rowTruckStatus text views.
     */
    public TruckForShiftAdapter(Context context, int resource, List<TruckWithShiftBean> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and its three texts are rewritten, so a status changed
        // through setStatus shows on the next bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TruckWithShiftBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.rowTruckNumber)).setText(item.getTruckNumber());
        ((TextView) convertView.findViewById(R.id.rowOdoStart)).setText(item.getOdoStart());
        ((TextView) convertView.findViewById(R.id.rowTruckStatus)).setText(item.getStatus());
        return convertView;
    }
}
