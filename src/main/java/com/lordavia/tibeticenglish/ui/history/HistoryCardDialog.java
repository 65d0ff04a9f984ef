/*
 * Shows one saved translation from history in a dialog that cannot be cancelled, and lets the user
 * act on it. onCreate restores the History from a JSON argument and looks up two services by name.
 * onCreateDialog inflates the layout, and bindViews fills the text views and sets dstLang, which
 * decides whether the voice button shows. Every click goes through onClick: favorite toggling
 * hands a repository call to the remote service's executor and updates the icon and listener when
 * a Card arrives, while copy, fullscreen and share read text back from the bound views.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.setting.ShareActivity;
import com.lordavia.tibeticenglish.ui.translate.FullScreenActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HistoryCardDialog extends DialogFragment implements View.OnClickListener {
    private TextView srcLangText;
    private TextView dstLangText;
    private TextView srcText;
    private TextView dstText;
    private ImageView favoriteButton;
    private ImageView copyButton;
    private ImageView shareButton;
    private ImageButton voiceButton;
    private ProgressBar progressVoice;
    private ImageView closeButton;
    private ImageView fullscreenButton;
    private VoicePlayer voicePlayer;

    /**
     * Parsed from the ARG_HISTORY argument; stays null when the fragment has no arguments, which
     * makes bindViews skip filling the card.
     */
    private History history;
    /**
     * Display names indexed by the language numbers stored in a History; loaded in the same branch
     * as history, so both are set or both stay null.
     */
    private String[] languages;
    /**
     * Copied from the history's target language in bindViews; stays 0 without a history, which
     * hides the voice button.
     */
    private int dstLang;
    private HistoryCardListener listener;
    /**
     * Looked up by name in onCreate; get() is called only when a click needs the service.
     */
    private ServiceRef<ServiceBinder> remoteServiceProvider;
    private ServiceRef<CardRepository> cardGroupProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null string makes Gson return null, so a missing key leaves history null just like
            // missing arguments.
            String historyJson = arguments.getString("ARG_HISTORY");
            history = GsonProvider.getGson().fromJson(historyJson, History.class);
            languages = getContext().getResources().getStringArray(R.array.languages);
        }
        cardGroupProvider = WallF.serviceRef("CARD_GROUP_SERVICE");
        remoteServiceProvider = WallF.serviceRef("REMOTE_SERVICE");

        voicePlayer = new VoicePlayer(progressVoice, voiceButton, getActivity(), getActivity());

        // With cancelling off, back presses and outside taps leave the dialog open, so the close
        // button's dismiss() is the exit offered here.
        setCancelable(false);
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layout = View.inflate(getContext(), R.layout.dialog_history_card, null);
        // bindViews must run before the check below, because it is what sets dstLang from the
        // history.
        bindViews(layout);
        // Voice playback is offered only for target languages 1 and 2
        if (dstLang == 1 || dstLang == 2) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        builder.setView(layout);
        Dialog dialog = builder.create();
        // A transparent window background means only the inflated layout's own drawing shows,
        // without the default dialog background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any playback started from this card once its views are torn down.
        VoicePlayer.stop();
    }

    private void bindViews(View layout) {
        progressVoice = layout.findViewById(R.id.pb_voice);
        // The spinner starts hidden; a voice click swaps it in place of the voice button.
        progressVoice.setVisibility(View.GONE);
        voiceButton = layout.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);

        closeButton = layout.findViewById(R.id.btn_close);
        srcLangText = layout.findViewById(R.id.tv_src_lang);
        srcText = layout.findViewById(R.id.tv_src);
        dstText = layout.findViewById(R.id.tv_dst);
        dstLangText = layout.findViewById(R.id.tv_dst_lang);
        copyButton = layout.findViewById(R.id.btn_copy);
        favoriteButton = layout.findViewById(R.id.btn_favorite);
        fullscreenButton = layout.findViewById(R.id.btn_fullscreen);
        shareButton = layout.findViewById(R.id.btn_share);

        // Close and voice are wired before the null check, so the dialog can still be closed when
        // no history was passed.
        closeButton.setOnClickListener(this);

        if (history == null) {
            return;
        }

        int srcLangIdx = history.getSrcLang();
        // The stored index must be a valid position in languages, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        srcLangText.setText(languages[srcLangIdx]);
        srcText.setText(history.getSrcText());

        int dstLangIdx = history.getDstLang();
        dstLangText.setText(languages[dstLangIdx]);
        dstLang = history.getDstLang();
        dstText.setText(history.getDstText());

        copyButton.setOnClickListener(this);

        // A negative id hides the favorite button; an id of 0 or more shows the filled or border
        // icon according to isFavorite().
        if (history.getId() >= 0) {
            if (history.isFavorite()) {
                favoriteButton.setImageResource(R.drawable.ic_favorite);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_border);
            }
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
        favoriteButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btn_favorite == id) {
            try {
                // The repository call runs on the remote service's executor. Its result is
                // delivered through AndroidSchedulers, and the callback swaps the clicked icon
                // and notifies the listener.
                if (history.isFavorite()) {
                    // The branch follows the flag at click time: unstarHistory for a favorite,
                    // starHistory otherwise, each passed this dialog's own history object, which
                    // is then reported to the listener.
                    executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            cardGroupProvider.get()
                                    .unstarHistory(history)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Card>() {
                                        @Override
                                        public void call(Card card) {
                                            ((ImageView) view).setImageResource(R.drawable.ic_favorite_border);
                                            // The listener is optional; without setListener the
                                            // icon still changes but nothing else is told.
                                            if (listener != null) {
                                                listener.onHistoryUpdated(history);
                                            }
                                        }
                                    });
                        }
                    });

                } else {
                    executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            cardGroupProvider.get()
                                    .starHistory(history)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Card>() {
                                        @Override
                                        public void call(Card card) {
                                            ((ImageView) view).setImageResource(R.drawable.ic_favorite);
                                            if (listener != null) {
                                                listener.onHistoryUpdated(history);
                                            }
                                        }
                                    });
                        }
                    });

                }
            } catch (RemoteException e) {
                // A RemoteException while reaching the executor is only printed; no callback runs,
                // so the icon stays as it was.
                e.printStackTrace();
            }
        } else if (R.id.btn_close == id) {
            dismiss();
        } else if (R.id.btn_copy == id) {
            // Copy takes the translated text as displayed, not a value read from history.
            CharSequence text = dstText.getText();
            ClipboardUtils.copy(getContext(), text.toString());
            showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if (R.id.btn_fullscreen == id) {
            CharSequence text = this.dstText.getText();
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", text.toString());
            startActivity(intent);
        } else if (R.id.btn_share == id) {
            CharSequence srcLangText = this.srcLangText.getText();
            CharSequence srcText = this.srcText.getText();
            // Each side is formatted as label, colon, two spaces, then text; for example label A
            // and text hi give "A:  hi".
            String src = srcLangText + ":  " + srcText.toString();
            CharSequence dstLangText = this.dstLangText.getText();
            CharSequence dstText = this.dstText.getText();
            String dec = dstLangText + ":  " + dstText.toString();

            Intent i = new Intent(getActivity(), ShareActivity.class);
            i.putExtra("src", src);
            i.putExtra("dec", dec);
            startActivity(i);
        } else if (R.id.btn_voice == id) {
            // The spinner replaces the voice button before playback; playVoice then hands both
            // views to VoicePlayer.play together with the target text.
            progressVoice.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            playVoice();
        }
    }

    private void playVoice() {
        // String.valueOf turns the displayed CharSequence into the string to speak.
        VoicePlayer.play(String.valueOf(dstText.getText()), progressVoice, voiceButton);
    }

    private void showToast(Context context, String text, int length) {
        Toast.makeText(context, text, length).show();
    }

    /**
     * A listener must be set before a favorite callback fires to be notified; it can be replaced
     * at any time.
     */
    public void setListener(HistoryCardListener listener) {
        this.listener = listener;
    }

    public interface HistoryCardListener {
        void onHistoryUpdated(History history);
    }

    public void executeInBackground(Runnable runnable) throws RemoteException {
        // get() resolves the service on each call and the runnable goes to the executor it
        // returns; a RemoteException propagates to onClick, which catches it.
        remoteServiceProvider.get().getExecutor().execute(runnable);
    }
}
