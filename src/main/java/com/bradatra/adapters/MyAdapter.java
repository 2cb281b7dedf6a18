package com.bradatra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatra.beans.StrGtr;
import com.bradatra.mainUI.R;

import java.util.List;

/**
 * Shows the time-in rows entered on the shift screen (StrGtr): status, date and time.
 */
public class MyAdapter extends ArrayAdapter<StrGtr> {

    private int resource;

    public MyAdapter(Context context, int resource, List<StrGtr> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        StrGtr item = getItem(position);
        ((TextView) convertView.findViewById(R.id.rowStatus)).setText(item.getActive());
        ((TextView) convertView.findViewById(R.id.rowDate)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.rowTime)).setText(item.getTime());
        return convertView;
    }
}
