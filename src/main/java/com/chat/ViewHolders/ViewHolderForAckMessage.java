package com.chat.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradatra.mainUI.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A notice row (someone added to or removed from a chat).
 */
public class ViewHolderForAckMessage extends RecyclerView.ViewHolder {
    @BindView(R.id.ack_message)
    public TextView ackMessage;

    public ViewHolderForAckMessage(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
