/*
 * Shows one saved translation in a dialog that the back key and outside taps cannot close, and
 * lets the user star or unstar it, copy it, share it, open it full screen, or hear the translated
 * text. onCreate rebuilds the History from the "ARG_HISTORY" JSON argument and looks up two
 * services by name. onCreateDialog inflates the layout, and bindViews fills the texts and sends
 * every button to onClick. A favorite toggle runs on the remote service's executor, returns to the
 * main thread to swap the icon, and then notifies the optional OnHistoryChangedListener. When the
 * view is destroyed, the hosting MainActivity is asked to maybe show its rating prompt and voice
 * playback stops.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.annotation.SuppressLint;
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

import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.GsonProvider;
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

@SuppressLint("ValidFragment")
public class TranslateHistoryCardDialog extends DialogFragment implements View.OnClickListener{

    private ImageButton voiceButton;
    private ProgressBar voiceProgress;
    private TextView srcLangText, srcText;
    private TextView dstLangText, dstText;
    private ImageView closeButton;
    private ImageView shareButton;
    private ImageView fullscreenButton;
    private ImageView copyButton;
    private ImageView favoriteButton;

    /**
     * Optional callback; while it is null, favorite changes update only the icon and are not
     * reported.
     */
    private OnHistoryChangedListener listener;
    private History history;

    /**
     * Copied from the history's destination language in bindViews, which runs just before
     * onCreateDialog reads it; with no history it stays 0, so the voice button is hidden.
     */
    private int dstLangId;

    private ServiceRef<CardRepository> cardGroupService;
    /**
     * Its executor runs the favorite toggles off the main thread; reaching it may throw
     * RemoteException.
     */
    private ServiceRef<ServiceBinder> remoteService;

    /**
     * Display names indexed by language id; the history's source and destination language values
     * index it directly, so they must lie within the array.
     */
    private String[] languages;

    @Override
    public void onClick(View v) {
        // Every button in the layout shares this listener, and the view id picks the action.
        int id = v.getId();
        if (R.id.btn_favorite == id) {
            // The try covers executeInBackground, whose lookup of the remote executor may throw
            // RemoteException; then the toggle never runs and the icon stays as it was.
            try {
                // The branch follows the history's favorite flag, which the repository call sets
                // to the new state, so the next tap takes the other branch.
                if(history.isFavorite()) {
                    executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor thread; observeOn moves the callback to the
                            // main thread because it changes the clicked view's image.
                            cardGroupService.get().unstarHistory(history)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Card>() {
                                        @Override
                                        public void call(Card card) {
                                            ((ImageView)v).setImageResource(R.drawable.ic_favorite_border);
                                            // The listener gets the same History instance that the
                                            // repository call just updated.
                                            if(listener != null) {
                                                listener.onHistoryChanged(history);
                                            }
                                        }
                                    });
                        }
                    });
                }else{
                    executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Mirror of the unstar path: it sets the filled icon once the
                            // repository emits the updated card.
                            cardGroupService.get().starHistory(history)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Card>() {
                                        @Override
                                        public void call(Card card) {
                                            ((ImageView)v).setImageResource(R.drawable.ic_favorite);
                                            if(listener != null) {
                                                listener.onHistoryChanged(history);
                                            }
                                        }
                                    });
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else if (R.id.btn_close == id) {
            dismiss();
        }else if(R.id.btn_copy == id) {
            // Only the translated text is copied, not the source.
            String clipboardText = dstText.getText().toString();
            ClipboardUtils.copy(getContext(), clipboardText);
            dismiss();
            showToast(getContext(), getString(R.string.note_copy_to_clip), Toast.LENGTH_SHORT);
        } else if (R.id.btn_fullscreen == id) {
            String msg = dstText.getText().toString();
            // FullScreenActivity reads the translated text from the "EXTRA_TEXT" extra.
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", msg);
            startActivity(intent);
        }else if(R.id.btn_share == id) {
            // Each share string is the language label, a colon, two spaces and the text, for
            // example "English:  hello"; the translation goes under the "dec" key.
            String shareStrSrc = srcLangText.getText()+":  "+srcText.getText().toString();
            String shareStrDest = dstLangText.getText()+":  "+dstText.getText().toString();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("src", shareStrSrc);
            intent.putExtra("dec", shareStrDest);
            startActivity(intent);
            dismiss();

        }else if(R.id.btn_voice == id) {
            ((MainActivity)getActivity()).maybeShowCommentDialog();
            // The progress bar and voice button are passed to the player along with the translated
            // text.
            VoicePlayer.play(String.valueOf(dstText.getText()), voiceProgress, voiceButton);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, history and languages stay null, and bindViews then leaves the texts
        // empty and wires only the voice and close buttons.
        Bundle args = getArguments();
        if(args != null) {
            String json = args.getString("ARG_HISTORY");
            history = GsonProvider.getGson().fromJson(json, History.class);
            languages = getContext().getResources().getStringArray(R.array.languages);
        }
        // Both services are looked up by their registered names.
        cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
        // Back presses and outside taps do not close the dialog; only the close button or the copy
        // and share actions dismiss it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View rootView = View.inflate(getContext(), R.layout.dialog_history_card, null);
        bindViews(rootView);

        // voice playback is offered only for target languages 1 and 2
        if(dstLangId == 1 || dstLangId == 2){
            voiceButton.setVisibility(View.VISIBLE);
        }else{
            voiceButton.setVisibility(View.GONE);
        }
        builder.setView(rootView);
        Dialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity)getActivity()).maybeShowCommentDialog();
        // Stops any playback started by the voice button so audio does not outlive the dialog.
        VoicePlayer.stop();
    }

    private void bindViews(View rootView) {
        voiceProgress = (ProgressBar) rootView.findViewById(R.id.pb_voice);
        // Hidden until playback is started from the voice button.
        voiceProgress.setVisibility(View.GONE);
        voiceButton = (ImageButton)rootView.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        srcLangText = (TextView) rootView.findViewById(R.id.tv_src_lang);
        srcText = (TextView) rootView.findViewById(R.id.tv_src);
        dstText = (TextView) rootView.findViewById(R.id.tv_dst);
        dstLangText = (TextView) rootView.findViewById(R.id.tv_dst_lang);
        copyButton = (ImageView)rootView.findViewById(R.id.btn_copy);
        favoriteButton = (ImageView)rootView.findViewById(R.id.btn_favorite);
        fullscreenButton = (ImageView)rootView.findViewById(R.id.btn_fullscreen);
        shareButton = (ImageView) rootView.findViewById(R.id.btn_share);
        closeButton.setOnClickListener(this);
        if (history != null) {
            int srcLang = history.getSrcLang();
            srcLangText.setText(languages[srcLang]);
            srcText.setText(history.getSrcText());
            int dstLang = history.getDstLang();
            dstLangText.setText(languages[dstLang]);
            dstLangId = history.getDstLang();
            dstText.setText(history.getDstText());
            copyButton.setOnClickListener(this);

            // The star shows only for stored entries, meaning id 0 or more and a positive create
            // time; for example, id 5 with create time 0 hides it.
            if(history.getId() >= 0 && history.getCreateTime() > 0){
                if(history.isFavorite()){
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }else{
                    favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                }
            }else {
                favoriteButton.setVisibility(View.GONE);
            }
            // Wired even when hidden, since a GONE view receives no taps.
            favoriteButton.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }
    }

    private void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Runs the task on the remote service's executor.
     */
    public void executeInBackground(Runnable task) throws RemoteException {
        // Hands the task to the remote service's executor, so it runs off the caller's thread.
        remoteService.get().getExecutor().execute(task);
    }

    /**
     * Called on the main thread after a favorite toggle completes.
     */
    public interface OnHistoryChangedListener{
        void onHistoryChanged(History history);
    }

    public void setOnHistoryChangedListener(OnHistoryChangedListener listener) {
        this.listener = listener;
    }
}
