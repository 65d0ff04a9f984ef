/*
 * Holds one feedback row and passes bind data to its FeedbackItemView; any other view leaves
 * contentView null, and then bind does nothing.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.tibeticenglish.widget.FeedbackItemView;

public class FeedBackItemHolder extends RecyclerView.ViewHolder {
    FeedbackItemView contentView;
    public FeedBackItemHolder(View itemView){
        super(itemView);
        if(itemView instanceof FeedbackItemView){
            contentView = (FeedbackItemView)itemView;
        }else{
            contentView = null;
        }
    }

    /**
     * isLook is forwarded as given; the adapter sets it true when an entry has readState 0 and
     * replyState 1.
     */
    public void bind(String type, String desc, String date, boolean isLook){
        if(contentView!=null){
            contentView.bind(type, desc, date, isLook);
        }
    }
}
