/*
 * Bottom sheet dialog that asks the user to confirm leaving the app, with an optional ad below the
 * buttons. onCreateView hides the confirm button and the rate prompt, and relabels the cancel
 * button as the exit action. It then fills or hides the ad container according to the exit_menu ad
 * strategy. onStart pins the dialog window to the bottom at full screen width. Pressing the exit
 * button stops the voice player, dismisses the dialog and finishes the host activity.
 */
package com.lordavia.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class BottomExitDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView before loadAd runs; loadAd depends on it being set.
     */
    LinearLayout adContainer;

    public BottomExitDialogFragment() {
    }

    private void loadAd() {
        AdStrategy strategy = AdManager.getInstance().getStrategy("exit_menu");
        // With no strategy, or one that says not to show, the container is set to GONE so no blank
        // space remains.
        if (strategy != null && strategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
            StrategyAdFactory.create(strategy).show(adContainer);
            return;
        }

        adContainer.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_exit, container, false);

        final Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        adContainer = (LinearLayout) view.findViewById(R.id.lvAds);

        getActivity().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);

        btnSure.setVisibility(View.GONE);

        // With the confirm button hidden, the cancel button becomes the only action and exits the
        // app.
        btnCancel.setText(R.string.sure_exit_app);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoicePlayer.stop();
                dismiss();
                getActivity().finish();
            }
        });

        view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);

        loadAd();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not being shown as a dialog, so the window
        // setup is skipped then.
        if (null != dialog) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            //设置按屏幕宽度显示
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getTheme() {
        // DialogFragment uses this theme when it builds the dialog, giving the action sheet
        // styling.
        return R.style.ActionSheetDialogStyle;
    }
}
