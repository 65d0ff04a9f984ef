/*
 * Supplies a three-page pager: position 0 is TranslateFragment, 1 is CardGroupsFragment and 2 is
 * HistoryFragment. Each instantiated page is kept in a SparseArray by position, added in
 * instantiateItem and removed in destroyItem, so the map holds only the pages that are currently
 * live.
 */
package com.lordavia.tibeticenglish;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.ui.history.HistoryFragment;
import com.lordavia.tibeticenglish.ui.review.CardGroupsFragment;
import com.lordavia.tibeticenglish.ui.translate.TranslateFragment;

public class MainTabsAdapter extends FragmentPagerAdapter {

        private SparseArray<PageFragment> pages = new SparseArray<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageFragment page = (PageFragment) super.instantiateItem(container, position);
            // The fragment may be one the FragmentManager reused, not a new one from getItem.
            pages.put(position, page);
            return page;
        }

        @Override
        public PageFragment getItem(int position) {
            if (position == 0) {
                return TranslateFragment.newInstance();
            } else if (2 == position) {
                return HistoryFragment.newInstance();
            } else if (1 == position) {
                return CardGroupsFragment.newInstance();
            }
            // Positions outside 0 to 2 give null; getCount keeps the pager inside that range.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        protected MainTabsAdapter(FragmentManager fm) {
            super(fm);
        }
    }
