/*
 * Shows feedback entries as FeedbackItemView rows, each with a type label, content and date.
 * setFeedbacks replaces all rows and redraws them. A row's marker shows when its entry has
 * readState 0 and replyState 1, and a tap hides that marker and passes the entry's fields to the
 * registered OnItemClickListener.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Feedback;
import com.lordavia.tibeticenglish.widget.FeedbackItemView;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHistoryAdapter extends RecyclerView.Adapter<FeedBackItemHolder>{

    /**
     * The adapter's own list, created in the constructor; setFeedbacks copies entries into it
     * rather than keeping the caller's list, so later changes to that list show only after another
     * setFeedbacks call.
     */
    private List<Feedback> feedbacks;
    private Context context;

    public interface OnItemClickListener{
        void onItemClick(int id, String destEmail, String title, String content, String date, String userName);
    }
    public FeedBackHistoryAdapter(Context c){
        this.context = c;
        feedbacks = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    public void setFeedbacks(List<Feedback> feedbacks){
        // Clear then addAll keeps the same list instance, and notifyDataSetChanged rebinds every
        // row because no finer change information is worked out.
        this.feedbacks.clear();
        this.feedbacks.addAll(feedbacks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedBackItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row is a FeedbackItemView, so the holder's contentView is always set for rows made
        // here.
        FeedbackItemView itemView = new FeedbackItemView(viewGroup.getContext());
        return new FeedBackItemHolder(itemView);
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }
    private OnItemClickListener itemClickListener;
    @Override
    public void onBindViewHolder(@NonNull FeedBackItemHolder holder, int position) {
        final Feedback feedback = feedbacks.get(position);

        // The marker flag is true only when readState is 0 and replyState is 1; for example
        // readState 1, or replyState 0, gives false.
        holder.bind(getTypeText(feedback.getType()), feedback.getContent(), feedback.getDate(), feedback.getReadState()==0 && feedback.getReplyState()==1);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // The marker is hidden only in the view, and only when a listener is set; this
                    // adapter does not change the entry's read state.
                    holder.contentView.hideLookIcon();
                    // The entry is looked up again by the holder's current adapter position
                    // instead of the bound position, because the holder may have moved since
                    // binding.
                    itemClickListener.onItemClick(
                            feedbacks.get(holder.getAdapterPosition()).getId(),
                            feedbacks.get(holder.getAdapterPosition()).getDestEmail(),
                            feedbacks.get(holder.getAdapterPosition()).getTitle(),
                            feedbacks.get(holder.getAdapterPosition()).getContent(),
                            feedbacks.get(holder.getAdapterPosition()).getDate(),
                            feedbacks.get(holder.getAdapterPosition()).getUserName());
                }
            }
        });
    }

    /**
     * Maps type codes 0 to 3 to the four type string resources; any other code yields null, which
     * is passed to the row as its type text.
     */
    private String getTypeText(int type){
        switch (type){
            case 0:
                return context.getResources().getString(R.string.type_1);
            case 1:
                return context.getResources().getString(R.string.type_2);
            case 2:
                return context.getResources().getString(R.string.type_3);
            case 3:
                return context.getResources().getString(R.string.type_4);
        }
        return null;
    }

}
