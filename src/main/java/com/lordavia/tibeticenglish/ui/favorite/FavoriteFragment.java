package com.lordavia.tibeticenglish.ui.favorite;

import com.lordavia.tibeticenglish.ui.PageFragment;

/**
 * Favourites page with nothing to load: reloadData delegates to an empty reloadFavorites.
 */
public class FavoriteFragment extends PageFragment {
    @Override
    public void reloadData() {
        reloadFavorites();
    }

    public void reloadFavorites() {
    }
}
