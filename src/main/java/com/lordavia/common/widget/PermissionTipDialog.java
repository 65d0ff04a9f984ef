/*
 * Non-cancelable dialog that explains a permission request and sends the user to the app's system
 * settings. The constructor renders the tip and description string resources as HTML and makes
 * links in the tip clickable. OK opens the app details screen and then calls the listener's
 * onConfirm without dismissing. Cancel dismisses and then calls onCancel. The listener is
 * optional; with none set, the buttons still do their own work.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * 权限申请对话框
 */
public class PermissionTipDialog extends Dialog implements View.OnClickListener {

    /**
     * onConfirm runs after the settings screen is launched while the dialog is still open;
     * onCancel runs after dismissal.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private TextView descView;
    private Button okButton;
    private Button cancelButton;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PermissionTipDialog(@NonNull Context context) {
        this(context, R.style.default_dialog);
    }

    public PermissionTipDialog(@NonNull Context context, @StyleRes int themeId) {
        super(context, themeId);
        setContentView(R.layout.dialog_permission_tip);
        TextView tipView = (TextView) findViewById(R.id.tip_request_permission);
        // Html.fromHtml turns markup in the string resource into styled spans.
        tipView.setText(Html.fromHtml(getContext().getString(R.string.tip_request_permission)));
        descView = (TextView) findViewById(R.id.desc_read_phone_state);
        descView.setText(Html.fromHtml(getContext().getString(R.string.desc_read_phone_state)));

        // Only the tip view gets LinkMovementMethod, so links there respond to taps while links in
        // the description do not.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        okButton = (Button) findViewById(R.id.butOK);
        cancelButton = (Button) findViewById(R.id.butCancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Back and outside touches do not close the dialog. The cancel button dismisses it; the
        // OK button opens settings and leaves closing to the listener's onConfirm.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the HTML description with the given text as is.
     */
    public void setDescText(CharSequence text) {
        descView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.butOK) {
            // The settings screen is launched before the listener is told.
            onConfirm();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.butCancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }


    /**
     * 转到应用信息界面
     */
    private void onConfirm() {
        Intent localIntent = new Intent();
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above uses the app details action with a package URI, "package:" plus the
        // package name. The else-if covers API 8 and below, so every SDK level gets one of the two
        // branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            // Older systems have no public action for this screen, so the settings component is
            // named directly and the package is passed as an extra.
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
        }
        getContext().startActivity(localIntent);
    }
}
