/*
 * Abstract base for pages that must reload their data on request, with helpers that show a
 * Snackbar or a Toast message.
 */
package com.lordavia.tibeticenglish.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

public abstract class PageFragment extends Fragment {

    abstract public void reloadData();
    public void showSnackbar(View anchor, String msg, int duration, String action, View.OnClickListener listener){
        Snackbar snackbar= Snackbar.make(anchor, msg, duration);
        // With a null action no button is added and the listener goes unused.
        if(action!=null) snackbar.setAction(action, listener);
        snackbar.show();
    }

    public void showToast(Context context, String msg, int duration){
        Toast.makeText(context, msg, duration).show();
    }
}
