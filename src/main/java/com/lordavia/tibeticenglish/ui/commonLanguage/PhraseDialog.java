/*
 * Shows one phrase in a dialog that cannot be cancelled, with source, translated and
 * other-language text, each with voice, copy and fullscreen buttons, plus share for the translated
 * and other texts. onCreate decodes the Phrase from JSON arguments and reads the source type.
 * onCreateDialog inflates the layout and initViews binds views and listeners, after which onClick
 * dispatches on the clicked view's id. The translated-text voice button plays a bundled raw clip
 * picked by phrase id through the shared MediaPlayer field, while the source and other voice
 * buttons go through VoicePlayer. The MediaPlayer is stopped and released again in onDestroyView.
 */
package com.lordavia.tibeticenglish.ui.commonLanguage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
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
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.ui.setting.ShareActivity;
import com.lordavia.tibeticenglish.ui.translate.FullScreenActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * 显示常用语详情的对话框
 */
@SuppressLint("ValidFragment")
public class PhraseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The copy, share and fullscreen actions read their text back from these three views, not from
     * phrase.
     */
    private TextView srcText;
    private TextView dstText;
    private TextView otherText;
    /**
     * Each voice button has a progress bar that starts hidden; the other and source pairs are
     * passed to VoicePlayer together with the text to speak.
     */
    private ProgressBar dstVoiceProgress;
    private ImageButton dstVoiceButton;
    private ProgressBar otherVoiceProgress;
    private ImageButton otherVoiceButton;
    private ProgressBar srcVoiceProgress;
    private ImageButton srcVoiceButton;
    private ImageView closeButton;
    private ImageView dstCopyButton;
    private ImageView srcCopyButton;
    private ImageView fullscreenButton;
    private ImageView srcFullscreenButton;
    private ImageView otherShareButton;
    private ImageView otherCopyButton;
    private ImageView otherFullscreenButton;
    private ImageView shareButton;
    /**
     * Stays null when the dialog was created without arguments.
     */
    private Phrase phrase;
    /**
     * Language names from R.array.languages, indexed by the language numbers stored in the Phrase
     * to label shared text.
     */
    private String[] languages;
    /**
     * Replaced by a new instance on each source or other voice press whenever sourceType is not 0.
     */
    private VoicePlayer speechPlayer;
    //多媒体播放器
    private MediaPlayer mediaPlayer;
    // 创建内部的资源
    private int[] voiceResIds = new int[]{
            R.raw.boy_1,
            R.raw.boy_2,
            R.raw.boy_3,
            R.raw.boy_4,
            R.raw.boy_5,
            R.raw.boy_6,
            R.raw.boy_7,
            R.raw.boy_8,
            R.raw.boy_9,
            R.raw.boy_10,
            R.raw.boy_11,
            R.raw.boy_12,
            R.raw.boy_13,
            R.raw.boy_14,
            R.raw.boy_15,
            R.raw.boy_16,
            R.raw.boy_17,
            R.raw.boy_18,
            R.raw.boy_19,
            R.raw.boy_20,
            R.raw.boy_21,
            R.raw.boy_22,
            R.raw.boy_24,
            R.raw.boy_25,
            R.raw.boy_26,
            R.raw.boy_27,
            R.raw.boy_28,
            R.raw.boy_29,
            R.raw.boy_30,
    };

    /**
     * Read from ARG_PHRASE_SOURCE, defaulting to 0; 0 routes voice presses through
     * MainActivity.maybeShowCommentDialog and the static VoicePlayer.play, and any other value
     * uses a new VoicePlayer and speak.
     */
    private int sourceType = 0;

    /**
     * Called from onCreateDialog, so it runs after onCreate has set phrase and languages.
     */
    private void initViews(View view) {
        dstVoiceProgress = (ProgressBar) view.findViewById(R.id.pb_voice);
        // Progress bars start hidden so only the buttons show until playback begins.
        dstVoiceProgress.setVisibility(View.GONE);
        dstVoiceButton = (ImageButton) view.findViewById(R.id.btn_voice);
        dstVoiceButton.setOnClickListener(this);

        otherVoiceProgress = view.findViewById(R.id.opb_voice);
        otherVoiceProgress.setVisibility(View.GONE);
        otherVoiceButton = view.findViewById(R.id.obtn_voice);
        otherVoiceButton.setOnClickListener(this);

        srcVoiceProgress = view.findViewById(R.id.cpb_voice);
        srcVoiceProgress.setVisibility(View.GONE);
        srcVoiceButton = view.findViewById(R.id.cbtn_voice);
        srcVoiceButton.setOnClickListener(this);

        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        srcText = (TextView) view.findViewById(R.id.tv_src);
        dstText = (TextView) view.findViewById(R.id.tv_dst);
        otherText = view.findViewById(R.id.tv_oth);
        dstCopyButton = (ImageView) view.findViewById(R.id.btn_copy);
        srcCopyButton = view.findViewById(R.id.cbtn_copy);
        fullscreenButton = (ImageView) view.findViewById(R.id.btn_fullscreen);
        srcFullscreenButton = view.findViewById(R.id.cbtn_fullscreen);
        otherShareButton = view.findViewById(R.id.obtn_share);
        otherCopyButton = view.findViewById(R.id.obtn_copy);
        otherFullscreenButton = view.findViewById(R.id.obtn_fullscreen);
        shareButton = (ImageView) view.findViewById(R.id.btn_share);
        closeButton.setOnClickListener(this);
        // Without a phrase the texts stay empty and only the close and three voice buttons get
        // listeners, so copy, share and fullscreen do nothing.
        if (null != phrase) {
            srcText.setText(phrase.getSrcTxt());

            dstText.setText(phrase.getDstTxt());
            otherText.setText(phrase.getOtherText());

            dstCopyButton.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);
            otherShareButton.setOnClickListener(this);
            otherFullscreenButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            otherCopyButton.setOnClickListener(this);
            srcCopyButton.setOnClickListener(this);
            srcFullscreenButton.setOnClickListener(this);


        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id with one button id; an id that matches none
        // does nothing.
        int id = view.getId();
        if (R.id.btn_close == id) {
            dismiss();
        } else if (R.id.btn_copy == id) {
            // Copies whatever the view shows, closes the dialog, then confirms with a short toast;
            // the source and other copy branches follow the same steps.
            String translatedTxt = dstText.getText().toString();
            ClipboardUtils.copy(getContext(), translatedTxt);
            dismiss();
            showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if (R.id.cbtn_copy == id) {
            String text = srcText.getText().toString();
            ClipboardUtils.copy(getContext(), text);
            dismiss();
            showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if (R.id.btn_fullscreen == id) {
            String translatedTxt = dstText.getText().toString();
            // The target activity receives the text under the EXTRA_TEXT key; the other two
            // fullscreen buttons send their own text the same way.
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", translatedTxt);
            startActivity(intent);
        } else if (R.id.btn_share == id) {
            // Each label is the language name, a colon and two spaces, then the text; the second
            // label travels under the key dec.
            String src = languages[phrase.getSrcLang()] + ":  " + srcText.getText().toString();
            String dst = languages[phrase.getDstLang()] + ":  " + dstText.getText().toString();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("src", src);
            intent.putExtra("dec", dst);
            startActivity(intent);
            dismiss();
        } else if (R.id.btn_voice == id) {
            //停止正在播放的语音后再播放
            if (sourceType == 0) {
                ((MainActivity) getActivity()).maybeShowCommentDialog();
                // Source types 0 and 1 both stop any VoicePlayer speech before the clip starts;
                // any other value leaves it playing.
                VoicePlayer.stop();
            } else if (sourceType == 1) {
                VoicePlayer.stop();
            }
            // The previous clip is stopped if playing and released, so only one MediaPlayer is
            // held at a time.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            int phraseId = phrase.getId();
            // Clips are indexed from zero while phrase ids start at one, so id 1 gives index 0 and
            // the first entry; with 29 entries only ids 1 to 29 give a valid index.
            int clipIndex = phraseId - 1;
            Log.i("dev", "播放的序号为：" + clipIndex);
            // Each press creates a new MediaPlayer; the earlier one is released first, and the
            // last in onDestroyView.
            mediaPlayer = MediaPlayer.create(getContext(), voiceResIds[clipIndex]);
            mediaPlayer.start();
            // Sets both left and right channels to full volume.
            mediaPlayer.setVolume(1, 1);
        } else if (R.id.obtn_share == id) {
            String src = languages[phrase.getSrcLang()] + ":  " + srcText.getText().toString();
            // Same label format as the translated share, but with the phrase's other language and
            // text.
            String oth = languages[phrase.getOtherLang()] + ":  " + otherText.getText().toString();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("src", src);
            intent.putExtra("dec", oth);
            startActivity(intent);
            dismiss();
        } else if (R.id.obtn_copy == id) {
            String text = otherText.getText().toString();
            ClipboardUtils.copy(getContext(), text);
            dismiss();
            showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if (R.id.obtn_fullscreen == id) {
            String text = otherText.getText().toString();
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", text);
            startActivity(intent);
        } else if (R.id.cbtn_fullscreen == id) {
            String text = srcText.getText().toString();
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", text);
            startActivity(intent);
        } else if (R.id.obtn_voice == id) {
            // Here the clip is only stopped, not released; the next translated-voice press or
            // onDestroyView releases it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (sourceType == 0) {
                ((MainActivity) getActivity()).maybeShowCommentDialog();
                // The static play gets the text with this row's progress bar and button.
                VoicePlayer.play(String.valueOf(otherText.getText()), otherVoiceProgress, otherVoiceButton);
            } else {
                // A new VoicePlayer is built with this row's progress bar and button before the
                // text is spoken.
                speechPlayer = new VoicePlayer(otherVoiceProgress, otherVoiceButton, getActivity(), getActivity());
                speak(otherText.getText().toString());
            }
        } else if (R.id.cbtn_voice == id) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (sourceType == 0) {
                ((MainActivity) getActivity()).maybeShowCommentDialog();
                VoicePlayer.play(String.valueOf(srcText.getText()), srcVoiceProgress, srcVoiceButton);
            } else {
                speechPlayer = new VoicePlayer(srcVoiceProgress, srcVoiceButton, getActivity(), getActivity());
                speak(srcText.getText().toString());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // ARG_PHRASE holds the phrase as JSON, decoded below with the shared Gson instance.
            String json = arg.getString("ARG_PHRASE");
            sourceType = arg.getInt("ARG_PHRASE_SOURCE", 0);
            //取子数据以json解析为对象
            phrase = GsonProvider.getGson().fromJson(json, Phrase.class);
            // Loaded only when arguments exist, so languages stays null without them.
            languages = getContext().getResources().getStringArray(R.array.languages);
        }
        // Back press and outside touches do not close the dialog; only the close button and the
        // actions that call dismiss do.
        this.setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_phrase, null);
        this.initViews(view);
        builder.setView(view);
        Dialog dialog = builder.create();
        // A transparent window background lets the inflated layout supply the dialog's visible
        // background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Stops all playback when the view goes away, using the same source-type branches as the
        // translated voice button.
        super.onDestroyView();
        //界面销毁时停止所有播放
        if (sourceType == 0) {
            ((MainActivity) getActivity()).maybeShowCommentDialog();
            VoicePlayer.stop();
        } else if (sourceType == 1) {
            VoicePlayer.stop();
        }

        // A player from an earlier translated-voice press is stopped and released here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();//当前Fragment销毁时停止播放
            mediaPlayer.release();
        }
    }

    private void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    private void speak(String text) {
        // Empty text speaks nothing and only shows a short toast with an empty message.
        if (text.length() > 0) {
            VoicePlayer.speak(text);
        } else {
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

}
