/*
 * Exposes an image message row's two picture views, image_me and image_other, as fields that
 * ButterKnife fills by resource id.
 */
package com.chat.ViewHolders;

import android.view.View;
import android.widget.ImageView;

import com.bradatra.mainUI.R;

import butterknife.BindView;

public class ViewHolderForImageMessage extends BaseViewHolder {
    @BindView(R.id.image_me)
    public ImageView imageMe;
    @BindView(R.id.image_other)
    public ImageView imageOther;

    public ViewHolderForImageMessage(View itemView) {
        super(itemView);
    }
}
