package com.chat.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradatra.mainUI.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The views every sent/received message row has: the outgoing and incoming bubbles, their times
 * and the sender's name.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.msg_view_me)
    public View msgViewMe;
    @BindView(R.id.msg_view_other)
    public View msgViewOther;
    @BindView(R.id.time_text_me)
    public TextView timeTextMe;
    @BindView(R.id.time_text_other)
    public TextView timeTextOther;
    @BindView(R.id.tv_sender)
    public TextView tvSender;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
