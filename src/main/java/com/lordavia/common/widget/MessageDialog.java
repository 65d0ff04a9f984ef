/*
 * Reusable dialog built on dialog_default_layout, with a title, a five-star image and up to two
 * buttons. The themed constructor sets the content view and looks up every child view, so the
 * setters work on any built instance. Each button setter sets the text, makes the button visible
 * and stores a listener. The dialog itself handles both clicks, dismisses first and then forwards
 * the click to the stored listener. With no listener set, a click only dismisses the dialog.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.lordavia.xiaomi.tibeticenglish2.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private ImageView fiveStarImage;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MessageDialog(@NonNull Context context) {
        // Delegates with the default_dialog style.
        this(context, R.style.default_dialog);
    }

    public void showFiveStar() {
        fiveStarImage.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(@StringRes int textId, View.OnClickListener listener) {
        okButton.setText(textId);
        okButton.setVisibility(View.VISIBLE);
        this.positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons, so the view id decides which listener runs.
        if(v.getId() == R.id.butOK){
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closed.
            dismiss();
            if(positiveListener != null){
                positiveListener.onClick(v);
            }
        }else if(v.getId() == R.id.butCancel){
            dismiss();
            if(negativeListener != null){
                negativeListener.onClick(v);
            }
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Both setTitle overloads write to the layout's own title view rather than the window
        // title, and make it visible.
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public MessageDialog(@NonNull Context context, @StyleRes int themeId) {
        super(context, themeId);
        // The content view must be set before the findViewById calls, or they return null.
        setContentView(R.layout.dialog_default_layout);
        titleView = (TextView) findViewById(R.id.tvTitle);
        okButton = (Button) findViewById(R.id.butOK);
        cancelButton = (Button) findViewById(R.id.butCancel);
        fiveStarImage = (ImageView) findViewById(R.id.dlgIvFiveStar);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setNegativeButton(@StringRes int textId, View.OnClickListener listener){
        cancelButton.setText(textId);
        cancelButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
