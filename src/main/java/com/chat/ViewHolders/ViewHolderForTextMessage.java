/*
 * Exposes a text message row's two body views, msg_body_me and msg_body_other, as fields that
 * ButterKnife fills by resource id.
 */
package com.chat.ViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bradatra.mainUI.R;

import butterknife.BindView;

public class ViewHolderForTextMessage extends BaseViewHolder {
    @BindView(R.id.msg_body_me)
    public TextView msgBodyMe;
    @BindView(R.id.msg_body_other)
    public TextView msgBodyOther;

    public ViewHolderForTextMessage(View itemView) {
        super(itemView);
    }
}
