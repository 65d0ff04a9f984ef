/*
 * Builds a fixed four-row form: a title row followed by three AdviceInputView text inputs. Each
 * position is its own view type, so onCreateViewHolder picks the view by position and
 * onBindViewHolder sets each row's line limits and hint.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.xiaomi.tibeticenglish2.R;

public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.AdviceViewHolder> {
    private Context context;

    
    @Override
    public void onBindViewHolder(@NonNull AdviceViewHolder adviceViewHolder, int i) {

        // Type 1 gets 1 to 20 lines with the adv hint, type 2 gets 6 to 30 lines with
        // adv_describe, and type 3 gets 1 to 3 lines with adv_tel; the title row, type 0, gets no
        // binding.
        if(adviceViewHolder.getItemViewType()==1){

            adviceViewHolder.bind(1,20, context.getString(R.string.adv));
        }else if(adviceViewHolder.getItemViewType()==2){
            adviceViewHolder.bind(6,30,context.getString(R.string.adv_describe));
        }else if(adviceViewHolder.getItemViewType()==3){
            adviceViewHolder.bind(1,3,context.getString(R.string.adv_tel));
        }
    }

    @NonNull
    @Override
    public AdviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // the adapter is built without a context, so take the parent's
        if(context == null){
            context = viewGroup.getContext();
        }
        final View view;
        if(viewType == 0){
            // Inflated with no parent, so the root layout parameters from the title layout are
            // dropped.
            view = View.inflate(viewGroup.getContext(), R.layout.item_advice_title, null);
        }else if(viewType == 1){
            view = new AdviceInputView(context);
        }else if(viewType == 2){
            view = new AdviceInputView(context);
        }else if(viewType == 3){
            view = new AdviceInputView(context);
        }else {
            // With getItemCount at 4 only types 0 to 3 arise; any other type falls back to an
            // empty view.
            view = new PlaceholderView(context);
        }
        return new AdviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 4;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes rows 0 to 3 into types 0 to 3, so each row gets its own
        // holder and is never recycled into another row.
        return position;
    }
    final class AdviceViewHolder extends RecyclerView.ViewHolder {
        AdviceInputView contentView;
        public AdviceViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof AdviceInputView) {
                contentView = (AdviceInputView) itemView;
            } else if (itemView instanceof PlaceholderView) {
                contentView = null;
            }
        }

        public void bind(int minLines,int maxLines,String hint){
            if(contentView != null){
                contentView.configure(minLines,maxLines,hint);
            }
        }
    }

}
