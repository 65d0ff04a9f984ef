/*
 * Inflates a custom dialog layout and fills it with up to three HTML message blocks, two anchor
 * labels that scroll to sections, an attention note and two buttons, then wraps it in an
 * AlertDialog. The setters only store values on the instance, and create() reads them all at once,
 * so they must be called before create() or show(). setCancelable is the exception: it goes
 * straight to the wrapped AlertDialog.Builder. Each button click passes the dialog and the
 * button's view id to the stored listener, then always dismisses the dialog.
 */
package com.lordavia.userdatacollection.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordavia.userdatacollection.core.R;
import com.lordavia.userdatacollection.core.utils.WebViewActivity;

/**
 * Builds a dialog from a custom layout; only the fields set before create() or show() affect the
 * result, since later setter calls are not applied to a dialog already built.
 */
public class ComplianceDialogBuilder {
    /**
     * Wrapped platform builder; from here it only receives the cancelable flag and the inflated
     * view.
     */
    private AlertDialog.Builder builder;
    private Context context;
    private String title;
    /**
     * Message fields hold raw HTML rendered with Html.fromHtml; a null field leaves its view at
     * the layout's own visibility and text.
     */
    private String firstMessage;
    private String secondMessage;
    private String thirdMessage;
    private String anchor1Text;
    private String anchor2Text;
    /**
     * When null, create() shows the default attention string resource, linkified through
     * WebViewActivity.
     */
    private String attentionHtml;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;
    /**
     * Button labels; null keeps the text the layout gives each button.
     */
    private String confirmText;
    private String cancelText;

    public ComplianceDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialog create() {
        // The view is inflated fresh on every call, so each create() builds an independent dialog
        // from the current field values.
        final View customView = View.inflate(context, R.layout.udc_compliance_dlg, null);
        final ScrollView scrollView = (ScrollView) customView.findViewById(R.id.scrollView);
        final TextView firstMessageView = (TextView) customView.findViewById(R.id.message1);
        if (firstMessage != null) {
            firstMessageView.setVisibility(View.VISIBLE);
            firstMessageView.setText(Html.fromHtml(firstMessage));
            firstMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Tapping the header panel scrolls the content back to the top.
        customView.findViewById(R.id.topPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
        if (title != null)
            ((TextView) customView.findViewById(R.id.alertTitle)).setText(title);

        final TextView secondMessageView = (TextView) customView.findViewById(R.id.message2);
        if (secondMessage != null) {
            secondMessageView.setVisibility(View.VISIBLE);
            secondMessageView.setText(Html.fromHtml(secondMessage));
            secondMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (thirdMessage != null) {
            TextView thirdMessageView = (TextView) customView.findViewById(R.id.message3);
            thirdMessageView.setVisibility(View.VISIBLE);
            thirdMessageView.setText(Html.fromHtml(thirdMessage));
            thirdMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (anchor1Text != null) {
            TextView anchor1Ui = (TextView) customView.findViewById(R.id.anchor1);
            anchor1Ui.setText(anchor1Text);
            anchor1Ui.setVisibility(View.VISIBLE);
            anchor1Ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offset is the first message's measured height, read at click time after
                    // layout rather than when create() runs; a 400px first message scrolls to
                    // y=400.
                    scrollView.smoothScrollTo(0, firstMessageView.getMeasuredHeight());
                }
            });
        }
        if (anchor2Text != null) {
            TextView anchor2Ui = (TextView) customView.findViewById(R.id.anchor2);
            anchor2Ui.setText(anchor2Text);
            anchor2Ui.setVisibility(View.VISIBLE);
            anchor2Ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offset is the sum of both message heights, so messages of 400px and
                    // 250px scroll to y=650.
                    scrollView.smoothScrollTo(0, firstMessageView.getMeasuredHeight() + secondMessageView.getMeasuredHeight());
                }
            });
        }
        TextView attentionUi = (TextView) customView.findViewById(R.id.attention);
        if (attentionHtml != null) {
            attentionUi.setText(Html.fromHtml(attentionHtml));
            attentionUi.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Fallback note: its links are rewritten to open WebViewActivity, and link colour
            // comes from the negative-button colour resource.
            String attention = context.getString(R.string.udc_note_attention);
            attentionUi.setText(WebViewActivity.linkifyHtml(context, attention));
            attentionUi.setLinkTextColor(context.getResources().getColor(R.color.udc_negative_button_color));
            attentionUi.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The dialog is built before the button handlers are attached because those handlers
        // capture it to pass to the listeners and to dismiss it.
        final AlertDialog dialog = builder
                .setView(customView)
                .create();
        Button btnConfirm = (Button) customView.findViewById(R.id.btn_confirm);
        if (confirmText != null)
            btnConfirm.setText(confirmText);
        // These are layout buttons, not AlertDialog buttons, so dismissal is done by hand after
        // the listener runs, and "which" is R.id.btn_confirm rather than
        // DialogInterface.BUTTON_POSITIVE.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, R.id.btn_confirm);
                }
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) customView.findViewById(R.id.btn_cancel);
        if (cancelText != null)
            btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, R.id.btn_cancel);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * A textId of 0 keeps the current label, but the listener is always replaced; passing null
     * leaves a button that only dismisses.
     */
    public ComplianceDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        if (textId != 0)
            this.confirmText = context.getString(textId);
        this.confirmListener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public ComplianceDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * A messageId of 0 leaves firstMessage unchanged.
     */
    public ComplianceDialogBuilder setMessage(int messageId) {
        if (messageId != 0)
            this.firstMessage = context.getString(messageId);
        return this;
    }

    /**
     * Same rules as setPositiveButton, applied to the cancel button and its listener.
     */
    public ComplianceDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        if (textId != 0)
            this.cancelText = context.getString(textId);
        this.cancelListener = listener;
        return this;
    }
}
