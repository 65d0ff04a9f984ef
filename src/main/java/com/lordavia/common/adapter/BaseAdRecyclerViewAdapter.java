/*
 * Shows a fixed list of ad views in a RecyclerView, revealing them one page at a time. The
 * constructor copies every view into a pending list and moves the first page into the shown list.
 * After that, binding the last shown position moves the next page over. loadPage changes the shown
 * list at once but posts the adapter notification through a Handler: a full refresh for the first
 * page and a range insert for later pages. Every position uses view type 1 and an AdViewHolder,
 * whose LinearLayout container receives the ad view itself.
 */
package com.lordavia.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.ArrayList;
import java.util.List;

public class BaseAdRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    /**
     * Items now on screen; each entry must be a View, because onBindViewHolder casts it.
     */
    private List<Object> items;
    protected LayoutInflater inflater;
    protected int pageSize;
    private int totalCount;
    /**
     * Views not yet shown, taken from the front one page at a time until the list is empty.
     */
    private List<Object> pendingItems;
    private boolean loadMore;

    /**
     * Shows the given ad views a page at a time; binding the last one shown brings in the next
     * page.
     */
    public BaseAdRecyclerViewAdapter(Context context, List<Object> adViews, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.pendingItems = new ArrayList<>(adViews);
        this.totalCount = adViews.size();
        this.pageSize = pageSize;
        this.loadMore = true;
        loadPage(0, null);
    }

    private void loadNextPage(final int position) {
        loadPage(position, null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            final AdViewHolder currentAdHolder = ((AdViewHolder) holder);
            // The ad view object itself is attached, not a copy, so it must be detached from any
            // earlier container first.
            final View adView = (View) items.get(position);
            //检查广告是否有父对象
            if (adView.getParent() != null) {
                // A View can have only one parent, and addView throws if it still has one. Only a
                // LinearLayout parent is cleared here.
                if (adView.getParent() instanceof LinearLayout) {
                    //删除所有view
                    ((LinearLayout) adView.getParent()).removeAllViews();
                }
            }


            //holder对象需要移除前一次添加的view
            currentAdHolder.container.removeAllViews();
            //holder将广告填充到layout
            currentAdHolder.container.addView(adView);
        }
        
        if (loadMore) {
            if (totalCount > pageSize) {
                // Example with pageSize 5 and 12 ads: 5 are shown at first. Binding position 4
                // appends items 5 to 9 at position 5. Binding position 9 appends items 10 and 11.
                // Binding 11 reaches loadPage with nothing pending and returns.
                if (position == items.size() - 1) {
                    loadNextPage(position + 1);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AdViewHolder(inflater.inflate(getLayoutId(), viewGroup, false));
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    private void loadPage(final int position, View view) {
        // With ads total but none pending, there is nothing left to reveal. With zero ads this
        // still falls through, adds nothing and posts a refresh.
        if (totalCount > 0 && pendingItems.size() == 0) {
            return;
        }

        // Position 0 comes only from the constructor, so the first page gets notifyDataSetChanged
        // and later pages get range inserts.
        final boolean animate = position != 0;
        int movedCount = 0;
        // When exactly pageSize items remain, the else branch moves all of them, which is the same
        // page.
        if (pendingItems.size() > pageSize) {
            for (int i = 0; i < pageSize; i++) {
                items.add(pendingItems.remove(0));
                movedCount++;
            }
        } else {
            movedCount += pendingItems.size();
            items.addAll(pendingItems);
            pendingItems.clear();
        }

        final int insertedCount = movedCount;

        // The notification is posted rather than sent during onBindViewHolder, where RecyclerView
        // rejects change notifications. A no-argument Handler needs a Looper on the constructing
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    notifyItemRangeInserted(position, insertedCount);
                } else {
                    notifyDataSetChanged();
                }
            }
        }, 3);
    }

    /**
     * Subclasses may supply another layout, but it must contain a LinearLayout with id root for
     * AdViewHolder.
     */
    protected int getLayoutId() {
        return R.layout.express_ad_view_item;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
