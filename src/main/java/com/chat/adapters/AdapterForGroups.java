/*
 * Shows Group items in a spinner by their chat person name. Both the closed spinner and each
 * drop-down row come from ArrayAdapter's stock layouts, and showName replaces the text that
 * ArrayAdapter put there.
 */
package com.chat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.chat.models.Group;

import java.util.ArrayList;

/**
 * The spinner of admins that can be added to the chat, listed by name.
 */
public class AdapterForGroups extends ArrayAdapter<Group> {

    public AdapterForGroups(Context context, ArrayList<Group> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The stock layouts' root view is a TextView, so the cast holds. The item's toString text set
     * by ArrayAdapter is overwritten with the name.
     */
    private View showName(View view, int position) {
        ((TextView) view).setText(getItem(position).getChatPersonName());
        return view;
    }
}
