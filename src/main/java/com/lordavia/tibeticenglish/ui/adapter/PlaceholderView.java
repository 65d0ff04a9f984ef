/*
 * Empty view used as the row for an unknown view type.
 */
package com.lordavia.tibeticenglish.ui.adapter;

import android.content.Context;
import android.view.View;

class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
