/*
 * Lays out the given emoji strings in an eight-column grid and turns a tap into an Emojicon for
 * the listener passed in.
 */
package com.chat.utilities.emoji;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * A plain grid of emoji; a click reports the emoji to the listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconGridView(Context context, final String[] emoji, final OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(8);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array that the adapter shows, so the tapped cell's
                // string is reported. The listener is called with no null check.
                listener.onEmojiconClicked(new Emojicon(emoji[position]));
            }
        });
    }
}
