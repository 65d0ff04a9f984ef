package com.lordavia.tibeticenglish.ui.favorite;

import com.lordavia.tibeticenglish.ui.PageFragment;

/**
 * Favourites page with nothing to load: reloadData delegates to an empty reloadData2.
 */
public class FavoriteFragment extends PageFragment {
    @Override
    public void reloadData() {
        reloadData2();
    }

    public void reloadData2() {
    }
}
