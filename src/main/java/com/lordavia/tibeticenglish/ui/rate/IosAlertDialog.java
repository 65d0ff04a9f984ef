/*
 * Dialog with a title, message, optional icon and two buttons, drawn from its own layout under the
 * NoTitleDialog style. The constructor inflates and binds the views, so the setters work right
 * after construction. Both buttons route to onClick, which calls the matching listener and then
 * dismisses.
 */
package com.lordavia.tibeticenglish.ui.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * 仿IOS的 UIAlertView
 */
public class IosAlertDialog extends Dialog implements View.OnClickListener{

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView iconView;

    /**
     * onClick calls these directly, so each must be set before its button can be tapped.
     */
    private DialogInterface.OnClickListener positiveListener, negativeListener;

    public IosAlertDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // Views must be bound here, before any setter touches them.
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.dlg_ios_alert);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button)findViewById(R.id.btn_positive);
        negativeButton = (Button)findViewById(R.id.btn_negative);
        iconView = (ImageView)findViewById(com.google.android.material.R.id.image);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }


    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveButton.setText(getContext().getString(resId));
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.btn_positive == id) {
            // The which codes are 0 for positive and 1 for negative, not the platform
            // BUTTON_POSITIVE and BUTTON_NEGATIVE constants, so listeners must compare against
            // these values.
            positiveListener.onClick(this, 0);
            dismiss();
        }else if(R.id.btn_negative == id){
            negativeListener.onClick(this, 1);
            dismiss();
        }
    }

    /**
     * Both setTitle overloads write into the layout's title view rather than the window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(int resId){
        messageView.setText(getContext().getString(resId));
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        negativeButton.setText(getContext().getString(resId));
        negativeListener = listener;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // The icon shows only after this call; otherwise it keeps the visibility set in the
        // layout.
        iconView.setVisibility(View.VISIBLE);
    }
}
