/*
 * Shows a fixed array of language names, with a check icon on the row at selectedIndex. A click
 * reports the tapped position to the listener but does not change the selection. The check moves
 * only through setSelectedIndex, which refreshes the old row and the new one.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.xiaomi.tibeticenglish2.R;

public class LanguageAdapter extends  RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>{

    /**
     * Position of the checked row; a value that matches no row, such as -1, leaves every icon
     * hidden.
     */
    private int selectedIndex = 0;
    private String[] languages;
    private LanguageAdapter.OnItemClickListener listener;
    private Context context;
    public interface OnItemClickListener{
        void onItemClick(int pos);
    }




    public LanguageAdapter(int index, String[] data,Context c){
        this.languages = data;
        this.selectedIndex = index;
        this.context = c;
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder languageViewHolder, int position) {
        languageViewHolder.nameText.setText(languages[position]);
        if(position == selectedIndex){
            languageViewHolder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows lay
            // out alike.
            languageViewHolder.checkIcon.setVisibility(View.INVISIBLE);
        }
        languageViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the bound one, because
                // the holder may have been reused or moved since binding.
                if(listener!=null) listener.onItemClick(languageViewHolder.getAdapterPosition());
            }
        });

    }


    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = View.inflate(context, R.layout.item_language_name,null);
        return new LanguageViewHolder(view);
    }

    public void setSelectedIndex(int newIndex){
        // Both the old and the new positions are notified, so the old row drops its check and the
        // new one shows it; for example, moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(selectedIndex);
        selectedIndex = newIndex;
        notifyItemChanged(selectedIndex);
    }

    public void setOnItemClickListener(LanguageAdapter.OnItemClickListener listener){
        this.listener = listener;
    }
    final class LanguageViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView checkIcon;
        public LinearLayout container;

        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.holder_container);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_choose);
        }
    }
}
