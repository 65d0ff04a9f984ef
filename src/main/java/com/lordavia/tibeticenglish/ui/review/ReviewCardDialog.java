/*
 * Shows one saved translation card as a dialog that cannot be canceled, with source and target
 * text, their language names and action buttons. onCreate rebuilds the card from "ARG_CARD" and
 * loads the language name array. onCreateDialog inflates the layout and fills it through
 * bindViews, then shows the voice button only for Chinese or English targets. Clicks are throttled
 * through MainActivity.isIntervalElapsed and then routed by view id to close, copy, full screen,
 * speak or share. Playback through the static VoicePlayer methods is stopped both on close and
 * when the view is destroyed.
 */
package com.lordavia.tibeticenglish.ui.review;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.ui.setting.ShareActivity;
import com.lordavia.tibeticenglish.ui.translate.FullScreenActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class ReviewCardDialog extends DialogFragment implements View.OnClickListener {
    private Card card;
    private TextView srcTextView,srcLangView;
    private TextView dstTextView;
    private TextView dstLangView;
    private ImageButton voiceButton;
    private ImageView copyButton;
    private ImageView shareButton;
    private ImageView closeButton;
    private ImageView fullscreenButton;
    /**
     * Indexed directly by the card's language codes, so each code must be a valid index into the
     * languages array resource.
     */
    private String[] languages;
    private ImageView favoriteButton;
    private ProgressBar voiceProgress;
    private VoicePlayer voicePlayer;

    private void bindViews(View contentView) {
        voiceProgress = (ProgressBar) contentView.findViewById(R.id.pb_voice);
        // Progress and favorite views start hidden; nothing here ever shows the favorite button.
        voiceProgress.setVisibility(View.GONE);
        favoriteButton = (ImageView) contentView.findViewById(R.id.btn_favorite);
        favoriteButton.setVisibility(View.GONE);
        voiceButton = (ImageButton) contentView.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);

        closeButton = (ImageView) contentView.findViewById(R.id.btn_close);
        srcLangView = (TextView) contentView.findViewById(R.id.tv_src_lang);
        srcTextView = (TextView) contentView.findViewById(R.id.tv_src);
        dstTextView = (TextView) contentView.findViewById(R.id.tv_dst);
        dstLangView = (TextView) contentView.findViewById(R.id.tv_dst_lang);
        copyButton = (ImageView) contentView.findViewById(R.id.btn_copy);
        shareButton = (ImageView) contentView.findViewById(R.id.btn_share);
        fullscreenButton = (ImageView) contentView.findViewById(R.id.btn_fullscreen);
        // Close is wired even without a card; copy, share and full screen are wired only when a
        // card was loaded.
        closeButton.setOnClickListener(this);
        if (card != null) {
            int srcLang = card.getSrcLang();
            // languages and card are set together in onCreate, so inside this check the array is
            // present.
            srcLangView.setText(languages[srcLang]);
            srcTextView.setText(card.getSrcTxt());
            int dstLang = card.getDstLang();
            dstLangView.setText(languages[dstLang]);
            dstTextView.setText(card.getDstTxt());
            copyButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before MainActivity's interval has elapsed are ignored entirely.
        if(!MainActivity.isIntervalElapsed()){
            return;
        }
        int id = v.getId();
        if(R.id.btn_close == id){
            // Playback is stopped before dismissing so no audio outlives the dialog.
            VoicePlayer.stop();
            dismiss();
        } else if(R.id.btn_copy == id){
            String txt = dstTextView.getText().toString();
            ClipboardUtils.copy(getContext(), txt);
            ReviewCardDialog.this.showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if(R.id.btn_fullscreen == id){
            String txt = dstTextView.getText().toString();
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", txt);
            startActivity(intent);
        } else if (id == R.id.btn_voice) {
            speakText();
        }  else if (id == R.id.btn_share) {
            // Each extra is built as label, colon, two spaces, text; for example "English:  hello"
            // under "src" and the translation under "dec".
            String src = srcLangView.getText()+":  "+srcTextView.getText().toString();
            String dec = dstLangView.getText()+":  "+ dstTextView.getText().toString();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("src",src);
            intent.putExtra("dec",dec);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String cardJson = args.getString("ARG_CARD");
            card = GsonProvider.getGson().fromJson(cardJson, Card.class);
            languages = getContext().getResources().getStringArray(R.array.languages);
        }
        // Back presses and outside touches cannot close the dialog; only the close button does.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.dialog_history_card, null);
        bindViews(contentView);
        builder.setView(contentView);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own background define the dialog's
        // look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Compares the displayed label text, already set by bindViews, with the localized language
        // names, so it depends on the languages array using those same strings.
        if(String.valueOf(dstLangView.getText()).equals(getString(R.string.lang_zh))||String.valueOf(dstLangView.getText()).equals(getString(R.string.lang_en))){
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
        voicePlayer = new VoicePlayer(voiceProgress,voiceButton,this.getActivity(),this.getActivity());
        return dialog;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VoicePlayer.stop();//保证关闭窗口时，释放Player
    }


    private void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    private void speakText() {
        String text = dstTextView.getText().toString();
        // Empty text shows a toast with no message instead of calling speak.
        if (text.length() > 0) {
            VoicePlayer.speak(text);
        } else {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
        }
    }
}
